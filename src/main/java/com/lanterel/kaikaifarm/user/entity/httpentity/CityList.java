/*
 * A data body whose "data" array is parsed into a list of City; the getter returns null if the key
 * was absent.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.City;

import java.util.List;

public class CityList extends HttpEntity.DataBody {

	@SerializedName("data")
	private List<City> data;

	public List<City> getData() {
		return data;
	}
}
