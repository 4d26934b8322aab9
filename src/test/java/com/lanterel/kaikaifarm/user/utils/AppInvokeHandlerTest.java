package com.lanterel.kaikaifarm.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.farm.addr.AddrActivity;
import com.lanterel.kaikaifarm.user.farm.cards.CardListActivity;
import com.lanterel.kaikaifarm.user.farm.coupon.CouponActivity;
import com.lanterel.kaikaifarm.user.farm.daily.DailyDetailActivity;
import com.lanterel.kaikaifarm.user.farm.daily.DailyListActivity;
import com.lanterel.kaikaifarm.user.farm.flow.OrDetailActivity;
import com.lanterel.kaikaifarm.user.farm.flow.RiverActivity;
import com.lanterel.kaikaifarm.user.farm.landlord.DetailActivity;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.lanterel.kaikaifarm.user.farm.msg.CenterActivity;
import com.lanterel.kaikaifarm.user.farm.myfarm.BuyProductFirstActivity;
import com.lanterel.kaikaifarm.user.farm.myfarm.LandVideoActivity;
import com.lanterel.kaikaifarm.user.utils.AppInvokeHandler.InvokeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInvokeHandlerTest {
    /**
     * Routes that require a logged-in user. Both tests use them: they succeed after login and fail
     * without it.
     */
    private static final String[] NEED_LOGIN = {"res=user_farm_dayily&daily_id=7&buyer_id=3",
            "res=user_center&page=order&order_id=9", "res=user_center&page=address", "res=user_center&page=notice_sys",
            "res=coupons"};
    /**
     * The host is rebuilt before each test, so started-activity records never carry over between
     * tests.
     */
    private BaseActivity host;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(WebActivity.class,
                new Intent().setData(Uri.parse("http://127.0.0.1:18080/h5/x"))).setup().get();
    }

    /** Invokes the link, checks the result's reason and returns the screens it started. */
    private List<Intent> invoke(String query, int reason) {
        // A reason of -1 stands for success, so isSucceed must be true exactly in that case.
        InvokeResult result = AppInvokeHandler.handleInvoke(host, Uri.parse("kkfarm://app?" + query));
        assertEquals(query, reason, result.failedReasion);
        assertEquals(query, reason == -1, result.isSucceed);
        List<Intent> started = new ArrayList<>();
        // Drains every recorded start. Inserting each popped intent at index 0 reverses the pop
        // order, and the expected screens in each route row follow the resulting list order.
        for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    @Test
    public void eachRouteOpensItsScreenWithItsExtras() {
        TestSupport.login();
        // Each row is a link followed by triples of screen class, extra key and value, one triple
        // per expected start; a null key means no extras. The my_farm row with a field id has no
        // triple, so it must succeed without starting anything. The coupons row expects two
        // starts.
        Object[][] routes = {
                {"res=index", MainActivity.class, "page", MainActivity.PAGE_HOME},
                {"res=user_farm_moment&ufm=5", DetailActivity.class, "landlord_dynamic_id", 5},
                {"res=user_farm_moment", MainActivity.class, "page", MainActivity.PAGE_LANDLORD},
                {NEED_LOGIN[0], DailyDetailActivity.class, "daily_id", 7L},
                {"res=user_farm_dayily&daily_id=0&buyer_id=3", DailyListActivity.class, "buy_id", 3},
                {NEED_LOGIN[1], OrDetailActivity.class, "extra_order_id", 9},
                {"res=user_center&page=order", RiverActivity.class, null, null},
                {NEED_LOGIN[2], AddrActivity.class, null, null},
                {NEED_LOGIN[3], CenterActivity.class, null, null},
                {"res=user_center", MainActivity.class, "page", MainActivity.PAGE_USER},
                {"res=my_farm&field_id=1"},
                {"res=buy&page=choose_plant", BuyProductFirstActivity.class, null, null},
                {"res=buy&page=goods", BuyProductFirstActivity.class, null, null},
                {"res=buy&page=card", CardListActivity.class, null, null},
                {"res=camera&live_url=rtmp%3A%2F%2F127.0.0.1%2Flive%2F11", LandVideoActivity.class, "live_url",
                        "rtmp://127.0.0.1/live/11"},
                {"res=offline", MainActivity.class, "page", MainActivity.PAGE_OFFLINE},
                {NEED_LOGIN[4], MainActivity.class, "page", MainActivity.PAGE_USER, CouponActivity.class, null, null}};
        for (Object[] route : routes) {
            String query = (String) route[0];
            List<Intent> started = invoke(query, -1);
            // (length − 1) / 3 counts the triples: 4 elements give 1 screen, 7 give 2, and 1 gives
            // 0.
            assertEquals(query, (route.length - 1) / 3, started.size());
            for (int i = 0; i < started.size(); i++) {
                Intent intent = started.get(i);
                assertEquals(query, ((Class<?>) route[1 + 3 * i]).getName(), intent.getComponent().getClassName());
                String key = (String) route[2 + 3 * i];
                // Given a key, the extras bundle must hold exactly one entry; without one it must
                // be absent or empty.
                assertEquals(query, key == null ? 0 : 1, intent.getExtras() == null ? 0 : intent.getExtras().size());
                if (key != null) {
                    assertEquals(query, route[3 + 3 * i], intent.getExtras().get(key));
                }
            }
        }
        // Each of these links fails as invalid and starts nothing: an unknown res, a link without
        // res, an unknown collect route, and routes lacking a needed parameter (daily_id,
        // live_url, field_id, or a valid buy page).
        for (String query : new String[]{"res=unknown", "page=order", "res=user_farm_collect&buyer_id=3",
                "res=user_farm_dayily&daily_id=7", "res=buy&page=other", "res=buy", "res=camera", "res=my_farm"}) {
            assertEquals(query, 0, invoke(query, InvokeResult.REASION_INVAILD_ACTION).size());
        }
    }

    @Test
    public void loginRoutesAskForLoginWhileLoggedOut() {
        // This test never logs in. Each login route fails, starts nothing, and still returns a
        // non-null action.
        for (String query : NEED_LOGIN) {
            assertEquals(query, 0, invoke(query, InvokeResult.REASION_NEED_LOGIN).size());
            assertNotNull(query, AppInvokeHandler.handleInvoke(host, Uri.parse("kkfarm://app?" + query)).action);
        }
        // A route without a login requirement still opens its page while logged out, and an
        // unknown route is still reported as invalid.
        assertEquals(MainActivity.PAGE_OFFLINE, invoke("res=offline", -1).get(0).getIntExtra("page", -1));
        assertEquals(0, invoke("res=unknown", InvokeResult.REASION_INVAILD_ACTION).size());
    }
}
