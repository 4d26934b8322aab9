/*
 * Walks the login screen through its input checks and its exchanges with the test server. The
 * first test enters a phone number that is too short, then a fresh number with no code. It then
 * requests a code, tries a wrong one and finally the code the server last sent. After that it
 * expects the screen to finish with RESULT_OK, a default nickname and the coupon dialog, and
 * logging out clears the user. The second test removes the active network and expects both buttons
 * to answer with the disconnect toast.
 */
package com.lanterel.kaikaifarm.user.farm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.utils.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInWithTheSentCodeThenShowsCouponsAndLogsOut() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = activity.findViewById(R.id.edit_phone);
        EditText code = activity.findViewById(R.id.edit_code);
        // nanoTime modulo 10^8 is zero-padded to eight digits, giving an 11-digit number unlikely
        // to exist yet; for example 123456789012 gives 13956789012.
        String newUser = String.format("139%08d", System.nanoTime() % 100000000); // gets the login coupons

        // Seven digits are too few for a phone number, so sending a code is refused with
        // phone_invalid.
        phone.setText("1380000");
        activity.findViewById(R.id.btn_send_code).performClick();
        // Pending main-thread work is run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.phone_invalid), ShadowToast.getTextOfLatestToast());

        phone.setText(newUser);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.code_empty), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_send_code).performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.code_sent).equals(ShadowToast.getTextOfLatestToast()));

        // Picks a code certain to differ from the one the server sent: 111111 if it sent 000000,
        // otherwise 000000.
        code.setText("000000".equals(TestSupport.server().lastCode(newUser)) ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the screen open for another try.
        assertFalse(activity.isFinishing());

        code.setText(TestSupport.server().lastCode(newUser));
        activity.findViewById(R.id.btn_login).performClick();
        // The screen finishes itself after a successful login, so isFinishing is the signal to
        // wait on.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default nickname is 用户 followed by the number from its eighth digit on; 13956789012
        // gives 用户6789012.
        assertEquals("用户" + newUser.substring(7), AppConfig.getUser().getNickname());

        // Each check moves the main clock forward by 100 ms, so the delayed dialog comes due
        // within the wait.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog comes a second after the pull
            return activity.getSupportFragmentManager().findFragmentByTag("get_coupon_dialog") != null;
        });

        UserHelper.logout();
        assertFalse(UserHelper.isLogin());
        assertNull(AppConfig.getUser());
    }

    @Test
    public void withoutNetworkBothButtonsSayTheNetIsDisconnected() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13900000000");
        ((EditText) activity.findViewById(R.id.edit_code)).setText("000000");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(manager).setActiveNetworkInfo(null);
        String disconnected = activity.getString(R.string.net_disconnect);

        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(disconnected, ShadowToast.getTextOfLatestToast());
        // The toast record is cleared, so the second check cannot pass on the first button's
        // toast.
        ShadowToast.reset();

        activity.findViewById(R.id.btn_send_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(disconnected, ShadowToast.getTextOfLatestToast());
    }
}
