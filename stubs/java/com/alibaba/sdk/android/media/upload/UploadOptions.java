/*
 * Keeps the directory and aliases given to the builder and returns them unchanged.
 */
package com.alibaba.sdk.android.media.upload;

/**
 * Stand-in for the Alibaba media SDK upload options: server directory and file name.
 */
public class UploadOptions {

    private final String mDir;
    private final String mAliases;

    UploadOptions(String dir, String aliases) {
        mDir = dir;
        mAliases = aliases;
    }

    public String getDir() {
        return mDir;
    }

    public String getAliases() {
        return mAliases;
    }

    public static class Builder {
        private String mDir;
        private String mAliases;

        public Builder dir(String dir) {
            mDir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            mAliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(mDir, mAliases);
        }
    }
}
