package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK initializer: the map stand-in needs no setup, so it does nothing.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
