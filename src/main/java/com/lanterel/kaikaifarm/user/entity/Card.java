package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A month/year card. Filled only by CardDeserializer, which reads "detail_img" and "card_attr"
 * (strings holding JSON arrays) into detailImages and extras.
 */
public class Card extends Product {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private int price;
    @SerializedName("detail_img")
    private List<Image> detailImages;
    @SerializedName("card_attr")
    private List<ProductExtra> extras;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public List<Image> getDetailImages() {
        return detailImages;
    }

    public List<ProductExtra> getExtras() {
        return extras;
    }
}
