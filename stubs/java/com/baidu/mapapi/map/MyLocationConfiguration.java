package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK my-location layer configuration; the map stand-in draws nothing, so it keeps none of it.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
