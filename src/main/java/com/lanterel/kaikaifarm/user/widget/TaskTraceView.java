/*
 * Draws a vertical timeline of steps, each row holding a status icon, a title and a right-aligned
 * time, with a grey line joining the icons of neighbouring rows. addProcess replaces the list,
 * marks index 0 in progress and every later entry finished, then asks for layout and a redraw.
 * onMeasure sizes the height from the row count, and onDraw puts row i at i times (text size plus
 * line height) below the top padding. The draw helpers share one Paint, and each one resets it
 * before use, so no setting carries over from one helper to the next.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskTraceView extends View {

    /**
     * Index 0 is the top row and is always shown as the step in progress.
     */
    private List<Process> mProcessList = new ArrayList<>();
    private Paint mPaint = new Paint();
    private int mProcessMargin;
    private int mDescriptionMargin;
    private int mDoingProcessTextColor;
    private int mFinishProcessTextColor;
    private int mProcessTextSize;
    private Drawable mFinishStatusDrawable;
    private Drawable mDoingStatusDrawable;
    private int mStatusIconSize;
    private int mDescriptionTextColor;
    private int mDescriptionTextSize;
    private int mTimeTextColor;
    private int mTimeTextSize;
    private int mLineColor;
    private int mLineWidth;
    private int mLineHeight;
    /**
     * One Rect is reused for every row so drawing allocates less; drawProcess reads it before
     * onDraw overwrites it with the description bounds.
     */
    private Rect mDrawRect = new Rect();

    public TaskTraceView(Context context) {
        this(context, null);
    }

    public TaskTraceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * dp and sp values are turned into pixels once here; the description and time text reuse the
     * finished colour and the description size.
     */
    private void init() {
        mFinishStatusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_task_process_finish);
        mDoingStatusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_task_process_doing);
        mProcessMargin = AppUtils.dp2px(getContext(), 15);
        mDescriptionMargin = AppUtils.dp2px(getContext(), 10);
        mDoingProcessTextColor = ContextCompat.getColor(getContext(), R.color.app_grean_color);
        mFinishProcessTextColor = ContextCompat.getColor(getContext(), R.color.app_content_text_light_color);
        mProcessTextSize = AppUtils.sp2px(getContext(), 14);
        mStatusIconSize = AppUtils.dp2px(getContext(), 12);
        mDescriptionTextColor = mFinishProcessTextColor;
        mDescriptionTextSize = AppUtils.sp2px(getContext(), 12);
        mTimeTextColor = mDescriptionTextColor;
        mTimeTextSize = mDescriptionTextSize;
        mLineColor = Color.parseColor("#CCCCCC");
        mLineWidth = AppUtils.dp2px(getContext(), 1);
        mLineHeight = AppUtils.dp2px(getContext(), 50);
    }

    public void addProcess(List<Process> processList) {
        if (processList != null) {
            // Clearing first makes this a replace, not an append; a null list leaves the current
            // rows and drawing as they were.
            mProcessList.clear();
            mProcessList.addAll(processList);
            //默认第一个Process为正在进行，隐藏处理完成
            for (int i = 0; i < mProcessList.size(); i++) {
                if (i == 0) {
                    mProcessList.get(i).setFinish(false);
                } else {
                    mProcessList.get(i).setFinish(true);
                }
            }
            // requestLayout is needed because the measured height depends on how many rows there
            // are.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mProcessList.size() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int heightSize;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // With 3 rows, a 42px text size and a 150px line height, this gives 3*42 + 2*150 =
                // 426px before padding; the description is not counted and draws inside the first
                // gap.
                int contentHeight = mProcessTextSize * mProcessList.size() + mLineHeight * (mProcessList.size() - 1);
                heightSize = getPaddingTop() + getPaddingBottom() + contentHeight;
            }
            // The width always takes the spec size, whatever the mode.
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProcessList.size() != 0) {
            int yOffset = getPaddingTop();
            int xOffset = getPaddingLeft();
            for (int i = 0; i < mProcessList.size(); i++) {
                Process process = mProcessList.get(i);
                // For i = 2 with the numbers above, top is the top padding plus 2*42 + 2*150 =
                // 384px.
                int top = yOffset + (i * mProcessTextSize + i * mLineHeight);
                Rect drawRect = mDrawRect;
                drawRect.set(xOffset, top, getMeasuredWidth() - getPaddingRight(), top + mProcessTextSize);
                drawProcess(canvas, drawRect, process);
                //第一个Process可能会有描述
                if (i == 0 && !TextUtils.isEmpty(process.getDescription())) {
                    // The description starts at the title's x position, mDescriptionMargin below
                    // the first row's bottom edge; drawText reads only left, top and bottom, so
                    // the right edge has no effect on the output.
                    drawRect.set(xOffset + mProcessMargin + mStatusIconSize, yOffset + mDescriptionMargin + mProcessTextSize,
                            getMeasuredWidth() + xOffset + mProcessMargin + mStatusIconSize - getPaddingRight(),
                            yOffset + mDescriptionMargin + mProcessTextSize + mDescriptionTextSize);
                    drawDescription(canvas, drawRect, process);
                }
                //除了第一个Process前面都有分割线
                if (i > 0) {
                    // Centres the line on the icon: with a 36px icon and a 3px line, this is 18 -
                    // 1.5 + 0.5, truncated to 17px right of the left padding.
                    int startX = (int) (xOffset + mStatusIconSize / 2 - mLineWidth / 2F + 0.5F);
                    // Working back from top, this lands on the bottom edge of the previous row's
                    // icon, and stopY works out to this row's icon top, so the line spans only the
                    // gap between the two icons.
                    int startY = top - (mProcessTextSize / 2 - mStatusIconSize / 2) - mLineHeight;
                    int stopX = startX;
                    int stopY = startY + (mProcessTextSize / 2 - mStatusIconSize / 2) * 2 + mLineHeight;
                    drawLine(canvas, startX, startY, stopX, stopY);
                }
            }
        }
    }

    private void drawProcess(Canvas canvas, Rect drawRect, Process process) {
        Drawable statusDrawable;
        // The finish flag picks both the icon here and the title colour below.
        if (process.isFinish()) {
            statusDrawable = mFinishStatusDrawable;
        } else {
            statusDrawable = mDoingStatusDrawable;
        }
        // Centres the icon vertically in the row, which is text-size tall.
        int yOffset = drawRect.top + drawRect.height() / 2 - mStatusIconSize / 2;
        int xOffset = drawRect.left;
        statusDrawable.setBounds(new Rect(xOffset, yOffset, xOffset + mStatusIconSize, yOffset + mStatusIconSize));
        statusDrawable.draw(canvas);
        mPaint.reset();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mProcessTextSize);
        mPaint.setColor(process.isFinish() ? mFinishProcessTextColor : mDoingProcessTextColor);
        // The title starts past the icon and mProcessMargin, and its width is the measured text
        // width.
        Rect processRect = new Rect(drawRect.left + mStatusIconSize + mProcessMargin, drawRect.top,
                drawRect.left + mStatusIconSize + mProcessMargin + (int) measureTextWidth(mPaint, process.getProcess()), drawRect.bottom);
        drawText(canvas, processRect, process.getProcess(), mPaint);
        mPaint.reset();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTimeTextSize);
        mPaint.setColor(mTimeTextColor);
        // The left edge is the right edge minus the measured width, which pushes the time flush to
        // the right padding.
        Rect timeRect = new Rect(drawRect.right - (int)measureTextWidth(mPaint, process.getTime()), drawRect.top, drawRect.right, drawRect.bottom);
        drawText(canvas, timeRect, process.getTime(), mPaint);
    }

    private void drawText(Canvas canvas, Rect rect, String text, Paint paint) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // This baseline centres the font's top-to-bottom box in the rect: for a rect from 0 to 42
        // with metrics top -40 and bottom 10, it gives (42 - 10 + 40)/2 = 36, so the text spans -4
        // to 46 around the centre at 21.
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, rect.left, baseline, paint);
    }

    private float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    private void drawDescription(Canvas canvas, Rect rect, Process process) {
        mPaint.reset();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mDescriptionTextSize);
        mPaint.setColor(mDescriptionTextColor);
        drawText(canvas, rect, process.getDescription(), mPaint);
    }

    private void drawLine(Canvas canvas, int startX, int startY, int stopX, int stopY) {
        mPaint.reset();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    /**
     * Holds a row's title, description and time; the finish flag has package-private access and is
     * set by addProcess, not through the public setters.
     */
    public static class Process implements Serializable {
        private String mProcess;
        private String mDescription;
        private String mTime;
        private boolean isFinish;

        public Process() {
        }

        public Process(String process, String description, String time) {
            mProcess = process;
            mDescription = description;
            mTime = time;
        }

        public String getProcess() {
            return mProcess;
        }

        public void setProcess(String process) {
            mProcess = process;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public String getTime() {
            return mTime;
        }

        public void setTime(String time) {
            mTime = time;
        }

        boolean isFinish() {
            return isFinish;
        }

        void setFinish(boolean finish) {
            isFinish = finish;
        }
    }
}
