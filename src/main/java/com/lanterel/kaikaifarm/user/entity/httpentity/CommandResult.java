/*
 * Holds the daily_id from a command reply; it is parsed as an int and widened to long by
 * getDailyId.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

/**
 * 农场执行命令的返回
 */
public class CommandResult extends HttpEntity.DataBody {

	@SerializedName("daily_id")
	private int dailyId;

	public long getDailyId() {
		return dailyId;
	}
}
