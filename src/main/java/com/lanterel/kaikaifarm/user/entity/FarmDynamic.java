package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One dynamic of a farm land. Filled only by FarmDynamicDeserializer, which lifts "content.pics"
 * into imageList.
 */
public class FarmDynamic implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("pics")
    private List<String> imageList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
