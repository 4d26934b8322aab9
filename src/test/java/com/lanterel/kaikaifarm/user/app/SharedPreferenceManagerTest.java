/*
 * Writes values through SharedPreferenceManager, inspects the raw farm_prefs file, then drops the
 * singleton and reads everything back. Outside debug, strings are stored encoded and end with _e;
 * once debug is requested, they are stored as given.
 */
package com.lanterel.kaikaifarm.user.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanterel.kaikaifarm.user.widget.dialog.EnableDebugDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceManagerTest {

    @Test
    public void storesStringsEncodedOutsideDebugAndReadsThemBack() throws Exception {
        SharedPreferenceManager.put("user_phone", "13800138000");
        SharedPreferenceManager.put("hot_activities_show_time", 1700000000123L);
        SharedPreferenceManager.put("is_clould_push_enabel", false);
        // From here on debug is requested, so the next string is written as given.
        EnableDebugDialog.isRequestedDebug.set(true);
        SharedPreferenceManager.put("sesskey", "abc_e1");

        SharedPreferences raw = RuntimeEnvironment.getApplication().getSharedPreferences("farm_prefs", Context.MODE_PRIVATE);
        String stored = raw.getString("user_phone", null);
        // The stored phone must not contain the plain number and must end with the _e marker.
        assertTrue(stored, stored.endsWith("_e") && !stored.contains("13800138000"));
        // abc_e1 contains _e but ends otherwise, and both raw and read-back values must equal it
        // unchanged.
        assertEquals("abc_e1", raw.getString("sesskey", null));

        TestKKFarmApplication.renew(SharedPreferenceManager.class);
        assertEquals("13800138000", SharedPreferenceManager.getString("user_phone"));
        assertEquals("abc_e1", SharedPreferenceManager.getString("sesskey"));
        assertEquals(1700000000123L, SharedPreferenceManager.getLong("hot_activities_show_time"));
        assertEquals(false, SharedPreferenceManager.getBoolean("is_clould_push_enabel", true));
        // Keys never written read as the empty string and -1.
        assertEquals("", SharedPreferenceManager.getString("last_capture_city"));
        assertEquals(-1, SharedPreferenceManager.getLong("app_last_launch_time"));
    }
}
