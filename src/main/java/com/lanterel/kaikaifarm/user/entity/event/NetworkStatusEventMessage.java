/*
 * An immutable event pairing a connectivity flag with an int connection type, both set once by the
 * constructor and never changed.
 */
package com.lanterel.kaikaifarm.user.entity.event;

/**
 * 网络连接状态发送变化时的事件
 */
public class NetworkStatusEventMessage extends BaseEventMessage {
	/**
	 * 网络连接是否可用
	 */
	public final boolean isConnceted;

	/**
	 * 网络连接类型
	 */
	public final int connectedType;

	public NetworkStatusEventMessage(boolean isConnceted, int connectedType) {
		this.isConnceted = isConnceted;
		this.connectedType = connectedType;
	}
}
