/*
 * Shows up to nine images in a three-column grid of ImageViews that it creates itself.
 * displayImages makes one child visible per image, sets the rest to GONE, loads each image through
 * ImageLoader and requests layout. onMeasure then gathers the non-GONE children into
 * mVisibleChildren and sizes them, and onLayout places them row by row from that same list. A
 * single image fills the width at a height of 0.58 times the width; with more images, each item is
 * a square. A tap on a child reports the child's fixed index tag to the GridItemOnClickListener.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description   : 九宫格照片显示的Layout
 */

public class LandlordGridImageLayout extends ViewGroup {

    private GridItemOnClickListener mGridItemOnClickListener;

    /**
     * 仅作为限制最大照片数，view数的常量，不可随意修改
     */
    private int mMaxItemCount = 9;
    /**
     * 九宫格是3列
     */
    private int mColumnNum = 3;

    /**
     * Basis for the image sizes requested from the server: screen width minus 70dp, computed once
     * in the constructor rather than taken from the measured width.
     */
    private int mSelfWidth;
    private int mItemMargin;
    private int mScreenWidth;

    /**
     * Holds the list from the last non-empty displayImages call.
     */
    private List<String> mImageSourceList;
    /**
     * Shared between onMeasure and onLayout; onLayout uses whatever the last measure pass put
     * here.
     */
    private List<View> mVisibleChildren = new ArrayList<>();

    private DisplayImageOptions mDisplayOptions = KKFarmApplication.getCacheInMemoryDisplayOptions();

    private OnClickListener mChildOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LandlordGridImageLayout.this.mGridItemOnClickListener != null) {
                // The tag is the index set in initChildren, which equals the image index because
                // child i shows image i.
                LandlordGridImageLayout.this.mGridItemOnClickListener.itemOnClicked(v, (int) v.getTag());
            }
        }
    };


    public LandlordGridImageLayout(Context context) {
        super(context);
        mItemMargin = AppUtils.dp2px(context, 5);
        // The constructors cast the context to Activity to read the screen size, so this view must
        // be created with an Activity context.
        mScreenWidth = AppUtils.getScreenSize((Activity) context).x;
        mSelfWidth = mScreenWidth - AppUtils.dp2px(context, 70);
        initChildren();
    }

    public LandlordGridImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemMargin = AppUtils.dp2px(context, 5);
        mScreenWidth = AppUtils.getScreenSize((Activity) context).x;
        mSelfWidth = mScreenWidth - AppUtils.dp2px(context, 70);
        initChildren();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        /**
         * 需要限制最大的View数量为9
         */
        if (getChildCount() > mMaxItemCount) {
            // The constructor has already added nine ImageViews, so any children inflated from XML
            // sit after them, and those are the ones removed here.
            removeViews(mMaxItemCount, getChildCount() - mMaxItemCount);
        }
    }

    /**
     * 初始化9个ImageView
     */
    private void initChildren() {
        for (int i = 0; i < mMaxItemCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // This index is read back as the click position in mChildOnClickListener.
            imageView.setTag(i);
            imageView.setOnClickListener(mChildOnClickListener);
            // MATCH_PARENT for both sides, but onMeasure replaces it with exact sizes.
            addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 给定数组的数量填充空格
     *
     * @param imageList 要显示的图片链接数组
     */
    public void displayImages(List<String> imageList) {
        // A null or empty list returns early and leaves the previous images and visibilities
        // untouched.
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        this.mImageSourceList = imageList;
        int realWidth;
        int realHeight;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            // Children past the end of the list become GONE, so measure and layout skip them; a
            // list longer than nine uses only its first nine entries.
            if (i > mImageSourceList.size() - 1) {
                iv.setVisibility(View.GONE);
                continue;
            } else {
                iv.setVisibility(View.VISIBLE);
            }
            // 按显示尺寸裁剪图片
            if (imageList.size() == 1) {
                realWidth = mSelfWidth;
            } else {
                realWidth = mSelfWidth / 3;
            }
            if (imageList.size() == 1) {
                realHeight = (int) (mSelfWidth * 0.58f);
            } else {
                realHeight = mSelfWidth / 3;
            }
            displayItem(iv, mImageSourceList.get(i), realWidth, realHeight);
        }
        requestLayout();
    }

    public void setItemOnClickListener(GridItemOnClickListener listener) {
        this.mGridItemOnClickListener = listener;
    }

    private void displayItem(ImageView imageView, String imageSource, int width, int height) {
        String finalCoverImageUrl;
        if (imageSource.startsWith("/")) {
            finalCoverImageUrl = "file://" + imageSource;
        } else {
            // 远程图片附加裁剪参数
            finalCoverImageUrl = imageSource + "@" + height + "h_" + width + "w_1e_1c_50Q";
        }
        ImageLoader.getInstance().displayImage(finalCoverImageUrl, imageView, mDisplayOptions);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            mVisibleChildren.clear();
            // 只处理可见的View
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                // An INVISIBLE child still takes a cell; only GONE children are left out of the
                // grid.
                if (childView.getVisibility() == VISIBLE || childView.getVisibility() == INVISIBLE) {
                    mVisibleChildren.add(childView);
                }
            }

            if (mVisibleChildren.size() == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int resultW = widthSize;
                int resultH;
                // 仅对一个的时候单独处理
                if (mVisibleChildren.size() == 1) {
                    // For example, width 1000 gives height 580, unless the parent fixes the height
                    // exactly.
                    resultH = (int) (widthSize * 0.58f);
                    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                        resultH = MeasureSpec.getSize(heightMeasureSpec);
                    }
                    int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(resultW, MeasureSpec.EXACTLY);
                    int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(resultH, MeasureSpec.EXACTLY);
                    /**
                     * 完全根据该View需要的Size来测量
                     */
                    measureChild(mVisibleChildren.get(0), childWidthMeasureSpec, childHeightMeasureSpec);
                    setMeasuredDimension(resultW, resultH);
                } else {
                    // 如果有多个
                    // 除去margin值后，设定item的平均宽度
                    int itemSurplusWidth = resultW - getPaddingLeft() - getPaddingRight() - mItemMargin * (mColumnNum - 1);
                    int rowCount = 0;
                    int itemWidth = itemSurplusWidth / mColumnNum;
                    int itemHeight = itemWidth;
                    // 九宫格是高=宽
                    for (int i = 0; i < mVisibleChildren.size(); i++) {
                        View child = mVisibleChildren.get(i);
                        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
                        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
                        measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
                    }
                    // 算行数
                    if (mVisibleChildren.size() % mColumnNum == 0) {
                        rowCount = mVisibleChildren.size() / mColumnNum;
                    } else {
                        rowCount = mVisibleChildren.size() / mColumnNum + 1;
                    }
                    resultH = 0;
                    // Each pass adds the height of the first child in the last row; all items
                    // share one measured size, so the total is rowCount times itemHeight. For
                    // example, 4 items of 323px with a 15px margin give 646 + 15 = 661.
                    for (int i = 1; i <= rowCount; i++) {
                        View childView = mVisibleChildren.get(mColumnNum * (rowCount - 1));
                        resultH += childView.getMeasuredHeight();
                    }
                    resultH += (rowCount - 1) * mItemMargin + getPaddingTop() + getPaddingBottom();
                    // A height fixed exactly by the parent overrides the computed one.
                    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                        resultH = MeasureSpec.getSize(heightMeasureSpec);
                    }
                    setMeasuredDimension(resultW, resultH);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Relies on the list filled during the last measure pass.
        if (mVisibleChildren.size() == 0) {
            return;
        }
        /**
         * 按行排列mVisibleChildren中的子view，子view之间留有margin
         */
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        for (int j = 0; j < mVisibleChildren.size(); j++) {
            View childView = mVisibleChildren.get(j);
            childView.layout(
                    paddingLeft,
                    paddingTop,
                    paddingLeft + childView.getMeasuredWidth(),
                    paddingTop + childView.getMeasuredHeight());
            if (j == getChildCount() - 1) {
                return;
            }
            // After every third item the cursor returns to the left padding and drops one item
            // height plus the margin; otherwise it moves right by one item width plus the margin.
            if ((j + 1) % mColumnNum == 0) {
                /**
                 * 换行，回到左侧
                 */
                paddingLeft = getPaddingLeft();
                paddingTop += childView.getMeasuredHeight() + mItemMargin;
            } else {
                paddingLeft += childView.getMeasuredWidth() + mItemMargin;
            }
        }
    }

    /**
     * The position is the child's index tag, from 0 to 8.
     */
    public interface GridItemOnClickListener {
        void itemOnClicked(View view, int position);
    }
}
