package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One planned delivery of a card.
 */
public class CardExpressPlan implements Serializable {
    @SerializedName("order_id")
    private int orderId;
    @SerializedName("shipping_time")
    private long shippingTime;
    @SerializedName("status")
    private int status;

    public int getOrderId() {
        return orderId;
    }

    public long getShippingTime() {
        return shippingTime;
    }

    public int getStatus() {
        return status;
    }
}
