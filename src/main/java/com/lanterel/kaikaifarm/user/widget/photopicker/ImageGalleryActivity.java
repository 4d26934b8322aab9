/*
 * Shows full-screen pages over a list of image paths or URIs passed in the intent, opening at a
 * chosen index. Each page inflates a zoomable PhotoView with a progress bar and loads its image
 * through Universal Image Loader. A loading listener swaps the progress bar for the image. Once
 * the image is loaded, the listener wires tap-to-close and, if the caller allowed it, a long press
 * that opens a save dialog.
 */
package com.lanterel.kaikaifarm.user.widget.photopicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.widget.dialog.SaveImageDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 图片全屏的页面
 */

public class ImageGalleryActivity extends BaseActivity {
    /**
     * The extras are a string ArrayList of images, the starting index, and a boolean that enables
     * the long-press save.
     */
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_SHOW_POSITION = "show_position";
    public static final String EXTRA_CAN_OPERAT = "can_operate";

    private ViewPager mViewPager;
    private GalleryAdapter mPagerAdapter;
    private List<String> mImageList;

    private int mShowPosition;
    private boolean isCanOperate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the images extra, no adapter is set and the pager stays empty.
        mImageList = intent.getStringArrayListExtra(EXTRA_IMAGES);
        isCanOperate = intent.getBooleanExtra(EXTRA_CAN_OPERAT, false);
        mShowPosition = intent.getIntExtra(EXTRA_SHOW_POSITION, -1);
        if (mImageList != null) {
            mPagerAdapter = new GalleryAdapter();
            mViewPager.setAdapter(mPagerAdapter);
            // Index 0 and the default -1 leave the first page showing, and out-of-range values are
            // ignored. For example, with 3 images, index 2 is shown but index 3 is not.
            if (mShowPosition > 0 && mShowPosition <= mImageList.size() - 1) {
                mViewPager.setCurrentItem(mShowPosition);
            }
        }
    }

    private class GalleryAdapter extends PagerAdapter {

        /**
         * Shared by every page: images are cached on disk and rotated according to their EXIF
         * data.
         */
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        public GalleryAdapter() {

        }

        @Override
        public int getCount() {
            return mImageList == null ? 0 : mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String picPath = mImageList.get(position);
            View itemView = makeImageViewItem(container.getContext(), picPath);
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View itemView = (View) object;
            // The key object is the page view, so it is removed from the container directly.
            container.removeView(itemView);
        }

        private View makeImageViewItem(Context context, String imageUri) {
            View itemView = View.inflate(context, R.layout.item_gallery_pager, null);
            PhotoView imageView = (PhotoView) itemView.findViewById(R.id.iv_image);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            loadImage(imageUri, imageView, progressBar);
            return itemView;
        }

        private void loadImage(String uri, ImageView view, ProgressBar progressBar) {
            // Null or empty entries skip loading, so that page keeps its inflated layout as it is.
            if (!TextUtils.isEmpty(uri)) {
                String picUri = uri;
                if (picUri.startsWith("/")) {
                    picUri = "file://" + picUri;
                }
                ImageLoader.getInstance().displayImage(picUri,
                        view, mOptions, new GalleryImageLoadingListener(view, progressBar));
            }
        }

    }

    /**
     * Holds the page's own views, because the loader callbacks supply only the target view.
     */
    private class GalleryImageLoadingListener extends SimpleImageLoadingListener {
        private ImageView mImageView;
        private ProgressBar mProgerssBar;

        public GalleryImageLoadingListener(ImageView view, ProgressBar bar) {
            this.mImageView = view;
            this.mProgerssBar = bar;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
            mProgerssBar.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            // Failure and cancel restore the same visibility as success but attach no listeners.
            mProgerssBar.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
            mProgerssBar.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mImageView.setVisibility(View.VISIBLE);
            mProgerssBar.setVisibility(View.GONE);
            // Listeners are set only after a successful load. The long-press save is offered only
            // when the can_operate extra was true.
            mImageView.setOnClickListener(new PhotoViewClickListener());
            if (isCanOperate) {
                mImageView.setOnLongClickListener(new PhotoViewLongClickListener(imageUri));
            }
            mImageView.setImageBitmap(loadedImage);
        }
    }

    private class PhotoViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap on a loaded image closes the gallery.
            finish();
        }
    }

    private class PhotoViewLongClickListener implements View.OnLongClickListener {
        public String mUri;

        public PhotoViewLongClickListener(String uri) {
            this.mUri = uri;
        }

        @Override
        public boolean onLongClick(View v) {
            SaveImageDialog.create(mUri)
                    .show(getSupportFragmentManager());
            return true;
        }
    }

}
