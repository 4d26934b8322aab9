package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" array of comments I made or got, each with the comment it answers.
 */
public class CommList extends HttpEntity.DataBody {
	@SerializedName("data")
	private List<UserDynamicDetail.CommentWrapper> data;

	public List<UserDynamicDetail.CommentWrapper> getData() {
		return data;
	}
}
