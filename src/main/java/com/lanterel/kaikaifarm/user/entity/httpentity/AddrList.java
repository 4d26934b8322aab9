/*
 * Response body whose JSON "data" array Gson maps to a list of Address. getData returns that list
 * as it is, and it stays null when the key is absent.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Address;

import java.util.List;

/**
 * The "data" array of receiver addresses.
 */
public class AddrList extends HttpEntity.DataBody {
	@SerializedName("data")
	private List<Address> data;

	public List<Address> getData() {
		return data;
	}
}
