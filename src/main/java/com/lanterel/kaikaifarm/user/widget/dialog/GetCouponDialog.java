/*
 * Shows a dialog listing received coupons, one inflated row per coupon, plus a button to a product
 * page and a close button. create copies the given list, and bindView fills the container from it,
 * sizing each row from the dialog width. Each row's description, value and unit text come from the
 * coupon's type and its integer amounts.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.entity.Coupon;
import com.lanterel.kaikaifarm.user.farm.myfarm.BuyProductFirstActivity;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetCouponDialog extends BaseAlertDialog {

    /**
     * Never null: create copies into it, and a null list adds nothing.
     */
    private List<Coupon> mCouponList = new ArrayList<>();

    public static GetCouponDialog create(List<Coupon> couponList) {
        GetCouponDialog dialog = new GetCouponDialog();
        dialog.mCouponList.addAll(couponList == null? new ArrayList<>() : couponList);

        return dialog;
    }

    @Override
    public int getPriority() {
        return 11;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_get_coupon;
    }

    @Override
    public void bindView(View globalView) {
        fillingCoupon(((LinearLayout) globalView.findViewById(R.id.parent_coupon_containter)));

        TextView tvTips = globalView.findViewById(R.id.tv_my_coupons);
        // Colours the word 优惠券 inside the hint text white.
        tvTips.setText(AppUtils.makeForegroundColorSpannableString(
                "可在我的>>>优惠券中查看",
                "优惠券",
                Color.WHITE,
                null
                ));

        globalView.findViewById(R.id.btn_to_user).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), BuyProductFirstActivity.class));
            dismiss();
        });
        globalView.findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());
    }

    @Override
    public String getFragmentTag() {
        return "get_coupon_dialog";
    }

    /**
     * 填充优惠券
     */
    private void fillingCoupon(LinearLayout parent) {
        // An empty list adds no rows, leaving the container as inflated.
        if (mCouponList.size() > 0) {
            // Row width is the dialog width minus 25 dp on each side, and height is 30% of it: a
            // 300 px width gives h = 90.
            int w = getDialogWidth() - AppUtils.dp2px(getContext(), 25) *2;
            int h = (int) (w * 0.3f);
            int mar = AppUtils.dp2px(getContext(), 8);
            for (int i = 0; i < mCouponList.size(); i++) {
                View childCoupon = makeCouponItem(mCouponList.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                // Only rows after the first get the 8 dp top margin, so the spacing falls between
                // rows.
                if (i > 0) {
                    params.topMargin = mar;
                }
                parent.addView(childCoupon, params);
            }
        }
    }

    /**
     * Takes tenths: 80 gives "8" and 85 gives "8.5".
     */
    private String discountValue(int discountDo) {
        return discountDo % 10 == 0?
                String.valueOf(discountDo/10): String.valueOf(discountDo/10f);
    }

    /**
     * Takes hundredths: 1000 gives "10" and 1050 gives "10.5".
     */
    private String moneyValue(int nmoney) {
        return nmoney % 100 == 0?
                String.valueOf(nmoney/100): String.valueOf(nmoney/100f);
    }

    /**
     * 创建Item view
     */
    private View makeCouponItem(Coupon c) {
        // Inflated without a parent, so fillingCoupon's LayoutParams alone set the row's size.
        View couponView = LayoutInflater.from(getContext()).inflate(R.layout.item_get_coupon, null, false);
        TextView tvName = couponView.findViewById(R.id.tv_name);
        TextView tvDesc = couponView.findViewById(R.id.text_coupon_desc);
        TextView textExplanation = couponView.findViewById(R.id.text_coupon_explanation);
        TextView textValue = couponView.findViewById(R.id.text_coupon_value);
        TextView textSuffix = couponView.findViewById(R.id.text_coupon_value_suffix);

        String desc = "";
        // A scale of 0 means no threshold, so the text has no 满 part: subtract 500 with scale 0
        // gives 5元优惠券, and with scale 10000 it gives 满100减5元优惠券. An unknown type leaves desc
        // empty.
        if (c.getDiscount_scale() == 0) {
            switch (c.getType()) {
                case Coupon.ENOUGH_SUBTRACT:
                    desc = String.format(Locale.CHINA, "%s元优惠券", moneyValue(c.getDiscount_do()));
                    break;
                case Coupon.ENOUGH_DISCOUNT:
                    desc = String.format(Locale.CHINA, "%s折优惠券", discountValue(c.getDiscount_do()));
                    break;
                case Coupon.FREE_IN_PRICE:
                    desc = String.format(Locale.CHINA, "单笔订单免单券");
                    break;
            }
        } else {
            switch (c.getType()) {
                case Coupon.ENOUGH_SUBTRACT:
                    desc = String.format(Locale.CHINA, "满%s减%s元优惠券", moneyValue(c.getDiscount_scale()), moneyValue(c.getDiscount_do()));
                    break;
                case Coupon.ENOUGH_DISCOUNT:
                    desc = String.format(Locale.CHINA, "满%s打%s折优惠券", moneyValue(c.getDiscount_scale()), discountValue(c.getDiscount_do()));
                    break;
                case Coupon.FREE_IN_PRICE:
                    desc = String.format(Locale.CHINA, "单笔订单超过%s元免单券", moneyValue(c.getDiscount_scale()));
                    break;
            }
        }

        String value = "";
        String suffix = "";

        // Value and unit depend on type alone, whatever the threshold; an unknown type leaves both
        // empty.
        switch (c.getType()) {
            case Coupon.ENOUGH_SUBTRACT:
                value = moneyValue(c.getDiscount_do());
                suffix = "元";
                break;
            case Coupon.ENOUGH_DISCOUNT:
                value = discountValue(c.getDiscount_do());
                suffix = "折";
                break;
            case Coupon.FREE_IN_PRICE:
                value = "免单";
                suffix = "";
                break;
        }

        tvName.setText(c.getTitle());
        tvDesc.setText(desc);
        textExplanation.setText(c.getDesc());
        textValue.setText(value);
        textSuffix.setText(suffix);
        return couponView;
    }

}
