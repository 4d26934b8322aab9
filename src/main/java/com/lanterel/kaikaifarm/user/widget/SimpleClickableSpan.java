/*
 * A text span that draws in a fixed colour, with or without underline, and forwards clicks to the
 * given listener.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class SimpleClickableSpan extends ClickableSpan
{
    private int mTextColor;
    private boolean hasUnderline;
    private OnClickListener mOnClickListener;

    public SimpleClickableSpan(int textColor, boolean hasUnderline, OnClickListener listener)
    {
        mTextColor = textColor;
        this.hasUnderline = hasUnderline;
        mOnClickListener = listener;
    }

    public interface OnClickListener
    {
        void onClick(View widget);
    }

    @Override
    public void onClick(View widget) {
        // The listener is called without a null check.
        mOnClickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // Only the colour and underline are set on the paint.
        ds.setColor(mTextColor);
        ds.setUnderlineText(hasUnderline);
    }
}
