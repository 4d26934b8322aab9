/*
 * Login response payload: Gson fills userInfo from the userinfo key and couponList from coupons,
 * and the two getters hand them back unchanged.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Coupon;
import com.lanterel.kaikaifarm.user.entity.User;

import java.util.List;

public class LoginResult extends HttpEntity.DataBody{

    @SerializedName("coupons")
    private List<Coupon> couponList;

    @SerializedName("userinfo")
    private User userInfo;

    public User getUserinfo() {
        return userInfo;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }
}
