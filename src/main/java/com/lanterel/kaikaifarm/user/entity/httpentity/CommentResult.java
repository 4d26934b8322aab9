/*
 * A data body holding one int, commid, taken from the reply; it is 0 when the key is absent.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

/**
 * 配送成功后评论返回的id
 */
public class CommentResult extends HttpEntity.DataBody {

	@SerializedName("commid")
	private int commid;

	public int getCommid() {
		return commid;
	}
}
