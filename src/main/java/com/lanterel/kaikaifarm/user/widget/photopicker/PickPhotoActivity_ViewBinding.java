/*
 * Finds the activity's recycler view and confirm button in the source view and stores them in the
 * activity's fields. unbind clears those fields again, so the binding holds its target only
 * between construction and the first unbind.
 */
package com.lanterel.kaikaifarm.user.widget.photopicker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.kaikaifarm.user.R;

/**
 * Binds PickPhotoActivity's list and confirm button; ButterKnife.bind(activity) passes the decor
 * view as source.
 */
public class PickPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by the first unbind, which is how a second unbind is
   * detected and rejected.
   */
  private PickPhotoActivity target;

  @UiThread
  public PickPhotoActivity_ViewBinding(PickPhotoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mConfirmBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once it is unbound.
    target.mRecyclerView = null;
    target.mConfirmBtn = null;
  }
}
