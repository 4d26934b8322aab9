/*
 * Reads the d key of an order confirmation response into an Order returned by getD.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Order;

public class OrderConfirm extends HttpEntity {
    @SerializedName("d")
    private Order d;

    @Override
    public Order getD() {
        return d;
    }
}
