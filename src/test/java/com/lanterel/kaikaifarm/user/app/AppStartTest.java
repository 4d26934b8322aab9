package com.lanterel.kaikaifarm.user.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsApplicationAndLauncher() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        assertSame(RuntimeEnvironment.getApplication(), KKFarmApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(KKFarmApplication.getLocationClient());
        assertNotNull(KKFarmApplication.getMediaService());
        assertEquals("http://127.0.0.1:18080/", AppConfig.getHttpFunctionUrl());
        assertTrue(SharedPreferenceManager.getLong("app_current_launch_time") > 0);
        TestSupport.waitFor(() -> !SharedPreferenceManager.getString("plant_source_data").isEmpty());

        // the base frame: toolbar plus activity_content holding the page, initView already run
        RelativeLayout content = activity.findViewById(R.id.activity_content);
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
        controller.resume();
        assertTrue(resumed[0]);
        assertSame(activity, KKFarmApplication.getTopActivity());
        Dialog progress = activity.showProgressDialog(null, "正在加载", true, null);
        assertTrue(progress.isShowing());
    }
}
