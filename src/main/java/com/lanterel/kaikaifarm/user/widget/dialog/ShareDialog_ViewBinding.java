/*
 * Looks up the five share-dialog buttons by id in the given root view and stores them in the
 * ShareDialog's fields, then clears those fields again on unbind.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.kaikaifarm.user.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    // Kept so that unbind can clear the same dialog's fields; null marks the bindings as released.
    this.target = target;

    // findRequiredView throws if the id is absent, and names the field in the message.
    target.mWeixinShareBtn = Utils.findRequiredView(source, R.id.btn_weixin, "field 'mWeixinShareBtn'");
    target.mFriendCircleShareBtn = Utils.findRequiredView(source, R.id.btn_friend_circle, "field 'mFriendCircleShareBtn'");
    target.mQQShareBtn = Utils.findRequiredView(source, R.id.btn_qq, "field 'mQQShareBtn'");
    target.mWeiboShareBtn = Utils.findRequiredView(source, R.id.btn_weibo, "field 'mWeiboShareBtn'");
    target.mCancleBtn = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancleBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind call fails here rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeixinShareBtn = null;
    target.mFriendCircleShareBtn = null;
    target.mQQShareBtn = null;
    target.mWeiboShareBtn = null;
    target.mCancleBtn = null;
  }
}
