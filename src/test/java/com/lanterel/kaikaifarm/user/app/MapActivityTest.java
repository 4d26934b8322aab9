/*
 * Drives MapActivity under Robolectric. It opens on a farm point passed as an intent extra, then
 * centres the map on it and marks it. On the my-location button it moves to the device's position,
 * and on the right menu it hands navigation to an installed map app. Position and installed apps
 * are faked through Robolectric's LocationManager and PackageManager shadows.
 */
package com.lanterel.kaikaifarm.user.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void showsFarmLocatesAndNavigates() {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.waitFor(AppConfig::isGetConfigSucceed);
        // MapPoint takes latitude first: 30.5 comes back as the target latitude and 114.3 as the
        // marker's longitude.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)
                .putExtra(MapActivity.EXTRA_MAP_LONLAT, new MapActivity.MapPoint(30.5, 114.3, "farm")))
                .setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        // The map status is set only after setup, so the test polls until it appears.
        TestSupport.waitFor(() -> map.getMapStatus() != null);
        assertEquals(30.5, map.getMapStatus().target.latitude, 0);
        // Zoom 17 and exactly one overlay, the farm marker.
        assertEquals(17, map.getMapStatus().zoom, 0);
        assertEquals(1, map.getOverlays().size());
        assertEquals(114.3, ((MarkerOptions) map.getOverlays().get(0)).getPosition().longitude, 0);

        // no position known (location off): the client reports a criteria exception, and nothing is drawn
        activity.findViewById(R.id.btn_my_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(map.getLocationData());
        // After the failed attempt the button must still be clickable, so the user can try again.
        assertTrue(activity.findViewById(R.id.btn_my_location).isClickable());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.4);
        // Sets the GPS provider's last known position, which the next click must use.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.findViewById(R.id.btn_my_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Location data and map centre both move to the device's position, while the overlays stay
        // at one, the farm marker.
        assertEquals(121.4, map.getLocationData().longitude, 0);
        assertEquals(31.2, map.getMapStatus().target.latitude, 0);
        assertEquals(1, map.getOverlays().size());

        activity.findViewById(R.id.btn_right_text_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no app that handles the baidumap or amapuri schemes, only a toast is shown and no
        // activity starts.
        assertEquals("未安装地图软件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        install("com.baidu.BaiduMap", "baidumap");
        activity.findViewById(R.id.btn_right_text_menu).performClick();
        // The Baidu URI's coordinates differ from the given point (30.505662,114.306608 against
        // 30.5,114.3), so the point is shifted before this URI is built.
        assertEquals("baidumap://map/direction?destination=latlng:30.505662,114.306608|name:farm",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // With both apps installed, the next click starts the Amap intent. It names the package
        // explicitly and keeps the point unchanged, with six decimals.
        install("com.autonavi.minimap", "amapuri");
        activity.findViewById(R.id.btn_right_text_menu).performClick();
        Intent amap = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertTrue(amap.getDataString(), amap.getDataString().endsWith("&dlat=30.500000&dlon=114.300000&dname=farm"));
    }

    /**
     * Registers a fake activity pkg.Route with a VIEW filter on the scheme, so that a VIEW intent
     * with that scheme resolves to pkg.
     */
    private static void install(String pkg, String scheme) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Route");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }
}
