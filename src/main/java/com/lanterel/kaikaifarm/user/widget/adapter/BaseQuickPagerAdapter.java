/*
 * Adapts a list to ViewPager pages: instantiateItem asks convert for the item's view, adds it to
 * the container and returns it as the page key, isViewFromObject matches by identity, and
 * destroyItem removes that view.
 */
package com.lanterel.kaikaifarm.user.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A PagerAdapter over a list: each page is the view that convert builds for its item.
 */
public abstract class BaseQuickPagerAdapter<T> extends PagerAdapter {

    /**
     * The caller's list is held as given, not copied; a null list counts as zero pages.
     */
    private List<T> mData;

    public BaseQuickPagerAdapter(List<T> data) {
        mData = data;
    }

    public abstract View convert(Context context, T item);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = convert(container.getContext(), mData.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
