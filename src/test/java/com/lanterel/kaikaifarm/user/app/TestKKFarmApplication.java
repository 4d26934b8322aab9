package com.lanterel.kaikaifarm.user.app;

import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.farm.bonus.BonusVisitor;
import com.lanterel.kaikaifarm.user.farm.coupon.CardsVisitor;
import com.lanterel.kaikaifarm.user.sql.PushMessageDao;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.lanterel.kaikaifarm.user.widget.dialog.BaseAlertDialog;
import com.lanterel.kaikaifarm.user.widget.dialog.EnableDebugDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part: every test starts the app as a new process would (Robolectric keeps the app's static state between
 * tests, so it is cleared here), on a device with an ANDROID_ID (Robolectric's has none until one is set), with the
 * app's backend (the stand-in server) up.
 */
public class TestKKFarmApplication extends KKFarmApplication {
    @Override
    public void onCreate() {
        try {
            renew(AppConfig.class, SharedPreferenceManager.class, PlantSourceManager.class);
            set(KKFarmApplication.class, "sTopActivity", null);
            set(BaseAlertDialog.class, "mDialogManager", null);
            set(ToastUtils.class, "mToast", null);
            set(AppUtils.class, "DEVICE_MAC", null);
            set(AppUtils.class, "MEDIA_SERVICE_TOKEN", null);
            set(EventBus.class, "defaultInstance", null);
            Field daos = PushMessageDao.class.getDeclaredField("sInstances");
            daos.setAccessible(true);
            ((SparseArray<?>) daos.get(null)).clear();
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EnableDebugDialog.isRequestedAes.set(true);
        EnableDebugDialog.isRequestedDebug.set(false);
        EnableDebugDialog.configUrl = null;
        BonusVisitor.update(0);
        CardsVisitor.update(0);

        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TestSupport.server();
        super.onCreate();
    }

    /** Drops the singletons so that their next use reads the stored state afresh. */
    static void renew(Class<?>... holders) throws ReflectiveOperationException {
        for (Class<?> holder : holders) {
            set(holder, "mInstance", null);
        }
    }

    private static void set(Class<?> holder, String name, Object value) throws ReflectiveOperationException {
        Field field = holder.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
