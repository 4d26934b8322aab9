/*
 * Checks the per-user stores: UserDataFile values, and the read-message ids kept by
 * MsgReadRecorderImpl. Both are keyed by user id, and the tests check that user 32 sees none of
 * user 31's data. The last two tests open msg_extra_<user>.bin directly. One writes a version-1
 * file by hand and expects it to be read and then extended. The other reads back the tree that
 * ascending ids produce, to check that it stays balanced. depth walks that file from a node offset
 * through its left and right links.
 */
package com.lanterel.kaikaifarm.user.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class UserStoresTest {

    @Test
    public void userDataFileKeepsEachUsersValues() {
        UserDataFile file = new UserDataFile(31);
        // -1 marks a count never set, and the coupon flag starts false.
        assertEquals(-1, file.getDailyCount(42));
        assertFalse(file.isGetNewCoupon());
        file.setDailyCount(42, 5);
        file.setGetNewCoupon(true);
        // Fresh instances for the same user read back the saved values, so the values outlive the
        // object that wrote them.
        assertEquals(5, new UserDataFile(31).getDailyCount(42));
        assertTrue(new UserDataFile(31).isGetNewCoupon());
        assertEquals(-1, new UserDataFile(32).getDailyCount(42));
        assertFalse(new UserDataFile(32).isGetNewCoupon());
    }

    @Test
    public void msgReadRecorderKeepsReadIdsPerUser() {
        MsgReadRecorder recorder = new MsgReadRecorderImpl(31);
        assertFalse(recorder.isMsgRead(1));
        // The ids come in mixed order so that inserts go both ways, and 10 is marked a second time
        // to show that a duplicate changes nothing.
        int[] ids = {50, 10, 90, 5, 7, 6, 95, 99, 60, 55, 20, 30, 25, 1, 2, 3, 4, 8, 9};
        for (int id : ids) {
            recorder.msgIsRead(id);
        }
        recorder.msgIsRead(10);
        MsgReadRecorder again = new MsgReadRecorderImpl(31);
        for (int id : ids) {
            assertTrue(String.valueOf(id), again.isMsgRead(id));
        }
        // Ids between and beyond the marked ones, including 0 and a negative, must stay unread.
        for (int id : new int[]{0, 11, 56, 100, -3}) {
            assertFalse(String.valueOf(id), again.isMsgRead(id));
        }
        assertFalse(new MsgReadRecorderImpl(32).isMsgRead(50));
        again.clear();
        assertFalse(new MsgReadRecorderImpl(31).isMsgRead(50));

        // MsgReadRecorderEmpty keeps nothing, so an id marked read still reports unread.
        MsgReadRecorder empty = new MsgReadRecorderEmpty();
        empty.msgIsRead(50);
        assertFalse(empty.isMsgRead(50));
    }

    @Test
    public void msgReadRecorderUpgradesVersionOneFile() throws Exception {
        // version 1, root at 20; nodes {id, status, left, right, height}: 5 read, 3 read, 9 unread
        int[] v1 = {1, 20, 0, 0, 0, 5, 1, 40, 60, 1, 3, 1, 0, 0, 0, 9, 0, 0, 0, 0};
        // DataOutputStream writes big-endian ints, the layout the recorder reads. The header fills
        // bytes 0 to 19, and the nodes sit at byte offsets 20, 40 and 60. The root at 20 (id 5)
        // links 40 (id 3) on the left and 60 (id 9) on the right.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(
                new File(AppFileManager.getMsgCenterDir(), "msg_extra_33.bin")))) {
            for (int i : v1) {
                out.writeInt(i);
            }
        }
        MsgReadRecorder recorder = new MsgReadRecorderImpl(33);
        assertTrue(recorder.isMsgRead(5));
        assertTrue(recorder.isMsgRead(3));
        assertFalse(recorder.isMsgRead(9));
        // 4 is not in the tree, so it reads as unread.
        assertFalse(recorder.isMsgRead(4));
        // A write after the upgrade must persist, since a fresh recorder sees 9 as read.
        recorder.msgIsRead(9);
        assertTrue(new MsgReadRecorderImpl(33).isMsgRead(9));
    }

    @Test
    public void msgReadRecorderKeepsAscendingIdsBalanced() throws Exception {
        // Ascending ids are the worst case for an unbalanced tree, where fifteen inserts would
        // make a chain fifteen deep.
        MsgReadRecorder recorder = new MsgReadRecorderImpl(34);
        for (int id = 1; id <= 15; id++) {
            recorder.msgIsRead(id);
        }
        try (RandomAccessFile file = new RandomAccessFile(new File(AppFileManager.getMsgCenterDir(), "msg_extra_34.bin"), "r")) {
            // Byte 4 holds the root offset. A node's height sits 16 bytes in, after id, status,
            // left and right. Fifteen balanced nodes fill 4 levels, so the root stores 3 and depth
            // counts 4.
            file.seek(4);
            int root = file.readInt();
            file.seek(root + 16);
            assertEquals(3, file.readInt());
            assertEquals(4, depth(file, root));
        }
    }

    /**
     * Offset 0 is the null link. Otherwise the left and right offsets are read 8 bytes into the
     * node, past its id and status.
     */
    private static int depth(RandomAccessFile file, int node) throws IOException {
        if (node == 0) {
            return 0;
        }
        file.seek(node + 8);
        int left = file.readInt();
        int right = file.readInt();
        return 1 + Math.max(depth(file, left), depth(file, right));
    }
}
