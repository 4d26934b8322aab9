/*
 * Order list payload: Gson parses the data array into Item objects, each a flat summary of one
 * order with id, status, type, amounts, image, expiry and points fields. Item is public and
 * non-final because OrDetail extends it, so the detail response reuses these keys and getters.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrList extends HttpEntity.DataBody {


    @SerializedName("data")
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    /**
     * Extends DataBody itself, so an Item is also usable as a standalone payload; subclasses
     * inherit its annotated fields into Gson's field set.
     */
    public static class Item extends HttpEntity.DataBody {

        @SerializedName("id")
        private int id;

        public int getId() {
            return id;
        }

        @SerializedName("order_status")
        private int order_status;

        public int getOrder_status() {
            return order_status;
        }

        @SerializedName("pay_money")
        private int pay_money;

        public int getPay_money() {
            return pay_money;
        }

        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }

        @SerializedName("description")
        private String description;

        public String getDescription() {
            return description;
        }

        @SerializedName("short_img")
        private String short_img;

        public String getShort_img() {
            return short_img;
        }

        @SerializedName("order_type")
        private int order_type;

        public int getOrder_type() {
            return order_type;
        }

        @SerializedName("goods_amount")
        private int goods_amount;

        public int getGoods_amount() {
            return goods_amount;
        }

        /**
         * A long, unlike the int amount fields, so it can hold values beyond the int range.
         */
        @SerializedName("expire_time")
        private long expire_time;

        public long getExpire_time() {
            return expire_time;
        }


        @SerializedName("integral")
        private int integral;

        public int getIntegral() {
            return integral;
        }

        @SerializedName("integral_fee")
        private int integral_fee;

        public int getIntegral_fee() {
            return integral_fee;
        }
    }
}
