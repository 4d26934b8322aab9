/*
 * Shows a popup that pages through hot-activity images, one page per entry in the list given to
 * create. bindView builds one indicator dot per entry and installs an adapter that loads each
 * image and tags its view with the entry. It also sizes the pager as a square three quarters of
 * the screen wide. The page-change listener moves the selected state between dots and keeps a
 * reference to the lit one. Tapping a page opens its URL in WebActivity, the more button opens the
 * full list, and both close the dialog; each show records the display time in AppConfig.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.ConfigEntity;
import com.lanterel.kaikaifarm.user.app.WebActivity;
import com.lanterel.kaikaifarm.user.farm.msg.HotActivitiesListActivity;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HotActivitiesDialog extends BaseAlertDialog {

    private static final String DIALOG_TAG = "hot_activity_dialog";

    private List<ConfigEntity.HotActivity> mItemList;

    private View mIndicatorPointView;

    private LinearLayout mIndicatorContainter;

    /**
     * Gray placeholders cover loading, failure and a missing URL; images are cached in memory,
     * decoded as RGB_565 to halve memory against ARGB_8888, and drawn with corners rounded by 8
     * pixels.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(new ColorDrawable(Color.GRAY))
            .showImageOnFail(new ColorDrawable(Color.GRAY))
            .showImageForEmptyUri(new ColorDrawable(Color.GRAY))
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(8))
            .considerExifParams(true)
            .build();

    /**
     * Stores the list directly on the instance; bindView reads its size, so the list must be
     * non-null before the view is bound.
     */
    public static HotActivitiesDialog create(List<ConfigEntity.HotActivity> data) {
        HotActivitiesDialog dialog = new HotActivitiesDialog();
        dialog.mItemList = data;
        return dialog;
    }

    @Override
    public void show() {
        // Every display, not only the first, writes the show time through AppConfig.
        super.show();
        AppConfig.recordHotActivitiesDialogShowTime();
    }

    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_activities;
    }

    @Override
    public void bindView(View view) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_page);
        mIndicatorContainter = (LinearLayout) view.findViewById(R.id.parent_indicator);
        // Dots are added before the adapter and listener are set, so onPageSelected can find a
        // child at each page index.
        addIndicatorPoints(mItemList.size());
        viewPager.setAdapter(new ActivitiesAdapter());
        viewPager.addOnPageChangeListener(mPageChangeListener);
        viewPager.setCurrentItem(0);
        // Calling the listener directly marks the first dot as selected without depending on
        // whether the pager reports the initial page itself.
        mPageChangeListener.onPageSelected(0);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Integer division happens first: a 1080-pixel-wide screen gives 1080 / 4 = 270, times 3 =
        // 810, and the height copies that value to make the pager square.
        params.width = AppUtils.getScreenSize(getActivity()).x / 4 * 3;
        params.height = params.width;
        viewPager.setLayoutParams(params);
        view.findViewById(R.id.btn_close).setOnClickListener((v) -> dismiss());
        view.findViewById(R.id.parent_more_btn).setOnClickListener((v) -> {
            startActivity(new Intent(getContext(), HotActivitiesListActivity.class));
            dismiss();
        });
    }

    @Override
    public String getFragmentTag() {
        return DIALOG_TAG;
    }

    private class ActivitiesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return mItemList == null ? 0 : mItemList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag carries the entry so the click lambda can recover which activity was tapped.
            imageView.setTag(mItemList.get(position));
            ImageLoader.getInstance().displayImage(mItemList.get(position).getPic(), imageView, mImageOptions);
            container.addView(imageView);
            imageView.setOnClickListener((View v) -> clickPager((ConfigEntity.HotActivity) v.getTag()));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so the container holds only the
            // pages the pager keeps alive.
            container.removeView(((View) object));
        }
    }

    private void addIndicatorPoints(int size) {
        // Zero or one entry hides the dot row, though the loop below still adds a dot for a single
        // entry.
        if (size <= 1) {
            mIndicatorContainter.setVisibility(View.GONE);
        } else {
            mIndicatorContainter.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < size; i++) {
            mIndicatorContainter.addView(makeIndicatorPoint(i == 0));
        }
    }

    private View makeIndicatorPoint(boolean isFirst) {
        ImageView point = new ImageView(getContext());
        point.setScaleType(ImageView.ScaleType.FIT_XY);
        point.setImageResource(R.drawable.vpage_indicator_point);
        // Each dot is a 6dp square; every dot after the first gets an 8dp left margin, so gaps
        // appear only between dots.
        int size = AppUtils.dp2px(getContext(), 6f);
        int margin = AppUtils.dp2px(getContext(), 8f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        if (!isFirst) {
            params.leftMargin = margin;
        }
        point.setLayoutParams(params);
        return point;
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            //设置页面指示器
            View pointView = mIndicatorContainter.getChildAt(position);
            // getChildAt returns null for an index with no dot, and the current selection is then
            // left unchanged.
            if (pointView != null) {
                // mIndicatorPointView is null only before the first selection; clearing the
                // previous dot keeps a single dot selected.
                if (mIndicatorPointView != null) {
                    mIndicatorPointView.setSelected(false);
                }
                pointView.setSelected(true);
                mIndicatorPointView = pointView;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void clickPager(ConfigEntity.HotActivity item) {
        // Entries without a URL ignore the tap and leave the dialog open.
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        Intent intent = new Intent(getContext(), WebActivity.class);
        // The URL travels as the intent's data URI for WebActivity to read.
        intent.setData(Uri.parse(item.getUrl()));
        startActivity(intent);
        dismiss();
    }


}
