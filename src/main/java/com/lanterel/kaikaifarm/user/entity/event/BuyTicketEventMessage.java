package com.lanterel.kaikaifarm.user.entity.event;

/**
 * 微信购买门票事件，直插返回微信支付的结果
 */
public class BuyTicketEventMessage extends BaseEventMessage {

	/**
	 * 微信订单号
	 */
	public String prepayId;

	/**
	 * 支付结果
	 */
	public int resultCode;
}
