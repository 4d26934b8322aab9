package com.alibaba.media;

/**
 * Stand-in for the Alibaba media token SDK configuration: access key, secret key and namespace.
 */
public class MediaConfiguration {

    private String mAk;
    private String mSk;
    private String mNamespace;

    public String getAk() {
        return mAk;
    }

    public void setAk(String ak) {
        mAk = ak;
    }

    public String getSk() {
        return mSk;
    }

    public void setSk(String sk) {
        mSk = sk;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public void setNamespace(String namespace) {
        mNamespace = namespace;
    }
}
