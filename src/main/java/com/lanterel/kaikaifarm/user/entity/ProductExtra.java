package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One name/value attribute of a card.
 */
public class ProductExtra implements Serializable {
    @SerializedName("k")
    private String key;
    @SerializedName("v")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
