package com.lanterel.kaikaifarm.user.farm.flow;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrDetail;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

/**
 * 订单详情: "extra_order_id"(int) 的订单
 */
public class OrDetailActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_or_detail;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("订单详情");
        mContentText = (TextView) findViewById(R.id.text_content);
        int orderId = getIntent().getIntExtra("extra_order_id", 0);
        UserHttpManager.getInstance().fireGetOrderInfo(orderId, new OnResponseListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                if (entity.getStatusCode() != 1) {
                    mContentText.setText(entity.getErrorMessage());
                    return;
                }
                OrDetail detail = (OrDetail) entity.getD();
                mContentText.setText(detail.getTitle() + "\n" + detail.getDescription()
                        + "\n实付 " + detail.getPay_money());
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
    }
}
