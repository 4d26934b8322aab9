/*
 * Drives MainActivity through its bottom navigation against the test server and checks what each
 * page shows for a guest, for a logged-in user and for a session key the server never issued.
 * start builds a fresh activity before each test and keeps its controller, the activity and the
 * single page-content view. showsPage clicks a navigation child by page index and waits for that
 * view to contain the expected text. The other tests wait for the update dialog, and check that
 * the remote config is saved to a file, read back, and dropped in favour of the bundled one when
 * the file is cut short.
 */
package com.lanterel.kaikaifarm.user.farm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.farm.user.LoginActivity;
import com.lanterel.kaikaifarm.user.utils.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The controller is kept so that intents the activity starts for itself can be fed back to it
     * through newIntent.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TextView content;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Every page renders into this one view, so each wait reads the same TextView after a page
        // switch.
        content = activity.findViewById(R.id.text_page_content);
    }

    /**
     * page is used as a child index of the navigation layout, so the PAGE_ constants must follow
     * the order of its children.
     */
    private void showsPage(int page, String text) {
        ((ViewGroup) activity.findViewById(R.id.layout_bottom_navigation)).getChildAt(page).performClick();
        TestSupport.waitFor(() -> content.getText().toString().contains(text));
    }

    @Test
    public void pagesShowTheServersData() {
        // The home page loads without any login, so the seeded land A区01号 must appear first.
        TestSupport.waitFor(() -> content.getText().toString().contains("A区01号"));
        showsPage(MainActivity.PAGE_LANDLORD, "黄瓜开花");
        // As a guest, the daily page and the user page both show please_login, and the user action
        // button reads login.
        showsPage(MainActivity.PAGE_DAILY, activity.getString(R.string.please_login));
        showsPage(MainActivity.PAGE_USER, activity.getString(R.string.please_login));
        assertEquals(activity.getString(R.string.login), ((TextView) activity.findViewById(R.id.btn_user_action)).getText());

        // gotoOfflinePage and gotoHomePage start an intent instead of switching pages in place, so
        // each intent is handed back through newIntent to reach the target page.
        MainActivity.gotoOfflinePage(activity);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        TestSupport.waitFor(() -> content.getText().toString().contains("农场一日游"));
        MainActivity.gotoHomePage(activity);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.PAGE_HOME, activity.getCurrentPage());
    }

    @Test
    public void loginLogoutAndTimeoutRefreshThePages() {
        TestSupport.login();
        showsPage(MainActivity.PAGE_FARM, "A区00号");
        showsPage(MainActivity.PAGE_DAILY, "浇水");
        showsPage(MainActivity.PAGE_USER, "开开");

        activity.findViewById(R.id.btn_user_action).performClick();
        assertFalse(UserHelper.isLogin());
        TestSupport.waitFor(() -> content.getText().toString().equals(activity.getString(R.string.please_login)));

        TestSupport.login();
        // A key the server never issued makes the next farm request fail. The test then expects
        // the login state to be cleared and the login screen to be started.
        AppConfig.setSessionKey("a-key-the-server-never-gave");
        // Earlier starts are dropped, so the next started activity can only come from the rejected
        // request.
        shadowOf(activity).clearNextStartedActivities();
        // An empty expected text satisfies contains at once, so this call only switches page; the
        // two waits that follow do the checking.
        showsPage(MainActivity.PAGE_FARM, "");
        TestSupport.waitFor(() -> !UserHelper.isLogin());
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void newerServedBuildShowsTheUpdateDialog() {
        // The dialog tagged app_update_dialog must appear with no user action, only from what the
        // server reports at start.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("app_update_dialog") != null);
    }

    @Test
    public void remoteConfigIsFetchedSavedAndReadOnTheNextStart() throws Exception {
        TestSupport.waitFor(AppConfig::isGetConfigSucceed);
        File saved = new File(KKFarmApplication.getInstance().getFilesDir(), "config_file");
        assertTrue(saved.exists());
        String json = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // The port is changed only in the saved file, so reading back 18081 shows that
        // readLocalConfig took its values from that file.
        Files.write(saved.toPath(), json.replace("127.0.0.1:18080", "127.0.0.1:18081").getBytes(StandardCharsets.UTF_8));
        AppConfig.readLocalConfig();
        assertEquals("http://127.0.0.1:18081/", AppConfig.getHttpFunctionUrl());
        // getFarm(2) checks that the farm list came through the rewrite as well as the URL.
        assertNotNull(AppConfig.getFarm(2));

        // a half-written file gives way to the bundled config at the next start
        Files.write(saved.toPath(), json.substring(0, json.length() / 2).getBytes(StandardCharsets.UTF_8));
        // The loaded config is cleared first, so the result depends only on what readLocalConfig
        // finds.
        AppConfig.setConfigEntity(null);
        AppConfig.readLocalConfig();
        // Half the JSON no longer parses, and the expected port is the original 18080, not the
        // 18081 written just before.
        assertEquals("http://127.0.0.1:18080/", AppConfig.getHttpFunctionUrl());
    }
}
