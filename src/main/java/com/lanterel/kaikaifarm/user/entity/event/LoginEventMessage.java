package com.lanterel.kaikaifarm.user.entity.event;

/**
 * 登录事件
 */
public class LoginEventMessage extends BaseEventMessage {

}
