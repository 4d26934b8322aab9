/*
 * One bonus ledger entry parsed by Gson from a JSON object. It is Serializable, and it has no
 * setters, so all nine fields keep the values parsed from the reply.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 积分流水
 */
public class BonusIO implements Serializable {

	/**
	 * A key missing from the entry leaves its int at 0, so a 0 here cannot be told apart from a
	 * real zero value.
	 */
	@SerializedName("goods_id")
	private int goods_id;

	@SerializedName("order_id")
	private int order_id;

	@SerializedName("id")
	private int id;

	@SerializedName("uid")
	private int uid;

	@SerializedName("type")
	private int type;

	/**
	 * This is the only long field, so a time value above the int range still parses; Gson rejects
	 * an out-of-range number for an int field.
	 */
	@SerializedName("create_time")
	private long create_time;

	@SerializedName("mark")
	private String mark;

	@SerializedName("integral")
	private int integral;

	@SerializedName("integral_do")
	private int integral_do;

	public int getGoods_id() {
		return goods_id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public int getType() {
		return type;
	}

	public String getMark() {
		return mark;
	}

	public int getIntegral() {
		return integral;
	}

	public int getIntegral_do() {
		return integral_do;
	}

}
