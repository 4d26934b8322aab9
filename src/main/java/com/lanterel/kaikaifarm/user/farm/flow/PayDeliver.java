/*
 * Wraps a JSON string handed to a payment result page and reads its fields on demand. The
 * constructor parses once into mJson, which subclasses such as PayTicketDeliver read as well. The
 * getters use the opt methods, so a missing key yields 0 or an empty string instead of an
 * exception.
 */
package com.lanterel.kaikaifarm.user.farm.flow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果页收到的订单信息(JSON): order_id, product_type(1土地 2商品 3卡 5奖品), product_name,
 * product_location, product_desc, exchange_bonus, price(分)
 */
public class PayDeliver {
    protected JSONObject mJson;

    public PayDeliver(String json) {
        try {
            // A null string parses as "{}" and unparsable text falls back to an empty object, so
            // mJson is set in every case and the getters can run.
            mJson = new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            mJson = new JSONObject();
        }
    }

    public int getOrderId() {
        return mJson.optInt("order_id");
    }

    public int getProductType() {
        return mJson.optInt("product_type");
    }

    public String getProductName() {
        return mJson.optString("product_name");
    }

    public String getProductLocation() {
        return mJson.optString("product_location");
    }

    public String getProductDesc() {
        // Unlike the other string getters, a missing product_desc gives null instead of an empty
        // string, which lets a caller tell absent from empty.
        return mJson.has("product_desc") ? mJson.optString("product_desc") : null;
    }

    public int getExchangeBonus() {
        return mJson.optInt("exchange_bonus");
    }

    public int getPrice() {
        return mJson.optInt("price");
    }
}
