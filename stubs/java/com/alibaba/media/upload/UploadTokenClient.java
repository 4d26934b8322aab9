package com.alibaba.media.upload;

/**
 * Stand-in for the Alibaba media token SDK client interface.
 */
public interface UploadTokenClient {

    String getUploadToken(UploadPolicy policy);
}
