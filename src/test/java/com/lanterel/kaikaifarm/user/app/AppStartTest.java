/*
 * Starts MainActivity under Robolectric and checks what application start sets up: singletons, the
 * server URL, the stored launch time, the plant data download, the base frame and lifecycle
 * callbacks. A second test sends the config request to a URL that serves a file instead of config.
 * It expects no uncaught exception on any thread and no update dialog.
 */
package com.lanterel.kaikaifarm.user.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.lanterel.kaikaifarm.user.http.ConfigHttpManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsApplicationAndLauncher() {
        // Only create and start run here, so that a lifecycle callback can be added before resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        assertSame(RuntimeEnvironment.getApplication(), KKFarmApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(KKFarmApplication.getLocationClient());
        assertNotNull(KKFarmApplication.getMediaService());
        assertEquals("http://127.0.0.1:18080/", AppConfig.getHttpFunctionUrl());
        assertTrue(SharedPreferenceManager.getLong("app_current_launch_time") > 0);
        // plant_source_data is filled in asynchronously after start, so the test polls until the
        // stored string is non-empty.
        TestSupport.waitFor(() -> !SharedPreferenceManager.getString("plant_source_data").isEmpty());

        // the base frame: toolbar plus activity_content holding the page, initView already run
        RelativeLayout content = activity.findViewById(R.id.activity_content);
        // text_page_content sits two levels below activity_content, the container in which the
        // base frame holds the page.
        assertSame(activity.findViewById(R.id.text_page_content).getParent().getParent(), content);
        activity.setActionTitle("标题");
        assertEquals("标题", ((TextView) activity.getToolBar().findViewById(R.id.tv_action_title)).getText());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.layout_bottom_navigation)).getChildCount());

        boolean[] resumed = new boolean[1];
        activity.addLifecycleCallback(new BaseActivity.SimpleLifecycleCallback() {
            @Override
            public void onResume() {
                resumed[0] = true;
            }
        });
        // Resuming must call the callback added above and record this activity as the top
        // activity.
        controller.resume();
        assertTrue(resumed[0]);
        assertSame(activity, KKFarmApplication.getTopActivity());
        Dialog progress = activity.showProgressDialog(null, "正在加载", true, null);
        assertTrue(progress.isShowing());
    }

    @Test
    public void errorPagesInsteadOfConfigAreDroppedWithoutACrash() throws Exception {
        // Exceptions that no thread catches are collected instead of ending the run. The old
        // handler is restored in finally so that later tests keep it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Waits for the start's own config request, so its answer cannot land after the flag
            // is cleared below.
            TestSupport.waitFor(AppConfig::isGetConfigSucceed);
            TestSupport.server().failNextUpdateCheck();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // a config URL typed in the debug dialog that serves something else, after the start's request failed
            AppConfig.setGetConfigSucceed(false);
            // The URL returns the apk rather than a config file, so its body cannot be read as
            // config and must be dropped quietly.
            ConfigHttpManager.getInstance().requestConfigFile(AppConfig.getHttpFunctionUrl() + "apk/kkfarm.apk");
            TestSupport.awaitCalls();
            Thread.sleep(100); // an uncaught exception reaches the handler just after its call ends
            assertEquals(Collections.emptyList(), crashes);
            // The bad response must not lead to an update dialog.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("app_update_dialog"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
