/*
 * Builds a purchase-success screen from the payment extra string it receives in its arguments.
 * onCreate checks whether the payload describes a ticket (PayTicketDeliver) or another product
 * (PayDeliver). It then fills the order id, both button labels, the summary text with the product
 * name highlighted, and the click action for the look-order button. onCreateView only binds those
 * precomputed fields to the layout, so it depends on onCreate having run first. Both look-order
 * paths and the back-home button start another screen and then finish the host activity.
 */
package com.lanterel.kkfarmuser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.farm.flow.PayDeliver;
import com.lanterel.kaikaifarm.user.farm.flow.RiverActivity;
import com.lanterel.kaikaifarm.user.farm.fmticket.PayTicketDeliver;
import com.lanterel.kaikaifarm.user.farm.fmticket.TicketsActivity;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kkfarmuser.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 购买成功结果页,不负责分享红包
 */
public class OrderSuccFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key for the raw payment payload string. onCreate reads it through getArguments()
     * without a null check, so the fragment must be given an arguments Bundle before it is
     * created.
     */
    public static final String EXTRA_DATA = "extra_data";

    private String cBackHomeStr;
    private String cLookOrderStr;
    private int cOrId;
    private CharSequence cBoughtThingsStr;
    private View.OnClickListener cLookOrderAction;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a host that implements ContainerInterface gets the title; any other host is skipped
        // silently.
        if (getActivity() instanceof ContainerInterface) {
            ((ContainerInterface) getActivity()).onGetTitle(getString(R.string.my_orders));
        }

        String extraData = getArguments().getString(EXTRA_DATA);

        PayTicketDeliver ptd = new PayTicketDeliver(extraData);
        StringBuilder boughtText = new StringBuilder();
        // start and end bracket the product name inside boughtText, so the color span below covers
        // only the name.
        int start;
        int end;
        if (ptd.isPayTicket()) {//是门票的话
            cOrId = ptd.getOrderId();
            cLookOrderStr = "查看门票";
            cBackHomeStr = "回到首页";
            boughtText.append("您已成功购买");
            start = boughtText.length();
            boughtText.append(ptd.getProductName());
            end = boughtText.length();
            boughtText.append(", 使用有效期");
            // getDate() is treated as seconds and multiplied by 1000 to get the milliseconds that
            // Date expects; for example, 86400 becomes 86400000.
            boughtText.append(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(ptd.getDate() * 1000)));
            boughtText.append(",期待您有一个美好的体验");
            cLookOrderAction = v -> openTickList();
        } else {
            PayDeliver deliver = new PayDeliver(extraData);
            cOrId = deliver.getOrderId();
            cLookOrderStr = "查看订单";
            //按商品类型设置返回按钮文字
            if (deliver.getProductType() == 1) {
                cBackHomeStr = "进入农场";
            } else if (deliver.getProductType() == 2) {
                cBackHomeStr = "回到首页";
            } else if (deliver.getProductType() == 3) {
                cBackHomeStr = "回到首页";
            }
            //商品名称部分在下方高亮显示
            boughtText.append("您已成功购买商品");
            start = boughtText.length();
            boughtText.append(deliver.getProductName());
            end = boughtText.length();
            // The suffix depends on the type: type 1 appends the location, type 3 appends the
            // description only when it is non-null, and type 2 appends nothing.
            if (deliver.getProductType() == 1) {
                boughtText.append(", 该商品位于");
                boughtText.append(deliver.getProductLocation());
            } else if (deliver.getProductType() == 2) {
                //商品类不追加说明
            } else if (deliver.getProductType() == 3) {
                if (deliver.getProductDesc() != null) {
                    boughtText.append("，" + deliver.getProductDesc());
                }
            }
            boughtText.append("，感谢您加入开开农场大家庭。");
            cLookOrderAction = v -> openOrderDetail();
        }
        SpannableString boughtTextSpan = new SpannableString(boughtText.toString());
        // For example, with the prefix "您已成功购买商品" (length 8) and the name "番茄", the span runs from
        // 8 to 10. SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge from taking the color.
        boughtTextSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.app_grean_color)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cBoughtThingsStr = boughtTextSpan;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_pay_result, container, false);
        TextView textBoughtThings = (TextView) contentView.findViewById(R.id.text_bought_things);
        TextView textLookOrder = (TextView) contentView.findViewById(R.id.text_look_order);
        TextView textBackHome = (TextView) contentView.findViewById(R.id.text_back_home);
        textBoughtThings.setText(cBoughtThingsStr);
        textLookOrder.setText(cLookOrderStr);
        textBackHome.setText(cBackHomeStr);

        // The listener was chosen in onCreate: ticket purchases open the ticket list and all
        // others open the order list.
        textLookOrder.setOnClickListener(cLookOrderAction);

        textBackHome.setOnClickListener(this);
        return contentView;
    }

    private void openTickList() {
        //清空当前activity并自动结束,打开列表界面
        Intent openList = new Intent(getActivity(), TicketsActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, an existing TicketsActivity in the task has the
        // activities above it closed and receives this intent through onNewIntent instead of being
        // recreated.
        openList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openList.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openList.putExtra("z2HGCpZD", cOrId);
        openList.putExtra("9Jy7yO2v", true);
        startActivity(openList);
        getActivity().finish();
    }

    private void openOrderDetail() {
        // Passes UserHttpManager.ORDER_TYPE_FIELD as the order type regardless of which product
        // type was bought.
        openOrderList(getActivity(), cOrId, UserHttpManager.ORDER_TYPE_FIELD);
    }

    /**
     * Static so that any activity can use it; it starts RiverActivity with the same clear-top
     * flags and then finishes the activity it was given.
     */
    public static void openOrderList(Activity activity, int orId, int orderType) {
        //清空当前activity并自动结束,打开列表界面
        Intent openList = new Intent(activity, RiverActivity.class);
        openList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openList.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openList.putExtra("PHTdIHWt", true);
        openList.putExtra("q6dnsswkx8kbbcaz", orId);
        openList.putExtra("ktpbluZ2", orderType);
        activity.startActivity(openList);
        activity.finish();
    }

    @Override
    public void onClick(View view) {
        // Only the back-home view is registered with this listener, so it is the only id handled
        // here.
        switch (view.getId()) {
            case R.id.text_back_home:
                MainActivity.gotoHomePage(getActivity());
                getActivity().finish();
                break;
        }
    }
}
