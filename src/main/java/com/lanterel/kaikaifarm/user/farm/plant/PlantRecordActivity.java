package com.lanterel.kaikaifarm.user.farm.plant;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantLog;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

import java.util.List;

/**
 * 种植记录列表, 每行作物与状态
 */
public class PlantRecordActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plant_record;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("种植记录");
        mContentText = (TextView) findViewById(R.id.text_content);
        UserHttpManager.getInstance().firePlantLog(new TextResponseListener(mContentText) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                StringBuilder text = new StringBuilder();
                List<PlantLog.ItemInList> list = ((PlantLog) data).getData();
                if (list != null) {
                    for (PlantLog.ItemInList item : list) {
                        text.append(item.getTitle()).append(' ').append(item.getTextOfStatus()).append('\n');
                    }
                }
                return text;
            }
        });
    }
}
