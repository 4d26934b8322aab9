/*
 * Lists the user's orders of one type as text and can also show one chosen order. initView reads
 * the type from the intent and requests its first page. It writes "title amount" lines into
 * text_content. When the intent carries q6dnsswkx8kbbcaz, a second request fills text_order with
 * that order. Neither request waits for the other, so either view can fill first.
 */
package com.lanterel.kaikaifarm.user.farm.flow;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrDetail;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrList;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

/**
 * 我的订单: "ktpbluZ2"(int, 默认种植订单)类型的订单第一页, 每行标题与实付金额; 带 "q6dnsswkx8kbbcaz"(int) 时另显示该订单
 */
public class RiverActivity extends BaseActivity {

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
        setActionTitle(getString(R.string.my_orders));
        // A missing ktpbluZ2 falls back to ORDER_TYPE_FIELD, not to 0.
        int type = getIntent().getIntExtra("ktpbluZ2", UserHttpManager.ORDER_TYPE_FIELD);
        // The 0 is passed as the second argument of fireGetUserOrder unchanged.
        UserHttpManager.getInstance().fireGetUserOrder(type, 0, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                return lines(((OrList) data).getData(), item -> item.getTitle() + " " + item.getPay_money());
            }
        });
        // Without this key, no second request goes out and text_order keeps its layout content.
        if (getIntent().hasExtra("q6dnsswkx8kbbcaz")) {
            // The default 0 applies only if the extra exists but is not an int.
            UserHttpManager.getInstance().fireGetOrderInfo(getIntent().getIntExtra("q6dnsswkx8kbbcaz", 0), new TextResponseListener((TextView) findViewById(R.id.text_order)) {
                @Override
                protected CharSequence describe(HttpEntity.DataBody data) {
                    OrDetail order = (OrDetail) data;
                    return order.getTitle() + " " + order.getPay_money();
                }
            });
        }
    }
}
