/*
 * A data body carrying two separate lists: "hot_sale" is parsed into Land entries as hotSelling,
 * and "new_plus" into Card entries as cards. Each list is null when its key is absent.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Card;
import com.lanterel.kaikaifarm.user.entity.Land;

import java.util.List;

public class LandCardList extends HttpEntity.DataBody {

	/**
	 * 热卖地块
	 */
	@SerializedName("hot_sale")
	private List<Land> hotSelling;

	/**
	 * 新增会员卡
	 */
	@SerializedName("new_plus")
	private List<Card> cards;

	public List<Land> getHotSelling() {
		return hotSelling;
	}

	public List<Card> getCards() {
		return cards;
	}

	
}
