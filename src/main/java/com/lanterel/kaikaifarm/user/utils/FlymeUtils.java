/*
 * Sets or clears the dark status bar icon bit in the meizuFlags field of the window attributes
 * through reflection, and returns false where those fields are absent or any step throws.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 魅族系统状态栏深色图标, 其他系统上什么也不做
 */
public class FlymeUtils {

    public static boolean setStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // getDeclaredField together with setAccessible reaches these fields even when they are
            // not public.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // Writing lp back to the window is what applies the changed flag.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
