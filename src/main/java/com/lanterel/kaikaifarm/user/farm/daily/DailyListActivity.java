/*
 * Lists the planting logs of one plot as text. initView reads buy_id from the intent and requests
 * the log list with first argument 0. The TextResponseListener writes one task title per line into
 * text_content.
 */
package com.lanterel.kaikaifarm.user.farm.daily;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.DailyTask;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

/**
 * 种植日志列表: "buy_id"(int) 对应地块的日志, 每行一条
 */
public class DailyListActivity extends BaseActivity {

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
        setActionTitle("种植日志");
        // Without the extra, buyId is 0 and the request still goes out.
        int buyId = getIntent().getIntExtra("buy_id", 0);
        // MainActivity's daily tab calls the same method with 1 and 0; here the first argument is
        // 0 and the second is the plot id.
        UserHttpManager.getInstance().dailyList(0, buyId, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                // DailyTask::getTitle supplies each line; a null list gives empty text.
                return lines(((DailyList) data).getData(), DailyTask::getTitle);
            }
        });
    }
}
