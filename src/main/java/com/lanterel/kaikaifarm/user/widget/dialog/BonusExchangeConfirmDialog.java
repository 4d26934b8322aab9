/*
 * Confirmation dialog for exchanging bonus goods, shown at default priority in the shared dialog
 * queue. When goods are set, it shows their bonus and money price and hands the goods to the
 * supplied listener on confirm. With no goods, it hides the confirm button and the view beside it,
 * leaving cancel as the only button. A confirm tap does not dismiss the dialog itself.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.entity.BonusGoods;
import com.lanterel.kaikaifarm.user.widget.BonusWithMoneyView;

public class BonusExchangeConfirmDialog extends BaseAlertDialog
{
    
    private ConfirmOnClickListener mConfirmListener;
    private BonusGoods mGoods;
    
    
    /**
     * 创建所需要使用的dialog
     */
    public static BonusExchangeConfirmDialog create(BonusGoods goods, ConfirmOnClickListener listener) {
        // Both fields are set after construction and before showing, because bindView reads them
        // when the view is created.
        BonusExchangeConfirmDialog dialog = new BonusExchangeConfirmDialog();
        dialog.mGoods = goods;
        dialog.mConfirmListener = listener;
        return dialog;
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_bonus_exchange_confirm;
    }
    
    @Override
    public void bindView(View view) {
        TextView cancleBtn = (TextView) view.findViewById(R.id.btn_cancle);
        TextView confirmBtn = (TextView) view.findViewById(R.id.btn_goto_exchange);
        cancleBtn.setOnClickListener(v -> {
            dismiss();
        });
        
        // With null goods, the second child of the confirm button's parent is hidden as well, and
        // the cancel button gets a different background because it now stands alone.
        if (mGoods == null) {
            confirmBtn.setVisibility(View.GONE);
            ((ViewGroup) confirmBtn.getParent()).getChildAt(1).setVisibility(View.GONE);
            cancleBtn.setBackgroundResource(R.drawable.bottom_corner_around_white_selector);
        } else {
            BonusWithMoneyView priceView = (BonusWithMoneyView) view.findViewById(R.id.tv_price);
            priceView.setExchangePriceValue(mGoods.getBonus(), mGoods.getPrice());
            
            // Confirming only calls the listener, if there is one; closing the dialog is left to
            // that caller.
            confirmBtn.setOnClickListener(v -> {
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm(mGoods);
                }
            });
        }
    }
    
    @Override
    public String getFragmentTag() {
        return BonusExchangeConfirmDialog.class.getSimpleName();
    }
    
    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }
    
    
    public interface ConfirmOnClickListener
    {
        void onConfirm(BonusGoods goods);
    }
}
