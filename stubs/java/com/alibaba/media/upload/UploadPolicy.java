package com.alibaba.media.upload;

/**
 * Stand-in for the Alibaba media token SDK upload policy: insert-only flag and expiration
 * (-1 for none).
 */
public class UploadPolicy {

    private int mInsertOnly;
    private long mExpiration;

    public int getInsertOnly() {
        return mInsertOnly;
    }

    public void setInsertOnly(int insertOnly) {
        mInsertOnly = insertOnly;
    }

    public long getExpiration() {
        return mExpiration;
    }

    public void setExpiration(long expiration) {
        mExpiration = expiration;
    }
}
