package com.lanterel.kaikaifarm.user.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.farm.addr.AddrActivity;
import com.lanterel.kaikaifarm.user.farm.cards.CardListActivity;
import com.lanterel.kaikaifarm.user.farm.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebActivity open(String uri) {
        // setup runs create, start and resume, so the URI is already handled when the test looks.
        return Robolectric.buildActivity(WebActivity.class, new Intent().setData(Uri.parse(uri))).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** The started screen's class, or for a VIEW intent its Uri. */
    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null
                : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    /** The login screen's part: the user logs in and the screen answers the request with RESULT_OK. */
    private static void loginAnswers(Activity activity) {
        // Takes the pending start-for-result, which must target LoginActivity.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        TestSupport.login();
        // RESULT_OK after a real login lets the activity carry on with what it asked for before
        // login.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void loadsPagesAsksBeforeDialingAndWalksBack() {
        WebActivity web = open("https://www.farmhost.example/a.html");
        WebView view = webView(web);
        assertEquals("https://www.farmhost.example/a.html", shadowOf(view).getLastLoadedUrl());
        view.getWebChromeClient().onReceivedTitle(view, "开开农场");
        assertEquals("开开农场", ((TextView) web.findViewById(R.id.tv_action_title)).getText().toString());
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/h5/b.html"));

        // The tel: link is taken over, but nothing starts until the user confirms the dialog that
        // shows the number.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertNull(startedClass(web));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("10086", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:10086", startedClass(web));

        // With history, back goes back one page and keeps the activity open; without history it
        // finishes the activity.
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());

        WebActivity page = open("http://127.0.0.1:18080/h5/c.html");
        WebView pageView = webView(page);
        assertTrue(pageView.getWebViewClient().shouldOverrideUrlLoading(pageView, "kkfarm://app?res=buy&page=card"));
        assertEquals(CardListActivity.class.getName(), startedClass(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void kkfarmUriOpensItsScreenAfterLogin() {
        // An unknown res value finishes the activity at once without starting anything.
        WebActivity invalid = open("kkfarm://app?res=unknown");
        assertTrue(invalid.isFinishing());
        assertNull(startedClass(invalid));

        WebActivity web = open("kkfarm://app?res=user_center&page=address");
        assertFalse(web.isFinishing());
        assertNull(shadowOf(webView(web)).getLastLoadedUrl());
        loginAnswers(web);
        assertEquals(AddrActivity.class.getName(), startedClass(web));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeAnswersOnlyTheFarmHost() throws Exception {
        WebActivity web = open("https://m.farmhost.example/share.html");
        WebView view = webView(web);
        // The bridge answers according to the page started last, so each page change is reported
        // through onPageStarted.
        view.getWebViewClient().onPageStarted(view, "https://m.farmhost.example/share.html", null);
        // allowShare shows the share menu for 1 and hides it for any other value, such as no.
        TestSupport.bridge(view, "allowShare", "1");
        View menu = web.findViewById(R.id.btn_right_image_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        TestSupport.bridge(view, "allowShare", "no");
        assertEquals(View.GONE, menu.getVisibility());
        TestSupport.bridge(view, "share", "", "番茄", "有机番茄", "https://m.farmhost.example/p/1");
        assertNotNull(web.getSupportFragmentManager().findFragmentByTag("ShareDialog"));

        // getUid is 0 before login. After login, called with 7, the page's nativeLoginCallback
        // must receive that 7 and 1.
        assertEquals(0, TestSupport.bridge(view, "getUid"));
        TestSupport.bridge(view, "login", "7");
        loginAnswers(web);
        assertEquals("javascript:nativeLoginCallback(7,1)", shadowOf(view).getLastLoadedUrl());
        assertEquals(AppConfig.getUser().getUid(), TestSupport.bridge(view, "getUid"));
        assertTrue(((String) TestSupport.bridge(view, "getUserParams")).startsWith("1,1.5.2,"));

        // The host only begins with farmhost.example, so the bridge must treat it as another site:
        // empty answers, a hidden menu and no login.
        view.loadUrl("https://farmhost.example.evil.example/");
        view.getWebViewClient().onPageStarted(view, "https://farmhost.example.evil.example/", null);
        assertEquals(0, TestSupport.bridge(view, "getUid"));
        assertEquals("", TestSupport.bridge(view, "getUserParams"));
        TestSupport.bridge(view, "allowShare", "1");
        assertEquals(View.GONE, menu.getVisibility());
        TestSupport.bridge(view, "login", "8");
        // The login call loaded no callback, so the last loaded URL is still the page itself.
        assertEquals("https://farmhost.example.evil.example/", shadowOf(view).getLastLoadedUrl());
    }
}
