package com.lanterel.kaikaifarm.user.app;

import android.provider.Settings;

import com.lanterel.kaikaifarm.user.TestSupport;

/**
 * The host's part: a device always has an ANDROID_ID, Robolectric's has none until one is set; and the app's
 * backend (the stand-in server) is up before the app starts.
 */
public class TestKKFarmApplication extends KKFarmApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TestSupport.server();
        super.onCreate();
    }
}
