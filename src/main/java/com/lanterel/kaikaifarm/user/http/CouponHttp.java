/*
 * Builds the coupon requests on top of HttpGun's sendGetRequest: listing, automatic claiming and
 * redeeming by code. Each request parses its reply as CouponList and reports through the given
 * OnResponseListener.
 */
package com.lanterel.kaikaifarm.user.http;

import com.lanterel.kaikaifarm.user.entity.httpentity.CouponList;
import com.lanterel.kaikaifarm.user.http.simple.HttpGun;
import com.lanterel.kaikaifarm.user.http.simple.HttpParams;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

public class CouponHttp extends HttpGun {
    /**
     * 优惠券列表
     *
     * @param goods            商品类型，为空时不传
     * @param money            金额，为0时不传
     * @param onResponseListener
     */
    public void fireList(String goods, int money, OnResponseListener onResponseListener) {
        // The short form always passes true for the enableCache flag.
        fireList(goods, money, true, onResponseListener);
    }
    /**
     * 优惠券列表
     *
     * @param goods            商品类型，为空时不传
     * @param money            金额，为0时不传
     * @param onResponseListener
     */
    public void fireList(String goods, int money, boolean enableCache, OnResponseListener onResponseListener) {
        HttpParams httpParams=new HttpParams();
        // goods is sent whenever it is non-null, so an empty string is still added. money is sent
        // only when non-zero, so a money of 0 leaves it out and a negative amount is still sent.
        if(goods!=null){
            httpParams.add("goods",goods);
        }
        if(money!=0){
            httpParams.add("money",money);
        }
        sendGetRequest(buildUrl("/index.php?c=coupons&a=list"), httpParams, enableCache, CouponList.class, onResponseListener);
    }

    /**
     * 领取优惠券
     */
    public void firePullForAuto(OnResponseListener onResponseListener) {
        sendGetRequest(buildUrl("/index.php?c=coupons&a=pullForAuto"), CouponList.class, onResponseListener);
    }

    /**
     * 用兑换码兑换优惠券
     * @param key 兑换码
     * @param onResponseListener
     */
    public void fireCdkey(String key, OnResponseListener onResponseListener) {
        HttpParams httpParams=new HttpParams();
        // The key is added as given, with no null or empty check.
        httpParams.add("key",key);
        sendGetRequest(buildUrl("/index.php?c=coupons&a=cdkey"), httpParams,  CouponList.class, onResponseListener);
    }
}
