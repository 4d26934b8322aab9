package com.lanterel.kaikaifarm.user.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.ShareUtils;
import com.lanterel.kaikaifarm.user.widget.AppToolBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 所有界面的基类: 标题栏加内容区(activity_content), 子类的布局放入内容区,
 * initView()在onCreate中布局完成后调用
 */
public abstract class BaseActivity extends AppCompatActivity {

    private AppToolBar mToolBar;
    private RelativeLayout mContentLayout;
    private final List<SimpleLifecycleCallback> mLifecycleCallbacks = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract boolean isShowToolBar();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);
        mToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        mContentLayout = (RelativeLayout) findViewById(R.id.activity_content);
        mToolBar.setVisibility(isShowToolBar() ? View.VISIBLE : View.GONE);
        mToolBar.setGoBackBtnListener(v -> onBackPressed());
        setContentView(getLayoutId());
        initView();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, mContentLayout, false));
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public AppToolBar getToolBar() {
        return mToolBar;
    }

    public void setActionTitle(String title) {
        mToolBar.setTitleText(title);
    }

    public void setActionRightMenu(AppToolBar.ActionMenuItem item, AppToolBar.ActionMenuOnClickListener listener) {
        mToolBar.setRightMenuItem(Collections.singletonList(item), listener);
    }

    public void removeRightMenu() {
        mToolBar.removeRightMenu();
    }

    public Dialog showProgressDialog(String title, String message, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public void addLifecycleCallback(SimpleLifecycleCallback callback) {
        mLifecycleCallbacks.add(callback);
    }

    public void removeLifecycleCallback(SimpleLifecycleCallback callback) {
        mLifecycleCallbacks.remove(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (SimpleLifecycleCallback callback : new ArrayList<>(mLifecycleCallbacks)) {
            callback.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 界面生命周期回调,按需覆盖
     */
    public static class SimpleLifecycleCallback {
        public void onResume() {
        }
    }
}
