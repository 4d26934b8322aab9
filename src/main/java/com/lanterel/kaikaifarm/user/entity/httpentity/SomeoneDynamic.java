/*
 * Response body whose JSON "data" array Gson maps to a list of UserDynamic, returned unchanged by
 * getData.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;

import java.util.List;

/**
 * The "data" array of one person's dynamics.
 */
public class SomeoneDynamic extends HttpEntity.DataBody {
	@SerializedName("data")
	private List<UserDynamic> data;

	public List<UserDynamic> getData() {
		return data;
	}
}
