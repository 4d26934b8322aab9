/*
 * Shows the user's coupons as plain text. initView fires the coupon list request with null and 0,
 * and a TextResponseListener writes one "title desc" line per coupon into text_content. On
 * failure, that view shows the error or network message.
 */
package com.lanterel.kaikaifarm.user.farm.coupon;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.CouponList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.CouponHttp;

/**
 * 我的优惠券, 每行标题与说明
 */
public class CouponActivity extends BaseActivity {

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
        setActionTitle("我的优惠券");
        new CouponHttp().fireList(null, 0, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                // A null coupon list leaves the view empty rather than failing.
                return lines(((CouponList) data).getData(), item -> item.getTitle() + " " + item.getDesc());
            }
        });
    }
}
