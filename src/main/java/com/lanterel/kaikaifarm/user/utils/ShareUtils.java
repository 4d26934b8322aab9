/*
 * Wraps the UMeng social SDK to share text, images or web links to QQ, WeChat, WeChat Moments or
 * Weibo, reporting the outcome through Callback. Each public share method builds the UMeng media
 * object and funnels into share(). share() maps the app's ThirdPlatform to a SHARE_MEDIA, attaches
 * media and text, sets the Weibo auth type and starts the ShareAction. onShareActivityResult is
 * meant to be forwarded from the hosting activity's onActivityResult so the SDK receives results
 * coming back from the platform's screen.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.enums.ThirdPlatform;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareUtils {

    public static final int TYPE_URL = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_IMAGE = 3;

    public static void onShareActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static void shareText(BaseActivity activity, String content, ThirdPlatform platform, Callback callback) {
        share(activity, content, null, null, platform, callback);
    }

    public static void shareImage(BaseActivity activity, String content, String image, ThirdPlatform platform, Callback callback) {
        // Both image overloads use the app's share drawable as thumbnail; only this URL-string
        // version sets SCALE compression.
        UMImage umImage = new UMImage(activity, image);
        umImage.setThumb(new UMImage(activity, R.drawable.ic_farm_share));//使用App Icon
        umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
        share(activity, content, null, umImage, platform, callback);
    }

    public static void shareImage(BaseActivity activity, String content, File image, ThirdPlatform platform, Callback callback) {
        UMImage umImage = new UMImage(activity, image);
        umImage.setThumb(new UMImage(activity, R.drawable.ic_farm_share));//使用App Icon
        share(activity, content, null, umImage, platform, callback);
    }

    public static void shareUrl(BaseActivity activity, String title, String text, String url, String image, ThirdPlatform platform,
                                Callback callback) {
        // With no image, the web card falls back to the app's share drawable as thumbnail; text
        // goes into the description and content is empty, so share() attaches no separate text.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        if (TextUtils.isEmpty(image)) {
            web.setThumb(new UMImage(activity, R.drawable.ic_farm_share));
        } else {
            UMImage umImage = new UMImage(activity, image);
            web.setThumb(umImage);
        }
        web.setDescription(text);
        share(activity, "", web, null, platform, callback);
    }

    private static void share(BaseActivity activity, String content, UMWeb umWeb, UMImage umImage, ThirdPlatform platform,
                              Callback callback) {
        SHARE_MEDIA shareMedia=getUMSharePlatform(platform);
        // An unmapped platform fails through the callback without starting any share.
        if (shareMedia == null) {
            if (callback != null) callback.onFailed(platform, "分享平台不存在");
        } else {
            ShareAction shareAction = new ShareAction(activity);
            // At most one media object is attached: a web link takes precedence over an image, and
            // text-only shares attach neither.
            if (umWeb != null) {
                shareAction.withMedia(umWeb);
            } else if (umImage != null) {
                shareAction.withMedia(umImage);
            }
            if (!TextUtils.isEmpty(content)) shareAction.withText(content);
            // The Weibo auth type is set on every share, whichever platform is chosen: 1 when the
            // Weibo app is installed, 2 otherwise.
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA))
            {
                UMShareConfig config=new UMShareConfig();
                config.setSinaAuthType(1);
                UMShareAPI.get(activity).setShareConfig(config);
            }
            else
            {
                UMShareConfig config=new UMShareConfig();
                config.setSinaAuthType(2);
                UMShareAPI.get(activity).setShareConfig(config);
            }
            shareAction.setPlatform(shareMedia);
            shareAction.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // Both WeChat targets check for the WeChat app when the share starts and
                    // report a missing install through onFailed.
                    if(share_media==SHARE_MEDIA.WEIXIN||share_media==SHARE_MEDIA.WEIXIN_CIRCLE)
                    {
                        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN))
                        {
                            if (callback != null) callback.onFailed(platform, "未安装微信");
                        }

                    }
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    if (callback != null) callback.onSucceed(platform);
                    // After a successful share, logged-in users also notify the server through
                    // FarmHttpManager.shareCallback.
                    if (UserHelper.isLogin() ) {
                        FarmHttpManager.getInstance().shareCallback();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    if (callback != null) callback.onFailed(platform, throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    // Cancelling is reported through onFailed, so callers tell it apart from
                    // errors only by the message text.
                    if (callback != null) callback.onFailed(platform, "取消分享");
                }
            });
            shareAction.share();
        }
    }

    /**
     * Returns null for any ThirdPlatform value other than the four listed, which share() reports
     * as a missing platform.
     */
    public static SHARE_MEDIA getUMSharePlatform(ThirdPlatform platform) {
        SHARE_MEDIA shareMedia = null;
        switch (platform) {
            case QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case WEIXIN_FRIEND:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case WEIBO:
                shareMedia = SHARE_MEDIA.SINA;
                break;
        }
        return shareMedia;
    }

    public interface Callback {
        void onSucceed(ThirdPlatform platform);

        void onFailed(ThirdPlatform platform, String errorMsg);
    }
}
