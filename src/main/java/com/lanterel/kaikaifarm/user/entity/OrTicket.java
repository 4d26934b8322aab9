/*
 * Holds one ticket order as read from JSON by Gson, through the SerializedName keys. Every field
 * has a plain getter and setter, so code may also build or edit an order by hand. The int
 * constants name the order status codes.
 */
package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;

public class OrTicket extends HttpEntity.DataBody{

    /**
     * Status codes run from -3 to 1. Every code other than CREATED and COMPLETE is negative, so a
     * sign test separates an order that ended without completing from one still open or done.
     */
    public static final int FAILURE = -3;
    public static final int OVER_TIME = -2;
    public static final int CANCELED = -1;
    public static final int CREATED = 0;
    public static final int COMPLETE = 1;

    /**
     * All time and date fields here are ints, unlike Coupon, where create_time is a string.
     */
    @SerializedName("expire_time")
    private int expire_time;
    @SerializedName("id")
    private int id;
    @SerializedName("date")
    private int date;
    /**
     * Money fields are ints, so any fraction of a unit must already be scaled by the server.
     */
    @SerializedName("price")
    private int price;
    @SerializedName("create_time")
    private int create_time;
    @SerializedName("pay_type")
    private int pay_type;
    @SerializedName("amount")
    private int amount;
    @SerializedName("ticket_id")
    private int ticket_id;
    @SerializedName("ticket_type")
    private int ticket_type;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("ticket_num")
    private int ticket_num;
    @SerializedName("farm_id")
    private int farm_id;
    @SerializedName("pay_money")
    private int pay_money;
    @SerializedName("order_status")
    private int order_status;
    @SerializedName("play_day")
    private int play_day;

    public int getExpire_time() {
        return expire_time;
    }

    public int getId() {
        return id;
    }

    public int getDate() {
        return date;
    }

    public int getPrice() {
        return price;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getAmount() {
        return amount;
    }

    public int getTicket_id() {
        return ticket_id;
    }

    public int getTicket_type() {
        return ticket_type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getTicket_num() {
        return ticket_num;
    }

    public int getFarm_id() {
        return farm_id;
    }

    public int getPay_money() {
        return pay_money;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getPlay_day() {
        return play_day;
    }

    /**
     * Setters do no checking: any int, including an unknown status code, is stored as given.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTicket_id(int ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setTicket_type(int ticket_type) {
        this.ticket_type = ticket_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTicket_num(int ticket_num) {
        this.ticket_num = ticket_num;
    }

    public void setFarm_id(int farm_id) {
        this.farm_id = farm_id;
    }

    public void setPay_money(int pay_money) {
        this.pay_money = pay_money;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setPlay_day(int play_day) {
        this.play_day = play_day;
    }
}
