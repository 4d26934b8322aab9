/*
 * A full reply whose "d" object becomes FarnAreaListD. That body holds the "data" array as
 * AreaLand entries, each made of an id, a status code and a number. getD is narrowed so callers
 * reach the list without a cast, and setD lets code replace the body.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 农田情况
 */
public class FarmAreaList extends HttpEntity {

	@SerializedName("d")
	private FarnAreaListD d;

	@Override
	public FarnAreaListD getD() {
		return d;
	}

	public void setD(FarnAreaListD d) {
		this.d = d;
	}

	public static class FarnAreaListD extends HttpEntity.DataBody {

		/**
		 * 菜地状态
		 */
		@SerializedName("data")
		private List<AreaLand> data;

		public List<AreaLand> getData() {
			return data;
		}

		public void setData(List<AreaLand> data) {
			this.data = data;
		}

	}

	/**
	 * It implements Serializable directly because it is not a DataBody, so it gets no
	 * globals_integral data; its ints default to 0 when a key is missing.
	 */
	public static class AreaLand implements Serializable {
		/**
		 * id
		 */
		@SerializedName("id")
		private int id;

		/**
		 * 菜地状态
		 */
		@SerializedName("status")
		private int status;

		/**
		 * 对应菜地定义
		 */
		@SerializedName("number")
		private int number;

		public int getId() {
			return id;
		}

		public int getStatus() {
			return status;
		}

		public int getNumber() {
			return number;
		}

		
	}
}
