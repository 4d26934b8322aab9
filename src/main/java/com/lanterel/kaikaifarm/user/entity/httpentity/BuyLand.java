/*
 * A land purchase reply whose "d" object is parsed as an Order; getD narrows the return type to
 * Order.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Order;

/**
 * 购买菜地结果
 */
public class BuyLand extends HttpEntity {

	/**
	 * 订单
	 */
	@SerializedName("d")
	private Order d;

	@Override
	public Order getD() {
		return d;
	}

}
