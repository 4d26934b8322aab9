/*
 * Shows the result of a bonus exchange. onCreateView reads the order id, product, bonus and extra
 * price from the fragment arguments. It builds one sentence with only the product name coloured
 * and wires two buttons. One button opens the order list for the reward order type at that order.
 * The other switches to the home tab and finishes the host activity. onCreate sets the title only
 * when the host implements ContainerInterface.
 */
package com.lanterel.kaikaifarm.user.farm.bonus;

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

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.farm.main.MainActivity;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kkfarmuser.wxapi.ContainerInterface;
import com.lanterel.kkfarmuser.wxapi.OrderSuccFragment;

/**
 * 积分兑换成功结果页, 参数: extra_or_id 订单号, extra_bonus 消耗积分, extra_product 奖品名称, extra_price 另付金额(分)
 */
public class ExcSuccFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hosts that do not implement ContainerInterface keep whatever title they already show.
        if (getActivity() instanceof ContainerInterface) {
            ((ContainerInterface) getActivity()).onGetTitle(getString(R.string.my_orders));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the view is created; any int key that is missing reads as
        // 0.
        Bundle args = getArguments();
        int orderId = args.getInt("extra_or_id");
        String product = args.getString("extra_product");
        StringBuilder text = new StringBuilder("您已成功兑换");
        // start and end bracket the product name, so the colour span covers only it; with product
        // "苹果", start is 6 (the length of "您已成功兑换") and end is 8.
        int start = text.length();
        text.append(product);
        int end = text.length();
        text.append("，消耗").append(args.getInt("extra_bonus")).append("积分");
        // The payment clause is added only for a price above 0; a price of 0 gives a sentence with
        // the consumed bonus only.
        if (args.getInt("extra_price") > 0) {
            text.append("，支付").append(AppUtils.fPriceYN(args.getInt("extra_price")));
        }
        text.append("，感谢您加入开开农场大家庭。");
        SpannableString span = new SpannableString(text.toString());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
        // of the name.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.app_grean_color)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View contentView = inflater.inflate(R.layout.fragment_pay_result, container, false);
        ((TextView) contentView.findViewById(R.id.text_bought_things)).setText(span);
        TextView textLookOrder = (TextView) contentView.findViewById(R.id.text_look_order);
        TextView textBackHome = (TextView) contentView.findViewById(R.id.text_back_home);
        textLookOrder.setText("查看订单");
        textBackHome.setText("回到首页");
        // The lambda captures orderId from the arguments, so the click opens the list at that
        // order with the reward order type.
        textLookOrder.setOnClickListener(v -> OrderSuccFragment.openOrderList(getActivity(), orderId, UserHttpManager.ORDER_TYPE_REWARD));
        // gotoHomePage brings MainActivity forward on the home tab, and finish then removes this
        // fragment's host from the back stack.
        textBackHome.setOnClickListener(v -> {
            MainActivity.gotoHomePage(getActivity());
            getActivity().finish();
        });
        return contentView;
    }
}
