/*
 * A data body whose "data" array becomes a list of UserDynamic; the field is package-private, so
 * classes in this package can read it directly.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;

import java.util.List;

/**
 * 精选地主
 */
public class ChoiceLandlord extends HttpEntity.DataBody{

	@SerializedName("data")
	List<UserDynamic> data;

	public List<UserDynamic> getData() {
		return data;
	}

	
}
