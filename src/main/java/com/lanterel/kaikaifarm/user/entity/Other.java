package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A goods category.
 */
public class Other extends Category {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("pic")
    private String pic;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
