package com.lanterel.kaikaifarm.user.farm.msg;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.MessageList;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.GuideHttpManage;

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
        new GuideHttpManage().fireNotice(0, new TextResponseListener(mContentText) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                StringBuilder text = new StringBuilder();
                List<MessageList.Notice> list = ((MessageList) data).getData();
                if (list != null) {
                    for (MessageList.Notice item : list) {
                        text.append(item.getTitle()).append('\n');
                    }
                }
                return text;
            }
        });
    }
}
