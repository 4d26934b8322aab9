package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK image: an http(s) url, a local path, a file or a drawable
 * resource, kept as a Uri. The thumb and compress style are not used by the stand-in.
 */
public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    private final Uri mUri;

    public UMImage(Context context, String image) {
        mUri = image.startsWith("http://") || image.startsWith("https://") ? Uri.parse(image)
                : Uri.fromFile(new File(image));
    }

    public UMImage(Context context, File image) {
        mUri = Uri.fromFile(image);
    }

    public UMImage(Context context, int resId) {
        mUri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }

    public void setThumb(UMImage thumb) {
    }

    public Uri toUri() {
        return mUri;
    }
}
