/*
 * Robolectric tests for WXPayEntryActivity, the page shown after an order is paid, driven either
 * by a plain order JSON extra or by an intent shaped like a WeChat pay response. Helpers build the
 * page through its lifecycle, read its views, press a button and capture the activity it starts,
 * and read then dismiss the red-bag share dialog. Each test instance subscribes itself to the
 * default EventBus before the test runs, so messages the page posts collect in events. The WeChat
 * test also records the page's local broadcasts to check what it reports.
 */
package com.lanterel.kkfarmuser.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.entity.event.BuyLandEventMessage;
import com.lanterel.kaikaifarm.user.entity.event.BuyTicketEventMessage;
import com.lanterel.kaikaifarm.user.farm.flow.RiverActivity;
import com.lanterel.kaikaifarm.user.farm.fmticket.TicketsActivity;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kkfarmuser.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Shared order payloads; PRIZE is the one paid() does not expect a red-bag offer for, and its
     * price 250 is shown as ￥2.50.
     */
    private static final String GOODS = json("{'order_id':2,'product_type':2,'product_name':'青菜礼盒','price':5900}");
    private static final String TICKET = json("{'is_ticket':1,'order_id':4,'product_name':'农场一日游','date':1700049600,"
            + "'price':10000}");
    private static final String PRIZE = json("{'order_id':5,'product_type':5,'product_name':'有机鸡蛋','exchange_bonus':100,"
            + "'price':250}");
    /**
     * JUnit makes a new instance per test, so this list starts empty in every test and holds only
     * that test's events.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(BuyLandEventMessage event) {
        events.add(event);
    }

    @Subscribe
    public void on(BuyTicketEventMessage event) {
        events.add(event);
    }

    @Before
    public void register() {
        // Registration must come before any page is built, since messages are posted while the
        // page runs and clicks are handled.
        EventBus.getDefault().register(this);
        TestSupport.login();
    }

    private static String json(String singleQuoted) {
        // Every single quote becomes a double quote, so payload values here cannot contain an
        // apostrophe.
        return singleQuoted.replace('\'', '"');
    }

    private static WXPayEntryActivity pay(Intent intent) {
        // setup() drives the page through create, start and resume, so its views and first-shown
        // dialogs exist on return.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    /** A payment other than WeChat's; every paid order but a prize is offered the red-bag share. */
    private static WXPayEntryActivity paid(String json) {
        WXPayEntryActivity page = pay(new Intent().putExtra(WXPayEntryActivity.EXTRA_DATA, json));
        if (!PRIZE.equals(json)) {
            assertEquals("恭喜获得3个红包可以分享", redbag(page));
        }
        return page;
    }

    private static String text(WXPayEntryActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Intent click(WXPayEntryActivity page, int id) {
        page.findViewById(id).performClick();
        // Both result buttons are expected to close the payment page as well as open the next one.
        assertTrue(page.isFinishing());
        // The shadow hands back the next queued started intent and removes it from the queue; null
        // if nothing was started, which makes callers fail on getComponent.
        return shadowOf(page).getNextStartedActivity();
    }

    /** Waits for the red-bag share offer on the page, reads it and closes it. */
    private static String redbag(WXPayEntryActivity page) {
        FragmentManager fragments = page.getSupportFragmentManager();
        // The tag must match the one the page shows the dialog under, or the wait never ends.
        TestSupport.waitFor(() -> fragments.findFragmentByTag("share_redbag_dialog") != null);
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("share_redbag_dialog");
        String offer = ((TextView) dialog.getView().findViewById(R.id.tv_number)).getText().toString();
        dialog.dismiss();
        // dismiss only queues the fragment removal; idling the main looper runs it, so the dialog
        // is gone before the test clicks on the page.
        shadowOf(Looper.getMainLooper()).idle();
        return offer;
    }

    /** The WeChat app's part: its pay response, put in the intent as the SDK's handleIntent checks and reads it. */
    private static Intent wechat(int errCode, String prepayId, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        resp.extData = extData;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER";
        int sdkVersion = Build.SDK_INT;
        // The value under _mmessage_checksum is computed from the same content, sdkVersion and
        // package strings put in the extras, so those three must be changed together.
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void eachProductTypeShowsItsResultAndLeadsToOrdersOrHome() {
        String thanks = "，感谢您加入开开农场大家庭。";
        // Each row is payload, bought text, look-order label, back-home label, expected target
        // activity, extra key and expected extra value.
        Object[][] rows = {
                {json("{'order_id':1,'product_type':1,'product_name':'番茄 A区00号','product_location':'崇明A区'}"),
                        "您已成功购买商品番茄 A区00号, 该商品位于崇明A区" + thanks, "查看订单", "进入农场",
                        RiverActivity.class, "q6dnsswkx8kbbcaz", 1},
                {GOODS, "您已成功购买商品青菜礼盒" + thanks, "查看订单", "回到首页", RiverActivity.class, "ktpbluZ2", UserHttpManager.ORDER_TYPE_FIELD},
                {json("{'order_id':3,'product_type':3,'product_name':'月卡','product_desc':'每周配送一次'}"),
                        "您已成功购买商品月卡，每周配送一次" + thanks, "查看订单", "回到首页",
                        RiverActivity.class, "PHTdIHWt", true},
                {TICKET, "您已成功购买农场一日游, 使用有效期2023年11月15日,期待您有一个美好的体验", "查看门票", "回到首页",
                        TicketsActivity.class, "z2HGCpZD", 4},
                {PRIZE, "您已成功兑换有机鸡蛋，消耗100积分，支付￥2.50" + thanks, "查看订单", "回到首页",
                        RiverActivity.class, "ktpbluZ2", UserHttpManager.ORDER_TYPE_REWARD}};
        for (Object[] row : rows) {
            WXPayEntryActivity page = paid((String) row[0]);
            assertEquals("我的订单", text(page, R.id.tv_action_title));
            assertEquals(row[1], text(page, R.id.text_bought_things));
            assertEquals(row[2], text(page, R.id.text_look_order));
            assertEquals(row[3], text(page, R.id.text_back_home));
            Intent look = click(page, R.id.text_look_order);
            assertEquals(((Class<?>) row[4]).getName(), look.getComponent().getClassName());
            // The expected value is boxed and compared with equals, so its type must match too:
            // the 1 in the first row must arrive as an Integer and true as a Boolean, not as a
            // long or a string.
            assertEquals(row[6], look.getExtras().get((String) row[5]));
            // Compared for exact equality, so any additional flag on the intent fails the row.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, look.getFlags());
        }
        // The back-home button is checked only for the goods and prize orders; the first row's
        // differently labelled button is not clicked.
        for (String json : new String[]{GOODS, PRIZE}) {
            Intent home = click(paid(json), R.id.text_back_home);
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(MainActivity.PAGE_HOME, home.getIntExtra(MainActivity.EXTRA_PAGE, -1));
        }
        // Across the seven pages paid in this test, exactly one event is expected, and it is a
        // land purchase message.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof BuyLandEventMessage);
    }

    @Test
    public void lookingAtThePaidGoodsOrderShowsItInTheList() {
        Intent look = click(paid(GOODS), R.id.text_look_order);
        // The list page is built from the very intent the button started, so it sees the same
        // extras.
        RiverActivity list = Robolectric.buildActivity(RiverActivity.class, look).setup().get();
        TextView order = list.findViewById(com.lanterel.kaikaifarm.user.R.id.text_order);
        // 5900 is the price from the GOODS payload, shown as given.
        TestSupport.waitFor(() -> "青菜礼盒 5900".contentEquals(order.getText()));
    }

    @Test
    public void wechatPayResponseIsReadThroughTheSdk() {
        List<Intent> results = new ArrayList<>();
        // Registered before paying so the broadcast sent while the page starts is caught.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("DEDAOWEIXINZHIFUFANHUISHUJU"));

        // extData carries the order JSON, which the page reads back for its text just as with the
        // plain extra.
        WXPayEntryActivity paid = pay(wechat(BaseResp.ErrCode.ERR_OK, "wx201", GOODS));
        assertEquals("您已成功购买商品青菜礼盒，感谢您加入开开农场大家庭。", text(paid, R.id.text_bought_things));
        assertEquals("恭喜获得3个红包可以分享", redbag(paid));
        assertEquals(1, results.size());
        assertEquals("wx201", results.get(0).getStringExtra("prepayId"));
        // The default -9 makes a missing extra fail instead of passing as a zero.
        assertEquals(BaseResp.ErrCode.ERR_OK, results.get(0).getIntExtra("payResultCode", -9));
        // A successful payment leaves the page open.
        assertFalse(paid.isFinishing());

        WXPayEntryActivity failed = pay(wechat(BaseResp.ErrCode.ERR_COMM, "wx202", TICKET));
        assertTrue(failed.isFinishing());
        assertEquals("支付出错", ShadowToast.getTextOfLatestToast());
        // Index 0 holds because the successful payment above posted no event.
        BuyTicketEventMessage ticket = (BuyTicketEventMessage) events.get(0);
        assertEquals("wx202", ticket.prepayId);
        assertEquals(BaseResp.ErrCode.ERR_COMM, ticket.resultCode);
        // The failed payment sends no further broadcast; it is reported only through the event
        // message and the toast.
        assertEquals(1, results.size());
    }
}
