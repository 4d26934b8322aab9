/*
 * Paints a white background and a one-pixel divider for a bottom bar whose top edge rises into a
 * circular hump at the horizontal center, then draws the children over them. In dispatchDraw, a
 * circle of diameter mCircleSize is placed at the top center. PathMeasure cuts out the part of
 * that circle lying above the flat bar's top edge, and horizontal lines join that arc to both
 * sides. The same path bounds the filled background, so the hump is drawn only as far as the view
 * is taller than mNavigationHeight.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

/**
 * Description   : 整个底部navigation区域的Layout
 */

public class MainBottomNavigationLayout extends LinearLayout {

    private int mBackgroundColor;
    private int mDividerColor;
    /**
     * Diameter in pixels of the hump circle, 58dp.
     */
    private int mCircleSize;
    /**
     * Height of the flat part of the bar; its top edge is at getHeight() minus this value.
     */
    private int mNavigationHeight;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mDividerPath = new Path();
    private Path mOutlinePath = new Path();
    private PathMeasure mPathMeasure = new PathMeasure();

    public MainBottomNavigationLayout(Context context) {
        super(context);
        init();
    }

    public MainBottomNavigationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化颜色和尺寸
     */
    private void init() {
        mBackgroundColor = Color.WHITE;
        mDividerColor = ContextCompat.getColor(getContext(), R.color.divider_color);
        mCircleSize = AppUtils.dp2px(getContext(), 58);
        mNavigationHeight = getResources().getDimensionPixelOffset(R.dimen.action_bar_size);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        float cX = width / 2f - mCircleSize / 2;
        // Half the stroke width, so the top of the circle's line is not clipped at y 0.
        float cY = mPaint.getStrokeWidth() / 2f;

        Path cPath = new Path();

        // 生成圆的路径
        cPath.addArc(new RectF(cX, cY, cX + mCircleSize, cY + mCircleSize), 0, 359);
        mPathMeasure.setPath(cPath, true);
        float cPieceLength = mPathMeasure.getLength();
        // 圆弧与导航栏上边缘交点相对水平直径的角度
        double beta = Math.asin((mNavigationHeight - (height - mCircleSize) - mCircleSize / 2d) / (mCircleSize / 2d));
        // 截取圆上露出导航栏的那段圆弧
        Path segPath = new Path();
        // Lengths are taken along the arc clockwise from angle 0 at the right. The segment runs
        // from π+β to 2π−β, which is the top of the circle between its two crossings with y =
        // height − mNavigationHeight. β is the asin of (radius − (height − mNavigationHeight)) /
        // radius, so it is defined only while the height exceeds mNavigationHeight by 0 to
        // mCircleSize. For example, a 174px circle, a 168px bar and a 255px view give (168 − 81 −
        // 87) / 87 = 0, so the hump is the upper half circle.
        mPathMeasure.getSegment((float) (cPieceLength * ((Math.PI + beta) / (2 * Math.PI))), (float) (cPieceLength * ((Math.PI * 2 - beta) / (2 * Math.PI))), segPath, true);
        // 圆弧的起点
        float[] point = new float[2];
        mPathMeasure.setPath(segPath, false);
        // The segment starts at the left crossing; its y is the bar's top line, which both
        // horizontal lines use.
        mPathMeasure.getPosTan(0, point, null);

        mDividerPath.reset();
        mOutlinePath.reset();
        mDividerPath.moveTo(0, point[1]);
        mDividerPath.lineTo(point[0], point[1]);
        mDividerPath.addPath(segPath);
        mDividerPath.lineTo(width, point[1]);
        mOutlinePath.moveTo(0, point[1]);
        // The outline then runs down the right edge, along the bottom and back up the left, so the
        // fill covers both the bar and the hump.
        mOutlinePath.addPath(mDividerPath);
        mOutlinePath.lineTo(getWidth(), getHeight());
        mOutlinePath.lineTo(0, getHeight());
        mOutlinePath.lineTo(0, point[1]);

        // reset clears the stroke settings left over from building the path before the paint is
        // switched to fill.
        mPaint.reset();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mBackgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mOutlinePath, mPaint);

        mPaint.reset();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mDividerColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        canvas.drawPath(mDividerPath, mPaint);
        // Children are drawn after the background and divider, so they sit on top of them.
        super.dispatchDraw(canvas);
    }
}
