package com.lanterel.kaikaifarm.user.entity.event;

/**
 * 登录超时
 */
public class LoginTimeOutEventMessage extends BaseEventMessage {
}
