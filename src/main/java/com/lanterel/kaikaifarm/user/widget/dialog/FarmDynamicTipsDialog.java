/*
 * Shows a tips dialog whose image is a copy of a bundled drawable with its top corners rounded.
 * bindView finds the ImageView, then builds the rounded bitmap by filling a round-rect path with a
 * shader of the original bitmap, and posts the result to the view.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

public class FarmDynamicTipsDialog extends BaseAlertDialog {

    private static final String DIALOG_TAG = "farm_dynamic_dialog";

    private ImageView mTipsImageView;

    public static FarmDynamicTipsDialog create() {
        return new FarmDynamicTipsDialog();
    }

    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_farm_dynamic_tips;
    }

    @Override
    public void bindView(View globalView) {
        mTipsImageView = globalView.findViewById(R.id.iv_tip_image);

        roundTipImageCorner();
    }

    @Override
    public String getFragmentTag() {
        return DIALOG_TAG;
    }

    private void roundTipImageCorner() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_farm_tips_dialog);
        // The cast requires the resource to be a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        Bitmap orgBitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap roundBitmap = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), orgBitmap.getConfig());
        int roundPx = AppUtils.dp2px(getContext(), 5);

        Canvas canvas = new Canvas(roundBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader draws the original bitmap 1:1 onto a canvas of the same size, so filling the
        // path copies only the pixels inside it; REPEAT tiling never shows because the path stays
        // within the bitmap bounds.
        paint.setShader(new BitmapShader(orgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        paint.setStyle(Paint.Style.FILL);

        RectF rectF = new RectF(0f, 0f, orgBitmap.getWidth(), orgBitmap.getHeight());
        // The radii array holds x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which is why only the first four values are non-zero.
        Path path = new Path();
        // Only the top corners are rounded
        path.addRoundRect(rectF, new float[]{roundPx, roundPx, roundPx, roundPx, 0f, 0f, 0f, 0f}, Path.Direction.CCW);

        canvas.drawPath(path, paint);

        // The Handler uses the calling thread's looper, so the bitmap is set after bindView has
        // returned.
        new Handler().post(() -> mTipsImageView.setImageBitmap(roundBitmap));
    }
}
