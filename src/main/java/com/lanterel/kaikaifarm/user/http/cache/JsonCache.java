/*
 * Stores and loads response text as files in the JSON cache directory, one file per key, named by
 * the MD5 of the key so any key string becomes a usable file name. A write replaces the file for
 * that key and a read returns its whole content, while a null key or any I/O error simply means no
 * cache rather than an exception.
 */
package com.lanterel.kaikaifarm.user.http.cache;

import com.lanterel.kaikaifarm.user.file.AppFileManager;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class JsonCache {

    // 读取Json字符串缓存
    public static String readCacheFiles(String prefix) {
        // A null key reads as a miss; the HTTP callback passes null when no user is signed in.
        if (prefix == null) {
            return null;
        }
        File cacheFile;
        String result = null;
        try {
            cacheFile = new File(AppFileManager.getJsonCacheDir(), AppUtils.md5(prefix));
            if (cacheFile.exists()) {
                StringBuffer stringBuffer = new StringBuffer();
                BufferedReader bf = new BufferedReader(new FileReader(cacheFile));
                String line;
                // readLine drops line breaks, so text that spans several lines comes back joined
                // into one line.
                while ((line = bf.readLine()) != null) {
                    stringBuffer.append(line);
                }
                result = new String(stringBuffer);
                bf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 写入Json字符串缓存
    public static void wirteCacheFiles(String prefix, String cacheStr) {
        if (prefix == null) {
            return;
        }
        FileOutputStream out = null;
        File cacheFile;
        try {
            File cacheDir = AppFileManager.getJsonCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            cacheFile = new File(cacheDir, AppUtils.md5(prefix));
            // FileOutputStream truncates an existing file, so the newest write for a key replaces
            // the older one.
            out = new FileOutputStream(cacheFile);
            byte[] cacheBytes = cacheStr.getBytes();
            out.write(cacheBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
