package com.zxy.tiny.callback;

/**
 * Stand-in for the Tiny compressor's file callback.
 */
public interface FileCallback {

    void callback(boolean isSuccess, String outfile);
}
