/*
 * Shows one plant log's title, status text and harvest on three lines, fetched by
 * UserHttpManager.firePlantLogDetail; the id comes from the intent and the listener wrapping the
 * TextView formats the reply.
 */
package com.lanterel.kaikaifarm.user.farm.plant;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantLogDetail;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

/**
 * 种植记录详情: "x2txo729tt"(int) 的种植
 */
public class PlantDetailActivity extends BaseActivity {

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
        setActionTitle("种植详情");
        // Read as an int from the "x2txo729tt" extra; without that extra the id is 0 and is sent
        // as it is.
        int buyerId = getIntent().getIntExtra("x2txo729tt", 0);
        UserHttpManager.getInstance().firePlantLogDetail(buyerId, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                PlantLogDetail detail = (PlantLogDetail) data;
                // The fields are joined with "\n", so the TextView shows the title, then the
                // status, then the harvest, each on its own line.
                return detail.getTitle() + "\n" + detail.getTextOfStatus()
                        + "\n" + detail.getHarvest();
            }
        });
    }
}
