package com.lanterel.kaikaifarm.user.farm.daily;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.DailyTask;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;

import java.util.List;

/**
 * 种植日志列表: "buy_id"(int) 对应地块的日志, 每行一条
 */
public class DailyListActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_list;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("种植日志");
        mContentText = (TextView) findViewById(R.id.text_content);
        int buyId = getIntent().getIntExtra("buy_id", 0);
        UserHttpManager.getInstance().dailyList(0, buyId, new TextResponseListener(mContentText) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                StringBuilder text = new StringBuilder();
                List<DailyTask> list = ((DailyList) data).getData();
                if (list != null) {
                    for (DailyTask item : list) {
                        text.append(item.getTitle()).append('\n');
                    }
                }
                return text;
            }
        });
    }
}
