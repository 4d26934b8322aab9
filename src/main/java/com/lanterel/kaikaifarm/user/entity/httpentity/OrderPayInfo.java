/*
 * Holds the single order_str string of a payment response, passed back unchanged by getOrder_str.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

public class OrderPayInfo extends HttpEntity.DataBody {

    @SerializedName("order_str")
    private String order_str;

    public String getOrder_str() {
        return order_str;
    }
}
