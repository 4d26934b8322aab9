package com.lanterel.kaikaifarm.user.farm.coupon;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.Coupon;
import com.lanterel.kaikaifarm.user.entity.httpentity.CouponList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.CouponHttp;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import java.util.List;

/**
 * 我的优惠券, 每行标题与说明
 */
public class CouponActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("我的优惠券");
        mContentText = (TextView) findViewById(R.id.text_content);
        new CouponHttp().fireList(null, 0, new OnResponseListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                if (entity.getStatusCode() != 1) {
                    mContentText.setText(entity.getErrorMessage());
                    return;
                }
                StringBuilder text = new StringBuilder();
                List<Coupon> list = ((CouponList) entity.getD()).getData();
                if (list != null) {
                    for (Coupon item : list) {
                        text.append(item.getTitle()).append(' ').append(item.getDesc()).append('\n');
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
