package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK map view: an empty view that owns one BaiduMap and reports the
 * map as loaded after its first layout.
 */
public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap();
    private LogoPosition mLogoPosition;
    private Point mScaleControlPosition;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void setLogoPosition(LogoPosition position) {
        mLogoPosition = position;
    }

    public LogoPosition getLogoPosition() {
        return mLogoPosition;
    }

    public void setScaleControlPosition(Point position) {
        mScaleControlPosition = position;
    }

    public Point getScaleControlPosition() {
        return mScaleControlPosition;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mMap.onViewLaidOut();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
