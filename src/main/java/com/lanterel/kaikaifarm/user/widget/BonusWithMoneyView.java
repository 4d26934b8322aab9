/*
 * A horizontal row showing an exchange price: a bonus amount with its suffix, and a money amount
 * prefixed with "+". Each part is hidden when its value is not positive.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

public class BonusWithMoneyView extends LinearLayout{


    private TextView mBonusView;
    private TextView mBonusSuffView;
    private TextView mMoneyView;

    public BonusWithMoneyView(Context context) {
        this(context,null);
    }

    public BonusWithMoneyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        init(context);
    }

    private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is returned, the child views stay null and setExchangePriceValue does
        // nothing.
        if (inflater != null) {
            inflater.inflate(R.layout.view_price_bonus_and_money, this, true);
            mBonusView = (TextView) findViewById(R.id.tv_bonus);
            mBonusSuffView = (TextView) findViewById(R.id.tv_bonus_suff);
            mMoneyView = (TextView) findViewById(R.id.tv_money);
        }

    }

    /**
     * Passing 0 for the other part hides it, since each part is hidden at zero or below.
     */
    private void setOnlyBonus(int bonus){
        setExchangePriceValue(bonus,0);
    }

    private void setOnlyMoney(int money){
        setExchangePriceValue(0,money);
    }

    public void setExchangePriceValue(int bonus, int money){

        if(mBonusView == null || mBonusSuffView == null || mMoneyView == null){
            return;
        }

        // The number and its suffix are shown or hidden together. For example, bonus 50 with money
        // 0 shows only "50" and the suffix.
        if(bonus <= 0) {
            mBonusView.setVisibility(View.GONE);
            mBonusSuffView.setVisibility(View.GONE);
        }else{
            mBonusView.setVisibility(View.VISIBLE);
            mBonusSuffView.setVisibility(View.VISIBLE);
            mBonusView.setText(bonus + "");
        }

        if(money <= 0) {
            mMoneyView.setVisibility(View.GONE);
        }else{
            mMoneyView.setVisibility(View.VISIBLE);
            // money is formatted by AppUtils.fPriceNY and then prefixed with "+".
            String moneyStr = AppUtils.fPriceNY(money);
            mMoneyView.setText("+" + moneyStr);
        }


    }
}
