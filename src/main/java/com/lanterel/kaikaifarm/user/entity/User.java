package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;

/**
 * Logged-in user or another user shown in lists; "sesskey" is only sent at login and refresh.
 */
public class User extends HttpEntity.DataBody {
    @SerializedName("uid")
    private int uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("sesskey")
    private String key;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
