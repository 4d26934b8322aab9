package com.lanterel.kaikaifarm.user.farm.daily;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.DailyTask;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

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
        UserHttpManager.getInstance().dailyList(0, buyId, new OnResponseListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                if (entity.getStatusCode() != 1) {
                    mContentText.setText(entity.getErrorMessage());
                    return;
                }
                StringBuilder text = new StringBuilder();
                List<DailyTask> list = ((DailyList) entity.getD()).getData();
                if (list != null) {
                    for (DailyTask item : list) {
                        text.append(item.getTitle()).append('\n');
                    }
                }
                mContentText.setText(text);
            }

            @Override
            public void onError(String errorMessage) {
                mContentText.setText(errorMessage);
            }

            @Override
            public void onNetDisconnect() {
                mContentText.setText("网络连接失败");
            }
        });
    }
}
