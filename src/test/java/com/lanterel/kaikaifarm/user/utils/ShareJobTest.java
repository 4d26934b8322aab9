/*
 * Drives sharing from a web page: WebActivity's "share" bridge call shows the ShareDialog, and the
 * WeChat button routes the share through ShareUtils. Without com.tencent.mm installed nothing is
 * started. Once that package is installed in the shadow package manager, an ACTION_SEND intent
 * aimed at it is started, a success toast shows and a sharePageCallBack request goes out. An
 * OkHttp interceptor, put into HttpRequestManager's static client by reflection, observes that
 * request. The test also checks that the WeChat and Weibo callback activities resolve and finish
 * at once, and that direct shareUrl calls for both WeChat targets fail as not installed.
 */
package com.lanterel.kaikaifarm.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.entity.enums.ThirdPlatform;
import com.lanterel.kaikaifarm.user.farm.user.LoginActivity;
import com.lanterel.kaikaifarm.user.http.ok.HttpRequestManager;
import com.lanterel.kkfarmuser.WBShareActivity;
import com.lanterel.kkfarmuser.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void webPageSharesThroughInstalledApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.login();
        // The interceptor is installed before any sharing so that the later callback request is
        // recorded.
        List<String> urls = recordRequests();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).setData(Uri.parse("http://www.farmhost.example/a.html"))).setup().get();

        clickWeixin(activity);
        // With no WeChat package installed, clicking the button starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        clickWeixin(activity);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text is the title, the description and the URL joined by newlines.
        assertEquals("Title\nDesc\nhttp://www.farmhost.example/share", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowToast.showedToast("分享成功"));
        // The callback request is sent asynchronously. The list is a CopyOnWriteArrayList, so the
        // interceptor's thread can add to it while this thread reads.
        TestSupport.waitFor(() -> urls.stream().anyMatch(u -> u.contains("a=sharePageCallBack")));

        for (Class<? extends Activity> callback : new Class[]{WXEntryActivity.class, WBShareActivity.class}) {
            // A non-null resolveActivity shows each callback activity is declared, and isFinishing
            // right after setup shows it closes itself immediately.
            assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, callback), 0));
            assertTrue(Robolectric.setupActivity(callback).isFinishing());
        }
    }

    @Test
    public void weixinTargetsWithoutTheAppFailAsNotInstalled() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        List<String> failures = new ArrayList<>();
        ShareUtils.Callback callback = new ShareUtils.Callback() {
            @Override
            public void onSucceed(ThirdPlatform platform) {
                failures.add("succeeded");
            }

            @Override
            public void onFailed(ThirdPlatform platform, String errorMsg) {
                failures.add(platform + " " + errorMsg);
            }
        };
        // Both WeChat targets are called directly from a plain LoginActivity, with no WeChat
        // package installed in this test.
        for (ThirdPlatform platform : new ThirdPlatform[]{ThirdPlatform.WEIXIN, ThirdPlatform.WEIXIN_FRIEND}) {
            ShareUtils.shareUrl(activity, "Title", "Desc", "http://www.farmhost.example/share", "", platform, callback);
        }
        // containsAll rather than equality, so extra failure entries are tolerated, but no success
        // may be reported.
        assertTrue(failures.containsAll(Arrays.asList("WEIXIN 未安装微信", "WEIXIN_FRIEND 未安装微信")));
        assertFalse(failures.contains("succeeded"));
    }

    private static void clickWeixin(WebActivity activity) throws Exception {
        // Calls the page's share bridge method with title, description and URL; this shows the
        // dialog tagged ShareDialog.
        TestSupport.bridge(activity.findViewById(R.id.web_view), "share", "", "Title", "Desc", "http://www.farmhost.example/share");
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        dialog.getDialog().findViewById(R.id.btn_weixin).performClick();
        // Idling the main looper runs the work posted by the click, including dismissing the
        // dialog, which must be gone afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
    }

    private static List<String> recordRequests() throws Exception {
        List<String> urls = new CopyOnWriteArrayList<>();
        // Replaces the private static mHttpClient with a copy of the current client plus an
        // interceptor. The receiver is null because the field is static. chain.proceed lets each
        // recorded request continue unchanged.
        Field client = HttpRequestManager.class.getDeclaredField("mHttpClient");
        client.setAccessible(true);
        client.set(null, HttpRequestManager.getHttpClient().newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        return urls;
    }
}
