package com.lanterel.kaikaifarm.user.farm.addr;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.httpentity.AddrList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

import java.util.List;

/**
 * 收货地址列表, 每行一个地址
 */
public class AddrActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addr;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("收货地址");
        mContentText = (TextView) findViewById(R.id.text_content);
        UserHttpManager.getInstance().fireReceiverAddress(new TextResponseListener(mContentText) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                StringBuilder text = new StringBuilder();
                List<Address> list = ((AddrList) data).getData();
                if (list != null) {
                    for (Address item : list) {
                        text.append(item.getName()).append(' ').append(item.getPhone()).append(' ').append(item.getProvince())
                                .append(item.getCity()).append(item.getDistrict()).append(item.getEdit()).append('\n');
                    }
                }
                return text;
            }
        });
    }
}
