/*
 * Passes the rest of a fling toward the list's top on to the nearest NestedScrollView ancestor. A
 * negative fling starts recording summed scroll deltas into a VelocityTracker. When scrolling goes
 * idle with the first item's top at 0, the measured speed is passed to the ancestor's fling.
 */
package com.lanterel.kaikaifarm.user.widget.fnesroll;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class InnerRecyclerView extends RecyclerView {
    private int mMaximumVelocity;
    private VelocityTracker velocityTracker;
    private NestedScrollView cParentScrollView;
    private final String TAG = "Morgan";
    private long start_time;
    private int start_y;
    private boolean listen;
    // 没有找到父ScrollView,不连带滑动父ScrollView
    private boolean disable;

    public InnerRecyclerView(Context context) {
        super(context);
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // 查找父Scrollview
        ViewParent p = getParent();
        // Walks up the parent chain and keeps the nearest NestedScrollView. Without one, fling,
        // onScrolled and onScrollStateChanged all fall back to plain RecyclerView behaviour.
        while (p != null) {
            if (p instanceof NestedScrollView) {
                cParentScrollView = (NestedScrollView) p;
                break;
            }
            p = p.getParent();
        }
        disable = cParentScrollView == null;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (disable) {
            return super.fling(velocityX, velocityY);
        }
        if (velocityY < 0) {
            // Positions are relative to the fling start, so they begin at 0 and go negative as dy
            // accumulates.
            start_y = 0;
            listen = true;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            start_time = SystemClock.uptimeMillis();
            MotionEvent m = MotionEvent.obtain(start_time, start_time, MotionEvent.ACTION_DOWN, 0, start_y, 0);
            velocityTracker.addMovement(m);
        } else {
            // A fling toward the bottom is not tracked.
            listen = false;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (disable) {
            super.onScrolled(dx, dy);
            return;
        }
        if (listen && velocityTracker != null) {
            // For example, deltas of -40 and then -30 record positions -40 and then -70.
            start_y += dy;
            MotionEvent m = MotionEvent.obtain(start_time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, start_y, 0);
            velocityTracker.addMovement(m);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (disable) {
            super.onScrollStateChanged(state);
            return;
        }
        // Idle is reached when the fling ends.
        if (state == SCROLL_STATE_IDLE && listen && velocityTracker != null) {
            // 获取第一个子View
            View v = getLayoutManager().findViewByPosition(0);
            if (v != null) {
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                // The negative speed scrolls the ancestor back toward its top. A zero speed, or a
                // first item not flush with the top, skips this step.
                if (v.getTop() == 0 && velocityY != 0) {
                    cParentScrollView.fling(velocityY);
                }
            }
            velocityTracker.recycle();
            velocityTracker = null;
            listen = false;
        }
    }
}
