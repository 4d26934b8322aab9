/*
 * No-op recorder: every message reads as unread, and writes and clears are ignored.
 */
package com.lanterel.kaikaifarm.user.file;

public class MsgReadRecorderEmpty implements MsgReadRecorder {

    @Override
    public boolean isMsgRead(int msgId) {
        return false;
    }

    @Override
    public void msgIsRead(int msgId) {
    }

    @Override
    public void clear() {
    }
}
