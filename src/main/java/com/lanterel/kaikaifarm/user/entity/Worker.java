/*
 * Holds one worker record that Gson fills from the JSON keys id, name, avatar and phone. It
 * exposes read-only getters, and it is Serializable, so it can be put in a Bundle or an Intent.
 */
package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The farm worker in charge of a land.
 */
public class Worker implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("phone")
    private String phone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }
}
