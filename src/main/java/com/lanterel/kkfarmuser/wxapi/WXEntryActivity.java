/*
 * Empty subclass that inherits all of its behavior from Umeng's WeChat callback activity.
 */
package com.lanterel.kkfarmuser.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
