package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK configuration: keeps the Sina auth type.
 */
public class UMShareConfig {

    private int mSinaAuthType;

    public void setSinaAuthType(int type) {
        mSinaAuthType = type;
    }

    public int getSinaAuthType() {
        return mSinaAuthType;
    }
}
