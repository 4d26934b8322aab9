package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.httpentity.UserDynamicDetail;

import java.io.Serializable;
import java.util.List;

/**
 * A landlord dynamic (post). Filled only by UserDynamicDeserializer, which flattens the "content"
 * object.
 */
public class UserDynamic implements Serializable {
    @SerializedName("fm_id")
    private int id;
    @SerializedName("uid")
    private int uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("comment_num")
    private int commentCount;
    @SerializedName("up")
    private int laudCount;
    @SerializedName("location")
    private String location;
    @SerializedName("q_description")
    private String text;
    @SerializedName("lon")
    private double lon;
    @SerializedName("lat")
    private double lat;
    @SerializedName("is_show_location")
    private int isShowLocation;
    @SerializedName("urls")
    private List<String> imageUrls;
    @SerializedName("ups")
    private List<User> laudPeopleList;
    @SerializedName("comments")
    private List<UserDynamicDetail.CommentWrapper> commentList;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLaudCount() {
        return laudCount;
    }

    public String getLocation() {
        return location;
    }

    public String getText() {
        return text;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public int getIsShowLocation() {
        return isShowLocation;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public List<User> getLaudPeopleList() {
        return laudPeopleList;
    }

    public List<UserDynamicDetail.CommentWrapper> getCommentList() {
        return commentList;
    }
}
