package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An offline farm-visit ticket.
 */
public class Ticket implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private int price;
    @SerializedName("desc")
    private Description desc;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public Description getDesc() {
        return desc;
    }

    public static class Description implements Serializable {
        @SerializedName("include")
        private String include;
        @SerializedName("exclude")
        private String exclude;
        @SerializedName("opened_time")
        private String openedTime;
        @SerializedName("return_rule")
        private String returnRule;

        public String getInclude() {
            return include;
        }

        public String getExclude() {
            return exclude;
        }

        public String getOpenedTime() {
            return openedTime;
        }

        public String getReturnRule() {
            return returnRule;
        }
    }
}
