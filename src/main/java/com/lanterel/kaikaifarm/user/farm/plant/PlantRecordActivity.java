/*
 * Lists the user's plant logs as text from UserHttpManager.firePlantLog; the listener around the
 * TextView calls describe to format the reply.
 */
package com.lanterel.kaikaifarm.user.farm.plant;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantLog;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

/**
 * 种植记录列表, 每行作物与状态
 */
public class PlantRecordActivity extends BaseActivity {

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
        setActionTitle("种植记录");
        UserHttpManager.getInstance().firePlantLog(new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                // Each item becomes its title and status text joined by one space, as in "title
                // status"; a body that is not a PlantLog fails the cast.
                return lines(((PlantLog) data).getData(), item -> item.getTitle() + " " + item.getTextOfStatus());
            }
        });
    }
}
