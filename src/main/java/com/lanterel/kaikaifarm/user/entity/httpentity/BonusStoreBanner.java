package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.app.ConfigEntity;

import java.util.List;

/**
 * A data body for the bonus store header: the "banner" array is parsed into ConfigEntity's
 * HomePoster type, and "integral" becomes totalBonus. This total is separate from the inherited
 * globals_integral object.
 */
public class BonusStoreBanner extends HttpEntity.DataBody {

	/**
	 * 轮播图
	 */
	@SerializedName("banner")
	private List<ConfigEntity.HomePoster> bannerList;

	/**
	 * 总积分
	 */
	@SerializedName("integral")
	private int totalBonus;

	public List<ConfigEntity.HomePoster> getBannerList() {
		return bannerList;
	}

	public int getTotalBonus() {
		return totalBonus;
	}
}
