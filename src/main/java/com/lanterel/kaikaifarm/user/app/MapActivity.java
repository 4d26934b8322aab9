/*
 * Shows one point, passed in through the launching intent, on an embedded map. It can also centre
 * the map on the user's own location and hand the point to an external navigation app. The
 * MapPoint under EXTRA_MAP_LONLAT is read in onCreate and drawn either right away or later by
 * mMapLoadCallback, depending on which of them sees both the point and a loaded map; isMapLoaded
 * is the flag they share. The location button starts the application-wide LocationClient, and
 * mBDLocationListener, registered only between onStart and onStop, draws the first fix and stops
 * the client.
 */
package com.lanterel.kaikaifarm.user.app;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.lanterel.kaikaifarm.user.widget.AppToolBar;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.Locale;

/**
 * 地图页面
 */

public class MapActivity extends BaseActivity {

    /**
     * Key of the intent extra; onCreate casts its value straight to MapPoint, so any other
     * Serializable type throws ClassCastException.
     */
    public static final String EXTRA_MAP_LONLAT = "map_lon_lat";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView mMyLoactionBtn;
    private MapPoint mLatlon;
    /**
     * Set only by mMapLoadCallback; tells onCreate whether it may draw the point itself or must
     * leave that to the callback.
     */
    private boolean isMapLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initView() {
        setActionTitle("地图");
        // Menu item 1 starts navigation to mLatlon with no start point. It acts only when mLatlon
        // and the AppConfig farm list are both non-null, and shows a toast when neither app
        // accepts the intent.
        setActionRightMenu(new AppToolBar.ActionMenuItem(1, "导航", ContextCompat.getColor
                (this, R.color.app_content_text_dark_color), 0), item -> {
            if (mLatlon != null && AppConfig.getFarmList() != null) {
                // The amapuri app, addressed by package, is tried first; the baidumap scheme is
                // tried only when that one cannot be resolved.
                boolean isSucceed = invokeGaodeMap(null, mLatlon);
                if (!isSucceed) {
                    isSucceed = invokeBaiduMap(null, mLatlon);
                }

                if (!isSucceed) {
                    ToastUtils.showShortToast("未安装地图软件");
                }
            }
        });
        mMyLoactionBtn = findViewById(R.id.btn_my_location);
        mMapView = findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mMapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The my-location layer must be on for the fixes passed to setMyLocationData to be drawn,
        // with the ic_my_location icon configured below.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapLoadedCallback(mMapLoadCallback);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration
                .LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.drawable
                .ic_my_location));
        mBaiduMap.setMyLocationConfiguration(config);
        mMyLoactionBtn.setOnClickListener(v -> {
            // Stays disabled until mBDLocationListener receives a result, so repeated taps cannot
            // restart the client in the middle of a request.
            mMyLoactionBtn.setClickable(false);
            captureMyLocation();
        });
    }

    /**
     * Runs when the map finishes loading; it places the scale control and draws the point if
     * onCreate has already stored one.
     */
    private BaiduMap.OnMapLoadedCallback mMapLoadCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            if (AppConfig.isDebug()) {
                Logger.d("地图加载成功");
            }
            // Places the scale control 5dp from the left edge and 19dp above the bottom of the map
            // view, using the view's height at load time.
            mMapView.setScaleControlPosition(new Point(AppUtils.dp2px(MapActivity.this, 5), mMapView
                    .getHeight() - AppUtils.dp2px(MapActivity.this, 19)));
            isMapLoaded = true;
            if (mLatlon != null) {
                showLocation(mLatlon, true, false);
            }
        }
    };

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapPoint latlon = (MapPoint) getIntent().getSerializableExtra(EXTRA_MAP_LONLAT);
        if (latlon != null) {
            mLatlon = latlon;
            // If the map has already loaded, the point is drawn now; otherwise mMapLoadCallback
            // draws it when loading ends.
            if (isMapLoaded) {
                mLatlon = latlon;
                showLocation(latlon, true, false);
            }
        }
    }

    /**
     * Centres the map on lonLat at zoom 17, jumping when isAnim is false and animating otherwise,
     * and can add a marker that grows in. Each call with isNeedOverlay true adds one more marker,
     * and earlier ones stay. The destination is drawn with (true, false) and the user's fix with
     * (false, true).
     */
    private void showLocation(MapPoint lonLat, boolean isNeedOverlay, boolean isAnim) {
        LatLng point = new LatLng(lonLat.getLatitude(), lonLat.getLongitude());
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(point)
                .zoom(17)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        if (isAnim) {
            mBaiduMap.animateMapStatus(mMapStatusUpdate);
        } else {
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
        if (isNeedOverlay) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable
                    .ic_map_marker);
            OverlayOptions option = new MarkerOptions()
                    .position(point).icon(bitmap)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * Sets up and starts the shared LocationClient for a single request, asking for gcj02
     * coordinates plus an address and a location description, with GPS allowed. The result arrives
     * in mBDLocationListener.
     */
    private void captureMyLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02"); // 设置返回值的坐标类型。
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        LocationClient locationClient = KKFarmApplication.getLocationClient();
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The LocationClient belongs to the whole application, so this activity's listener is
        // attached only while the activity is visible and removed in onStop.
        KKFarmApplication.getLocationClient().registerLocationListener(mBDLocationListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any request still running when the activity leaves the screen.
        if (KKFarmApplication.getLocationClient().isStarted()) {
            KKFarmApplication.getLocationClient().stop();
        }
        KKFarmApplication.getLocationClient().unRegisterLocationListener(mBDLocationListener);
    }

    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Re-enables the button that the click handler disabled, and stops the client so that
            // each tap gives a single fix.
            mMyLoactionBtn.setClickable(true);
            KKFarmApplication.getLocationClient().stop();
            // Server, network and criteria (no permission or location off) error results are only
            // logged in debug builds. All other result types are drawn.
            if (location.getLocType() != BDLocation.TypeServerError && location.getLocType() !=
                    BDLocation.TypeNetWorkException && location.getLocType() != BDLocation
                    .TypeCriteriaException) {
                // The fix's accuracy radius sets the size of the my-location circle. The fix is
                // then centred with animation and no marker, because the my-location layer already
                // draws its own icon.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()) // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                showLocation(new MapPoint(location.getLatitude(), location.getLongitude(), ""),
                        false, true);
            } else {
                if (AppConfig.isDebug()) {
                    Logger.d("获取定位失败");
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView follows the activity lifecycle: onDestroy, onResume and onPause each pass
        // the call on to it after the base class has run.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Immutable latitude, longitude and address, carried in the intent extra because it is
     * Serializable; the address becomes the name part of the navigation URIs.
     */
    public static class MapPoint implements Serializable {
        private final double lat;
        private final double lon;
        private final String address;

        public MapPoint(double lat, double lon, String address) {
            this.lat = lat;
            this.lon = lon;
            this.address = address;
        }

        public double getLatitude() {
            return lat;
        }

        public double getLongitude() {
            return lon;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * Builds a baidumap direction URI to endPoint and starts whatever activity resolves it,
     * returning false when none does. Unlike invokeGaodeMap, it first converts the points from the
     * COMMON coordinate type with CoordinateConverter.
     */
    private boolean invokeBaiduMap(MapPoint startPoint, MapPoint endPoint) {
        StringBuilder invokUri = new StringBuilder("baidumap://map/direction?");
        if (startPoint != null) {
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
            LatLng desLatLng = converter.convert();
            invokUri.append(String.format(Locale.US, "origin=latlng:%f,%f|name:%s",
                    desLatLng.latitude, desLatLng.longitude, startPoint.address));
        }
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
        LatLng desLatLng = converter.convert();
        // Locale.US keeps the decimal point a dot; in a comma-decimal locale 31.23 would come out
        // as 31,230000 and break the latlng pair.
        invokUri.append(String.format(Locale.US, "destination=latlng:%f,%f|name:%s",
                desLatLng.latitude, desLatLng.longitude, endPoint.address));
        Intent intent = new Intent();
        intent.setData(Uri.parse(invokUri.toString()));
        boolean isSucceed = false;
        // A null from resolveActivity means no installed app handles the URI; checking first
        // avoids an ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            isSucceed = true;
        }
        return isSucceed;
    }

    /**
     * Builds an amapuri route-plan URI from the raw MapPoint coordinates, with no conversion, and
     * returns true only when the package set below resolves it. With a null startPoint, only the
     * destination parameters are added.
     */
    private boolean invokeGaodeMap(MapPoint startPoint, MapPoint endPoint) {
        boolean isSucceed = true;
        StringBuilder invokUri = new StringBuilder("amapuri://route/plan?sourceApplication=MapTestDemo" +
                "&dev=0&t=0");
        if (startPoint != null) {
            invokUri.append(String.format(Locale.US, "&slat=%f&slon=%f&sname=%s",
                    startPoint.lat, startPoint.lon, startPoint.address));
        }
        invokUri.append(String.format(Locale.US, "&dlat=%f&dlon=%f&dname=%s",
                endPoint.lat, endPoint.lon, endPoint.address));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // With the package fixed, resolveActivity succeeds only when that one app is installed,
        // and otherwise the caller falls back to invokeBaiduMap.
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(invokUri.toString()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            isSucceed = false;
        }
        return isSucceed;
    }
}
