package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city the farm delivers to.
 */
public class City implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public City(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
