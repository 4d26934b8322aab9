/*
 * A data body whose "data" array is parsed into FarmDynamic entries; @SerializedName maps that key
 * onto the field dynamicList.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.FarmDynamic;

import java.util.List;

public class FarmDynamicList extends HttpEntity.DataBody {

	/**
	 * 列表
	 */
	@SerializedName("data")
	private List<FarmDynamic> dynamicList;

	public List<FarmDynamic> getDynamicList() {
		return dynamicList;
	}

	

}
