/*
 * Base for app dialogs shown as DialogFragments. Subclasses supply a layout, a priority, a tag and
 * bindView, and show() routes every instance through one static manager. The manager keeps a
 * priority queue with the highest priority at its head and displays only the head, on the current
 * top activity. A newcomer with strictly higher priority force-dismisses the showing dialog, which
 * stays queued and reappears later. When a dialog closes normally, its wrapper's listener removes
 * it from the queue and shows the next one. A show is deferred to onResume when the fragment
 * manager has already saved state.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public abstract class BaseAlertDialog extends DialogFragment
{
    
    // dialog的优先级
    public static final int PRIORITY_DEFAULT = 10;
    // dialog的优先级
    public static final int PRIORITY_MAX = 1000;
    
    /**
     * Read when the view and the dialog are created, so changing it afterwards does not affect a
     * dialog that is already showing.
     */
    private boolean isCancledTouchOutside = true;
    
    /**
     * Extra dismiss callbacks that run after the framework's onDismiss. The queue manager
     * registers one here on each show() call.
     */
    private List<DialogInterface.OnDismissListener> mDismissListenerList = new ArrayList<>();
    
    /**
     * Created lazily on the first show() and static, so one queue spans every dialog subclass in
     * the process.
     */
    private static AppAlertDialogManager mDialogManager;
    private int mDialogWidth;
    private int mDialogHeight;
    
    
    public BaseAlertDialog() {
        setCancelable(true);
        setCancledTouchOutside(true);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.TransparentBgDialogTheme);
    }
    
    public abstract int getPriority();
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // A layout id of zero or less falls back to the default DialogFragment view, which skips
        // the sizing wrapper and bindView.
        if (getLayoutRes() <= 0) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            Point point = AppUtils.getScreenSize(getActivity());
            FrameLayout layout = new FrameLayout(getContext());
            view = layout;
            
            FrameLayout backgroundView = new FrameLayout(getContext());
            // Divides before multiplying: a 1080-pixel-wide screen gives 1080/4 = 270, times 3 =
            // 810.
            mDialogWidth = point.x / 4 * 3;
            mDialogHeight = point.y / 4 * 3;
            layout.addView(backgroundView, mDialogWidth, mDialogHeight);
            
            View contentView = inflater.inflate(getLayoutRes(), container, false);
            // A clickable content view consumes its own taps, so they don't reach the background
            // listener that dismisses.
            contentView.setClickable(true);
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.gravity = Gravity.CENTER;
            backgroundView.addView(contentView, contentParams);
            // bindView runs inside onCreateView, so subclasses can use getContext and getString in
            // it.
            bindView(contentView);
            
            // Tapping the 3/4-size background area around the content dismisses the dialog, but
            // only when outside-touch cancelling is on.
            if (isCancledTouchOutside) {
                backgroundView.setOnClickListener(v -> dismiss());
            }
        }
        
        return view;
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCancledTouchOutside);
        // When the dialog is not cancelable, the listener consumes every key, including back, so
        // the dialog stays open. Otherwise keys get default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (!isCancelable()) {
                return true;
            }
            return false;
        });
        return dialog;
    }
    
    @LayoutRes
    public abstract int getLayoutRes();
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Listeners run in the order they were added, after the framework dismiss.
        for (DialogInterface.OnDismissListener dismissListener : mDismissListenerList) {
            dismissListener.onDismiss(dialog);
        }
    }
    
    public void addDismissListener(DialogInterface.OnDismissListener l) {
        mDismissListenerList.add(l);
    }
    
    public void removeDismissListener(DialogInterface.OnDismissListener l) {
        mDismissListenerList.remove(l);
    }
    
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
    
    public void setCancledTouchOutside(boolean cancledTouchOutside) {
        isCancledTouchOutside = cancledTouchOutside;
    }
    
    public abstract void bindView(View view);
    
    public abstract String getFragmentTag();
    
    public int getDialogWidth() {
        return mDialogWidth;
    }
    
    public int getDialogHeight() {
        return mDialogHeight;
    }
    
    
    /**
     * The dialog is queued rather than shown directly, so it may not appear until higher-priority
     * dialogs close.
     */
    public void show() {
        if (mDialogManager == null) {
            mDialogManager = new AppAlertDialogManager();
        }
        mDialogManager.showDialog(this);
    }
    
    private void show(FragmentManager manager) {
        show(manager, getFragmentTag());
    }
    
    private static class AppAlertDialogManager
    {
        
        /**
         * The comparator puts the highest getPriority() at the head; 100 is only an initial
         * capacity. Dialogs with equal priority have no defined order.
         */
        private PriorityQueue<DialogWrapper> mDialogQueue = new PriorityQueue<>(100, (o1, o2) -> o2.mDialog.getPriority() - o1.mDialog.getPriority());
        
        
        void showDialog(BaseAlertDialog dialog) {
            if (dialog != null) {
                // The head is read before the add, so it is the dialog that was at the front
                // before this one.
                DialogWrapper currWrapper = mDialogQueue.peek();
                DialogWrapper newWrapper = new DialogWrapper(dialog);
                SimpleDismissListener listener = new SimpleDismissListener(newWrapper);
                dialog.addDismissListener(listener);
                newWrapper.mDismissListener = listener;
                mDialogQueue.add(newWrapper);
                
                // If the old head is not attached, nothing is showing, so the current head is
                // shown. Otherwise only a strictly higher priority preempts (1001 over 1000, for
                // example); an equal or lower one waits in the queue.
                if (currWrapper == null || !currWrapper.mDialog.isAdded()) {
                    showDialogInQueue();
                } else {
                    if (currWrapper.mDialog.getPriority() < dialog.getPriority()) {
                        // The flag is set before dismissing so the wrapper's listener keeps the
                        // preempted dialog queued instead of removing it.
                        currWrapper.isForceDismiss = true;
                        currWrapper.mDialog.dismissAllowingStateLoss();
                        showDialogInQueue();
                    }
                }
            }
        }
        
        private static class DialogWrapper
        {
            public BaseAlertDialog mDialog;
            public DialogInterface.OnDismissListener mDismissListener;
            /**
             * Marks a dismissal caused by preemption, as opposed to one by the user or by the
             * dialog itself.
             */
            public boolean isForceDismiss = false;
            
            
            public DialogWrapper(BaseAlertDialog dialogFragment) {
                mDialog = dialogFragment;
            }
        }
        
        
        /**
         * Holds the pending resume callback; a later deferred show overwrites it.
         */
        private BaseActivity.SimpleLifecycleCallback mActivityLifecycleCallback;
        
        /**
         * 展示一个对话框
         */
        void showDialogInQueue() {
            DialogWrapper wrapper = mDialogQueue.peek();
            if (wrapper != null) {
                BaseActivity activity = KKFarmApplication.getTopActivity();
                // Dialogs that are already attached are skipped, so calling this while the head is
                // showing does nothing.
                if (activity != null && !wrapper.mDialog.isAdded()) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        // 统一处理fragmentManager已保存状态的bug
                        // 再onResume中执行show操作
                        if (fragmentManager.isStateSaved()) {
                            // On the activity's next onResume this shows the head captured now,
                            // then unregisters itself through a 10 ms delayed post instead of
                            // inside onResume.
                            mActivityLifecycleCallback = new BaseActivity.SimpleLifecycleCallback() {
                                @Override
                                public void onResume() {
                                    wrapper.mDialog.show(fragmentManager);
                                    KKFarmApplication.getMainHandler().postDelayed(() -> {
                                        activity.removeLifecycleCallback(this);
                                        mActivityLifecycleCallback = null;
                                    }, 10);
                                }
                            };
                            activity.addLifecycleCallback(mActivityLifecycleCallback);
                        } else {
                            wrapper.mDialog.show(fragmentManager);
                        }
                    }
                }
            }
        }
        
        private class SimpleDismissListener implements DialogInterface.OnDismissListener
        {
            private DialogWrapper mWrapper;
            
            
            public SimpleDismissListener(DialogWrapper wrapper) {
                mWrapper = wrapper;
            }
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A forced dismissal only clears the flag. The wrapper stays queued, so the dialog
                // shows again once the higher-priority dialog closes.
                if (mWrapper.isForceDismiss) {
                    mWrapper.isForceDismiss = false;
                } else {
                    // A normal dismissal drops this wrapper and shows whatever is now at the head,
                    // if anything.
                    mDialogQueue.remove(mWrapper);
                    if (mDialogQueue.size() > 0) {
                        showDialogInQueue();
                    }
                }
            }
        }
        
    }
    
}
