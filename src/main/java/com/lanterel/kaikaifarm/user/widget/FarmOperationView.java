/*
 * Draws a set of farm operation buttons at fixed fractions of the view's size and reports taps on
 * them. The operation list given to setOperations, or shortened by removeOperation, drives
 * onMeasure. onMeasure rebuilds mButtonInfoList, giving each operation a drawable and a pixel
 * rectangle; onDraw paints those entries and onTouchEvent hit-tests them. A tap is tracked from
 * ACTION_DOWN, which records the operation under the finger, to ACTION_UP, which hands it to the
 * listener. The rectangles are built only during measure, so every list change must be followed by
 * requestLayout.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.entity.enums.Operation;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description   : 田地里种植操作的View，该View使用系统Draw来绘制功能区域
 */

public class FarmOperationView extends View {

	/**
	 * 按钮的相对位置（当前未使用）
	 */
	private float[] mButtonPosition = {0.6666667f, 0.5f, 0.75f};

	/**
	 * Loaded once in init and reused on every draw; each one gets its bounds from a button
	 * rectangle just before it is painted.
	 */
	private Drawable mPestDrawable;
	private Drawable mFertilizationDrawabel;
	private Drawable mWaterDrawable;
	private Drawable mGrassDrawable;
	private Drawable mHarvestDrawable;
	/**
	 * Size in pixels of each button's draw and hit rectangle, 48dp wide by 55dp high.
	 */
	private int mOperationBtnWidth;
	private int mOperationBtnHeight;

	/**
	 * Replaced by reference in setOperations, so removeOperation removes entries from the list the
	 * caller passed in.
	 */
	private List<Operation> mOperationList = new ArrayList<>();
	/**
	 * Rebuilt on every measure pass in the order of mOperationList; only operations whose left and
	 * top come out positive get an entry.
	 */
	private List<ButtonInfo> mButtonInfoList = new ArrayList<>();
	private OperationOnClickListener mOperationOnClickListener;
	/**
	 * Operation hit by the last accepted ACTION_DOWN; cleared on ACTION_UP or ACTION_CANCEL.
	 */
	private Operation mTouchedOperation;


	public FarmOperationView(Context context) {
		this(context, null);
	}

	public FarmOperationView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化各个功能点的Drawable
	 */
	private void init() {
		/**
		 * 可点击的范围
		 */
		mOperationBtnWidth = AppUtils.dp2px(getContext(), 48);
		mOperationBtnHeight = AppUtils.dp2px(getContext(), 55);
		mPestDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_operate_pest_btn_bg);
		mFertilizationDrawabel = ContextCompat.getDrawable(getContext(), R.drawable.ic_operate_fertilization_btn_bg);
		mWaterDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_operate_water_btn_bg);
		mGrassDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_operate_grass_btn_bg);
		mHarvestDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_operate_harvest_btn_bg);
	}

	/**
	 * 删除某项操作
	 *
	 * @param operation 操作对象
	 */
	public void removeOperation(Operation operation) {
		if (mOperationList != null && mOperationList.size() > 0) {
			Iterator<Operation> iterator = mOperationList.iterator();
			while (iterator.hasNext()) {
				// Matches by command() value rather than by identity, and removes only the first
				// match.
				if (operation.command() == iterator.next().command()) {
					iterator.remove();
					this.invalidate();
					// requestLayout is required because the button rectangles are rebuilt only in
					// onMeasure; invalidate alone would redraw the old entries.
					this.requestLayout();
					break;
				}
			}
		}
	}

	/**
	 * 当前的操作列表
	 *
	 * @param operations
	 */
	public void setOperations(List<Operation> operations) {
		mOperationList = operations;
		/**
		 * 调用这个方法，再一次调用onMeasure()->onDraw()
		 */
		requestLayout();
		/**
		 * 这个方法强制这个view再一次执行onDraw()
		 */
		invalidate();
	}

	public void setOperationOnClickListener(OperationOnClickListener listener) {
		// Makes the view clickable, which onTouchEvent checks before it accepts any event.
		setClickable(true);
		mOperationOnClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cleared first, so a null or empty list leaves no buttons to draw or hit.
		mButtonInfoList.clear();
		if (mOperationList == null || mOperationList.size() == 0) {
			return;
		}
		int viewWidth = getMeasuredWidth();
		int viewHeight = getMeasuredHeight();

		for (int i = 0; i < mOperationList.size(); i++) {
			Operation receivedOperation = mOperationList.get(i);
			// The -1 remains for any operation without a case below, which keeps that operation
			// out of mButtonInfoList.
			int itemBtn_left = -1;
			int itemBtn_top = -1;
			switch (receivedOperation) {
				case PEST:
					// Adding 0.5 before the int cast rounds to the nearest pixel. For example, viewWidth
					// 400 with a 96px button gives 400*0.18 - 48 + 0.5 = 24.5, so 24.
					itemBtn_left = (int) (viewWidth * 0.18f - mOperationBtnWidth / 2f + 0.5f);
					itemBtn_top = (int) (viewHeight * 0.55f - mOperationBtnHeight / 2f + 0.5f);
					break;
				case FERTILIZATION:
					itemBtn_left = (int) (viewWidth * 0.42f - mOperationBtnWidth / 2f + 0.5f);
					itemBtn_top = (int) (viewHeight * 0.47f - mOperationBtnHeight / 2f + 0.5f);
					break;
				case WATER:
					itemBtn_left = (int) (viewWidth * 0.59f - mOperationBtnWidth / 2f + 0.5f);
					itemBtn_top = (int) (viewHeight * 0.66f - mOperationBtnHeight / 2f + 0.5f);
					break;
				case GRASS:
					itemBtn_left = (int) (viewWidth * 0.83f - mOperationBtnWidth / 2f + 0.5f);
					itemBtn_top = (int) (viewHeight * 0.6f - mOperationBtnHeight / 2f + 0.5f);
					break;
				case HARVEST:
					itemBtn_left = (int) (viewWidth * 0.53f - mOperationBtnWidth / 2f + 0.5f);
					itemBtn_top = (int) (viewHeight * 0.53f - mOperationBtnHeight / 2f + 0.5f);
					break;
			}

			// Only positive coordinates pass. For example, a view 100px wide with a 96px button
			// gives PEST a left of 18 - 48 + 0.5 = -29.5, cast to -29, so PEST is neither drawn
			// nor clickable.
			if (itemBtn_left > 0 && itemBtn_top > 0) {
				mButtonInfoList.add(new ButtonInfo(getDrawable(mOperationList.get(i)),
						new Rect(itemBtn_left, itemBtn_top, itemBtn_left + mOperationBtnWidth, itemBtn_top + mOperationBtnHeight),
						receivedOperation));
			}
		}
	}

	/**
	 * 通过Operate对象来获得该对象的Drawable
	 */
	private Drawable getDrawable(Operation operation) {
		Drawable drawable;
		// Yields null for any operation without a case; onDraw skips a null drawable, but its
		// rectangle still takes touches.
		switch (operation) {
			case PEST:
				drawable = mPestDrawable;
				break;
			case FERTILIZATION:
				drawable = mFertilizationDrawabel;
				break;
			case WATER:
				drawable = mWaterDrawable;
				break;
			case GRASS:
				drawable = mGrassDrawable;
				break;
			case HARVEST:
				drawable = mHarvestDrawable;
				break;
			default:
				drawable = null;
		}
		return drawable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mButtonInfoList.size() != 0) {
			/**
			 * 直接通过系统的ondraw来绘制每一个功能点
			 */
			for (ButtonInfo buttonInfo : mButtonInfoList) {
				if (buttonInfo.mDrawable != null) {
					buttonInfo.mDrawable.setBounds(buttonInfo.mBound);
					buttonInfo.mDrawable.draw(canvas);
				}
			}
		}
	}

	/**
	 * 测试对于各个操作点的触摸，线性查找
	 *
	 * @return 触摸点所在的操作，没有则为null
	 */
	private Operation findTouchedOperation(int x, int y) {
		if (mButtonInfoList.size() != 0) {
			for (ButtonInfo buttonInfo : mButtonInfoList) {
				// When rectangles overlap, the earliest entry in mButtonInfoList wins.
				if (buttonInfo.mBound.contains(x, y)) {
					return buttonInfo.mOperation;
				}
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch fall through to other views.
		if (!isClickable() || !isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			Operation touchOperate = findTouchedOperation(x, y);
			if (touchOperate != null) {
				mTouchedOperation = touchOperate;
			} else {
				// Returning false on a DOWN outside every button means the view gets no further
				// events of that gesture, so no click can follow.
				return false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The click fires on UP wherever the finger is, using the operation picked at DOWN;
			// moves in between are ignored.
			if (mOperationOnClickListener != null) {
				playSoundEffect(SoundEffectConstants.CLICK);
				mOperationOnClickListener.onClick(mTouchedOperation);
			}
			mTouchedOperation = null;
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture drops the pending operation, so no click follows.
			mTouchedOperation = null;
		}
		return true;
	}

	public interface OperationOnClickListener {
		void onClick(Operation operation);
	}

	/**
	 * One laid-out button: its drawable, its pixel rectangle and the operation it reports.
	 */
	private class ButtonInfo {
		public final Drawable mDrawable;
		public final Rect mBound;
		public final Operation mOperation;

		public ButtonInfo(Drawable drawable, Rect bound, Operation operation) {
			this.mDrawable = drawable;
			this.mBound = bound;
			this.mOperation = operation;
		}
	}
}
