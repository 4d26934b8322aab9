/*
 * Lays out all its children as equal squares in a four-column grid with a 5dp gap, filling rows
 * left to right. onMeasure derives the cell size from the given width and sets the height from the
 * row count unless the parent fixes it; onLayout then places the children using those measured
 * sizes. Unlike the image grid, it has no item cap and does not skip GONE children.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanterel.kaikaifarm.user.utils.AppUtils;

/**
 * Description   : 九宫格照片添加Layout
 */

public class PublishLandlordGridLayout extends ViewGroup {

	private int mItemMargin;

	/**
	 * 列数固定，最大数不固定
	 */
	private int mColumnNum = 4;

	public PublishLandlordGridLayout(Context context) {
		this(context, null);
	}

	public PublishLandlordGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemMargin = AppUtils.dp2px(context, 5);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int resultW = widthSize;
			int resultH;
			// 除去margin值后，设定item的平均宽度
			int itemSurplusWidth = resultW - getPaddingLeft() - getPaddingRight() - mItemMargin * (mColumnNum - 1);
			int rowCount = 0;
			int itemWidth = itemSurplusWidth / mColumnNum;
			int itemHeight = itemWidth;
			// 高=宽
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
				int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
				measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
			}
			// 算行数
			if (getChildCount() % mColumnNum == 0) {
				rowCount = getChildCount() / mColumnNum;
			} else {
				rowCount = getChildCount() / mColumnNum + 1;
			}
			resultH = 0;
			// Each pass adds the height of the first child in the last row; every cell has the
			// same height, so this equals rowCount times itemHeight. For example, 5 children give
			// 476 + 15 = 491.
			for (int i = 1; i <= rowCount; i++) {
				View childView = getChildAt(mColumnNum * (rowCount - 1));
				resultH += childView.getMeasuredHeight();
			}
			resultH += (rowCount - 1) * mItemMargin + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				resultH = MeasureSpec.getSize(heightMeasureSpec);
			}
			setMeasuredDimension(resultW, resultH);
		}


	}

	@Override
	protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
		if (getChildCount() == 0) {
			return;
		}
		/**
		 * 按行排列所有子view，子view之间留有margin
		 */
		int paddingTop = getPaddingTop();
		int paddingLeft = getPaddingLeft();
		for (int j = 0; j < getChildCount(); j++) {
			View childView = getChildAt(j);
			int w = childView.getMeasuredWidth();
			int h = childView.getMeasuredHeight();
			childView.layout(paddingLeft, paddingTop, paddingLeft + w, paddingTop + h);
			// Returns once the last child is placed, so no row step follows it.
			if (j == getChildCount() - 1) {
				return;
			}
			// After every fourth child the cursor returns to the left padding and drops one cell
			// height plus the margin.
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

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only delegates to the superclass.
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
