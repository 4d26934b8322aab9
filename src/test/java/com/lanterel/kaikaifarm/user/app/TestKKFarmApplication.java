package com.lanterel.kaikaifarm.user.app;

import android.provider.Settings;

/**
 * The host's part: a device always has an ANDROID_ID, Robolectric's has none until one is set.
 */
public class TestKKFarmApplication extends KKFarmApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
