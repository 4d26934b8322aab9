/*
 * Shows one of three offline-farm dialogs, chosen by the type passed to create: ticket details,
 * the farm opening notice, or follow-us links. getLayoutRes and bindView both switch on the same
 * mDialogType, so the inflated layout and the initializer that runs always match. Ticket, notice,
 * listener and button text must be set through create and the chained setters before the dialog is
 * shown. The ticket button hands the ticket to an optional listener, and the follow buttons open
 * WeChat or a web page, then dismiss.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.entity.Ticket;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FarmOfflineTipsDialog extends BaseAlertDialog {

    private static final String DIALOG_TAG = "farm_offline_tips_dialog";

    public static final int TYPE_TICKET_TIPS = 1;
    public static final int TYPE_FARM_TIPS = 2;
    public static final int TYPE_FOLLOW = 3;

    /**
     * One of the TYPE_ constants; any other value gives layout -1 from getLayoutRes and no view
     * setup in bindView.
     */
    private int mDialogType;

    private Ticket mTicket;
    private String mFarmNotice;

    /**
     * Default label, replaced only by a non-empty value from setActionBtnText; only the ticket
     * layout uses it.
     */
    private String mActionBtnText = "我知道了";

    private OrderOnCilckListenter mOrderOnClickListener;

    public static FarmOfflineTipsDialog create(int type, Ticket ticket, String farmNotice) {
        FarmOfflineTipsDialog dialog = new FarmOfflineTipsDialog();
        dialog.mDialogType = type;
        dialog.mTicket = ticket;
        dialog.mFarmNotice = farmNotice;

        return dialog;
    }

    public FarmOfflineTipsDialog setOrderOnClickListener(OrderOnCilckListenter mOrderOnClickListener) {
        this.mOrderOnClickListener = mOrderOnClickListener;

        return this;
    }

    /**
     * Null or empty text keeps the default label; returning this lets calls chain after create.
     */
    public FarmOfflineTipsDialog setActionBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mActionBtnText = text;
        }

        return this;
    }

    public interface OrderOnCilckListenter {

        void onGotoOrder(Ticket ticket);
    }

    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }

    @Override
    public String getFragmentTag() {
        return DIALOG_TAG;
    }

    @Override
    public int getLayoutRes() {
        // Stays -1 when mDialogType matches none of the three types.
        int layout = -1;
        switch (mDialogType) {
            case TYPE_TICKET_TIPS:
                layout = R.layout.dialog_offline_ticket_tips;
                break;

            case TYPE_FARM_TIPS:
                layout = R.layout.dialog_offline_farm_tips;
                break;

            case TYPE_FOLLOW:
                layout = R.layout.dialog_offline_follow_us;
                break;

            default:
                break;
        }

        return layout;
    }

    @Override
    public void bindView(View globalView) {
        switch (mDialogType) {
            case TYPE_TICKET_TIPS:
                initTicketTipsView(globalView);
                break;

            case TYPE_FARM_TIPS:
                initFarmTipsView(globalView);
                break;

            case TYPE_FOLLOW:
                initFollowUsView(globalView);
                break;

            default:
                break;
        }
    }

    private void initTicketTipsView(View globalView) {
        // With a null ticket or description nothing is bound, not even the action button's click
        // listener.
        if (mTicket != null && mTicket.getDesc() != null) {
            Ticket.Description dec = mTicket.getDesc();
            TextView tvtinclude = globalView.findViewById(R.id.tv_ticket_include);
            TextView tvexclude = globalView.findViewById(R.id.tv_ticket_exclude);
            TextView tvTips = globalView.findViewById(R.id.tv_offline_tips);
            TextView tvRule = globalView.findViewById(R.id.tv_recede_rule);
            TextView tvAction = globalView.findViewById(R.id.btn_i_know);

            // Each of the four fields hides its whole parent row when empty instead of showing a
            // blank TextView.
            if (!TextUtils.isEmpty(dec.getInclude())) {
                tvtinclude.setText(dec.getInclude());
            } else {
                ((ViewGroup) tvtinclude.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dec.getExclude())) {
                tvexclude.setText(dec.getExclude());
            } else {
                ((ViewGroup) tvexclude.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dec.getOpenedTime())) {
                tvTips.setText(dec.getOpenedTime());
            } else {
                ((ViewGroup) tvTips.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dec.getReturnRule())) {
                tvRule.setText(dec.getReturnRule());
            } else {
                ((ViewGroup) tvRule.getParent()).setVisibility(View.GONE);
            }

            tvAction.setText(mActionBtnText);
            // The listener is optional; the dialog dismisses whether or not one is set.
            tvAction.setOnClickListener(v -> {
                if (mOrderOnClickListener != null) {
                    mOrderOnClickListener.onGotoOrder(mTicket);
                }
                dismiss();
            });
        }
    }

    private void initFarmTipsView(View globalView) {
        globalView.findViewById(R.id.btn_i_know).setOnClickListener(v -> dismiss());
        // A null or empty notice falls back to the built-in opening-hours text.
        setFarmTipsContent(
                globalView,
                TextUtils.isEmpty(mFarmNotice) ?
                        "周一至周日9:00--21:00农场对外开放，接受一个月内的申请。特别提示：由于所有食材需要下地收割，新鲜准备，故需提前一天进行预约，敬请谅解。" :
                        mFarmNotice
        );
    }

    private void initFollowUsView(View globalView) {
        globalView.findViewById(R.id.btn_i_know).setOnClickListener(v -> dismiss());
        // 微信
        globalView.findViewById(R.id.btn_weixin).setOnClickListener(v -> {
            openWechat();
            dismiss();
        });
        // 新浪
        globalView.findViewById(R.id.btn_sina).setOnClickListener(v -> {
            openSinaWebPage();
            dismiss();
        });
    }

    private void setFarmTipsContent(View globalView, String content) {
        TextView contentView = globalView.findViewById(R.id.tv_content);
        contentView.setText(content);
    }

    private void openWechat() {
        ToastUtils.showShortToast("正在打开微信...");
        // Two separate API objects are created with the same app id, one for the install check and
        // one to launch WeChat. The account id from string resources is then copied to the
        // clipboard.
        if (WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID").isWXAppInstalled()) {
            WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID").openWXApp();
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("微信公众号", getString(R.string.kaikai_id_wchat));
            clipboard.setPrimaryClip(clip);
            ToastUtils.showLongToast("微信公众号已复制到粘贴板");
        } else {
            ToastUtils.showShortToast("您并没有安装微信哦");
        }
    }

    private void openSinaWebPage() {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // The Weibo address comes from a string resource and opens in the in-app WebActivity as
        // the intent data.
        intent.setData(Uri.parse(getString(R.string.kaikai_id_weibo)));
        startActivity(intent);
    }

}
