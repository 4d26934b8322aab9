/*
 * Resolves the app's storage folders and builds shareable URIs for files. Crash-log and
 * APK-download folders come from the app's external files directory; the image, cropped-image and
 * JSON caches are subfolders of the external cache directory, created on demand. The
 * message-center folder is a private internal directory, and MsgReadRecorderImpl keeps its files
 * there. Every method is static and reaches the Context through KKFarmApplication.getInstance(),
 * so each depends on that instance being available.
 */
package com.lanterel.kaikaifarm.user.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.lanterel.kaikaifarm.user.app.KKFarmApplication;

import java.io.File;

public class AppFileManager {
    private static final String CROP_IMAGE_DIR = "cropped_images";
    private static final String IMAGE_CACHE_DIR = "image_cache";
    private static final String JSON_CACHE_DIR = "j_cache";
    private static final String CARSH_LOG_DIR = "crash";
    private static final String APK_DOWNLOAD_DIR = "download";
    private static final String MSG_CENTER_DIR = "msg_center";

    private static boolean checkExetrnalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getCrashLogDir() {
        // getExternalFilesDir creates the folder itself when needed. The cache getters below call
        // mkdirs on their own subfolders instead.
        File logRoot = KKFarmApplication.getInstance().getExternalFilesDir(CARSH_LOG_DIR);
        return logRoot;
    }

    public static File getApkDownloadDir() {
        File downloadDir = KKFarmApplication.getInstance().getExternalFilesDir(APK_DOWNLOAD_DIR);
        return downloadDir;
    }

    public static File getImageCacheDir(){
        File cacheRoot = KKFarmApplication.getInstance().getExternalCacheDir();
        File imageCache = new File(cacheRoot, IMAGE_CACHE_DIR);
        if (!imageCache.exists()) {
            imageCache.mkdirs();
        }
        return imageCache;
    }

    public static File getCroppedImageDir(){
        File cacheRoot = KKFarmApplication.getInstance().getExternalCacheDir();
        File imageCache = new File(cacheRoot, CROP_IMAGE_DIR);
        if (!imageCache.exists()) {
            imageCache.mkdirs();
        }
        return imageCache;
    }

    public static File getJsonCacheDir() {
        File cacheRoot = KKFarmApplication.getInstance().getExternalCacheDir();
        File jCache = new File(cacheRoot, JSON_CACHE_DIR);
        if (!jCache.exists()) {
            jCache.mkdirs();
        }
        return jCache;
    }

    public static File getMsgCenterDir() {
        File msgCenter = KKFarmApplication.getInstance().getDir(MSG_CENTER_DIR, Context.MODE_PRIVATE);
        return msgCenter;
    }

    public static Uri makeUriForFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(KKFarmApplication.getInstance(),
                    KKFarmApplication.getInstance().getPackageName() + ".provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
