package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.BlurNative;

import org.greenrobot.eventbus.util.AsyncExecutor;

public class BlurImageView extends ImageView {

    private final static int TARGET_SIZE = 200;
    private final static int MAX_RADIUS = 10;

    private Bitmap mOriginalBtp;
    private Bitmap mBlurBtp;
    /**
     * Overwritten in init() by the XML attribute, which defaults to false.
     */
    private boolean isBlur = true;

    public BlurImageView(Context context) {
        super(context);
        init(null, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle){
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.BlurImageView, defStyle, 0
        );

        boolean isBlur = a.getBoolean(R.styleable.BlurImageView_isBlur, false);
        setBlur(isBlur);
        a.recycle();
    }

    public void setBlur(boolean isBlur){
        this.isBlur = isBlur;
    }

    public boolean isBlur(){
        return isBlur;
    }

    /**
     * With blur on, the view is updated later from the task. The current image stays until the
     * blur finishes.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        mOriginalBtp = bm;
        if(isBlur){
            doBlur(mOriginalBtp);
        }else{
            super.setImageBitmap(mOriginalBtp);
        }
    }

    private void doBlur(Bitmap bitmap){
        // Runs the blur on AsyncExecutor's background thread, off the UI thread.
        AsyncExecutor.create().execute(new DoBlurTask(bitmap));
    }

    private class DoBlurTask implements AsyncExecutor.RunnableEx{

        private Bitmap mBitmap;

        public DoBlurTask(Bitmap bitmap){
            mBitmap = bitmap;
        }

        @Override
        public void run() throws Exception {
            float scale = 1;

            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();

            // downscale so the longer side is at most TARGET_SIZE before blurring
            int maxSize = Math.max(w,h);
            // For example, 800x400 gives scale 0.25, so the result is 200x100, blurred with radius
            // 10 like an image of 200 px or less, which keeps scale 1.
            if(maxSize > TARGET_SIZE){
                scale = (float) TARGET_SIZE /(float)maxSize;
            }
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(mBitmap, (int)(w*scale), (int)(h*scale), false);

            Bitmap blurBtp = BlurNative.doBlurBitmap(scaleBitmap, MAX_RADIUS);

            // If the view is not shown when the blur ends, the result is never displayed.
            if(isShown()){
                // Posts back to the UI thread and calls super directly, so the blurred bitmap does
                // not go through the override and get blurred again. A bitmap set since this task
                // began keeps its place.
                post(()->{
                    if(mBitmap == mOriginalBtp){
                        mBlurBtp = blurBtp;
                        BlurImageView.super.setImageBitmap(mBlurBtp);
                    }
                });
            }
        }
    }

}
