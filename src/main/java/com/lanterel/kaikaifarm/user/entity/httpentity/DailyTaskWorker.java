/*
 * A data body pairing one DailyTask from "dailyInfo" with one Worker from "workerInfo", both read
 * from the same reply object; either is null if its key is missing.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.DailyTask;
import com.lanterel.kaikaifarm.user.entity.Worker;

/**
 * 待确认的日志
 */
public class DailyTaskWorker extends HttpEntity.DataBody {

	/**
	 * 待确认的日志
	 */
	@SerializedName("dailyInfo")
	private DailyTask task;

	/**
	 * 负责人
	 */
	@SerializedName("workerInfo")
	private Worker worker;

	public DailyTask getTask() {
		return task;
	}

	public Worker getWorker() {
		return worker;
	}

}
