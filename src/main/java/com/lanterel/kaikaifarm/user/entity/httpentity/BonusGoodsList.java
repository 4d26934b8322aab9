package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.BonusGoods;

import java.util.List;

/**
 * A data body whose "data" array Gson parses into a list of BonusGoods; the getter returns that
 * list, or null when the key is missing.
 */
public class BonusGoodsList extends HttpEntity.DataBody {

	@SerializedName("data")
	private List<BonusGoods> goodsList;

	public List<BonusGoods> getGoodsList() {
		return goodsList;
	}
}
