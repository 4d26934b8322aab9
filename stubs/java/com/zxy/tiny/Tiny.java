package com.zxy.tiny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Tiny image compressor: on a background thread it decodes the file and writes
 * it as JPEG (quality 75) to options.outfile, then calls back on the main thread.
 */
public class Tiny {

    private static final Tiny sInstance = new Tiny();

    public static Tiny getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public FileCompressEngine source(File file) {
        return new FileCompressEngine(file);
    }

    /**
     * Holds only outfile; Tiny's options also set quality and target size, and this stub reads
     * neither.
     */
    public static class FileCompressOptions {
        public String outfile;
    }

    public class FileCompressEngine {
        private final File mSource;
        private FileCompressOptions mOptions;

        FileCompressEngine(File source) {
            mSource = source;
        }

        public FileCompressEngine asFile() {
            return this;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            mOptions = options;
            return this;
        }

        public void compress(FileCallback callback) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                String outfile = null;
                try {
                    // Decodes and re-encodes the image at full size, whereas Tiny also scales it
                    // down.
                    Bitmap bitmap = BitmapFactory.decodeFile(mSource.getAbsolutePath());
                    if (bitmap != null) {
                        File out = new File(mOptions.outfile);
                        try (OutputStream os = new FileOutputStream(out)) {
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os)) {
                                outfile = out.getAbsolutePath();
                            }
                        }
                    }
                } catch (Exception e) {
                    outfile = null;
                }
                String result = outfile;
                mainHandler.post(() -> callback.callback(result != null, result));
            }).start();
        }
    }
}
