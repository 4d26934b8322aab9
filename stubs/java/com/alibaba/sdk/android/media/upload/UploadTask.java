package com.alibaba.sdk.android.media.upload;

/**
 * Stand-in for the Alibaba media SDK upload task: its id and, once done, the file's url.
 */
public class UploadTask {

    public static class Result {
        public String url;
    }

    private final String mTaskId;
    private final Result mResult = new Result();

    public UploadTask(String taskId) {
        mTaskId = taskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public Result getResult() {
        return mResult;
    }
}
