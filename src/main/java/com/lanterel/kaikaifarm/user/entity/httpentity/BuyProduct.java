/*
 * A purchase reply whose "d" object is parsed into an Order, which the overriding getD returns
 * already typed.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Order;

/**
 * 购买种子执行结果
 */
public class BuyProduct extends HttpEntity {

	@SerializedName("d")
	private Order d;

	@Override
	public Order getD() {
		return d;
	}

	
}
