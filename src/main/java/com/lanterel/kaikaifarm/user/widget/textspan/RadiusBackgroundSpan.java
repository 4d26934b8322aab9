/*
 * Draws a span's text on a filled rounded rectangle, as an inline label. A Parameter carries
 * optional overrides for background color, radius, margin, text color and text size. Each setter
 * marks its value as applied, and unset values fall back to defaults or to the paint's own values.
 * Radius and margin are copied once in the constructor, while colors and text size are read from
 * the Parameter on every draw. getSize stores the span width in mSize, which draw then uses for
 * the rectangle's right edge.
 */
package com.lanterel.kaikaifarm.user.widget.textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

/** 设置圆角的背景颜色 **/
public class RadiusBackgroundSpan extends ReplacementSpan {

    private final int DEFAULT_RADIUS = 8;
    private final int DEFAULT_MARGIN = 0;
    /**
     * Span width from the last getSize call; draw reads it, so it is only valid after measuring.
     */
    private int          mSize;
    private int          mRadius;
    private int          cMargin;
    private Parameter parameter;

    public RadiusBackgroundSpan(Parameter parameter) {
        super();
        this.parameter = parameter;
        mRadius = parameter.isApplyRadius() ? parameter.getRadius() : DEFAULT_RADIUS;
        cMargin = parameter.isApplyMargin() ? parameter.getMargin() : DEFAULT_MARGIN;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Measures with a copy so the text size override does not change the caller's paint.
        Paint wp = new Paint(paint);
        if (parameter.isApplyTextSize()) {
            wp.setTextSize(parameter.getTextSize());
        }
        // The text plus one radius of padding and one margin on each side, e.g. 40px of text with
        // radius 8 and margin 0 gives 56.
        mSize = (int) (wp.measureText(text, start, end) + 2 * mRadius + 2 * cMargin);
        return mSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        if (parameter.isApplyBgColor()) {
            paint.setColor(parameter.getColor());
        }
        paint.setAntiAlias(true);
        if (parameter.isApplyTextSize()) {
            paint.setTextSize(parameter.getTextSize());
        }
        // 绘制圆角矩形背景
        RectF rect = new RectF(x + cMargin, y + paint.ascent(), x + mSize - cMargin, y + paint.descent());
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        // Without a text color override, the paint's original color is restored so the text does
        // not take on the background color.
        if (parameter.isApplyTextColor()) {
            paint.setColor(parameter.getTextColor());
        } else {
            paint.setColor(color);
        }
        // Starts after the margin and one radius of padding, the same padding getSize added on the
        // left.
        canvas.drawText(text, start, end, x + mRadius + cMargin, y, paint);
    }

    /**
     * Every apply flag starts false and becomes true only through its setter. A value of zero is
     * therefore still used if it was set explicitly.
     */
    public static class Parameter{
        private int mRadius;
        private int cMargin;
        private float cTextSize;
        private boolean cApplyBgColor;
        private boolean cApplyRadius;
        private boolean cApplyTextColor;
        private boolean cApplyTextSize;
        private boolean cApplyMargin;
        private int cTextColor;
        private int mColor;

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            mColor = color;
            cApplyBgColor = true;
        }

        public int getRadius() {
            return mRadius;
        }

        public void setRadius(int radius) {
            mRadius = radius;
            cApplyRadius = true;
        }

        public int getTextColor() {
            return cTextColor;
        }

        public void setTextColor(int textColor) {
            cTextColor = textColor;
            cApplyTextColor = true;
        }

        public float getTextSize() {
            return cTextSize;
        }

        public void setTextSize(float textSize) {
            cTextSize = textSize;
            cApplyTextSize = true;
        }

        public int getMargin() {
            return cMargin;
        }

        public void setMargin(int margin) {
            cMargin = margin;
            cApplyMargin = true;
        }

        public boolean isApplyBgColor() {
            return cApplyBgColor;
        }

        public boolean isApplyRadius() {
            return cApplyRadius;
        }

        public boolean isApplyTextColor() {
            return cApplyTextColor;
        }

        public boolean isApplyTextSize() {
            return cApplyTextSize;
        }

        public boolean isApplyMargin() {
            return cApplyMargin;
        }
    }
}
