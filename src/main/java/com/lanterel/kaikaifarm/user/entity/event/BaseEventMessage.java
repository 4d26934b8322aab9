/*
 * Empty common supertype for the event messages; it holds no state.
 */
package com.lanterel.kaikaifarm.user.entity.event;

public class BaseEventMessage {

}
