/*
 * Exercises bottom-sheet and share dialogs on a WebActivity host, reusing AlertDialogsTest's
 * static GSON, click, idle and text helpers. It covers the page's share menu driven through the
 * JavaScript bridge, share flows that close both the share sheet and the dialog behind it, a plain
 * MenuDialog, the bonus wheel's preselection, and the calendar dialog, driven by raw touch events
 * at computed pixel positions.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import static com.lanterel.kaikaifarm.user.widget.dialog.AlertDialogsTest.GSON;
import static com.lanterel.kaikaifarm.user.widget.dialog.AlertDialogsTest.click;
import static com.lanterel.kaikaifarm.user.widget.dialog.AlertDialogsTest.idle;
import static com.lanterel.kaikaifarm.user.widget.dialog.AlertDialogsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandDetail;
import com.lanterel.kaikaifarm.user.widget.SelectBonusWheelView.BonusItem;
import com.lanterel.kaikaifarm.user.widget.calendar.CalendarView;
import com.lanterel.kaikaifarm.user.widget.calendar.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomDialogsTest {
    BaseActivity host;
    FragmentManager fm;

    @Before
    public void setUp() {
        // setup() leaves the activity resumed, so each test can show its dialogs at once.
        host = Robolectric.buildActivity(WebActivity.class,
                new Intent().setData(Uri.parse("http://app.farmhost.example/h5/x"))).setup().get();
        fm = host.getSupportFragmentManager();
    }

    @Test
    public void webPageShareMenuOpensShareDialog() throws Exception {
        // Setting allowShare to 1 through the bridge makes the toolbar menu button open the share
        // sheet.
        TestSupport.bridge(host.findViewById(R.id.web_view), "allowShare", "1");
        host.findViewById(R.id.btn_right_image_menu).performClick();
        idle();
        ShareDialog share = (ShareDialog) fm.findFragmentByTag("ShareDialog");
        click(share, R.id.btn_cancel);
        assertFalse(share.isAdded());

        // Turning allowShare off hides the menu button again.
        TestSupport.bridge(host.findViewById(R.id.web_view), "allowShare", "0");
        assertEquals(android.view.View.GONE, host.findViewById(R.id.btn_right_image_menu).getVisibility());
        host.getToolBar().setTitleText("农场");
        assertEquals("农场", ((android.widget.TextView) host.findViewById(R.id.tv_action_title)).getText().toString());
        host.findViewById(R.id.btn_goback).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void redbagAndCertificateShareThenClose() {
        ShareRedbagDialog.create("http://127.0.0.1:18080/h5/redbag.html", 5).show();
        idle();
        ShareRedbagDialog redbag = (ShareRedbagDialog) fm.findFragmentByTag("share_redbag_dialog");
        assertEquals("恭喜获得5个红包可以分享", text(redbag, R.id.tv_number));
        click(redbag, R.id.btn_share);
        // Picking a share target closes the share sheet and also the red-bag dialog that opened
        // it.
        click((ShareDialog) fm.findFragmentByTag("ShareDialog"), R.id.btn_weixin);
        assertFalse(redbag.isAdded());
        assertTrue(fm.findFragmentByTag("ShareDialog") == null);

        // create_time and plant_name are only needed for the description; the number is built from
        // name and buyer_id.
        LandDetail land = GSON.fromJson("{\"area_name\":\"东区\",\"name\":\"a3\",\"buyer_id\":1234,\"create_time\":1700000000,"
                + "\"plant_name\":\"番茄\"}", LandDetail.class);
        LandCertificateDialog.create(land).show();
        idle();
        LandCertificateDialog certificate = (LandCertificateDialog) fm.findFragmentByTag("land_certificate_dialog");
        // The number ends in buyer_id 1234 padded with zeros to twelve digits, right after A3, the
        // land name a3 in upper case.
        assertEquals("NO.DQA3000000001234", text(certificate, R.id.tv_number));
        assertTrue(text(certificate, R.id.tv_desc).contains("东区a3"));
        click(certificate, R.id.btn_share);
        click((ShareDialog) fm.findFragmentByTag("ShareDialog"), R.id.btn_qq);
        assertFalse(certificate.isAdded());
    }

    @Test
    public void menuReportsClickedSlotAfterDismiss() {
        List<Integer> selected = new ArrayList<>();
        // MenuDialog is a plain Dialog built on the activity, not a fragment, so it is checked
        // with isShowing.
        MenuDialog menu = new MenuDialog(host);
        menu.addMenuItem("拍照");
        menu.addMenuItem("相册");
        menu.setMenuItemClickable(2);
        menu.setOnMenuSelectListener(selected::add);
        menu.show();
        // Each item's view id is a fixed base plus its slot; performClick returning false for slot
        // 2 means that view has no click listener.
        assertFalse(menu.findViewById(456793 + 2).performClick());
        menu.findViewById(456793 + 1).performClick();
        assertFalse(menu.isShowing());
        // The listener is called once, with the slot clicked, and the menu is already hidden by
        // then.
        assertEquals(Collections.singletonList(1), selected);
    }

    @Test
    public void bonusWheelReportsPreselectedItem() {
        List<BonusItem> items = Arrays.asList(new BonusItem(10, 1), new BonusItem(20, 2), new BonusItem(30, 3));
        List<BonusItem> selected = new ArrayList<>();
        // The preselected item matches neither list entry in both fields, yet confirm reports the
        // entry whose first value is 20, items.get(1), so only that value decides the
        // preselection.
        SelectBonusDialog.create(items, new BonusItem(20, 0), selected::add).show(fm);
        idle();
        SelectBonusDialog d = (SelectBonusDialog) fm.findFragmentByTag("SelectBonusDialog");
        assertNotNull(d.getView().findViewById(R.id.view_option_list));
        click(d, R.id.btn_confirm);
        assertEquals(Collections.singletonList(items.get(1)), selected);
        assertFalse(d.isAdded());
    }

    @Test
    public void calendarPagesMonthsAndReportsTappedValidDay() {
        List<Date> picked = new ArrayList<>();
        // The valid dates are one in May and one in June, and the calendar opens on the first of
        // them.
        SelectDateBottomDialog.create(Arrays.asList(new Date(2030, 5, 3), new Date(2030, 6, 20)), new Date(2030, 5, 3))
                .setOnDateSelectedListener(picked::add).show(fm);
        idle();
        SelectDateBottomDialog d = (SelectDateBottomDialog) fm.findFragmentByTag("SelectDateBottomDialog");
        CalendarView calendar = d.getView().findViewById(R.id.calendar_view);
        assertEquals("2030-5-3", calendar.getDate().getYear() + "-" + calendar.getDate().getMonth() + "-" + calendar.getDate().getDay());
        // The tap positions are given in dp and scaled by density, so they hold at any screen
        // density.
        float dp = host.getResources().getDisplayMetrics().density, w = calendar.getWidth();
        assertTrue(w > 0);
        // The tap just left of the one-third mark keeps the month at 5; the tap just right of
        // two-thirds moves it to 6.
        tap(calendar, w / 3 - 3 * dp, 17 * dp);
        assertEquals(5, calendar.getDate().getMonth());
        tap(calendar, w * 2 / 3 + 3 * dp, 17 * dp);
        assertEquals(6, calendar.getDate().getMonth());
        // Drawing once into an off-screen bitmap runs the calendar's onDraw for the month now
        // shown, before its day cells are tapped.
        calendar.draw(new Canvas(Bitmap.createBitmap((int) w, calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        // June 2030 starts on a Saturday: the 19th (not valid) and the 20th sit in row 3, columns 2 and 3
        float rowY = 65 * dp + 33.6f * dp * 3.5f;
        // w × 2.5 / 7 is the centre of the third of seven equal columns; the day there is not in
        // the valid list, so nothing is reported.
        tap(calendar, w * 2.5f / 7, rowY);
        assertTrue(picked.isEmpty());
        tap(calendar, w * 3.5f / 7, rowY);
        // A valid day is reported once, and the dialog closes.
        assertEquals(1, picked.size());
        assertEquals(20, picked.get(0).getDay());
        assertEquals(6, picked.get(0).getMonth());
        assertFalse(d.isAdded());
    }

    static void tap(android.view.View v, float x, float y) {
        // Down and up at the same point, 10 ms apart, count as a tap, not a drag or long press;
        // the trailing idle delivers any click work that was posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
