/*
 * Response body whose JSON "data" array Gson maps to a list of Plant, returned unchanged by
 * getData.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Plant;

import java.util.List;

/**
 * The "data" array of plants.
 */
public class PlantList extends HttpEntity.DataBody {
	@SerializedName("data")
	private List<Plant> data;

	public List<Plant> getData() {
		return data;
	}
}
