package com.lanterel.kaikaifarm.user.entity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;

/**
 * Reply of readyOrder (price preview) and buy (the created order, paid with its order_id).
 */
public class Order extends HttpEntity.DataBody {
    @SerializedName("order_id")
    private int orderId;
    @SerializedName("price")
    private int price;

    public int getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }
}
