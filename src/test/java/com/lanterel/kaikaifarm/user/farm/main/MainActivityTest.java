package com.lanterel.kaikaifarm.user.farm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homePageShowsServerData() {
        TestSupport.server();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView content = activity.findViewById(R.id.text_page_content);
        TestSupport.waitFor(() -> content.getText().length() > 0);
        System.out.println("HOME: " + content.getText());
        TestSupport.waitFor(AppConfig::isGetConfigSucceed);
    }
}
