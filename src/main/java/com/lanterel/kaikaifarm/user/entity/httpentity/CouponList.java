/*
 * Accepts the coupon array under either "data" or "coupons"; Gson's alternate name lets this one
 * class parse both shapes of reply.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Coupon;

import java.util.List;

public class CouponList extends HttpEntity.DataBody {

	@SerializedName(value = "data", alternate = "coupons")
	private List<Coupon> data;

	public List<Coupon> getData() {
		return data;
	}

}
