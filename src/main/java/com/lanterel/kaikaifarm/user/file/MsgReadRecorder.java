/*
 * Contract for remembering which message ids a user has read.
 */
package com.lanterel.kaikaifarm.user.file;

public interface MsgReadRecorder {
    boolean isMsgRead(int msgId);
    void msgIsRead(int msgId);
    void clear();
}
