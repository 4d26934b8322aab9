/*
 * Issues the ticket-order requests: listing orders by status, fetching one order, changing an
 * order's status and requesting payment data. Each is a GET built from a relative path and an
 * HttpParams, passed with a response class and listener to the inherited sendGetRequest. Unlike
 * the other managers, this class has no shared instance, so callers construct their own; it holds
 * no fields, so separate instances behave alike.
 */
package com.lanterel.kaikaifarm.user.http;

import com.lanterel.kaikaifarm.user.entity.OrTicket;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrTicketList;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrderPayInfo;
import com.lanterel.kaikaifarm.user.http.simple.HttpGun;
import com.lanterel.kaikaifarm.user.http.simple.HttpParams;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

public class TicketHttp extends HttpGun {

    /**
     * status is forwarded unchanged; this class defines no constants for its values.
     */
    public void fireTicketOrderList(int status, OnResponseListener onResponseListener) {
        HttpParams params = new HttpParams();
        params.add("status", status);
        String url = buildUrl("/index.php?c=ticket&a=ticketOrderList");
        sendGetRequest(url, params, OrTicketList.class, onResponseListener);
    }

    public void fireTicketOrderInfo(int order_id,
                                    OnResponseListener onResponseListener) {
        HttpParams params = new HttpParams();
        params.add("order_id", order_id);
        String url = buildUrl("/index.php?c=ticket&a=ticketOrderInfo");
        sendGetRequest(url, params, OrTicket.class, onResponseListener);
    }

    /**
     * Status changes are sent as GET like the reads, and the response class is the plain
     * HttpEntity.DataBody rather than an order entity.
     */
    public void fireSetTicketOrderStatus(  int order_id,
                                           int status,
                                           OnResponseListener onResponseListener)
    {
        HttpParams params = new HttpParams();
        params.add("order_id", order_id);
        params.add("status", status);
        String url = buildUrl("/index.php?c=ticket&a=setTicketOrderStatus");
        sendGetRequest(url, params, HttpEntity.DataBody.class, onResponseListener);
    }

    /**
     * order_id and pay_type are forwarded unchanged, and the response is expected as OrderPayInfo.
     */
    public void firePayTicket(int order_id, int pay_type, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.add("order_id", order_id);
        params.add("pay_type", pay_type);
        String url = buildUrl("/index.php?c=ticket&a=pay");
        sendGetRequest(url, params, OrderPayInfo.class, listener);
    }
}
