/*
 * Shows a red-packet dialog that tells the user how many red packets they may share. Its share
 * button opens a ShareDialog with a fixed title and description and the share URL, and picking any
 * platform there also dismisses this dialog.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.enums.ThirdPlatform;

import java.util.Locale;

/**
 * 分享红包的Dialog
 */
public class ShareRedbagDialog extends BaseAlertDialog {
    private String mTitle = "【青禾园】给您发红包啦！快来一起做真实“地主”！";
    private String mDesc = "真实田园，真实种植，免费配送";
    /**
     * The default URL is built when the instance is created; create(url, num) overwrites it and
     * the count afterwards.
     */
    private String mUrl = AppConfig.getShareRedbagUrl() + AppConfig.getUserParams();
    private int mNum = 20;

    public static ShareRedbagDialog create() {
        return new ShareRedbagDialog();
    }

    public static ShareRedbagDialog create(String url, int num) {
        ShareRedbagDialog dialog = new ShareRedbagDialog();
        dialog.mUrl = url;
        dialog.mNum = num;
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share_redbag;
    }

    @Override
    public void bindView(View v) {
        TextView numberTextView = (TextView) v.findViewById(R.id.tv_number);
        TextView shareBtn = (TextView) v.findViewById(R.id.btn_share);
        // %d is filled from mNum, for example 20 with the no-argument create().
        numberTextView.setText(String.format(Locale.getDefault(), "恭喜获得%d个红包可以分享", mNum));
        shareBtn.setOnClickListener(shareView -> {
            ShareDialog.create(1, mTitle, mDesc, null, mUrl)
                    .setPlatformShareClickListener(new ShareDialog.OnPlatformClickListener() {
                        @Override
                        public void onClick(ThirdPlatform platform) {
                            // The qualified this closes the red-packet dialog, not the ShareDialog
                            // that owns this listener.
                            ShareRedbagDialog.this.dismiss();
                        }
                    }).show(getActivity().getSupportFragmentManager());
        });
    }

    @Override
    public String getFragmentTag() {
        return "share_redbag_dialog";
    }

    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }
}
