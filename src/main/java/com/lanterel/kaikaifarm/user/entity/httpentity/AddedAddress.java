/*
 * Gson reads the reply's address_id into this data body; the value stays 0 if the key is absent.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

/**
 * 添加地址成功
 */
public class AddedAddress extends HttpEntity.DataBody {

	/**
	 * 新添加的地址id
	 */
	@SerializedName("address_id")
	private int address_id;

	public int getAddress_id() {
		return address_id;
	}
}
