package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK map controller: draws nothing, keeps the status, overlays and
 * my-location data that the app sets so they can be read back.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private MyLocationData mLocationData;
    private MapStatus mMapStatus;
    private final List<OverlayOptions> mOverlays = new ArrayList<>();
    private OnMapLoadedCallback mLoadedCallback;
    private boolean mLoaded;

    BaiduMap() {
    }

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The callback runs once, when the MapView is first laid out, or at once if it already was.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    void onViewLaidOut() {
        if (!mLoaded) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                mLoadedCallback.onMapLoaded();
            }
        }
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = update.mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.mStatus;
    }

    /**
     * The last status set or animated to, or null.
     */
    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    /**
     * Every overlay added, in order.
     */
    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(mOverlays);
    }
}
