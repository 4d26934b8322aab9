package com.lanterel.kaikaifarm.user;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.farm.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric, the host here, starts the app (TestKKFarmApplication brings up the stand-in
 * server first) and its launcher, logs in as the seed's user, and prints what each page of the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView content = activity.findViewById(R.id.text_page_content);
        TestSupport.login();
        ViewGroup tabs = activity.findViewById(R.id.layout_bottom_navigation);
        for (int page = 0; page < tabs.getChildCount(); page++) {
            tabs.getChildAt(page).performClick();
            TestSupport.waitFor(() -> content.getText().length() > 0);
            System.out.println("== " + ((TextView) tabs.getChildAt(page)).getText() + "\n" + content.getText());
        }
    }
}
