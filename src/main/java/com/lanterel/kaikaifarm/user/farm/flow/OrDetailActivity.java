/*
 * Shows one order as text. initView reads the order id from the intent and fires fireGetOrderInfo.
 * describe writes the title, the description and the paid amount on three lines into text_content.
 */
package com.lanterel.kaikaifarm.user.farm.flow;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrDetail;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

/**
 * 订单详情: "extra_order_id"(int) 的订单
 */
public class OrDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_content;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("订单详情");
        // A missing extra gives order id 0, which is still requested.
        int orderId = getIntent().getIntExtra("extra_order_id", 0);
        UserHttpManager.getInstance().fireGetOrderInfo(orderId, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                OrDetail detail = (OrDetail) data;
                // Gives three lines, e.g. "title\ndescription\n实付 amount", with the amount shown
                // exactly as getPay_money returns it.
                return detail.getTitle() + "\n" + detail.getDescription()
                        + "\n实付 " + detail.getPay_money();
            }
        });
    }
}
