/*
 * Opens farm screens under Robolectric with the extras each one is given, and checks that the text
 * each builds from the test server's replies matches the seeded records. open takes an activity
 * through its full lifecycle. shown waits for a text view to fill before reading it. text combines
 * the two for the text_content view. The first test logs in before opening any screen. The second
 * opens the hot-activity list without a login, picks its second row and checks that the web screen
 * is started with that row's address.
 */
package com.lanterel.kaikaifarm.user.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.farm.addr.AddrActivity;
import com.lanterel.kaikaifarm.user.farm.cards.CardListActivity;
import com.lanterel.kaikaifarm.user.farm.coupon.CouponActivity;
import com.lanterel.kaikaifarm.user.farm.daily.DailyDetailActivity;
import com.lanterel.kaikaifarm.user.farm.daily.DailyListActivity;
import com.lanterel.kaikaifarm.user.farm.flow.OrDetailActivity;
import com.lanterel.kaikaifarm.user.farm.flow.RiverActivity;
import com.lanterel.kaikaifarm.user.farm.fmticket.TicketsActivity;
import com.lanterel.kaikaifarm.user.farm.landlord.DetailActivity;
import com.lanterel.kaikaifarm.user.farm.msg.CenterActivity;
import com.lanterel.kaikaifarm.user.farm.msg.HotActivitiesListActivity;
import com.lanterel.kaikaifarm.user.farm.myfarm.BuyProductFirstActivity;
import com.lanterel.kaikaifarm.user.farm.myfarm.LandVideoActivity;
import com.lanterel.kaikaifarm.user.farm.plant.PlantDetailActivity;
import com.lanterel.kaikaifarm.user.farm.plant.PlantRecordActivity;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so the screen's views exist and
     * are laid out before the test looks them up.
     */
    private static Activity open(Class<? extends Activity> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras).setup().get();
    }

    /**
     * Replies arrive after the screen opens, so the text is read only once the view holds at least
     * one character; a view that stays empty keeps the wait going.
     */
    private static String shown(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        TestSupport.waitFor(() -> view.length() > 0);
        return view.getText().toString();
    }

    /**
     * Most screens checked here render everything into text_content, so one string compare covers
     * the whole screen.
     */
    private static String text(Class<? extends Activity> screen, Intent extras) {
        return shown(open(screen, extras), R.id.text_content);
    }

    @Test
    public void screensShowTheServersDataForTheirExtras() {
        TestSupport.login();
        Intent none = new Intent();
        // assertEquals is used where a screen's whole text is fixed by the seed; startsWith or
        // contains is used where a list runs on past the rows that are checked.
        assertEquals("番茄发芽了\n赞 1  评论 2",
                text(DetailActivity.class, new Intent().putExtra("landlord_dynamic_id", 1)));
        assertEquals("浇水\n负责人 老王", text(DailyDetailActivity.class, new Intent().putExtra("daily_id", 2L)));
        assertEquals("播种\n浇水\n", text(DailyListActivity.class, new Intent().putExtra("buy_id", 1)));
        assertTrue(text(CenterActivity.class, none).startsWith("欢迎\n收获提醒\n"));
        // The river list is opened with three extras, one of them
        // UserHttpManager.ORDER_TYPE_FIELD; only its first row, a land with price 29900, is
        // checked.
        assertTrue(text(RiverActivity.class, new Intent().putExtra("PHTdIHWt", true).putExtra("q6dnsswkx8kbbcaz", 1)
                .putExtra("ktpbluZ2", UserHttpManager.ORDER_TYPE_FIELD)).startsWith("番茄 A区00号 29900\n"));
        assertEquals("番茄 A区00号\n种植订单\n实付 29900",
                text(OrDetailActivity.class, new Intent().putExtra("extra_order_id", 1)));
        assertTrue(text(AddrActivity.class, none).contains("开开 13800000001 上海上海市崇明区农场路1号\n"));
        assertTrue(text(PlantRecordActivity.class, none)
                .startsWith("番茄【成熟期90天】 种植中\n黄瓜【成熟期60天】 已收菜\n"));
        assertTrue(text(PlantDetailActivity.class, new Intent().putExtra("x2txo729tt", 7))
                .startsWith("黄瓜【成熟期60天】\n已收菜\n已于"));
        assertEquals("番茄\n黄瓜\n", text(BuyProductFirstActivity.class, none));
        assertTrue(text(CouponActivity.class, none).startsWith("新人立减10元 满50减10\n"));
        assertTrue(text(CardListActivity.class, none).startsWith("月卡 30000\n"));
        // The ticket screen fills two views, so it is opened once and each view is awaited in
        // turn; text_order must equal exactly the line that opens text_content.
        Activity tickets = open(TicketsActivity.class, new Intent().putExtra("z2HGCpZD", 1).putExtra("9Jy7yO2v", true));
        assertEquals("农场一日游 10000", shown(tickets, R.id.text_order));
        assertTrue(shown(tickets, R.id.text_content).startsWith("农场一日游 10000\n"));

        // No stream plays in the test, so the screen is judged by the URI it handed to its
        // VideoView, read through Robolectric's shadow.
        VideoView video = open(LandVideoActivity.class, new Intent().putExtra("live_url", "rtmp://127.0.0.1/live/11"))
                .findViewById(R.id.video_view);
        assertEquals("rtmp://127.0.0.1/live/11", shadowOf(video).getVideoURIString());
    }

    @Test
    public void hotActivityOpensItsUrlInTheBrowser() {
        Activity list = open(HotActivitiesListActivity.class, new Intent());
        ListView listView = list.findViewById(R.id.list_content);
        assertEquals(2, listView.getCount());
        // performItemClick(1) picks the second of the two rows, whose address ends in
        // activity2.html; getNextStartedActivity then removes and returns the intent the click
        // started.
        shadowOf(listView).performItemClick(1);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/activity2.html", web.getDataString());
    }
}
