/*
 * Response body for a page of notices. Gson maps the "data" array to Notice objects, each holding
 * an id, a title, a content text and a creation time.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notices of the message centre.
 */
public class MessageList extends HttpEntity.DataBody {
	@SerializedName("data")
	private List<Notice> data;

	public List<Notice> getData() {
		return data;
	}

	public static class Notice implements Serializable {
		@SerializedName("id")
		private int id;
		@SerializedName("title")
		private String title;
		@SerializedName("content")
		private String content;
		/**
		 * create_time is kept as the raw long from the JSON, with no unit conversion in this
		 * class.
		 */
		@SerializedName("create_time")
		private long createTime;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public long getCreateTime() {
			return createTime;
		}
	}
}
