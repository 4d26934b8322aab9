/*
 * Shows an app update prompt built from an AppUpdateEntity.Android record, with the highest
 * standard priority so the shared dialog queue puts it ahead of default-priority dialogs. It
 * cannot be closed by the back key or by an outside touch. When the record's force flag equals 1,
 * the cancel button is hidden and confirming opens the app market without closing the dialog, so
 * the prompt stays up.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppUpdateEntity;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

/**
 * 强制软件升级提示
 * 获取焦点是优先级最高的
 */
public class AppUpdateDialog extends BaseAlertDialog
{
    private AppUpdateEntity.Android mAndroid = new AppUpdateEntity.Android();
    
    
    /**
     * 创建所需要使用的dialog
     */
    public static AppUpdateDialog create(AppUpdateEntity.Android android) {
        AppUpdateDialog dialog = new AppUpdateDialog();
        // Replaces the default empty record, so the argument must be non-null: bindView reads it
        // unconditionally.
        dialog.mAndroid = android;
        return dialog;
    }
    
    
    public AppUpdateDialog() {
        setCancledTouchOutside(false);
        setCancelable(false);
    }
    
    @Override
    public int getPriority() {
        return PRIORITY_MAX;
    }
    
    @Override
    public String getFragmentTag() {
        return "app_update_dialog";
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_app_update;
    }
    
    @Override
    public void bindView(View view) {
        TextView cancleBtn = (TextView) view.findViewById(R.id.btn_cancle);
        TextView contentView = (TextView) view.findViewById(R.id.tv_update_content);
        cancleBtn.setOnClickListener(v -> {
            dismiss();
        });
        
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            AppUtils.gotoAppMarket(getContext());
            // For a non-forced update the dialog closes after the market is opened; a forced one
            // stays.
            if (mAndroid.getIsForceUpdate() != 1) {
                dismiss();
            }
        });
        
        cancleBtn.setVisibility(mAndroid.getIsForceUpdate() != 1 ? View.VISIBLE : View.GONE);
        // Falls back to the bundled default description when the record's text is null or empty.
        if (TextUtils.isEmpty(mAndroid.getDesc())) {
            contentView.setText(getString(R.string.default_app_update_desc));
        } else {
            contentView.setText(mAndroid.getDesc());
        }
    }
}
