package com.lanterel.kaikaifarm.user.farm.myfarm;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.Plant;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantList;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;

import java.util.List;

/**
 * 认购第一步: 当前农场在售的作物, 每行一种
 */
public class BuyProductFirstActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_product_first;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("选择作物");
        mContentText = (TextView) findViewById(R.id.text_content);
        FarmHttpManager.getInstance().getSellingPlantList(AppConfig.getCurrentFarm().getId(), new TextResponseListener(mContentText) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                StringBuilder text = new StringBuilder();
                List<Plant> list = ((PlantList) data).getData();
                if (list != null) {
                    for (Plant item : list) {
                        text.append(item.getName()).append('\n');
                    }
                }
                return text;
            }
        });
    }
}
