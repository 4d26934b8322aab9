/*
 * An event wrapping one PushMessage in a final field; the constructor stores whatever reference it
 * is given, null included.
 */
package com.lanterel.kaikaifarm.user.entity.event;

import com.lanterel.kaikaifarm.user.entity.push.PushMessage;

/**
 * 推送事件
 */
public class PushEventMessage extends BaseEventMessage {

	/**
	 * 推送消息
	 */
	public final PushMessage message;

	public PushEventMessage(PushMessage message) {
		this.message = message;
	}
}
