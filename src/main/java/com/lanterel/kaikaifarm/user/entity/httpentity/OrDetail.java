/*
 * Gson model of a single order's detail view. It inherits every list-level field of OrList.Item,
 * such as id, status and pay_money, and adds fee, shipping, payment and address fields on top, so
 * one parsed object answers both the summary and the detail getters. The order_model key nests an
 * OrderModel, which may in turn nest a Jumper with a jump_to target and a title. Every member is a
 * getter over a parsed value; nothing here computes or validates.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson collects fields from the whole class chain, so a key declared here must not repeat one from
 * OrList.Item, such as id or title, or Gson refuses to build an adapter for this class.
 */
public class OrDetail extends OrList.Item {

    /**
     * An int like the other fee fields here, coupons_fee and first_order_fee; no conversion is
     * applied to any of them.
     */
    @SerializedName("ex_fee")
    private int ex_fee;

    public int getEx_fee() {
        return ex_fee;
    }

    public String getV_ship_content() {
        return v_ship_content;
    }

    public String getV_ship_number() {
        return v_ship_number;
    }

    public String getV_ship_weight() {
        return v_ship_weight;
    }

    public String getPay_id() {
        return pay_id;
    }

    public int getPay_type() {
        return pay_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getCoupons_fee() {
        return coupons_fee;
    }

    public int getCoupons_id() {
        return coupons_id;
    }

    public int getFirst_order_fee() {
        return first_order_fee;
    }

    public String getAddress() {
        return address;
    }

    public long getShipping_time() {
        return shipping_time;
    }

    public String getEx_name() {
        return ex_name;
    }

    public String getEx_id() {
        return ex_id;
    }

    /**
     * The backing fields sit below their getters; Gson binds by annotation, not by position, so
     * their order in the class does not matter.
     */
    @SerializedName("v_ship_content")
    private String v_ship_content;
    @SerializedName("v_ship_number")
    private String v_ship_number;
    @SerializedName("v_ship_weight")
    private String v_ship_weight;
    @SerializedName("pay_id")
    private String pay_id;
    @SerializedName("pay_type")
    private int pay_type;
    /**
     * Declared long here while OrderModel keeps its own create_time as a String; the two are
     * separate values parsed from different JSON objects.
     */
    @SerializedName("create_time")
    private long create_time;
    @SerializedName("coupons_fee")
    private int coupons_fee;
    @SerializedName("coupons_id")
    private int coupons_id;
    @SerializedName("first_order_fee")
    private int first_order_fee;
    @SerializedName("address")
    private String address;
    @SerializedName("shipping_time")
    private long shipping_time;
    @SerializedName("ex_name")
    private String ex_name;
    @SerializedName("ex_id")
    private String ex_id;
    /**
     * Null when the response has no order_model object, so callers of getOrder_model must check it
     * before reading nested fields.
     */
    @SerializedName("order_model")
    private OrderModel order_model;
    @SerializedName("v_goods_weight")
    private String v_goods_weight;

    public OrderModel getOrder_model() {
        return order_model;
    }

    public String getV_goods_weight() {
        return v_goods_weight;
    }

    /**
     * Serializable like OrderModel, so a nested order model and its jump target can pass through
     * Java serialization together.
     */
    public static class Jumper implements Serializable {

        @SerializedName("jump_to")
        private String jump_to;
        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }

        public String getJump_to() {
            return jump_to;
        }
    }

    /**
     * Describes the goods or card behind an order. Its fields cover both goods (goods_id,
     * goods_attr, price) and cards (card_id, user_card_id, card_attr, shipping_week), and which
     * ones are filled depends on the response, with absent ints at 0 and strings at null.
     */
    public static class OrderModel implements Serializable {

        @SerializedName("jump")
        private Jumper jump;

        public Jumper getJump() {
            return jump;
        }

        @SerializedName("integral")
        private int integral;

        public int getIntegral() {
            return integral;
        }

        @SerializedName("goods_bind_key")
        private String goods_bind_key;

        public String getGoods_bind_key() {
            return goods_bind_key;
        }

        @SerializedName("card_id")
        private int card_id;

        public int getCard_id() {
            return card_id;
        }

        @SerializedName("type")
        private int type;

        public int getType() {
            return type;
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

        @SerializedName("list_img")
        private String list_img;

        public String getList_img() {
            return list_img;
        }

        @SerializedName("card_attr")
        private String card_attr;

        public String getCard_attr() {
            return card_attr;
        }

        @SerializedName("shipping_number")
        private String shipping_number;

        public String getShipping_number() {
            return shipping_number;
        }

        @SerializedName("shipping_week")
        private String shipping_week;

        public String getShipping_week() {
            return shipping_week;
        }

        @SerializedName("start_time")
        private String start_time;

        public String getStart_time() {
            return start_time;
        }


        @SerializedName("user_card_id")
        private int user_card_id;

        public int getUser_card_id() {
            return user_card_id;
        }

        /**
         * Kept as a raw long with is_collect as a raw int; unlike PlantLog, no date conversion or
         * status mapping is done for them.
         */
        @SerializedName("collect_time")
        private long collect_time;

        public long getCollect_time() {
            return collect_time;
        }

        @SerializedName("production")
        private int production;

        public int getProduction() {
            return production;
        }

        @SerializedName("is_collect")
        private int is_collect;

        public int getIs_collect() {
            return is_collect;
        }

        @SerializedName("inventory")
        private int inventory;

        public int getInventory() {
            return inventory;
        }

        @SerializedName("sold")
        private int sold;

        public int getSold() {
            return sold;
        }

        @SerializedName("id")
        private int id;

        public int getId() {
            return id;
        }

        @SerializedName("order_id")
        private int order_id;

        public int getOrder_id() {
            return order_id;
        }

        @SerializedName("goods_id")
        private int goods_id;

        public int getGoods_id() {
            return goods_id;
        }

        @SerializedName("number")
        private int number;

        public int getNumber() {
            return number;
        }

        /**
         * The key string orgin_price must match the response key character for character; changing
         * its spelling leaves this field at 0.
         */
        @SerializedName("orgin_price")
        private int orgin_price;

        public int getOrgin_price() {
            return orgin_price;
        }

        @SerializedName("price")
        private int price;

        public int getPrice() {
            return price;
        }

        @SerializedName("goods_attr")
        private String goods_attr;

        public String getGoods_attr() {
            return goods_attr;
        }

        /**
         * A String, unlike OrDetail's long create_time, so the value is passed through exactly as
         * the server formatted it.
         */
        @SerializedName("create_time")
        private String create_time;

        public String getCreate_time() {
            return create_time;
        }
    }
}
