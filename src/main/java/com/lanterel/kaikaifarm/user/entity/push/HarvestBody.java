/*
 * Extends the raw push payload with a buyer id read from its buyer_id query parameter.
 */
package com.lanterel.kaikaifarm.user.entity.push;

import android.net.Uri;
import android.text.TextUtils;

import com.lanterel.kaikaifarm.user.app.AppConfig;

public class HarvestBody extends MessageBody {
    private int buyerId;

    public HarvestBody(String messageData) {
        super(messageData);
        if (!TextUtils.isEmpty(messageData)) {
            Uri uri = Uri.parse(messageData);
            // A missing parameter makes Integer.valueOf throw on null, and a non-numeric one
            // throws too, so in either case buyerId stays 0; for example, "?buyer_id=12" gives 12.
            try {
                buyerId = Integer.valueOf(uri.getQueryParameter("buyer_id"));
            } catch (Exception e) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }
}
