/*
 * Response body for one parcel trace: Gson fills the carrier name, the tracking number and a
 * "data" list of Step entries. Each step pairs a time string with a context text. The steps are
 * kept in the order the server sends them, with no sorting.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Logistics trace of one parcel: the carrier, the tracking number and its steps, newest first.
 */
public class ExpressTrace extends HttpEntity.DataBody {
	@SerializedName("name")
	private String name;
	@SerializedName("number")
	private String number;
	@SerializedName("data")
	private List<Step> data;

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public List<Step> getData() {
		return data;
	}

	/**
	 * One trace step; time stays the raw string from the JSON and is never parsed into a date
	 * here.
	 */
	public static class Step implements Serializable {
		@SerializedName("time")
		private String time;
		@SerializedName("context")
		private String context;

		public String getTime() {
			return time;
		}

		public String getContext() {
			return context;
		}
	}
}
