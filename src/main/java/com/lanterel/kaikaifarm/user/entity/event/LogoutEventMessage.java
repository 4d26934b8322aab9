package com.lanterel.kaikaifarm.user.entity.event;

/**
 * 注销事件
 */
public class LogoutEventMessage extends BaseEventMessage {

}
