package com.lanterel.kaikaifarm.user.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsApplicationAndLauncher() {
        FragmentActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertSame(RuntimeEnvironment.getApplication(), KKFarmApplication.getInstance());
        assertSame(activity, KKFarmApplication.getTopActivity());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.layout_bottom_navigation)).getChildCount());
    }
}
