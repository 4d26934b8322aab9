/*
 * Shows the fixed bonus usage-condition text in a default-priority dialog that closes when its
 * acknowledge button is tapped.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;

public class BonusUseConditionDialog extends BaseAlertDialog
{
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_text_content;
    }
    
    @Override
    public void bindView(View view) {
        TextView contentView = (TextView) view.findViewById(R.id.tv_context);
        // Adds 10 pixels of extra spacing between lines; the multiplier of 1 keeps the normal line
        // height.
        contentView.setLineSpacing(10, 1);
        contentView.setText(getString(R.string.bonus_use_condition));
        view.findViewById(R.id.btn_i_know).setOnClickListener(v -> {
            dismiss();
        });
    }
    
    @Override
    public String getFragmentTag() {
        return BonusUseConditionDialog.class.getSimpleName();
    }
    
    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }
}
