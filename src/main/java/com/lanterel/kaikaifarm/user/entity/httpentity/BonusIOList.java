package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A data body for a page of bonus ledger entries; the "data" array becomes a list of BonusIO, and
 * setData can replace that list after parsing.
 */
public class BonusIOList extends HttpEntity.DataBody {

	/**
	 * 流水列表
	 */
	@SerializedName("data")
	private List<BonusIO> data;

	public List<BonusIO> getData() {
		return data;
	}

	public void setData(List<BonusIO> data) {
		this.data = data;
	}

}
