/*
 * An event carrying one City, stored by reference in a final field when the event is built.
 */
package com.lanterel.kaikaifarm.user.entity.event;

import com.lanterel.kaikaifarm.user.entity.City;

/**
 * 抓取城市信息成功事件
 */
public class CaptureCityEventMessage extends BaseEventMessage {

	public final City city;

	public CaptureCityEventMessage(City city) {
		this.city = city;
	}
}
