/*
 * Shows the receiving addresses as text under a toolbar titled "收货地址": initView requests them
 * through the shared UserHttpManager, and a TextResponseListener bound to the layout's text view
 * turns the response into one line per address.
 */
package com.lanterel.kaikaifarm.user.farm.addr;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.AddrList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

/**
 * 收货地址列表, 每行一个地址
 */
public class AddrActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // This layout must contain R.id.text_content, because initView looks that view up.
        return R.layout.activity_text_content;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("收货地址");
        UserHttpManager.getInstance().fireReceiverAddress(new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                // The body is cast to AddrList. Name and phone are separated by spaces, but
                // province, city, district and edit are joined with no separator between them.
                return lines(((AddrList) data).getData(), item -> item.getName() + " " + item.getPhone() + " "
                        + item.getProvince() + item.getCity() + item.getDistrict() + item.getEdit());
            }
        });
    }
}
