/*
 * Binds the four annotated views of a FarmOperationDialog by id and clears them again. The
 * constructor looks up each id in the given root view, requiring it to exist with the right type,
 * and keeps the target so unbind can null the same four fields. unbind works once; a second call
 * throws IllegalStateException.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.kaikaifarm.user.R;

public class FarmOperationDialog_ViewBinding implements Unbinder {
    private FarmOperationDialog target;

    @UiThread
    public FarmOperationDialog_ViewBinding(FarmOperationDialog target, View source) {
        this.target = target;

        target.mMessageView = Utils.findRequiredViewAsType(source, R.id.tv_dialog_message, "field 'mMessageView'", TextView.class);
        target.mActionBtn = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mActionBtn'", TextView.class);
        target.mOperationImageView = Utils.findRequiredViewAsType(source, R.id.iv_operation_image, "field 'mOperationImageView'", ImageView.class);
        target.mActionBtnContainer = Utils.findRequiredViewAsType(source, R.id.parent_action_btn, "field 'mActionBtnContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FarmOperationDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeat call fail the null check above.
        this.target = null;

        target.mMessageView = null;
        target.mActionBtn = null;
        target.mOperationImageView = null;
        target.mActionBtnContainer = null;
    }
}
