package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One detail picture or video of a card.
 */
public class Image implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("url")
    private String url;
    @SerializedName("video_url")
    private String videoUrl;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
