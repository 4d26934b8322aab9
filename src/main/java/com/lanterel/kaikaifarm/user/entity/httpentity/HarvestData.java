/*
 * A full reply whose "d" object becomes HarvestDataD, which groups an Address from "addr" and a
 * Land from "fieldInfo". getD returns that body typed, and setters at both levels let code build
 * or change the data after parsing.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.Land;

/**
 * 收获相关数据
 */
public class HarvestData extends HttpEntity {

	@SerializedName("d")
	private HarvestDataD d;

	@Override
	public HarvestDataD getD() {
		return d;
	}

	public void setD(HarvestDataD d) {
		this.d = d;
	}

	/**
	 * As a DataBody, it also receives globals_integral from the same "d" object.
	 */
	public static class HarvestDataD extends HttpEntity.DataBody {

		/**
		 * 地址
		 */
		@SerializedName("addr")
		private Address addr;

		/**
		 * 地块等信息
		 */
		@SerializedName("fieldInfo")
		private Land land;

		public Address getAddr() {
			return addr;
		}

		public void setAddr(Address addr) {
			this.addr = addr;
		}

		public Land getLand() {
			return land;
		}

		public void setLand(Land land) {
			this.land = land;
		}

	}

}
