/*
 * Base for Gson reply objects: a reply carries a status code under "s", error text under "err_str"
 * and a body under "d". Subclasses either redeclare the body with a narrower type or have it set
 * through setD. DataBody, the base for those bodies, adds the globals_integral object parsed into
 * BonusEntity.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 数据解析所用的基类
 */
public class HttpEntity {

	/**
	 * 返回状态
	 */
	@SerializedName("s")
	private int statusCode;

	/**
	 * 返回的错误信息
	 */
	@SerializedName("err_str")
	private String errorMessage;

	/**
	 * 返回的数据
	 * Transient, so that Gson also parses the subclasses that redeclare "d"; HttpRequestCallback
	 * parses "d" and sets it through setD.
	 */
	@SerializedName("d")
	private transient DataBody data;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setD(DataBody data) {
		this.data = data;
	}

	/**
	 * Never returns null: with no body set, it returns the shared EMPTY_DATA, whose globalBonus is
	 * null, so callers must still check that value.
	 */
	public DataBody getD() {
		return data == null ? EMPTY_DATA : data;
	}

	/**
	 * One instance is shared by every HttpEntity without a body, so changing it, for example
	 * through setGlobalBonus, would show in all of them.
	 */
	private static final DataBody EMPTY_DATA = new DataBody();

	/**
	 * 数据基类
	 */
	static public class DataBody implements Serializable {
		
		/**
		 * 总积分
		 */
		@SerializedName("globals_integral")
		private BonusEntity globalBonus;

		public BonusEntity getGlobalBonus() {
			return globalBonus;
		}

		public void setGlobalBonus(BonusEntity globalBonus) {
			this.globalBonus = globalBonus;
		}

		
	}

	/**
	 * 农场返回的积分相关数据
	 */
	public static class BonusEntity implements Serializable {

		/**
		 * 总积分
		 */
		@SerializedName("integral")
		private int totalBonus;

		/**
		 * 当前积分
		 */
		@SerializedName("integral_do")
		private int doBonus;

		/**
		 * 消耗文案
		 */
		@SerializedName("mark")
		private String mark;

		public int getTotalBonus() {
			return totalBonus;
		}

		public int getDoBonus() {
			return doBonus;
		}

		public String getMark() {
			return mark;
		}

		
	}
}
