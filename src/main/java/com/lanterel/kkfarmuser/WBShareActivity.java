/*
 * Empty subclass that inherits all of its behavior from the Umeng socialize share-callback
 * activity.
 */
package com.lanterel.kkfarmuser;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
