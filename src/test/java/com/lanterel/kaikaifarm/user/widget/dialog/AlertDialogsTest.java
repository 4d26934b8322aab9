/*
 * Drives the app's dialog fragments inside a Robolectric-built WebActivity host and checks what
 * each one displays and reports when its buttons are clicked. The static helpers (next, idle,
 * click, text, visibility) are shared with BottomDialogsTest, and every button click goes through
 * click so that queued main-looper work, including fragment transactions, has run before the
 * assertions. The first two tests cover the show queue: a higher-priority dialog displaces a lower
 * one, and requests made while the host is stopped are held until it resumes. The download tests
 * use a real local HTTP server.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.AppUpdateEntity;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.ConfigEntity;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.entity.BonusGoods;
import com.lanterel.kaikaifarm.user.entity.Coupon;
import com.lanterel.kaikaifarm.user.entity.Ticket;
import com.lanterel.kaikaifarm.user.entity.enums.Operation;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.lanterel.kaikaifarm.user.utils.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogsTest {
    /**
     * One shared parser builds entities from inline JSON, so each test sets only the fields it
     * needs.
     */
    static final Gson GSON = new Gson();
    ActivityController<WebActivity> controller;
    BaseActivity host;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs shown in a test
        // can be added at once.
        controller = Robolectric.buildActivity(WebActivity.class,
                new Intent().setData(Uri.parse("http://127.0.0.1:18080/h5/x"))).setup();
        // Every test after this point draws any activity intents from the queue drained here.
        host = controller.get();
        while (next() != null) ;
    }

    /**
     * Pops the oldest activity intent the application has started, or returns null when none is
     * left; the loops in setUp and updateCheckShowsOptionalUpdate rely on that null to stop.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        // Runs every message already posted to the main looper, which commits pending fragment
        // transactions and delivers posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(DialogFragment d, int id) {
        // Throws NullPointerException if the fragment has no view yet, so callers first reach the
        // dialog through shown or an idle.
        d.getView().findViewById(id).performClick();
        idle();
    }

    static String text(DialogFragment d, int id) {
        return ((TextView) d.getView().findViewById(id)).getText().toString();
    }

    static int visibility(DialogFragment d, int id) {
        return d.getView().findViewById(id).getVisibility();
    }

    @SuppressWarnings("unchecked")
    <T> T shown(String tag) {
        idle();
        return (T) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void queueShowsHighestPriorityFirstAndWaitsForResume() {
        BonusUseConditionDialog low = new BonusUseConditionDialog();
        low.show();
        idle();
        assertTrue(low.isAdded());
        assertEquals(host.getString(R.string.bonus_use_condition), text(low, R.id.tv_context));

        // The JSON sets only is_force_update, so the dialog has no update text and has to fall
        // back to the default description checked below.
        AppUpdateDialog update = AppUpdateDialog.create(GSON.fromJson("{\"is_force_update\":1}", AppUpdateEntity.Android.class));
        update.show();
        idle();
        // Once the forced update is shown, the lower-priority dialog is no longer added, so only
        // one queued dialog is shown at a time.
        assertFalse(low.isAdded());
        assertTrue(update.isAdded());
        // A forced update hides its cancel button, which is the difference from the optional
        // update in updateCheckShowsOptionalUpdate.
        assertEquals(View.GONE, visibility(update, R.id.btn_cancle));
        assertEquals(host.getString(R.string.default_app_update_desc), text(update, R.id.tv_update_content));
        // No app market is installed under Robolectric, so confirm ends in the toast; a forced
        // dialog stays open afterwards.
        click(update, R.id.btn_confirm);
        assertEquals("您手机中未安装应用市场", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isAdded());
        update.dismiss();
        idle();
        // Dismissing the higher dialog brings the earlier one back instead of dropping it.
        assertTrue(low.isAdded());
        click(low, R.id.btn_i_know);
        assertFalse(low.isAdded());

        // While the host is stopped, show() only records the request; the dialog is added only
        // after start and resume.
        controller.pause().stop();
        BonusUseConditionDialog later = new BonusUseConditionDialog();
        later.show();
        idle();
        assertFalse(later.isAdded());
        controller.start().resume();
        idle();
        assertTrue(later.isAdded());
        later.dismiss();
        idle();
    }

    @Test
    public void dialogsAskedForWhileStoppedShowOnceAndSurviveRecreation() {
        // Both requests are made while stopped, so neither can be added until the resume below.
        controller.pause().stop();
        BonusUseConditionDialog low = new BonusUseConditionDialog();
        low.show();
        AppUpdateDialog.create(GSON.fromJson("{\"is_force_update\":1}", AppUpdateEntity.Android.class)).show();
        controller.start().resume();
        // Idling for 20 ms, not just idle(), also runs messages posted with a short delay after
        // the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(low.isAdded());
        // A second stop/start cycle must not remove or re-add the dialog that is already showing.
        controller.pause().stop().start().resume();
        idle();
        assertTrue(low.isAdded());

        // After recreation the update dialog is found by its tag and shows the same default text,
        // so its settings are restored along with the fragment rather than rebuilt.
        controller.recreate();
        host = controller.get();
        AppUpdateDialog update = shown("app_update_dialog");
        assertEquals(host.getString(R.string.default_app_update_desc), text(update, R.id.tv_update_content));
    }

    @Test
    public void updateCheckShowsOptionalUpdate() {
        // Starting MainActivity triggers the update check, whose answer comes from the local test
        // server; the loop drains the activities it starts.
        BaseActivity main = Robolectric.setupActivity(MainActivity.class);
        while (next() != null) ;
        // The dialog arrives after background work, so the test polls rather than idling once.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("app_update_dialog") != null);
        AppUpdateDialog update = (AppUpdateDialog) main.getSupportFragmentManager().findFragmentByTag("app_update_dialog");
        assertEquals("修复若干问题", text(update, R.id.tv_update_content));
        // This update is optional, so cancel stays visible, and confirm dismisses the dialog even
        // though the market toast still appears.
        assertEquals(View.VISIBLE, visibility(update, R.id.btn_cancle));
        click(update, R.id.btn_confirm);
        assertEquals("您手机中未安装应用市场", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isAdded());
    }

    @Test
    public void bonusExchangeConfirmReportsGoodsAndCancels() {
        // price 1200 is expected on screen as "+12元", so the dialog shows the price divided by 100
        // (1200 / 100 = 12) with a plus sign.
        BonusGoods goods = GSON.fromJson("{\"id\":7,\"integral\":50,\"price\":1200}", BonusGoods.class);
        List<BonusGoods> confirmed = new ArrayList<>();
        BonusExchangeConfirmDialog.create(goods, confirmed::add).show();
        BonusExchangeConfirmDialog d = shown("BonusExchangeConfirmDialog");
        assertEquals("50", text(d, R.id.tv_bonus));
        assertEquals("+12元", text(d, R.id.tv_money));
        // Confirm hands the goods to the callback but leaves the dialog open; only cancel
        // dismisses it.
        click(d, R.id.btn_goto_exchange);
        assertEquals(Collections.singletonList(goods), confirmed);
        assertTrue(d.isAdded());
        click(d, R.id.btn_cancle);
        assertFalse(d.isAdded());

        // With null goods there is nothing to exchange, so the exchange button is hidden and only
        // cancel remains.
        BonusExchangeConfirmDialog.create(null, confirmed::add).show();
        d = shown("BonusExchangeConfirmDialog");
        assertEquals(View.GONE, visibility(d, R.id.btn_goto_exchange));
        click(d, R.id.btn_cancle);
        assertFalse(d.isAdded());
    }

    @Test
    public void downloadApkHandsFileToInstaller() throws Exception {
        // The true flag keeps the cancel button visible, as the assertion below checks.
        DownloadApkDialog d = DownloadApkDialog.create("http://127.0.0.1:18080/apk/kkfarm-1.5.3.apk", "1.5.3", 153, true);
        View[] view = new View[1];
        // The dialog dismisses itself when the download ends, so the view is captured in the
        // dismiss listener, while it can still be read.
        d.addDismissListener(dialog -> view[0] = d.getView());
        d.show();
        TestSupport.waitFor(() -> view[0] != null);
        assertEquals(View.VISIBLE, view[0].findViewById(R.id.btn_cancle).getVisibility());
        // A finished download leaves the bar at 100.
        assertEquals(100, ((ProgressBar) view[0].findViewById(R.id.pb_progress)).getProgress());
        Intent install = next();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved file is named from the version argument, kkfarm_ plus 1.5.3 plus .apk, and not
        // from the URL's file name.
        assertEquals("kkfarm_1.5.3.apk", apk.getName());
        // The bytes on disk are compared with the body the test server returns for that path,
        // proving the install intent points at the downloaded file.
        assertEquals("stand-in apk /apk/kkfarm-1.5.3.apk", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));

        // This path gets no APK from the server, so the dialog reports the error in a toast and
        // dismisses itself.
        DownloadApkDialog failed = DownloadApkDialog.create("http://127.0.0.1:18080/apk-none", "x", 1, false);
        failed.show();
        TestSupport.waitFor(() -> "apk下载出错".equals(ShadowToast.getTextOfLatestToast()) && !failed.isAdded());
    }

    @Test
    public void downloadApkStopsWhenDismissedOrBroken() throws Exception {
        java.util.concurrent.Semaphore release = new java.util.concurrent.Semaphore(0);
        // Port 0 lets the OS choose a free port; the URL below is built from the port actually
        // bound.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The response announces 2048 bytes but sends only the first 1024, then blocks on the
            // semaphore, which holds each download mid-way until the test releases it.
            ex.sendResponseHeaders(200, 2048);
            ex.getResponseBody().write(new byte[1024]);
            ex.getResponseBody().flush();
            // Each request takes one permit, so every release() lets exactly one paused download
            // continue.
            release.acquireUninterruptibly();
            if (ex.getRequestURI().getPath().contains("broken")) throw new java.io.IOException("cut"); // drops the connection
            ex.getResponseBody().write(new byte[1024]);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        DownloadApkDialog back = DownloadApkDialog.create(url + "slow", "slow", 1, true);
        back.show();
        // Non-empty progress text means the first half has arrived and the download is paused at
        // the server.
        TestSupport.waitFor(() -> back.getView() != null && !text(back, R.id.tv_progress).isEmpty());
        // Cancelling the dialog before releasing the server means the second half arrives after
        // the user backed out.
        back.getDialog().cancel();
        idle();
        release.release();
        File apk = new File(com.lanterel.kaikaifarm.user.file.AppFileManager.getApkDownloadDir(), "kkfarm_slow.apk");
        // The partial file is deleted and no installer is started, since next() stays null.
        TestSupport.waitFor(() -> !apk.exists());
        assertEquals(null, next());

        DownloadApkDialog broken = DownloadApkDialog.create(url + "broken", "broken", 1, false);
        broken.show();
        TestSupport.waitFor(() -> broken.getView() != null && !text(broken, R.id.tv_progress).isEmpty());
        // A reference to the progress view is kept so it can be checked after the dialog has gone.
        TextView progress = broken.getView().findViewById(R.id.tv_progress);
        release.release();
        TestSupport.waitFor(() -> "apk下载出错".equals(ShadowToast.getTextOfLatestToast()) && !broken.isAdded());
        idle();
        // After the failure, nothing may write progress again: the text set here must survive a
        // further second of looper time.
        progress.setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("x", progress.getText().toString());
        server.stop(0);
    }

    @Test
    public void enableDebugSetsFlagsFetchesConfigAndOpensUrl() {
        new EnableDebugDialog().show();
        EnableDebugDialog d = shown("enable_debug_dialog");
        ((CheckBox) d.getView().findViewById(R.id.cb_enable_debug)).setChecked(true);
        ((CheckBox) d.getView().findViewById(R.id.cb_enable_aes)).setChecked(false);
        String config = "http://127.0.0.1:18080/user/android_01.00.00.txt";
        ((EditText) d.getView().findViewById(R.id.et_config)).setText(config);
        ((EditText) d.getView().findViewById(R.id.et_url)).setText("http://127.0.0.1:18080/h5/y");
        click(d, R.id.btn_confirm);
        assertTrue(AppConfig.isDebug());
        assertFalse(AppConfig.isNeedAes());
        // configUrl is a static field, so the value typed in stays readable after the dialog is
        // gone.
        assertEquals(config, EnableDebugDialog.configUrl);
        // Confirm opens a new WebActivity with the entered page URL as its data, then dismisses
        // the dialog.
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/y", web.getDataString());
        assertFalse(d.isAdded());
    }

    @Test
    public void farmTipsDialogsShowTheirLayouts() {
        FarmDynamicTipsDialog.create().show();
        FarmDynamicTipsDialog dynamic = shown("farm_dynamic_dialog");
        assertNotNull(((android.widget.ImageView) dynamic.getView().findViewById(R.id.iv_tip_image)).getDrawable());
        dynamic.dismiss();

        // The ticket's desc has no exclude entry, so the whole exclude row (the text view's
        // parent) is hidden.
        Ticket ticket = GSON.fromJson("{\"id\":3,\"desc\":{\"include\":\"门票\",\"opened_time\":\"9:00\"}}", Ticket.class);
        List<Ticket> ordered = new ArrayList<>();
        FarmOfflineTipsDialog.create(FarmOfflineTipsDialog.TYPE_TICKET_TIPS, ticket, null)
                .setOrderOnClickListener(ordered::add).setActionBtnText("去预订").show();
        FarmOfflineTipsDialog d = shown("farm_offline_tips_dialog");
        assertEquals("门票", text(d, R.id.tv_ticket_include));
        assertEquals(View.GONE, ((View) d.getView().findViewById(R.id.tv_ticket_exclude).getParent()).getVisibility());
        assertEquals("去预订", text(d, R.id.btn_i_know));
        click(d, R.id.btn_i_know);
        assertEquals(Collections.singletonList(ticket), ordered);
        assertFalse(d.isAdded());

        // The farm-tips type shows the free text passed as the third argument.
        FarmOfflineTipsDialog.create(FarmOfflineTipsDialog.TYPE_FARM_TIPS, null, "今日休息").show();
        d = shown("farm_offline_tips_dialog");
        assertEquals("今日休息", text(d, R.id.tv_content));
        click(d, R.id.btn_i_know);
        assertFalse(d.isAdded());

        FarmOfflineTipsDialog.create(FarmOfflineTipsDialog.TYPE_FOLLOW, null, null).show();
        d = shown("farm_offline_tips_dialog");
        click(d, R.id.btn_sina);
        // The follow type's button opens an intent whose data is the account link kept in a string
        // resource.
        assertEquals(host.getString(R.string.kaikai_id_weibo), next().getDataString());
        assertFalse(d.isAdded());
    }

    @Test
    public void farmOperationReportsEachOperation() {
        // Each Operation value is run through its own dialog, with a fresh list so each click is
        // checked on its own.
        for (Operation op : Operation.values()) {
            List<Operation> done = new ArrayList<>();
            FarmOperationDialog.create(op, "去" + op.operation(), (context, o) -> done.add(o)).show();
            FarmOperationDialog d = shown("farm_operation_dialog");
            ViewGroup buttons = d.getView().findViewById(R.id.parent_action_btn);
            // Only HARVEST shows the first child of the button row; the message also differs for
            // HARVEST, while the other operations format their name into a shared string.
            assertEquals(op == Operation.HARVEST ? View.VISIBLE : View.GONE, buttons.getChildAt(0).getVisibility());
            assertEquals(op == Operation.HARVEST ? host.getString(R.string.operation_harvest_dialog_message)
                    : host.getString(R.string.operation_dialog_message, op.operation()), text(d, R.id.tv_dialog_message));
            assertEquals("去" + op.operation(), text(d, R.id.btn_action));
            click(d, R.id.btn_action);
            assertEquals(Collections.singletonList(op), done);
            assertFalse(d.isAdded());
        }
        // With a null listener and HARVEST, the action button leaves the dialog open, and only the
        // first child of the row dismisses it.
        FarmOperationDialog.create(Operation.HARVEST, "", null).show();
        FarmOperationDialog d = shown("farm_operation_dialog");
        click(d, R.id.btn_action);
        assertTrue(d.isAdded());
        ((ViewGroup) d.getView().findViewById(R.id.parent_action_btn)).getChildAt(0).performClick();
        idle();
        assertFalse(d.isAdded());
    }

    @Test
    public void couponsPulledAfterLoginShowOneCardEach() throws Exception {
        TestSupport.login();
        // Login may set off its own coupon pull; two seconds of looper time let it finish, and its
        // dialog, if any, is dismissed so the lookup below finds only the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DialogFragment fromLogin = shown("get_coupon_dialog");
        if (fromLogin != null) fromLogin.dismiss();
        // Amounts are in hundredths: discount_scale 5000 and discount_do 1000 read as 50 and 10 in
        // the card text, and pull_once 2 gives two cards.
        Coupon coupon = GSON.fromJson("{\"title\":\"立减\",\"type\":1,\"discount_scale\":5000,\"discount_do\":1000,\"pull_once\":2}", Coupon.class);
        UserHelper.pullCoupons(Collections.singletonList(coupon));
        GetCouponDialog[] d = new GetCouponDialog[1];
        // Each poll runs 200 ms of looper time, because the dialog appears through delayed
        // main-thread messages rather than a direct show.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (d[0] = shown("get_coupon_dialog")) != null;
        });
        assertEquals(2, cards(d[0]).getChildCount());
        assertEquals("满50减10元优惠券", ((TextView) cards(d[0]).getChildAt(1).findViewById(R.id.text_coupon_desc)).getText().toString());
        // The button goes to the BuyProductFirstActivity screen and closes the dialog.
        click(d[0], R.id.btn_to_user);
        assertEquals("com.lanterel.kaikaifarm.user.farm.myfarm.BuyProductFirstActivity", next().getComponent().getClassName());
        assertFalse(d[0].isAdded());
    }

    static ViewGroup cards(GetCouponDialog d) {
        // Holds one card view per coupon pulled.
        return d.getView().findViewById(R.id.parent_coupon_containter);
    }

    @Test
    public void hotActivitiesOpenItemOrList() {
        // The second item has an empty pic and url, so it serves as the page that cannot be
        // opened.
        List<ConfigEntity.HotActivity> items = Arrays.asList(GSON.fromJson(
                "[{\"pic\":\"http://127.0.0.1:18080/h5/a.png\",\"url\":\"http://127.0.0.1:18080/h5/a\"},{\"pic\":\"\",\"url\":\"\"}]",
                ConfigEntity.HotActivity[].class));
        HotActivitiesDialog.create(items).show();
        HotActivitiesDialog d = shown("hot_activity_dialog");
        // Showing the dialog records a show time in AppConfig.
        assertTrue(AppConfig.getLastHotActivitiesDialogShowTime() > 0);
        ViewGroup points = d.getView().findViewById(R.id.parent_indicator);
        // One indicator dot per item; the selected dot follows the pager's current page.
        assertEquals(2, points.getChildCount());
        assertTrue(points.getChildAt(0).isSelected());
        android.support.v4.view.ViewPager pager = d.getView().findViewById(R.id.view_page);
        pager.setCurrentItem(1);
        idle();
        assertTrue(points.getChildAt(1).isSelected());
        assertFalse(points.getChildAt(0).isSelected());
        // Clicking the second page, with its empty url, keeps the dialog open; clicking the first
        // opens its url and dismisses.
        pager.getChildAt(1).performClick();
        assertTrue(d.isAdded());
        pager.getChildAt(0).performClick();
        idle();
        assertEquals("http://127.0.0.1:18080/h5/a", next().getDataString());
        assertFalse(d.isAdded());

        // With a single item, the indicator row is hidden, and the more button opens the full list
        // of activities instead.
        HotActivitiesDialog.create(items.subList(0, 1)).show();
        d = shown("hot_activity_dialog");
        assertEquals(View.GONE, visibility(d, R.id.parent_indicator));
        click(d, R.id.parent_more_btn);
        assertEquals("com.lanterel.kaikaifarm.user.farm.msg.HotActivitiesListActivity", next().getComponent().getClassName());
        assertFalse(d.isAdded());
    }
}
