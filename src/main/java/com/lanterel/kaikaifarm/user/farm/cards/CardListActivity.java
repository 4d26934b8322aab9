package com.lanterel.kaikaifarm.user.farm.cards;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.Card;
import com.lanterel.kaikaifarm.user.entity.httpentity.CardAndExpress;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;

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
        FarmHttpManager.getInstance().getMyCardsAndExpress(0, new TextResponseListener(mContentText) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                StringBuilder text = new StringBuilder();
                List<Card> list = ((CardAndExpress) data).getCardList();
                if (list != null) {
                    for (Card item : list) {
                        text.append(item.getTitle()).append(' ').append(item.getPrice()).append('\n');
                    }
                }
                return text;
            }
        });
    }
}
