package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feedback the user sent, with the reply.
 */
public class Feedback implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("content")
    private String content;
    @SerializedName("reply")
    private String reply;
    @SerializedName("create_time")
    private long createTime;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public long getCreateTime() {
        return createTime;
    }
}
