package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item of the shop.
 */
public class Goods extends Product {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private int price;
    @SerializedName("list_img")
    private String listImg;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getListImg() {
        return listImg;
    }
}
