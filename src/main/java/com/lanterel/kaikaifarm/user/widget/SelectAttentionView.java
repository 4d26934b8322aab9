/*
 * Lays out a set of tappable text chips that wrap into rows, can centre each row, and tracks which
 * chips are selected. Chips are built from an array given through XML attributes or a setter. Each
 * chip reports taps through one shared callback, which updates a position-keyed selection map and
 * then notifies an optional listener. onMeasure counts rows to work out the height. onLayout walks
 * the chips again, gathering each row's rectangles and placing them through layoutLines once the
 * row's right edge is known, so centring can shift the whole row. In single-select mode, selecting
 * a chip clears any earlier selection.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAttentionView extends ViewGroup
{
    /**
     * Row height in dp, converted to pixels once in the constructor; every row, in both measuring
     * and layout, uses this one height.
     */
    private static final int CHILD_HEIGHT = 30;

    /**
     * Vertical gap in pixels between rows; only gaps between rows count, so one row adds no margin
     * to the height.
     */
    private int mLinesMargin;
    /**
     * Horizontal gap in pixels; onLayout inserts it between neighbouring chips on one row, while
     * onMeasure adds it before every chip.
     */
    private int mChildMargin;

    private String[] mAttentions;

    private int mChildHeight;
    private boolean isHorizontalCenter;
    private boolean isSelectSingle;

    /**
     * Keyed by chip position, and SparseArray keeps keys in ascending order, so getSelected and
     * the listener always list selections by position. Field initializers run before the
     * constructor body, so this map and the callback below already exist when XML attributes call
     * setAttentions.
     */
    private SparseArray<AttentionChild> mSelectedList = new SparseArray<>();

    private OnAttentionSelectListener mAttentionSelectListener;

    public SelectAttentionView(Context context) {
        this(context, null);
    }

    public SelectAttentionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChildHeight = AppUtils.dp2px(getContext(), CHILD_HEIGHT);
        // getIndexCount only yields attributes actually set in XML, so the getBoolean defaults are
        // never used; unset options keep the field defaults (false, 0).
        TypedArray typedArray  = context.obtainStyledAttributes(attrs, R.styleable.SelectAttentionView);
        for(int i = 0; i < typedArray.getIndexCount(); ++i)
        {
            int attr = typedArray.getIndex(i);
            switch (attr)
            {
                case R.styleable.SelectAttentionView_attentions:
                    CharSequence[] attentions = typedArray.getTextArray(attr);
                    setAttentions(attentions);
                    break;
                case R.styleable.SelectAttentionView_horizontal_align_center:
                    setHorizontalCenter(typedArray.getBoolean(attr, true));
                    break;
                case R.styleable.SelectAttentionView_select_single:
                    setSelectSingle(typedArray.getBoolean(attr, false));
                    break;
                case R.styleable.SelectAttentionView_child_margin_horizontal:
                    int margin = typedArray.getDimensionPixelOffset(attr, 0);
                    setChildMargin(margin);
                    break;
                case R.styleable.SelectAttentionView_lines_margin:
                    int linesMargin = typedArray.getDimensionPixelSize(attr, 0);
                    setLinesMargin(linesMargin);
                    break;

            }
        }
        // The TypedArray is shared and must be returned after the attributes are read.
        typedArray.recycle();
    }

    public void setAttentions(CharSequence[] attentions)
    {
        // A null or empty array is ignored, leaving the current chips and selections as they were.
        if(attentions == null || attentions.length == 0)
            return;

        mAttentions = new String[attentions.length];
        for(int i = 0; i < attentions.length; i++){
            // A null element would throw here, since toString is called on it.
            mAttentions[i] = attentions[i].toString();
        }

        // Existing chips and their selections are replaced. Positions restart at 0 and follow
        // array order.
        removeAllViews();
        mSelectedList.clear();
        for(int i = 0; i < mAttentions.length; i++)
        {
            AttentionChild child = new AttentionChild(getContext(), mAttentions[i], i, mChildSelectCallback);
            addView(child);
        }
    }
    public void setAttentions(String[] attentions)
    {
        if(attentions == null || attentions.length == 0)
            return;

        // Keeps the caller's array itself, so later changes by the caller show up in this field,
        // though not in the chips already built.
        mAttentions = attentions;

        // As in the CharSequence overload, this rebuilds every chip and drops all selections.
        removeAllViews();
        mSelectedList.clear();
        for(int i = 0; i < mAttentions.length; i++)
        {
            AttentionChild child = new AttentionChild(getContext(), mAttentions[i], i, mChildSelectCallback);
            addView(child);
        }
    }

    /**
     * Value in pixels. Nothing happens if it is unchanged; otherwise a remeasure follows, since
     * the row gap is part of the height.
     */
    public void setLinesMargin(int margin)
    {
        if(mLinesMargin != margin)
        {
            mLinesMargin = margin;
            requestLayout();
            invalidate();
        }
    }

    public void setChildMargin(int margin)
    {
        if(mChildMargin != margin)
        {
            mChildMargin = margin;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Only a relayout is needed: centring moves chips within rows but never changes the measured
     * height.
     */
    public void setHorizontalCenter(boolean horizontalCenter)
    {
        if(isHorizontalCenter != horizontalCenter)
        {
            isHorizontalCenter = horizontalCenter;
            requestLayout();
        }
    }

    /**
     * Switching modes leaves current selections as they are; the mode only matters on the next
     * tap.
     */
    public void setSelectSingle(boolean isSelectSingle)
    {
        this.isSelectSingle = isSelectSingle;
    }

    /**
     * Returns labels in ascending position order, or an empty array when nothing is selected.
     */
    public String[] getSelected()
    {
        String[] selected = new String[mSelectedList.size()];
        for(int i = 0; i < mSelectedList.size(); i++)
            selected[i] = mSelectedList.valueAt(i).getAttention();
        return selected;
    }

    public void setAttentionSelectListener(OnAttentionSelectListener listener)
    {
        this.mAttentionSelectListener = listener;
    }

    /**
     * The interface for the parent layout to retrieve the select result
     */
    public interface OnAttentionSelectListener
    {
        /**
         * Called after every tap, including deselection, with (label, position) pairs in ascending
         * position; the array is empty once nothing is selected.
         */
        void onSelect(Pair<String, Integer>[] selectedResult);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Used when addView gets no params, which is how setAttentions adds chips: wrap-content
        // width and the fixed row height.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, mChildHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width is taken straight from the spec whatever its mode; only the height is derived
        // from content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int realWidth = width - getPaddingLeft() - getPaddingRight();

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int linesCount = 1;
        int currentLineUsed = 0;
        for(int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();

            // Example: realWidth 300, margin 10, chip widths 100, 100, 90, 120. Usage goes 110,
            // then 220. For 90, 10+220+90=320 exceeds 300, so a second row starts, the chip is
            // retried and usage becomes 100; 120 makes it 230. Result: 2 rows.
            if(mChildMargin + childWidth < realWidth)
            {
                // An exact fit ends the row at this chip, and the next chip is counted on a new
                // row.
                if(mChildMargin + currentLineUsed + childWidth == realWidth)
                {
                    linesCount ++;
                    currentLineUsed = 0;
                }
                else if(mChildMargin + currentLineUsed + childWidth > realWidth)
                {
                    linesCount ++;
                    currentLineUsed = 0;
                    // Steps back so this chip is checked again against the empty new row, where
                    // the margin-plus-width test above already passed.
                    i--;
                }
                else
                {
                    currentLineUsed += mChildMargin + childWidth;
                }
            }
            else
            {
                // Starts a line unless the current one is empty, and fills it.
                if(currentLineUsed > 0)
                    linesCount ++;
                // Marking the row full sends the next chip through the overflow branch, so it
                // starts on a new row.
                currentLineUsed = realWidth;
            }
        }

        // For 2 rows: top and bottom padding + 2 × mChildHeight + 1 × mLinesMargin.
        int height = getPaddingTop() + getPaddingBottom() + mChildHeight * linesCount + mLinesMargin * (linesCount - 1);

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        int topOffset = 0;
        int leftOffset = 0;
        boolean isNewLine = true;
        // Holds the current row's chips with their uncentred rectangles; they are placed only when
        // the row is complete, because centring needs the last chip's right edge.
        List<Pair<View, Rect>> linesChildrenLocation = new ArrayList<>();
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            /*----- if this view is the first one of a new line -----*/
            if(isNewLine){

                if(i == 0)
                {
                    topOffset = getPaddingTop();
                    leftOffset = getPaddingLeft();
                }
                else
                {
                    // Places the finished row before moving down one row height plus the row gap.
                    layoutLines(linesChildrenLocation);
                    linesChildrenLocation.clear();
                    leftOffset = getPaddingLeft();
                    topOffset += mChildHeight + mLinesMargin;
                }
                isNewLine = false;
            }
            else
            {
                // Only chips after the first in a row get the gap before them.
                leftOffset += mChildMargin;
            }

            /*----- if this view is too wide to divide into lines -----*/
            if(child.getMeasuredWidth() >= realWidth){
                leftOffset = getPaddingLeft();
                if(!linesChildrenLocation.isEmpty())
                {
                    layoutLines(linesChildrenLocation);
                    linesChildrenLocation.clear();
                    topOffset += mChildHeight + mLinesMargin;
                }

                // Placed directly at its full measured width and never passed to layoutLines, so
                // centring does not apply to it. The next chip then begins a fresh row.
                child.layout(leftOffset, topOffset, leftOffset + child.getMeasuredWidth(), topOffset + child.getMeasuredHeight());

                isNewLine = true;
            }
            /*----- If this single child view will be out of parent width, start new line -----*/
            else if(child.getMeasuredWidth() + leftOffset > realWidth)
            {
                isNewLine = true;
                // Steps back so the same chip is retried as the first one on a new row.
                i--;
            }
            else
            {
                // Records where the chip would sit without centring; the real layout call happens
                // in layoutLines.
                linesChildrenLocation.add(Pair.create(child, new Rect(leftOffset, topOffset, leftOffset + child.getMeasuredWidth(), topOffset + child.getMeasuredHeight())));

                leftOffset += child.getMeasuredWidth();

                // No later chip will flush the last row, so it is placed here.
                if(i == getChildCount() - 1)
                {
                    layoutLines(linesChildrenLocation);
                }
            }
        }
    }

    /**
     * Layout views in this line
     *
     * @param lineChildren the children view's location in a line in that line must align
     */
    private void layoutLines(List<Pair<View, Rect>> lineChildren)
    {
        // The list can be empty, for example right after a full-width chip, and then nothing
        // happens.
        if(lineChildren.size() > 0)
        {
            int toCenterOffset = 0;
            if(isHorizontalCenter)
            {
                Rect lastRect = lineChildren.get(lineChildren.size()-1).second;
                // Example: width 400, right padding 20, last chip right edge 300 gives
                // (400−20−300)/2 = 40, and every chip in the row moves 40 px right.
                toCenterOffset = (getWidth() - getPaddingRight() - lastRect.right)/2;
            }

            for(Pair<View, Rect> pair : lineChildren)
            {
                pair.first.layout(pair.second.left + toCenterOffset, pair.second.top, pair.second.right + toCenterOffset, pair.second.bottom);
            }
        }
    }

    /**
     * One instance is shared by all chips; each chip passes itself so the map can be keyed by its
     * position.
     */
    private Callback mChildSelectCallback = new Callback()
    {
        @Override
        public void onSelected(AttentionChild child, boolean sel)
        {
            if(isSelectSingle)
            {
                // Earlier chips are unselected only visually here. setSelected does not go through
                // onClick, so this callback does not fire again for them.
                if(sel) {
                    if(mSelectedList.size() > 0) {
                        for (int i = 0; i < mSelectedList.size(); i++)
                            mSelectedList.valueAt(i).setSelected(false);
                        mSelectedList.clear();
                    }
                    // The tapped chip is already marked selected by its own onClick.
                    mSelectedList.put(child.getPosition(), child);
                }
                else
                {
                    mSelectedList.delete(child.getPosition());
                }
            }
            else
            {
                if(sel)
                    mSelectedList.put(child.getPosition(), child);
                else
                    mSelectedList.delete(child.getPosition());
            }

            if(mAttentionSelectListener != null)
            {
                // A fresh array is built on each tap, so the listener may keep it.
                Pair<String, Integer>[] selected = new Pair[mSelectedList.size()];
                for(int i = 0; i < mSelectedList.size(); i++)
                    selected[i] = Pair.create(mSelectedList.valueAt(i).getAttention(), mSelectedList.valueAt(i).getPosition());
                mAttentionSelectListener.onSelect(selected);
            }
        }
    };


    /**
     * A chip TextView that toggles its own selected flag on click and then reports the new state.
     * Its colour state list and background resource are resolved against the view state, which
     * includes that flag.
     */
    private static class AttentionChild extends TextView implements View.OnClickListener
    {
        private String mAttention;
        private int mPositionInParent;
        private Callback mCallback;

        /**
         * Horizontal padding in dp on both sides, converted to pixels in the constructor.
         */
        private static final int LEFT_PADDING = 10;

        public AttentionChild(Context context, String attention, int positionInParent, Callback callback) {
            super(context);
            mAttention = attention;
            mPositionInParent = positionInParent;
            mCallback = callback;
            setOnClickListener(this);

            setText(mAttention);

            // setTextSize(float) takes sp units.
            setTextSize(13);
            setGravity(Gravity.CENTER);
            // Labels wider than the space the chip is measured against are cut to one line ending
            // in an ellipsis.
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.END);
            int leftPadding = AppUtils.dp2px(context, LEFT_PADDING);
            setPadding(leftPadding,0, leftPadding, 0);

            setTextColor(ContextCompat.getColorStateList(getContext(), R.color.feedback_trouble_item_text_color));
            setBackgroundResource(R.drawable.feedback_trouble_item_selector);
        }

        public String getAttention()
        {
            return mAttention;
        }

        public int getPosition()
        {
            return mPositionInParent;
        }

        @Override
        public void onClick(View v) {
            // The flag is toggled first, so the callback gets the state after the tap.
            setSelected(!isSelected());
            mCallback.onSelected(this, isSelected());
        }
    }

    private interface Callback
    {
        void onSelected(AttentionChild child, boolean select);
    }
}
