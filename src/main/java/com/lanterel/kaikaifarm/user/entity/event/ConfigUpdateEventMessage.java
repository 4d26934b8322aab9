package com.lanterel.kaikaifarm.user.entity.event;

/**
 * 配置更新事件
 */
public class ConfigUpdateEventMessage extends BaseEventMessage {

}
