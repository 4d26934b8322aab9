package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK configuration: the Sina auth type changes nothing here.
 */
public class UMShareConfig {

    public void setSinaAuthType(int type) {
    }
}
