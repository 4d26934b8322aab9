/*
 * Four plain constants with no fields, told apart only by identity or ordinal.
 */
package com.lanterel.kaikaifarm.user.entity.enums;

public enum ThirdPlatform {
	WEIXIN, QQ, WEIXIN_FRIEND, WEIBO
}
