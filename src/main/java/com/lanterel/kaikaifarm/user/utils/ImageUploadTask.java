/*
 * Compresses a list of local images one at a time, then uploads the compressed files one at a time
 * to the Alibaba media service and reports the resulting URLs to an UploadListener. start() begins
 * a chain in which each compression callback starts the next compression, and the last one starts
 * the upload chain. Each upload completion starts the next upload until onSucceed receives the URL
 * list in the original order. The isCancled flag and the mRunCount counter are shared by both
 * chains: cancle() sets the flag and aborts the current upload, and a new start() bumps the
 * counter so stale compression callbacks are dropped.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.text.TextUtils;

import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.file.AppFileManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 图片上传任务,使用方式
 * 1. 开始上传执行start()
 * 2. 取消上传执行cancle()
 */
public class ImageUploadTask {

    /**
     * 待上传的图片
     */
    private List<String> mOriginalPaths;
    /**
     * 压缩后的图片
     */
    private List<String> mCompressPaths = new ArrayList<>();
    /**
     * 上传后返回的图片路径
     */
    private List<String> mImageUrls = new ArrayList<>();
    /**
     * 是否需要压缩
     */
    private boolean isNeedCompress;
    /**
     * 任务ID
     */
    private String mUploadTaskId;
    /**
     * 任务是否取消了
     */
    private boolean isCancled;
    /**
     * 第几次开始上传,旧一次的压缩回调据此作废
     */
    private int mRunCount;

    /**
     * The caller's list is kept by reference, so changes to it during a run affect which paths are
     * read next.
     */
    public ImageUploadTask(List<String> imagePath) {
        this.mOriginalPaths = imagePath;
        this.isNeedCompress = true;
    }

    /**
     * 开始上传
     */
    public ImageUploadTask start(UploadListener listener) {
        // Resetting the flag lets a cancelled task be started again, and the incremented run count
        // marks callbacks from any earlier run as stale.
        isCancled = false;
        mRunCount++;
        if (listener != null) listener.onStart();
        // A null or empty list fails right after onStart, so listeners see onStart before onFailed
        // here.
        if (mOriginalPaths == null || mOriginalPaths.size() <= 0) {
            if (listener != null) listener.onFailed("上传图片出错，图片路径为空");
        } else {
            compressImages(mOriginalPaths.get(0), true, listener);
        }
        return this;
    }

    /**
     * 取消上传
     */
    public void cancle() {
        isCancled = true;
        if (!TextUtils.isEmpty(mUploadTaskId)) {
            KKFarmApplication.getMediaService().cancelUpload(mUploadTaskId);
            mUploadTaskId = null;
        }
    }

    /**
     * 压缩图片
     */
    private void compressImages(String imagePath, boolean clearResultList, UploadListener listener) {
        // Only the first image of a run clears the list; later calls append, so mCompressPaths
        // stays aligned index for index with mOriginalPaths.
        if (clearResultList) {
            mCompressPaths.clear();
        }
        // Captured so the callback can tell whether start() was called again while this
        // compression ran.
        final int runCount = mRunCount;
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.outfile = AppFileManager.getImageCacheDir().getAbsolutePath()
                + File.separator + getCompressFileName();
        Tiny.getInstance().source(new File(imagePath)).asFile()
                .withOptions(options)
                .compress((isSuccess, outfile) -> {
                    // After cancle(), or once start() has begun a new run, the chain stops
                    // silently and the listener gets no further call.
                    if (isCancled || runCount != mRunCount) return;
                    if (isSuccess) {
                        mCompressPaths.add(outfile);
                        // The list size tells how many images are done; e.g. with three originals,
                        // after the second success index is 1, so the third is compressed, and
                        // after the third index is 2 and uploading begins.
                        int index = mCompressPaths.size() - 1;
                        if (index < mOriginalPaths.size() - 1) {
                            compressImages(mOriginalPaths.get(index + 1), false, listener);
                        } else {
                            uploadImages(mCompressPaths.get(0), true, listener);
                        }
                    } else {
                        if (listener != null) listener.onFailed("图片压缩失败");
                    }
                });
    }

    public void uploadImages(String imagePath, boolean clearResultList, UploadListener listener) {
        if (isCancled) return;
        if (clearResultList) mImageUrls.clear();

        // The server alias is the user's uid plus an MD5 of the local path, or the MD5 alone when
        // no user is set, stored under the moment upload directory.
        UploadOptions options = new UploadOptions.Builder()
                .dir(AppUtils.getUploadMediaServerDir("/moment"))
                .aliases(makeServerFileName(imagePath)).build();
        // The returned id is kept so cancle() can abort the upload in flight.
        mUploadTaskId = KKFarmApplication.getMediaService().upload(new File(imagePath), options, new com.alibaba.sdk.android.media.upload
                .UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                if (isCancled) return;
                // The uploaded file is copied into the image loader's disk cache under its remote
                // URL and the compressed copy is deleted; errors here are ignored and the URL is
                // still recorded.
                try (FileInputStream in = new FileInputStream(imagePath)) {
                    ImageLoader.getInstance().getDiskCache().save(uploadTask.getResult().url, in, null);
                    new File(imagePath).delete();
                } catch (Exception ex) {
                }
                mImageUrls.add(uploadTask.getResult().url);
                // The next file is found by looking up this path in mCompressPaths; e.g. finishing
                // index 0 of two starts index 1, and finishing index 1 reports success.
                int index = mCompressPaths.indexOf(imagePath);
                if (index < mCompressPaths.size() - 1) {
                    uploadImages(mCompressPaths.get(index + 1), false, listener);
                } else {
                    mUploadTaskId = null;
                    if (listener != null) listener.onSucceed(mImageUrls);
                }
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {

            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                // A failed upload ends the chain; URLs collected so far are not passed to the
                // listener.
                mUploadTaskId = null;
                if (listener != null) listener.onFailed("图片上传失败");
            }
        }, AppUtils.getAliMediaServiceToken());
    }

    private String getCompressFileName() {
        // Combines a random number below 1000 with the current time to the second, so compressions
        // within the same second usually get different output files.
        return new Random().nextInt(1000) + "_" + TimeUtils.dateToString(new Date(),
                "yyyyMMddHHmmss") +
                ".jpg";
    }

    private String makeServerFileName(String localFilePath) {
        String fileName;
        if (AppConfig.getUser() != null) {
            fileName = AppConfig.getUser().getUid() + "_" + AppUtils.md5(localFilePath);
        } else {
            fileName = AppUtils.md5(localFilePath);
        }
        return fileName;
    }


    public interface UploadListener {
        void onStart();

        void onSucceed(List<String> imageUrls);

        void onFailed(String errorMsg);
    }
}
