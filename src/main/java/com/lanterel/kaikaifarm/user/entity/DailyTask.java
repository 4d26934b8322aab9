package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One daily plant task done on a land.
 */
public class DailyTask implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("buyer_id")
    private int buyerId;
    @SerializedName("title")
    private String title;
    @SerializedName("create_time")
    private long createTime;

    public long getId() {
        return id;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }
}
