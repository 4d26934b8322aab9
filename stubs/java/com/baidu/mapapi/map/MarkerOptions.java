/*
 * Ignores the arguments of icon() and animateType(), which the SDK stores to draw the marker.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK marker description: keeps the position.
 */
public class MarkerOptions extends OverlayOptions {

    public enum MarkerAnimateType {
        none, grow
    }

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
