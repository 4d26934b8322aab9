/*
 * Turns the dark status bar mode on or off through a reflected setExtraFlags call on the window,
 * and returns false on any reflection failure, such as where the MiuiWindowManager class is
 * absent.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米系统状态栏深色图标, 其他系统上什么也不做
 */
public class MIUIUtils {

    public static boolean setStatusBarLightMode(Window window, boolean dark) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is always passed as the second argument, and the first argument is the flag
            // when dark is set and 0 otherwise.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
