package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A data body for order confirmation: is_free stays a raw int with no mapping to boolean, and
 * not_order_day stays a list of strings that is not parsed further.
 */
public class ConfirmTicket extends HttpEntity.DataBody {

	/**
	 * 是否免运费
	 */
	@SerializedName("is_free")
	private int isFree;

	/**
	 * 不可以下单的天
	 */
	@SerializedName("not_order_day")
	private List<String> canNotOorderDayList;

	public int getIsFree() {
		return isFree;
	}

	public List<String> getCanNotOorderDayList() {
		return canNotOorderDayList;
	}

}
