package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

/**
 * Stand-in for the Alibaba media SDK upload listener; called on the main thread.
 */
public interface UploadListener {

    void onUploading(UploadTask task);

    void onUploadComplete(UploadTask task);

    void onUploadCancelled(UploadTask task);

    void onUploadFailed(UploadTask task, FailReason reason);
}
