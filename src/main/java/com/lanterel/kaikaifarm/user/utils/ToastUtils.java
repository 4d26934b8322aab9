/*
 * Shows short or long toasts from any thread. When the caller's thread is not named "main", it
 * posts the work to the application's main handler. Both entry points share one static toast
 * reference, so each new toast cancels the one before it instead of queueing behind it.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.content.Context;
import android.widget.Toast;

import com.lanterel.kaikaifarm.user.app.KKFarmApplication;

public class ToastUtils {
    private static Toast mToast;

    public static void showShortToast(final String msg){
        if(isMainThread()){
            showToast(KKFarmApplication.getInstance(),msg,Toast.LENGTH_SHORT);
        }else{
            // Off the main thread, the toast is built and shown later inside the posted runnable,
            // using the same context and message.
            KKFarmApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(KKFarmApplication.getInstance(),msg,Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public static void showLongToast(final String msg){
        if(isMainThread()){
            showToast(KKFarmApplication.getInstance(),msg,Toast.LENGTH_LONG);
        }else{
            KKFarmApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(KKFarmApplication.getInstance(),msg,Toast.LENGTH_LONG);
                }
            });
        }
    }

    private static boolean isMainThread() {
        String threadName = Thread.currentThread().getName();
        return "main".equals(threadName);
    }

    private static void showToast(Context context, String msg, int duration){
        // Cancelling the previous toast before showing makes rapid calls replace the text instead
        // of stacking. mToast then points at the new toast for the next call.
        if(mToast != null){
            mToast.cancel();
        }
        Toast toast = Toast.makeText(context,msg,duration);
        toast.show();
        mToast = toast;
    }

}
