package com.lanterel.kaikaifarm.user.entity.event;

/**
 * 购买土地事件
 */
public class BuyLandEventMessage extends BaseEventMessage {

}
