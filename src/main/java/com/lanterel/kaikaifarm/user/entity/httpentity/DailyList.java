/*
 * A data body whose "data" array is parsed into DailyTask entries; the getter returns the parsed
 * list, or null if the key is absent.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.DailyTask;

import java.util.List;

public class DailyList extends HttpEntity.DataBody {

	@SerializedName("data")
	private List<DailyTask> data;

	public List<DailyTask> getData() {
		return data;
	}

}
