/*
 * Keeps the raw data string of a push message, which subclasses parse fields out of.
 */
package com.lanterel.kaikaifarm.user.entity.push;

public class MessageBody {
    private String messageData;

    public MessageBody(String messageData) {
        this.messageData = messageData;
    }

    public String getMessageData() {
        return messageData;
    }
}
