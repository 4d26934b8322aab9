package com.lanterel.kaikaifarm.user.farm.daily;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.DailyTaskWorker;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

/**
 * 种植日志详情: 从 "daily_id"(long) 取日志与负责人
 */
public class DailyDetailActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_detail;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("日志详情");
        mContentText = (TextView) findViewById(R.id.text_content);
        long dailyId = getIntent().getLongExtra("daily_id", 0);
        UserHttpManager.getInstance().dailyTaskWorker(dailyId, new OnResponseListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                if (entity.getStatusCode() != 1) {
                    mContentText.setText(entity.getErrorMessage());
                    return;
                }
                DailyTaskWorker taskWorker = (DailyTaskWorker) entity.getD();
                String text = taskWorker.getTask().getTitle();
                if (taskWorker.getWorker() != null) {
                    text += "\n负责人 " + taskWorker.getWorker().getName();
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
