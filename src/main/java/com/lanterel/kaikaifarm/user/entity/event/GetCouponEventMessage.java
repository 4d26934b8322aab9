package com.lanterel.kaikaifarm.user.entity.event;

/**
 * 获取优惠券事件
 */
public class GetCouponEventMessage extends BaseEventMessage {

}
