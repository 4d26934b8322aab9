/*
 * Shows the notice titles from GuideHttpManage.fireNotice as text in one TextView; initView starts
 * the request, and the listener built around that view calls describe to turn the response body
 * into text.
 */
package com.lanterel.kaikaifarm.user.farm.msg;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.MessageList;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.GuideHttpManage;

/**
 * 消息中心: 系统消息第一页, 每行一条
 */
public class CenterActivity extends BaseActivity {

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
        setActionTitle("消息中心");
        new GuideHttpManage().fireNotice(0, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                // The body is cast to MessageList, so the reply must be of that type; lines is
                // given the notice list and getTitle to pick each item's text.
                return lines(((MessageList) data).getData(), MessageList.Notice::getTitle);
            }
        });
    }
}
