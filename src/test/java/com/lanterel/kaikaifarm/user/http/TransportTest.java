/*
 * Tests the HTTP layer shared by the managers: request headers, server clock sync, the AES toggle,
 * posting without parameters, cached replies per user, the offline check and session expiry.
 * Calls.send records every delivery a call makes, so its deliveries list shows a cached reply
 * (true) before the network reply (false). The expiry test registers this object on the default
 * EventBus, so onLoginTimeOut sets timedOut when the timeout event arrives.
 */
package com.lanterel.kaikaifarm.user.http;

import static com.lanterel.kaikaifarm.user.http.Calls.fail;
import static com.lanterel.kaikaifarm.user.http.Calls.login2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.event.LoginTimeOutEventMessage;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.ok.HttpRequestManager;
import com.lanterel.kaikaifarm.user.utils.UserHelper;
import com.lanterel.kaikaifarm.user.widget.dialog.EnableDebugDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    private final UserHttpManager http = UserHttpManager.getInstance();
    /**
     * Volatile because it is set by the EventBus delivery and polled by the test thread inside
     * TestSupport.waitFor.
     */
    private volatile boolean timedOut;

    @Subscribe
    public void onLoginTimeOut(LoginTimeOutEventMessage event) {
        timedOut = true;
    }

    @Test
    public void envelopeHeadersAndServerClock() {
        TestSupport.login();
        // Resetting the server clock to 0 shows that any reply, even an error, brings AppConfig's
        // server time to within 60 seconds of the local clock. The same request also shows the
        // fixed User-Agent and a user-param header that starts with 1,1.5.2.
        AppConfig.updateServerMilleTime(0);
        assertEquals("订单不存在", fail(l -> http.fireGetOrderInfo(9999, l)));
        assertEquals(System.currentTimeMillis() / 1000, AppConfig.getServerTime(), 60);
        assertEquals("kkfarm", TestSupport.server().lastHeader("User-Agent"));
        assertTrue(TestSupport.server().lastHeader("user-param").startsWith("1,1.5.2,"));

        // With AES requests switched off, the call ends with the data-processing error instead of
        // returning the order.
        EnableDebugDialog.isRequestedAes.set(false);
        assertEquals("数据处理出错", Calls.send(l -> http.fireGetOrderInfo(2, l)).error);
    }

    @Test
    public void postWithoutParametersIsSent() {
        String url = AppConfig.getHttpFunctionUrl() + "index.php?c=other&a=serviceCity";
        // A null parameter map is still posted, and the reply parses with status code 1.
        assertEquals(1, Calls.call(l -> HttpRequestManager.post(url, null, HttpEntity.DataBody.class, l)).getStatusCode());
    }

    @Test
    public void cachedReplyComesFirstAndOnlyForItsUser() {
        TestSupport.login();
        // The first call fills the cache, and the repeated call delivers the cached copy and then
        // the fresh one. After switching to login2's user only the network reply arrives.
        // Likewise, after logout the feed's repeated call gets no cached copy.
        Calls.send(l -> http.fireReceiverAddress(l));
        assertEquals(Arrays.asList(true, false), Calls.send(l -> http.fireReceiverAddress(l)).deliveries);
        login2();
        assertEquals(Collections.singletonList(false), Calls.send(l -> http.fireReceiverAddress(l)).deliveries);

        UserHelper.logout();
        LandlordHttpManager feed = LandlordHttpManager.getInstance();
        Calls.send(l -> feed.getMainLandlordDynamic(0, l));
        assertEquals(Collections.singletonList(false), Calls.send(l -> feed.getMainLandlordDynamic(0, l)).deliveries);
    }

    @Test
    public void noNetworkCallsOnNetDisconnect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the call reports the disconnected state on the listener instead
        // of being sent.
        shadowOf(manager).setActiveNetworkInfo(null);
        Calls calls = new Calls();
        http.fireReceiverAddress(calls);
        assertTrue(calls.disconnected);
    }

    @Test
    public void expiredSessionIsClearedWithoutTheListener() {
        TestSupport.login();
        // A session key the server rejects leads to a LoginTimeOutEventMessage. Even after the
        // main looper is drained the listener has received nothing, and the app is no longer
        // logged in.
        AppConfig.setSessionKey("expired");
        EventBus.getDefault().register(this);
        Calls calls = new Calls();
        http.fireGetOrderInfo(2, calls);
        TestSupport.waitFor(() -> timedOut);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.deliveries.isEmpty());
        assertFalse(AppConfig.isLogin());
    }
}
