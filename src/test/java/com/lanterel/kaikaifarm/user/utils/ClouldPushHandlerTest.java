/*
 * Checks how push payloads are handled under Robolectric. handlePushMessage parses a JSON payload,
 * counts it as unread for its type and posts a PushEventMessage on the default EventBus. This test
 * subscribes to the bus and collects each posted message in order, so the push helper can tell
 * whether a call posted anything. handlePushNotification is driven separately: it turns a tapped
 * notification's jump_to link into a started activity. Unread counts are checked before and after
 * TestSupport.login, through the returned message, PushMessageDao and UserDataFile.
 */
package com.lanterel.kaikaifarm.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.entity.event.PushEventMessage;
import com.lanterel.kaikaifarm.user.entity.push.HarvestBody;
import com.lanterel.kaikaifarm.user.entity.push.PushMessage;
import com.lanterel.kaikaifarm.user.farm.landlord.DetailActivity;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.lanterel.kaikaifarm.user.file.UserDataFile;
import com.lanterel.kaikaifarm.user.sql.PushMessageDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClouldPushHandlerTest {
    /**
     * Filled by onPush in posting order; push reads only the entries added during its own call.
     */
    private final List<PushMessage> posted = new ArrayList<>();

    @Subscribe
    public void onPush(PushEventMessage event) {
        posted.add(event.message);
    }

    @Before
    public void register() {
        // The @Subscribe method receives nothing until this instance is registered, so
        // registration must happen before any push in a test.
        EventBus.getDefault().register(this);
    }

    /** The push service's part: it hands each message's title and JSON content to the handler. */
    private PushMessage push(String content) {
        int before = posted.size();
        ClouldPushHandler.handlePushMessage("开开农场", content);
        // The index taken before the call is the first event that call posted; a rejected payload
        // leaves the size unchanged and yields null.
        return posted.size() > before ? posted.get(before) : null;
    }

    @Test
    public void pushMessagesCountUnreadPerTypeAndPostEvents() {
        String comment = "{\"en\":\"new_comment\",\"summary\":\"有人评论了你\",\"feedback_msgid\":12}";
        assertEquals(1, push(comment).getUnreadCount());

        int uid = TestSupport.login().getUid();
        // After login the count restarts at 1 for the logged-in uid, so the message pushed before
        // login is not counted for this user; the next identical push reaches 2.
        assertEquals(1, push(comment).getUnreadCount());
        PushMessage second = push(comment);
        assertEquals(2, second.getUnreadCount());
        assertEquals("有人评论了你", second.getSummary());
        assertEquals(12, second.getFeedbackId());
        // Counts are kept per type: two comments are stored, while the reply type stays at 0.
        assertEquals(2, PushMessageDao.getInstance(uid).getUnreadCount(PushMessage.TYPE_NEW_COMMENT));
        assertEquals(0, PushMessageDao.getInstance(uid).getUnreadCount(PushMessage.TYPE_NEW_COMMENT_REPLY));

        // The data field is a JSON string nested inside the JSON, hence the double escaping; its
        // buyer_id of 42 keys the per-buyer daily count kept in UserDataFile.
        String daily = "{\"en\":\"field_daily_task\",\"data\":\"{\\\"buyer_id\\\":42}\"}";
        assertEquals(1, push(daily).getUnreadCount());
        assertEquals(2, push(daily).getUnreadCount());
        assertEquals(2, new UserDataFile(uid).getDailyCount(42));

        // The harvest body's buyer id comes from the buyer_id=9 query parameter of jump_to, and
        // the link itself is kept unchanged as the jump URI.
        PushMessage harvest = push("{\"en\":\"field_collect\",\"jump_to\":\"kkfarm://app?res=user_farm_collect&buyer_id=9\"}");
        assertEquals(9, ((HarvestBody) harvest.getBody()).getBuyerId());
        assertEquals("kkfarm://app?res=user_farm_collect&buyer_id=9", harvest.getJumpUri());

        // An unknown en value and content that is not JSON post no event.
        assertNull(push("{\"en\":\"unknown_event\",\"summary\":\"x\"}"));
        assertNull(push("not json"));
    }

    @Test
    public void openedNotificationOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Called with only the application context, an https link opens WebActivity with the URL
        // as its data; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
        // context.
        ClouldPushHandler.handlePushNotification(app, "t", "s", "{\"jump_to\":\"https://127.0.0.1/h5\"}");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Uri.parse("https://127.0.0.1/h5"), web.getData());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Once a MainActivity is running, the kkfarm link with res=user_farm_moment is started
        // from that activity, and its ufm value of 7 becomes the landlord_dynamic_id extra.
        MainActivity top = Robolectric.setupActivity(MainActivity.class);
        ClouldPushHandler.handlePushNotification(app, "t", "s", "{\"jump_to\":\"kkfarm://app?res=user_farm_moment&ufm=7\"}");
        Intent detail = shadowOf(top).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("landlord_dynamic_id", 0));
    }
}
