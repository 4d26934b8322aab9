package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK icon: keeps the drawable resource id.
 */
public class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
