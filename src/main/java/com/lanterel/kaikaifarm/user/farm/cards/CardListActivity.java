package com.lanterel.kaikaifarm.user.farm.cards;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.Card;
import com.lanterel.kaikaifarm.user.entity.httpentity.CardAndExpress;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import java.util.List;

/**
 * 我的服务卡(月卡/年卡), 每行一张
 */
public class CardListActivity extends BaseActivity {

    private TextView mContentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("我的服务卡");
        mContentText = (TextView) findViewById(R.id.text_content);
        FarmHttpManager.getInstance().getMyCardsAndExpress(0, new OnResponseListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                if (entity.getStatusCode() != 1) {
                    mContentText.setText(entity.getErrorMessage());
                    return;
                }
                StringBuilder text = new StringBuilder();
                List<Card> list = ((CardAndExpress) entity.getD()).getCardList();
                if (list != null) {
                    for (Card item : list) {
                        text.append(item.getTitle()).append(' ').append(item.getPrice()).append('\n');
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
