/*
 * Shows the payment result screen and reacts to a finished payment. initView reads the payment
 * payload, sorts it into a PAY_FOR_* kind, and adds either ExcSuccFragment for prize exchanges or
 * OrderSuccFragment for other purchases. If the intent carries the WeChat marker, the WeChat SDK
 * parses it and calls onResp, which forwards the result code by EventBus for tickets or by local
 * broadcast otherwise, then either continues or finishes. Without the marker, the payment is
 * treated as already successful, with the zero-price or PAY_WITH_AILI type. onPaySuccess requests
 * a share URL for every non-prize purchase and shows a red-packet share dialog when the server
 * returns status 1.
 */
package com.lanterel.kkfarmuser.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.event.BuyLandEventMessage;
import com.lanterel.kaikaifarm.user.entity.event.BuyTicketEventMessage;
import com.lanterel.kaikaifarm.user.entity.httpentity.GetShareUrl;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.farm.bonus.ExcSuccFragment;
import com.lanterel.kaikaifarm.user.farm.flow.PayDeliver;
import com.lanterel.kaikaifarm.user.farm.fmticket.PayTicketDeliver;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResuccessListener;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.lanterel.kaikaifarm.user.widget.dialog.ShareRedbagDialog;
import com.lanterel.kkfarmuser.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果页,处理微信支付回调,也处理支付宝和零元支付的结果
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, ContainerInterface {

    /**
     * Extra key for the payment payload string; it is read in initView and read again from the
     * current intent in onPaySuccess.
     */
    public static final String EXTRA_DATA = "_wxapi_payresp_extdata";

    //支付对象,5个类型
    public final int PAY_FOR_LAND = 1;
    private final int PAY_FOR_TICKET = 2;
    private final int PAY_FOR_GOODS = 3;
    private final int PAY_FOR_CARD = 4;
    private final int PAY_FOR_PRIZE = 5;
    //支付方式,3个类型
    public final int PAY_WITH_AILI = 11;
    public final int PAY_WITH_WEIXIN = 12;
    public final int PAY_WITH_NOTHING = 13;

    /**
     * The presence of this extra marks the intent as a WeChat result; both initView and
     * onNewIntent check it.
     */
    private final String WECHAT_MARK = "_mmessage_appPackage";

    /**
     * Created only when the first intent carries the WeChat marker, which is why onNewIntent
     * checks it for null.
     */
    private IWXAPI api;
    /**
     * Stays 0 for a non-ticket product type other than 1, 2, 3 or 5. Because 0 != PAY_FOR_PRIZE,
     * onPaySuccess still requests a share URL in that case.
     */
    private int cPayFor;
    private boolean isPayTicket;

    @Override
    protected int getLayoutId() {
        // If this value reaches setContentView(int), the override below discards it.
        return 1;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        //忽略传入的布局,使用空视图
        setContentView(new View(this));
    }

    @Override
    protected void initView() {
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.activity_content);
        // Clears any existing children so that only the result fragment added below occupies the
        // container.
        contentLayout.removeAllViews();
        Intent intent = getIntent();
        String extraData = intent.getStringExtra(EXTRA_DATA);
        PayTicketDeliver ptd = new PayTicketDeliver(extraData);
        PayDeliver deliver = null;
        // The ticket check runs first, and PayDeliver is parsed only for non-tickets, so deliver
        // stays null for tickets.
        if (ptd.isPayTicket()) {
            cPayFor = PAY_FOR_TICKET;
            isPayTicket = true;
        } else {
            deliver = new PayDeliver(extraData);
            isPayTicket = false;
            // Product types map as follows: 1 to PAY_FOR_LAND, 2 to PAY_FOR_GOODS, 3 to
            // PAY_FOR_CARD and 5 to PAY_FOR_PRIZE.
            if (deliver.getProductType() == 1) {
                cPayFor = PAY_FOR_LAND;
            } else if (deliver.getProductType() == 2) {
                cPayFor = PAY_FOR_GOODS;
            } else if (deliver.getProductType() == 3) {
                cPayFor = PAY_FOR_CARD;
            } else if (deliver.getProductType() == 5) {//奖品兑换
                cPayFor = PAY_FOR_PRIZE;
            }
        }

        Fragment fragment;
        Bundle data = new Bundle();
        if (cPayFor == PAY_FOR_PRIZE) {
            // This holds because PAY_FOR_PRIZE is only assigned in the non-ticket branch, where
            // deliver is set.
            assert deliver != null;
            fragment = new ExcSuccFragment();
            data.putInt("extra_or_id", deliver.getOrderId());
            data.putInt("extra_bonus", deliver.getExchangeBonus());
            data.putString("extra_product", deliver.getProductName());
            data.putInt("extra_price", deliver.getPrice());
        } else {
            fragment = new OrderSuccFragment();
            data.putString(OrderSuccFragment.EXTRA_DATA, extraData);
        }
        fragment.setArguments(data);
        // Once the fragment is created, its onCreate calls back into onGetTitle on this activity
        // to set the toolbar title.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        //判断是否为微信返回的支付结果
        if (intent.hasExtra(WECHAT_MARK)) {
            api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
            // The SDK parses the payment response from the intent and calls onResp on this
            // handler.
            api.handleIntent(getIntent(), this);
        }//否则为支付宝或零元支付
        else {
            // The price comes from the ticket parser even for non-ticket payloads; a price of 0
            // means a zero-price payment.
            if (ptd.getPrice() == 0) {
                onPaySuccess(cPayFor, PAY_WITH_NOTHING);
            } else {
                onPaySuccess(cPayFor, PAY_WITH_AILI);
            }
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes the later getIntent() calls in onResp and onPaySuccess read
        // this intent's prepay id and payload.
        setIntent(intent);
        if (intent.hasExtra(WECHAT_MARK) && api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled; any other response type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String prepayId = getIntent().getStringExtra("_wxapi_payresp_prepayid");
            // Tickets report through a BuyTicketEventMessage on EventBus; other purchases send a
            // local broadcast whose receivers must match this action string.
            if (isPayTicket) {//门票部分
                BuyTicketEventMessage message = new BuyTicketEventMessage();
                message.prepayId = prepayId;
                message.resultCode = resp.errCode;
                EventBus.getDefault().post(message);
            } else {//默认一般部分
                Intent data = new Intent();
                data.setAction("DEDAOWEIXINZHIFUFANHUISHUJU");
                data.putExtra("prepayId", prepayId);
                data.putExtra("payResultCode", resp.errCode);
                LocalBroadcastManager.getInstance(this).sendBroadcast(data);
            }
            // ERR_OK continues to onPaySuccess. Every other code finishes the activity, and
            // ERR_COMM also shows a toast first.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                onPaySuccess(cPayFor, PAY_WITH_WEIXIN);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                ToastUtils.showShortToast("支付出错");
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * For example, a land purchase (type 1 gives payFor 1) requests the share URL and posts a
     * BuyLandEventMessage. The order id is parsed again with PayDeliver from the current intent,
     * including for tickets.
     */
    protected void onPaySuccess(int payFor, int payType) {
        if (payFor != PAY_FOR_PRIZE) {
            requestShareUrl(new PayDeliver(getIntent().getStringExtra(EXTRA_DATA)).getOrderId());
            if (payFor == PAY_FOR_LAND) {
                EventBus.getDefault().post(new BuyLandEventMessage());
            }
        }
    }

    private void requestShareUrl(int orderId) {
        // The order id is sent as a string, and the dialog is shown only when the response status
        // code is 1.
        FarmHttpManager.getInstance().getShareUrl(1, orderId + "", new OnResuccessListener() {
            @Override
            public void onSucces(HttpEntity result, boolean cached) {
                if (result.getStatusCode() == 1) {
                    GetShareUrl shareUrl = (GetShareUrl) result.getD();
                    ShareRedbagDialog.create(shareUrl.getUrl(), shareUrl.getNum()).show();
                }
            }
        });
    }

    @Override
    public void onGetTitle(String title) {
        // Called by OrderSuccFragment.onCreate to show its title in this activity's toolbar.
        getToolBar().setTitleText(title);
    }
}
