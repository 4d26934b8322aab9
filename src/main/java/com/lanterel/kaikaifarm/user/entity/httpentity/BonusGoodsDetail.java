/*
 * A reply whose "d" object is parsed as a BonusGoods; the overriding getD narrows the return type,
 * so callers need no cast.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.BonusGoods;

/**
 * 积分商品详情
 */
public class BonusGoodsDetail extends HttpEntity {

	@SerializedName("d")
	private BonusGoods d;

	@Override
	public BonusGoods getD() {
		return d;
	}

	
}
