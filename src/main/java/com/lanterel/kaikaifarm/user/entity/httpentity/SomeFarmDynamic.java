package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.FarmDynamic;

import java.util.List;

/**
 * The "data" array of one person's farm dynamics.
 */
public class SomeFarmDynamic extends HttpEntity.DataBody {
	@SerializedName("data")
	private List<FarmDynamic> data;

	public List<FarmDynamic> getData() {
		return data;
	}
}
