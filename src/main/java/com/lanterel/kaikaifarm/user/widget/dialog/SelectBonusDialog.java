/*
 * Bottom dialog that shows bonus items in a SelectBonusWheelView and positions the wheel on the
 * entry whose bonus equals the current item's. It passes the user's pick to an optional listener
 * and then closes.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.view.View;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.widget.SelectBonusWheelView;

import java.util.List;

public class SelectBonusDialog extends BaseBottomDialog {

    private List<SelectBonusWheelView.BonusItem> mBonusItemList;
    private SelectBonusWheelView.OnSelectBonusListener mSelectListener;
    private SelectBonusWheelView.BonusItem mCurrItem;

    public static SelectBonusDialog create(List<SelectBonusWheelView.BonusItem> bonusItems,
                                        SelectBonusWheelView.BonusItem currItem,
                                        SelectBonusWheelView.OnSelectBonusListener selectBonusListener) {
        SelectBonusDialog dialog = new SelectBonusDialog();
        dialog.mBonusItemList = bonusItems;
        dialog.mSelectListener = selectBonusListener;
        dialog.mCurrItem = currItem;
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_select_bonus;
    }

    @Override
    public void bindView(View v) {
        SelectBonusWheelView wheelView = (SelectBonusWheelView) v.findViewById(R.id.wheel_view);
        // Starts at 0, so a null current item, or one whose bonus matches no entry, leaves the
        // wheel on the first item; with duplicate bonus values the first match wins.
        int selectedPosition = 0;
        if(mCurrItem != null) {
            // The list is iterated without a null check, so it must be non-null whenever a current
            // item is given.
            for(int i = 0; i < mBonusItemList.size(); i ++ ) {
                if(mBonusItemList.get(i).getBonus() == mCurrItem.getBonus()) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        wheelView.setBonusItems(mBonusItemList, selectedPosition);
        // Each selection is forwarded to the listener when one exists, and the dialog then closes
        // either way.
        wheelView.setOnSelectListener(item -> {
                if(mSelectListener != null) {
                    mSelectListener.onSelected(item);
                }
                dismiss();
        });
    }

    @Override
    public String getFragmentTag() {
        return SelectBonusDialog.class.getSimpleName();
    }
}
