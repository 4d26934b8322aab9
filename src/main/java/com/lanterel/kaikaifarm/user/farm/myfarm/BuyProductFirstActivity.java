/*
 * Shows the names of the plants on sale at the current farm as text; initView sends the request
 * with the farm's id, and the listener wrapping the TextView formats the reply through describe.
 */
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

/**
 * 认购第一步: 当前农场在售的作物, 每行一种
 */
public class BuyProductFirstActivity extends BaseActivity {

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
        setActionTitle("选择作物");
        // AppConfig.getCurrentFarm() must return a farm before this screen opens, since its id is
        // read without a null check.
        FarmHttpManager.getInstance().getSellingPlantList(AppConfig.getCurrentFarm().getId(), new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                // The body is cast to PlantList and each Plant is described by its name alone.
                return lines(((PlantList) data).getData(), Plant::getName);
            }
        });
    }
}
