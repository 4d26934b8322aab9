package com.lanterel.kaikaifarm.user.farm.coupon;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.Coupon;
import com.lanterel.kaikaifarm.user.entity.httpentity.CouponList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.CouponHttp;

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
        new CouponHttp().fireList(null, 0, new TextResponseListener(mContentText) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                StringBuilder text = new StringBuilder();
                List<Coupon> list = ((CouponList) data).getData();
                if (list != null) {
                    for (Coupon item : list) {
                        text.append(item.getTitle()).append(' ').append(item.getDesc()).append('\n');
                    }
                }
                return text;
            }
        });
    }
}
