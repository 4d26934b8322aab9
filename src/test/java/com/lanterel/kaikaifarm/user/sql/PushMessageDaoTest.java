/*
 * Checks that PushMessageDao keeps one row per message type in a separate database for each user
 * id. A second update of the same type replaces the row, so the unread count is the later 3, not 2
 * + 3.
 */
package com.lanterel.kaikaifarm.user.sql;

import static org.junit.Assert.assertEquals;

import com.lanterel.kaikaifarm.user.entity.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageDaoTest {

    @Test
    public void keepsOneRowPerTypeInEachUsersDatabase() {
        PushMessageDao dao = PushMessageDao.getInstance(501);
        dao.updateMessage(new PushMessage(PushMessage.TYPE_NEW_COMMENT_REPLY, "a", 2, "", -1));
        dao.updateMessage(new PushMessage(PushMessage.TYPE_NEW_COMMENT_REPLY, "b", 3, "", -1));
        dao.updateMessage(new PushMessage(PushMessage.TYPE_NEW_COMMENT, "c", 1, null, 4));
        // The counts are read after close, which shows they are still readable once the DAO is
        // closed.
        dao.close();
        assertEquals(3, dao.getUnreadCount(PushMessage.TYPE_NEW_COMMENT_REPLY));
        assertEquals(1, dao.getUnreadCount(PushMessage.TYPE_NEW_COMMENT));
        assertEquals(0, dao.getUnreadCount(PushMessage.TYPE_SYSTEM_MESSAFE));
        // User 502's database is separate and holds none of 501's rows.
        assertEquals(0, PushMessageDao.getInstance(502).getUnreadCount(PushMessage.TYPE_NEW_COMMENT_REPLY));
    }
}
