/*
 * Builds each pager page as a new ImageView for one URL, applies the optional scale type and an
 * even padding, and loads the image through Universal Image Loader with the app's in-memory cache
 * display options. convert reads both settings only when it creates a page, so pages made before a
 * setter call keep the old values; with no scale type set, the ImageView keeps its default.
 */
package com.lanterel.kaikaifarm.user.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends BaseQuickPagerAdapter<String> {

    private int mImagePadding;
    private ImageView.ScaleType mScaleType;

    public ImagePagerAdapter(List<String> data) {
        super(data);
    }

    public void setImagePadding(int padding) {
        mImagePadding = padding;
    }

    public void setImageScaleTyp(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    @Override
    public View convert(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setTag(url);
        if (mScaleType != null) {
            imageView.setScaleType(mScaleType);
        }
        imageView.setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding);
        ImageLoader.getInstance().displayImage(url, imageView, KKFarmApplication.getCacheInMemoryDisplayOptions());
        return imageView;
    }
}
