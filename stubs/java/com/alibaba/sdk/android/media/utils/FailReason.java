package com.alibaba.sdk.android.media.utils;

/**
 * Stand-in for the Alibaba media SDK upload failure: a message.
 */
public class FailReason {

    private final String mMessage;

    public FailReason(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
