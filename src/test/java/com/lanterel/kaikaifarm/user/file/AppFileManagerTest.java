/*
 * Checks where AppFileManager places its folders, and that the content URIs it makes use the
 * provider authority with a path segment per folder. Also checks that JsonCache returns text by
 * exact key, and null for a key never written.
 */
package com.lanterel.kaikaifarm.user.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.lanterel.kaikaifarm.user.http.cache.JsonCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppFileManagerTest {

    @Test
    public void makesFoldersAndShareableUris() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(new File(app.getExternalCacheDir(), "image_cache"), AppFileManager.getImageCacheDir());
        assertTrue(AppFileManager.getCroppedImageDir().isDirectory());
        assertEquals(new File(app.getExternalFilesDir(null), "download"), AppFileManager.getApkDownloadDir());
        assertEquals("app_msg_center", AppFileManager.getMsgCenterDir().getName());

        Uri uri = AppFileManager.makeUriForFile(new File(AppFileManager.getImageCacheDir(), "a.jpg"));
        // The folder maps to a path segment: image_cache stays image_cache, while the crash-log
        // folder appears as crash.
        assertEquals("content://com.lanterel.kkfarmuser.provider/image_cache/a.jpg", uri.toString());
        uri = AppFileManager.makeUriForFile(new File(AppFileManager.getCrashLogDir(), "log.txt"));
        assertEquals("content://com.lanterel.kkfarmuser.provider/crash/log.txt", uri.toString());
    }

    @Test
    public void jsonCacheKeepsTextPerKey() {
        JsonCache.wirteCacheFiles("farm/list?page=1", "{\"data\":[1,2]}");
        assertEquals("{\"data\":[1,2]}", JsonCache.readCacheFiles("farm/list?page=1"));
        // Keys that differ only in their query are separate entries, so page 2 has nothing cached.
        assertNull(JsonCache.readCacheFiles("farm/list?page=2"));
    }
}
