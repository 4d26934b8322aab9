/*
 * Bottom share sheet with four platform buttons and a cancel button bound by ButterKnife. Each
 * platform button carries its ThirdPlatform as the view tag, so one onClick reads the tag and
 * calls the ShareUtils method for the share type fixed at creation: link, text or image. After
 * starting the share it notifies an optional platform listener and closes; a reported success
 * shows a toast.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.enums.ThirdPlatform;
import com.lanterel.kaikaifarm.user.utils.ShareUtils;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;

import java.io.File;

public class ShareDialog extends BaseBottomDialog implements View.OnClickListener{

    @BindView(R.id.btn_weixin)
    View mWeixinShareBtn;
    @BindView(R.id.btn_friend_circle)
    View mFriendCircleShareBtn;
    @BindView(R.id.btn_qq)
    View mQQShareBtn;
    @BindView(R.id.btn_weibo)
    View mWeiboShareBtn;

    @BindView(R.id.btn_cancel)
    View mCancleBtn;

    /**
     * Share mode: 1 is link, 2 is text and 3 is image. create() rejects values below 1, and a
     * value above 3 matches no case in onClick, so only the listener and dismiss run.
     */
    private int mShareType = -1;
    private String mTitle;
    private String mDesc;
    private String mUrl;
    private String mPicPath;
    private String mPicUri;
    private File mPicFile;

    private OnPlatformClickListener mPlatformClickListener;

    /**
     * Only checks that type is positive and throws IllegalArgumentException otherwise; the other
     * arguments are stored as given and may be null.
     */
    public static ShareDialog create(int type, String title, String desc, String picUri, File picFile, String shareUrl) {
        if(type <= 0)
            throw new IllegalArgumentException("分享的类型错误");
        ShareDialog dialog = new ShareDialog();
        dialog.mShareType = type;
        dialog.mTitle = title;
        dialog.mDesc = desc;
        dialog.mPicUri = picUri;
        dialog.mPicFile = picFile;
        dialog.mUrl = shareUrl;
        return dialog;
    }

    /**
     * Overload without a file; image shares then use picUri.
     */
    public static ShareDialog create(int type, String title, String desc, String picUri, String shareUrl) {
        return create(type, title, desc, picUri, null, shareUrl);
    }


    public ShareDialog setPlatformShareClickListener(OnPlatformClickListener listener) {
        mPlatformClickListener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_bottom_share;
    }

    @Override
    public void bindView(View v) {
        // Fields are bound first, because the listeners and tags below use them.
        ButterKnife.bind(this, v);
        mWeixinShareBtn.setOnClickListener(this);
        mFriendCircleShareBtn.setOnClickListener(this);
        mQQShareBtn.setOnClickListener(this);
        mWeiboShareBtn.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);

        // The tags map each button to its platform; cancel gets none because onClick handles it
        // before any tag is read.
        mWeixinShareBtn.setTag(ThirdPlatform.WEIXIN);
        mFriendCircleShareBtn.setTag(ThirdPlatform.WEIXIN_FRIEND);
        mQQShareBtn.setTag(ThirdPlatform.QQ);
        mWeiboShareBtn.setTag(ThirdPlatform.WEIBO);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_cancel) {
            dismiss();
        } else {
            // When the fragment is detached and getActivity returns null, nothing happens and the
            // dialog stays open; the cast requires the host to be a BaseActivity.
            BaseActivity activity = (BaseActivity) getActivity();
            if(activity != null) {
                ShareUtils.Callback shareCallback = new ShareUtils.Callback() {
                    @Override
                    public void onSucceed(ThirdPlatform platform) {
                        ToastUtils.showShortToast("分享成功");
                    }

                    @Override
                    public void onFailed(ThirdPlatform platform, String failedMessage) {

                    }
                };
                // Only the four tagged platform buttons reach this branch, so the tag is always a
                // ThirdPlatform here.
                ThirdPlatform shareThirdPlatform = (ThirdPlatform) v.getTag();
                switch (mShareType) {
                    case 1: // 以链接的方式分享
                        ShareUtils.shareUrl((BaseActivity) getActivity(), mTitle, mDesc, mUrl, mPicUri, shareThirdPlatform, shareCallback);
                        break;
                    case 2: // 以文本的方式分享
                        ShareUtils.shareText((BaseActivity) getActivity(), mDesc, shareThirdPlatform, shareCallback);
                        break;
                    case 3: // 以图片的方式分享
                        // Image mode prefers the local file and falls back to the picture URI when
                        // no file was given.
                        if (mPicFile != null) {
                            ShareUtils.shareImage((BaseActivity) getActivity(), mDesc, mPicFile, shareThirdPlatform, shareCallback);
                        } else {
                            ShareUtils.shareImage((BaseActivity) getActivity(), mDesc, mPicUri, shareThirdPlatform, shareCallback);
                        }
                        break;
                }
                // The listener learns the chosen platform right after the share call is made, not
                // when the share succeeds.
                if(mPlatformClickListener != null)
                    mPlatformClickListener.onClick(shareThirdPlatform);
                dismiss();
            }
        }

    }

    // 第三方平台点击回调接口
    public interface OnPlatformClickListener {
        void onClick(ThirdPlatform shareToPlatform);
    }
}
