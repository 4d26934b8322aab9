/*
 * Extends NestedScrollView so that vertical scrolls and flings coming from a nested child are
 * first spent on this view's own scroll range, and only then left to the child. When a positive
 * fling of this view reaches the end of that range, the fling is handed on. Its scroll offsets are
 * replayed into a VelocityTracker, and the RecyclerView set through setRecyclerView is flung with
 * the measured speed. That RecyclerView must be set before such a fling reaches the end, because
 * the hand-off calls it.
 */
package com.lanterel.kaikaifarm.user.widget.fnesroll;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 收起/展开效果的父滚动布局
 */

public class FlingScrollView extends NestedScrollView {
    private int mMaximumVelocity;
    private VelocityTracker velocityTracker;
    private RecyclerView cRecyclerView;

    private OnScrollChangedListener cOnScrollChangedListener;
    /**
     * Positive while this view's own fling toward the end is being tracked; reset to 0 once the
     * fling is handed over or a non-positive fling starts.
     */
    private int velocityY;
    private long start_time;
    private int start_y;
    private int mNestedScrollAxes;

    public FlingScrollView(Context context) {
        super(context);
    }

    public FlingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerView getRecyclerView() {
        return cRecyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.cRecyclerView = recyclerView;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.cOnScrollChangedListener = onScrollChangedListener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewConfiguration conf = ViewConfiguration.get(getContext());
        mMaximumVelocity = conf.getScaledMaximumFlingVelocity();
    }

    /**
     * Maximum scroll offset of this view: child height minus own height, floored at 0. For
     * example, a 2000 px child in a 1500 px view gives 500.
     */
    public int getTopViewHeight() {
        int height = getChildAt(0).getHeight() - getHeight();
        if (height < 0) {
            height = 0;
        }
        return height;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Once the full range is scrolled, the child keeps its own fling (false). Otherwise this
        // view flings and reports the fling as consumed.
        if (getScrollY() >= getTopViewHeight()) {
            return false;
        }
        fling((int) velocityY);
        return true;
    }

    @Override
    public void fling(int velocityY) {
        if (velocityY > 0) {
            start_y = getScrollY();
            this.velocityY = velocityY;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            start_time = SystemClock.uptimeMillis();
            // A synthetic down event at the start offset seeds the tracker. Later scroll offsets
            // are added as moves, so speed is measured from scroll progress rather than from
            // touch.
            MotionEvent m = MotionEvent.obtain(start_time, start_time, MotionEvent.ACTION_DOWN, 0, start_y, 0);
            velocityTracker.addMovement(m);
        } else {
            this.velocityY = 0;
        }
        super.fling(velocityY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (cOnScrollChangedListener != null) {
            cOnScrollChangedListener.onScrollChanged(l, t);
        }
        if (velocityY > 0 && velocityTracker != null) {
            MotionEvent m = MotionEvent.obtain(start_time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, t, 0);
            velocityTracker.addMovement(m);
        }
        // Exact equality with the maximum offset marks the moment the fling hits the end.
        // velocityY is cleared first so the hand-off happens only once.
        if (t == getTopViewHeight() && velocityY > 0) {
            velocityY = 0;
            if (velocityTracker != null) {
                // Units of 1000 give pixels per second, capped at the system maximum. Rising
                // offsets yield a positive speed, which flings the list further into its content.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                getRecyclerView().fling(0, velocityY);
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Only positive dy is taken here, and only while the range is not fully scrolled. For
        // example, with scrollY 100, a 300 px range and dy 50, this view scrolls by 50 and reports
        // all of it as consumed.
        boolean hiddenTop = dy > 0 && getScrollY() < getTopViewHeight();
        if (hiddenTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // The typed overloads forward to the untyped ones, so touch and non-touch nested scrolls
        // follow the same rules.
        onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes, int type) {
        onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        mNestedScrollAxes = nestedScrollAxes;
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollAxes;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        return onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        onStopNestedScroll(target);
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedScrollAxes = ViewCompat.SCROLL_AXIS_NONE;
    }
}
