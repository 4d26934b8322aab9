package com.lanterel.kaikaifarm.user.farm.flow;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.OrList;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import java.util.List;

/**
 * 我的订单: "ktpbluZ2"(int, 默认种植订单)类型的订单第一页, 每行标题与实付金额
 */
public class RiverActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_river;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle(getString(R.string.my_orders));
        mContentText = (TextView) findViewById(R.id.text_content);
        int type = getIntent().getIntExtra("ktpbluZ2", UserHttpManager.ORDER_TYPE_FIELD);
        UserHttpManager.getInstance().fireGetUserOrder(type, 0, new OnResponseListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                if (entity.getStatusCode() != 1) {
                    mContentText.setText(entity.getErrorMessage());
                    return;
                }
                StringBuilder text = new StringBuilder();
                List<OrList.Item> list = ((OrList) entity.getD()).getData();
                if (list != null) {
                    for (OrList.Item item : list) {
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
    }
}
