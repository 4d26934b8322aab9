package com.lanterel.kaikaifarm.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResuccessListener;
import com.lanterel.kaikaifarm.user.utils.UserHelper;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The stand-in server, shared by the tests of one JVM, and waiting for work that ends on the main looper.
 */
public final class TestSupport {
    public static final String PHONE = "13800138000";
    private static StandInServer sServer;

    public static synchronized StandInServer server() {
        if (sServer == null) {
            try {
                StandInServer.redirectConfigHost();
                sServer = StandInServer.start(Integer.getInteger("standin.port", 18080));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Logs in as the login screen does: asks for a code, then UserHelper.login with the code the server sent.
     */
    public static User login() {
        server();
        String[] token = new String[1];
        UserHttpManager.getInstance().requestVerifyCode(PHONE, new OnResuccessListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                token[0] = ((com.lanterel.kaikaifarm.user.entity.httpentity.VerifyCode) entity.getD()).getToken();
            }
        });
        waitFor(() -> token[0] != null);
        Object[] result = new Object[1];
        UserHelper.login(PHONE, sServer.lastCode(PHONE), token[0], new UserHelper.Callback() {
            @Override
            public void onSucceed(Object data) {
                result[0] = data;
            }

            @Override
            public void onFailed(String msg) {
                result[0] = msg;
            }
        });
        waitFor(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), UserHelper.isLogin());
        return AppConfig.getUser();
    }
}
