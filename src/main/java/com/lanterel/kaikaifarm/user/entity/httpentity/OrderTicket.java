/*
 * Same shape as OrderConfirm: the d key becomes an Order returned by the overriding getD.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Order;

public class OrderTicket extends HttpEntity {
    @Override
    public Order getD() {
        return d;
    }

    @SerializedName("d")
    private Order d;
}
