/*
 * Shows one planting log entry as text. initView reads the log id from the intent and requests the
 * task together with its worker. describe shows the task title and, when a worker is present, a
 * second line with the worker's name.
 */
package com.lanterel.kaikaifarm.user.farm.daily;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyTaskWorker;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

/**
 * 种植日志详情: 从 "daily_id"(long) 取日志与负责人
 */
public class DailyDetailActivity extends BaseActivity {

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
        setActionTitle("日志详情");
        // A missing extra gives id 0, and that id is still sent in the request.
        long dailyId = getIntent().getLongExtra("daily_id", 0);
        UserHttpManager.getInstance().dailyTaskWorker(dailyId, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                DailyTaskWorker taskWorker = (DailyTaskWorker) data;
                String text = taskWorker.getTask().getTitle();
                // The worker line is added only when the response holds a worker: "title\n负责人
                // name" versus just "title".
                if (taskWorker.getWorker() != null) {
                    text += "\n负责人 " + taskWorker.getWorker().getName();
                }
                return text;
            }
        });
    }
}
