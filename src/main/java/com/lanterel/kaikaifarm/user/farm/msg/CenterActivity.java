package com.lanterel.kaikaifarm.user.farm.msg;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.MessageList;
import com.lanterel.kaikaifarm.user.http.GuideHttpManage;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import java.util.List;

/**
 * 消息中心: 系统消息第一页, 每行一条
 */
public class CenterActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_center;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("消息中心");
        mContentText = (TextView) findViewById(R.id.text_content);
        new GuideHttpManage().fireNotice(0, new OnResponseListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                if (entity.getStatusCode() != 1) {
                    mContentText.setText(entity.getErrorMessage());
                    return;
                }
                StringBuilder text = new StringBuilder();
                List<MessageList.Notice> list = ((MessageList) entity.getD()).getData();
                if (list != null) {
                    for (MessageList.Notice item : list) {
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
