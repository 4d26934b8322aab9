package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A land plot, on sale ("sn") or owned ("buyer_id").
 */
public class Land extends Product {
    @SerializedName("sn")
    private long sn;
    @SerializedName("buyer_id")
    private int buyerId;
    @SerializedName("farm_id")
    private int farmId;
    @SerializedName("name")
    private String name;
    @SerializedName("plant_name")
    private String plantName;
    @SerializedName("price")
    private int price;

    public long getSn() {
        return sn;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public int getFarmId() {
        return farmId;
    }

    public String getName() {
        return name;
    }

    public String getPlantName() {
        return plantName;
    }

    public int getPrice() {
        return price;
    }
}
