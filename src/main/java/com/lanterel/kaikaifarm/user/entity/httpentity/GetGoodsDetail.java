/*
 * A reply whose "d" object is parsed as a Goods and returned through the narrowed getD, with no
 * cast needed.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Goods;

/**
 * 商品详情实体
 */
public class GetGoodsDetail extends HttpEntity {

	@SerializedName("d")
	private Goods d;

	@Override
	public Goods getD() {
		return d;
	}

	
}
