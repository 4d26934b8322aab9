package com.lanterel.kaikaifarm.user.entity.push;

import com.lanterel.kaikaifarm.user.app.AppConfig;

import org.json.JSONObject;

/**
 * Push of a finished daily task; reads buyer_id from the payload JSON, e.g. {"buyer_id":42}. A
 * null or malformed payload leaves buyerId at 0.
 */
public class DailyTaskBody extends MessageBody {
    private int buyerId;

    public DailyTaskBody(String messageData) {
        super(messageData);
        try {
            buyerId = new JSONObject(messageData).optInt("buyer_id");
        } catch (Exception e) {
            if (AppConfig.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public int getBuyerId() {
        return buyerId;
    }
}
