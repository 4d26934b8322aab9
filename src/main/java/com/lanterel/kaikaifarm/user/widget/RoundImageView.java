/*
 * Clips the image to a circle in onDraw, rebuilding the circle from the view's current size on
 * each draw.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image clipped to a circle (the largest one that fits the view).
 */
public class RoundImageView extends ImageView {

    private Path mClipPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reset keeps circles from earlier draws from piling up in the reused path; for
        // example, a 200 by 100 view gets a circle centred at (100, 50) with radius 50.
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        // save and restore limit the clip to the image drawn by super.onDraw.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
