/*
 * Each upload runs on its own new thread under a random UUID task id and stays in mUploads until
 * its final callback, posted to the main thread, removes it, so cancelUpload reaches only uploads
 * whose final callback has not run. Cancelling sets a flag and disconnects any open connection;
 * the flag is checked before the outcome, so a cancelled upload reports cancelled even when it
 * completed or failed.
 */
package com.alibaba.sdk.android.media;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Alibaba media SDK service: on a background thread it POSTs the file's bytes
 * (image/jpeg) to uploadUrl?dir=&name=&token=, reads the answer {"url":"..."} and reports to the
 * listener on the main thread.
 */
public class MediaService {

    private final String mUploadUrl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Upload> mUploads = new ConcurrentHashMap<>();

    public MediaService(String uploadUrl) {
        mUploadUrl = uploadUrl;
    }

    /**
     * Starts the upload and returns its task id, for cancelUpload.
     */
    public String upload(File file, UploadOptions options, UploadListener listener, String token) {
        String taskId = UUID.randomUUID().toString();
        Upload upload = new Upload(new UploadTask(taskId), file, options, listener, token);
        mUploads.put(taskId, upload);
        new Thread(upload).start();
        return taskId;
    }

    public void cancelUpload(String taskId) {
        Upload upload = mUploads.get(taskId);
        if (upload != null) {
            upload.mCancelled = true;
            HttpURLConnection connection = upload.mConnection;
            if (connection != null) connection.disconnect();
        }
    }

    private class Upload implements Runnable {
        final UploadTask mTask;
        final File mFile;
        final UploadOptions mOptions;
        final UploadListener mListener;
        final String mToken;
        volatile boolean mCancelled;
        volatile HttpURLConnection mConnection;

        Upload(UploadTask task, File file, UploadOptions options, UploadListener listener, String token) {
            mTask = task;
            mFile = file;
            mOptions = options;
            mListener = listener;
            mToken = token;
        }

        @Override
        public void run() {
            mMainHandler.post(() -> mListener.onUploading(mTask));
            String error = null;
            try {
                URL url = new URL(mUploadUrl + "?dir=" + enc(mOptions.getDir()) + "&name="
                        + enc(mOptions.getAliases()) + "&token=" + enc(mToken));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                mConnection = connection;
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "image/jpeg");
                try (InputStream in = new FileInputStream(mFile);
                     OutputStream out = connection.getOutputStream()) {
                    copy(in, out);
                }
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    error = "HTTP " + code;
                } else {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        copy(in, body);
                    }
                    mTask.getResult().url = new JSONObject(body.toString("UTF-8")).getString("url");
                }
                connection.disconnect();
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            String failure = error;
            mMainHandler.post(() -> {
                mUploads.remove(mTask.getTaskId());
                if (mCancelled) {
                    mListener.onUploadCancelled(mTask);
                } else if (failure != null) {
                    mListener.onUploadFailed(mTask, new FailReason(failure));
                } else {
                    mListener.onUploadComplete(mTask);
                }
            });
        }
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
