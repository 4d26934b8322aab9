package com.lanterel.kaikaifarm.user.entity.event;

/**
 * AFP初始化事件
 */
public class AFPInitEventMessage extends BaseEventMessage {

}
