/*
 * A full reply whose "d" object is parsed into the nested ChoiceUserDynamicD. That body holds the
 * "data" array as UserDynamic entries, and getD returns it typed.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;

import java.util.List;

/**
 * #精选地主的农场 返回结果
 */
public class ChoiceUserDynamic extends HttpEntity {

	@SerializedName("d")
	private ChoiceUserDynamicD d;

	@Override
	public ChoiceUserDynamicD getD() {
		return d;
	}

	/**
	 * It extends DataBody, so the same "d" object also fills the inherited globals_integral bonus
	 * data.
	 */
	public static class ChoiceUserDynamicD extends HttpEntity.DataBody {

		@SerializedName("data")
		private List<UserDynamic> data;

		public List<UserDynamic> getData() {
			return data;
		}

		

	}

}
