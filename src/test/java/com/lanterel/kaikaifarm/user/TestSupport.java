package com.lanterel.kaikaifarm.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.http.ok.HttpRequestManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResuccessListener;
import com.lanterel.kaikaifarm.user.utils.UserHelper;

import java.lang.reflect.Method;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import stubs.server.StandInServer;

/**
 * The stand-in server, shared by the tests of one JVM, and waiting for work that ends on the main looper.
 */
public final class TestSupport {
    public static final String PHONE = "13800000001";
    private static StandInServer sServer;

    public static synchronized StandInServer server() {
        // another JVM on this machine may hold the port for a while: wait for it
        for (int tries = 0; sServer == null; tries++) {
            try {
                StandInServer.redirectConfigHost();
                sServer = StandInServer.start(Integer.getInteger("standin.port", 18080));
            } catch (BindException e) {
                if (tries == 600) throw new IllegalStateException(e);
                sleep(1000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /**
     * Waits until every server call started so far is answered and its answer handled on the main looper.
     */
    public static void awaitCalls() {
        Dispatcher calls = HttpRequestManager.getHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Calls a method of the page's JavaScript bridge ("outerInterface") as the page's script does, then runs the main looper.
     */
    public static Object bridge(WebView view, String name, String... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("outerInterface");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                Object result = method.invoke(bridge, (Object[]) args);
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in as the login screen does, as the seed's user 1: asks for a code, then UserHelper.login with the code sent.
     */
    public static User login() {
        String[] token = new String[1];
        UserHttpManager.getInstance().requestVerifyCode(PHONE, new OnResuccessListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                token[0] = ((com.lanterel.kaikaifarm.user.entity.httpentity.VerifyCode) entity.getD()).getToken();
            }
        });
        waitFor(() -> token[0] != null);
        Object[] result = new Object[1];
        UserHelper.login(PHONE, server().lastCode(PHONE), token[0], new UserHelper.Callback() {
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
        awaitCalls(); // the coupon and bonus refreshes that the login starts
        return AppConfig.getUser();
    }
}
