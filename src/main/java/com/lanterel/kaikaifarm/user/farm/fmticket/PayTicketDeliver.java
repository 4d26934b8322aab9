/*
 * Reads two more fields from the JSON that PayDeliver parses. isPayTicket is true only when
 * is_ticket equals 1. getDate returns date as a long, and it is 0 when the key is absent.
 */
package com.lanterel.kaikaifarm.user.farm.fmticket;

import com.lanterel.kaikaifarm.user.farm.flow.PayDeliver;

/**
 * 门票支付结果(JSON): 与PayDeliver同样的order_id, product_name, price, 另有is_ticket(1为门票)和date(使用日期,秒)
 */
public class PayTicketDeliver extends PayDeliver {

    public PayTicketDeliver(String json) {
        super(json);
    }

    public boolean isPayTicket() {
        return mJson.optInt("is_ticket") == 1;
    }

    public long getDate() {
        return mJson.optLong("date");
    }
}
