/*
 * Checks ImageUploadTask, which takes local image paths, re-encodes them as JPEG, uploads them and
 * reports through UploadListener. Events records each callback as one string: "start", the
 * comma-joined URLs, or the error message. The test downloads every returned URL to check the JPEG
 * header and that the decoded widths follow the input order. It also covers cancelling right after
 * start, the same path given twice, and an empty list.
 */
package com.lanterel.kaikaifarm.user.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanterel.kaikaifarm.user.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTaskTest {

    @Test
    public void compressesAndUploadsInOrder() throws Exception {
        Events cancelled = new Events();
        // The task is cancelled right after start; its events are checked only at the end, after
        // the second upload has finished, so a late callback would have had time to arrive.
        new ImageUploadTask(Collections.singletonList(image(30))).start(cancelled).cancle();
        Events done = new Events();
        new ImageUploadTask(Arrays.asList(image(20), image(40))).start(done);
        // The upload runs asynchronously; waitFor polls until the result arrives after "start".
        TestSupport.waitFor(() -> done.size() > 1);
        assertEquals("start", done.get(0));
        String[] urls = done.get(1).split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL(urls[i]).openStream()) {
                byte[] jpeg = in.readAllBytes();
                // 0xFF 0xD8 is the JPEG start-of-image marker, which shows the PNG inputs were
                // re-encoded.
                assertEquals((byte) 0xFF, jpeg[0]);
                assertEquals((byte) 0xD8, jpeg[1]);
                // For i = 0 the expected width is 20 and for i = 1 it is 40, so URLs come back in
                // input order and these small images keep their width.
                assertEquals(20 * (i + 1), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
            }
        }
        assertEquals(Collections.singletonList("start"), cancelled);

        Events twice = new Events();
        String image = image(30);
        // The same path listed twice still yields two URLs; duplicates are not merged.
        new ImageUploadTask(Arrays.asList(image, image)).start(twice);
        TestSupport.waitFor(() -> twice.size() > 1);
        assertEquals(2, twice.get(1).split(",").length);

        Events empty = new Events();
        new ImageUploadTask(new ArrayList<>()).start(empty);
        // An empty list reports onStart and then the failure synchronously, with no waiting.
        assertEquals(Arrays.asList("start", "上传图片出错，图片路径为空"), empty);
    }

    private static class Events extends ArrayList<String> implements ImageUploadTask.UploadListener {
        @Override
        public void onStart() {
            add("start");
        }

        @Override
        public void onSucceed(List<String> imageUrls) {
            add(String.join(",", imageUrls));
        }

        @Override
        public void onFailed(String errorMsg) {
            add(errorMsg);
        }
    }

    /**
     * Writes a PNG that is width by 10 pixels into the cache dir, named by width; calls with the
     * same width rewrite the same file.
     */
    private static String image(int width) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "px.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
