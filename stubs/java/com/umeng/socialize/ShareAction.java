package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK share request: hands the text, image or web page to the
 * platform's app with an ACTION_SEND Intent and reports the share as done once handed over.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMImage mImage;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) mListener.onStart(mPlatform);
        if (!UMShareAPI.get(mActivity).isInstall(mActivity, mPlatform)) {
            if (mListener != null) mListener.onError(mPlatform, new Throwable("没有安装应用"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(mPlatform.getPackageName());
        String text = mText;
        Uri image = mImage == null ? null : mImage.toUri();
        if (mWeb != null) {
            // A web page goes out as plain text: title, description and url, joined by newlines.
            // The SDK instead shares it as a link card with its thumb.
            text = join(mWeb.getTitle(), mWeb.getDescription(), mWeb.toUrl());
            intent.setType("text/plain");
        } else if (image != null && !image.getScheme().startsWith("http")) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            // A remote http or https image is sent as its url inside the text, whereas the SDK
            // shares the picture itself.
            text = join(text, image == null ? null : image.toString());
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(text)) intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (mListener != null) mListener.onError(mPlatform, e);
            return;
        }
        if (mListener != null) mListener.onResult(mPlatform);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            if (sb.length() > 0) sb.append('\n');
            sb.append(part);
        }
        return sb.toString();
    }
}
