/*
 * A data body carrying two independent lists read from keys whose names differ from the fields:
 * "cardData" fills cardList and "expressInfo" fills planList. Either list is null when its key is
 * missing.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Card;
import com.lanterel.kaikaifarm.user.entity.CardExpressPlan;

import java.util.List;

/**
 * 会员卡和配送计划
 */
public class CardAndExpress extends HttpEntity.DataBody {

	/**
	 * 会员卡
	 */
	@SerializedName("cardData")
	private List<Card> cardList;

	/**
	 * 配送计划
	 */
	@SerializedName("expressInfo")
	private List<CardExpressPlan> planList;

	public List<Card> getCardList() {
		return cardList;
	}

	public List<CardExpressPlan> getPlanList() {
		return planList;
	}

}
