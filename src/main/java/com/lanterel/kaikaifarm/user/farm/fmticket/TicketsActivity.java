package com.lanterel.kaikaifarm.user.farm.fmticket;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.OrTicket;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrTicketList;
import com.lanterel.kaikaifarm.user.http.TicketHttp;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import java.util.List;

/**
 * 我的门票: 已支付的门票订单, 每行标题与实付金额; 带 "z2HGCpZD"(int) 时另显示该订单
 */
public class TicketsActivity extends BaseActivity {

    private TextView mContentText;
    private TextView mOrderText;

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
        mContentText = (TextView) findViewById(R.id.text_content);
        mOrderText = (TextView) findViewById(R.id.text_order);
        TicketHttp ticketHttp = new TicketHttp();
        ticketHttp.fireTicketOrderList(OrTicket.COMPLETE, new OnResponseListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                if (entity.getStatusCode() != 1) {
                    mContentText.setText(entity.getErrorMessage());
                    return;
                }
                StringBuilder text = new StringBuilder();
                List<OrTicket> list = ((OrTicketList) entity.getD()).getData();
                if (list != null) {
                    for (OrTicket item : list) {
                        text.append(item.getTitle()).append(' ').append(item.getPay_money()).append('\n');
                    }
                }
                mContentText.setText(text);
            }

            @Override
            public void onError(String errorMessage) {
                mContentText.setText(errorMessage);
            }

            @Override
            public void onNetDisconnect() {
                mContentText.setText("网络连接失败");
            }
        });
        if (getIntent().hasExtra("z2HGCpZD")) {
            ticketHttp.fireTicketOrderInfo(getIntent().getIntExtra("z2HGCpZD", 0), new OnResponseListener() {
                @Override
                public void onSucces(HttpEntity entity, boolean isCache) {
                    if (entity.getStatusCode() != 1) {
                        mOrderText.setText(entity.getErrorMessage());
                        return;
                    }
                    OrTicket ticket = (OrTicket) entity.getD();
                    mOrderText.setText(ticket.getTitle() + " " + ticket.getPay_money());
                }

                @Override
                public void onError(String errorMessage) {
                    mOrderText.setText(errorMessage);
                }

                @Override
                public void onNetDisconnect() {
                    mOrderText.setText("网络连接失败");
                }
            });
        }
    }
}
