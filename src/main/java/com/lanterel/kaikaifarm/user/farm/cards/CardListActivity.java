/*
 * Shows the user's service cards as plain text. initView requests cards and express data with
 * first argument 0, and a TextResponseListener fills text_content with one "title price" line per
 * card. A failure status, an error or a lost connection shows a message in that same view.
 */
package com.lanterel.kaikaifarm.user.farm.cards;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.CardAndExpress;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;

/**
 * 我的服务卡(月卡/年卡), 每行一张
 */
public class CardListActivity extends BaseActivity {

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
        setActionTitle("我的服务卡");
        FarmHttpManager.getInstance().getMyCardsAndExpress(0, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                // The cast holds because this request's body is a CardAndExpress; only its card
                // list is shown, and a null list gives empty text.
                return lines(((CardAndExpress) data).getCardList(), item -> item.getTitle() + " " + item.getPrice());
            }
        });
    }
}
