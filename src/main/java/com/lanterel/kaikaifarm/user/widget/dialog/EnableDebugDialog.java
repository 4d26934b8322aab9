/*
 * Shows a debug settings dialog whose confirm button stores two static flags, may start a config
 * file download, and may open a typed URL in the in-app web page before closing. The static flags
 * and configUrl outlive each dialog instance. The next bindView pre-fills the checkboxes and
 * config field from them, and other code reads the flags through isEnableDebug and isNeedAES.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.http.ConfigHttpManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class EnableDebugDialog extends BaseAlertDialog {

    private static final String DIALOG_TAG = "enable_debug_dialog";
    /**
     * Starts true, so the AES checkbox shows checked until a user unchecks it and confirms.
     */
    public static AtomicBoolean isRequestedAes = new AtomicBoolean(true);
    public static AtomicBoolean isRequestedDebug = new AtomicBoolean(false);

    public static String configUrl;

    private CheckBox mDebugCb;
    private CheckBox mAesCb;
    private EditText mInputConfig;
    private EditText mInputH5Url;
    private Button mConfirmBtn;

    public static boolean isEnableDebug() {
        return isRequestedDebug.get();
    }

    public static boolean isNeedAES() {
        return isRequestedAes.get();
    }

    /**
     * Turns off cancelling and outside-touch dismissal, so the confirm button's dismiss call
     * closes the dialog.
     */
    public EnableDebugDialog() {
        setCancelable(false);
        setCancledTouchOutside(false);
    }

    @Override
    public int getPriority() {
        return PRIORITY_MAX;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_enable_debug;
    }

    @Override
    public void bindView(View globalView) {
        mDebugCb = globalView.findViewById(R.id.cb_enable_debug);
        mAesCb = globalView.findViewById(R.id.cb_enable_aes);
        mInputConfig = globalView.findViewById(R.id.et_config);
        mInputH5Url = globalView.findViewById(R.id.et_url);
        mConfirmBtn = globalView.findViewById(R.id.btn_confirm);

        mDebugCb.setChecked(isEnableDebug());
        mAesCb.setChecked(isNeedAES());

        if (!TextUtils.isEmpty(configUrl)) {
            mInputConfig.setText(configUrl);
        }

        mConfirmBtn.setOnClickListener(v -> {
            isRequestedDebug.set(mDebugCb.isChecked());
            isRequestedAes.set(mAesCb.isChecked());

            String inputConfig = mInputConfig.getText().toString();
            // Refetches the config only when the text is non-empty and differs from the stored
            // URL; confirming the same text again, or an empty field, leaves configUrl and the
            // config as they were.
            if (!TextUtils.isEmpty(inputConfig) && !inputConfig.equals(configUrl)) {
                configUrl = inputConfig;
                ConfigHttpManager.getInstance().requestConfigFile(configUrl);
            }

            String url = mInputH5Url.getText().toString();
            // An empty URL field skips WebActivity; otherwise the raw text becomes the intent's
            // data URI.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }

            dismiss();
        });
    }

    @Override
    public String getFragmentTag() {
        return DIALOG_TAG;
    }
}
