/*
 * Base for dialogs that sit at the bottom of the screen. onCreate picks a title-less transparent
 * style, onCreateView inflates the subclass layout and lets bindView wire it, and onStart pins the
 * window to the bottom at full width. show(FragmentManager) adds the dialog under its class name
 * as the tag.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanterel.kaikaifarm.user.R;

/**
 * A dialog that sits at the bottom of the screen, full width. Subclasses give the layout and bind
 * its views; callers show it with show(FragmentManager).
 */
public abstract class BaseBottomDialog extends DialogFragment
{
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which happens after onCreate, so it is
        // called here.
        this.setStyle(STYLE_NO_TITLE, R.style.TransparentBgDialogTheme);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // bindView gets the inflated root before it is returned, so subclasses can find their
        // views in it.
        bindView(view);
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists only once super.onStart has shown the dialog; the null checks cover a
        // fragment that has no dialog.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    
    public void show(FragmentManager fm) {
        show(fm, getFragmentTag());
    }
    
    public String getFragmentTag() {
        // Every instance of the same subclass shares this tag.
        return getClass().getSimpleName();
    }
    
    @LayoutRes
    public abstract int getLayoutRes();
    
    public abstract void bindView(View v);
}
