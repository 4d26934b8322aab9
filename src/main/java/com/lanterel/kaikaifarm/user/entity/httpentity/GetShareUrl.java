/*
 * A data body with two values from the reply: url as a string, and num as an int that defaults to
 * 0 if missing.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

/**
 * 获取分享的链接，以及分享的次数
 */
public class GetShareUrl extends HttpEntity.DataBody {

	@SerializedName("url")
	private String url;

	@SerializedName("num")
	private int num;

	public String getUrl() {
		return url;
	}

	public int getNum() {
		return num;
	}

}
