/*
 * Lists the user's ticket orders as text and can also show one chosen ticket order. A single
 * TicketHttp fires the list request for OrTicket.COMPLETE. That request writes "title amount"
 * lines into text_content. When the intent carries z2HGCpZD, a second request fills text_order
 * with that order. The two requests do not wait for each other.
 */
package com.lanterel.kaikaifarm.user.farm.fmticket;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.OrTicket;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrTicketList;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.TicketHttp;

/**
 * 我的门票: 已支付的门票订单, 每行标题与实付金额; 带 "z2HGCpZD"(int) 时另显示该订单
 */
public class TicketsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tickets;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("我的门票");
        // The same TicketHttp instance serves both requests below.
        TicketHttp ticketHttp = new TicketHttp();
        // Only orders in the OrTicket.COMPLETE state are requested for the list.
        ticketHttp.fireTicketOrderList(OrTicket.COMPLETE, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                return lines(((OrTicketList) data).getData(), item -> item.getTitle() + " " + item.getPay_money());
            }
        });
        // Without this key, text_order keeps its layout content and no detail request goes out.
        if (getIntent().hasExtra("z2HGCpZD")) {
            // The default 0 applies only if the extra exists but is not an int.
            ticketHttp.fireTicketOrderInfo(getIntent().getIntExtra("z2HGCpZD", 0), new TextResponseListener((TextView) findViewById(R.id.text_order)) {
                @Override
                protected CharSequence describe(HttpEntity.DataBody data) {
                    OrTicket ticket = (OrTicket) data;
                    return ticket.getTitle() + " " + ticket.getPay_money();
                }
            });
        }
    }
}
