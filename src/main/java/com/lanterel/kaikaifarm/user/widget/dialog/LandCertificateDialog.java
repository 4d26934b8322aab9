/*
 * Shows a land certificate for the given plot and lets the user share it as an image. bindView
 * scales the header and the number row from the dialog width. It fills in the signed-in user's
 * avatar and nickname, a colored description and a certificate number built from the land data.
 * Sharing renders the share area to a JPEG in the image cache and opens ShareDialog with it;
 * choosing a platform closes this dialog.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.enums.ThirdPlatform;
import com.lanterel.kaikaifarm.user.entity.httpentity.LandDetail;
import com.lanterel.kaikaifarm.user.file.AppFileManager;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.TimeUtils;
import com.lanterel.kaikaifarm.user.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LandCertificateDialog extends BaseAlertDialog {

    /**
     * Set by create and read by genNumber and genCertificateDesc during bindView, so it must be
     * non-null by then.
     */
    private LandDetail mLand;

    public static LandCertificateDialog create(LandDetail land) {
        LandCertificateDialog dialog = new LandCertificateDialog();
        dialog.mLand = land;
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_land_certificate;
    }

    @Override
    public void bindView(View v) {
        FrameLayout headerParent = v.findViewById(R.id.parent_header);
        RoundImageView headerView = v.findViewById(R.id.iv_header);
        TextView nameView = v.findViewById(R.id.tv_name);
        TextView descView = v.findViewById(R.id.tv_desc);
        RelativeLayout numberParent = v.findViewById(R.id.parent_number);
        TextView numberView = v.findViewById(R.id.tv_number);
        TextView shareBtn = v.findViewById(R.id.btn_share);
        View shareView = v.findViewById(R.id.parent_share_view);
        shareView.setDrawingCacheEnabled(true);
        int dialogW = getDialogWidth();
        //header高度和整个dialog宽度有61%的相对关系
        headerParent.getLayoutParams().height = (int) (dialogW * 0.61f + 0.5f);
        LinearLayout.LayoutParams numberParams = (LinearLayout.LayoutParams) numberParent.getLayoutParams();
        // The number row's height is 29% of the width left after its own left and right margins,
        // rounded the same way.
        numberParams.height = (int) ((dialogW - numberParams.leftMargin - numberParams.rightMargin) * 0.29f + 0.5f);
        setUserView(headerView, nameView);
        setDescView(descView);
        numberView.setText(genNumber());
        shareBtn.setOnClickListener((View clickedView) -> {
            File imageFile = genBitmap(shareView);
            // A null file means rendering or writing failed, and the tap then does nothing.
            if (imageFile != null) {
                ShareDialog.create(3, getString(R.string.app_name), "", "", imageFile, "")
                        .setPlatformShareClickListener((ThirdPlatform platform) -> dismiss())
                        .show(getActivity().getSupportFragmentManager());
            }
        });
    }

    private void setUserView(RoundImageView imageView, TextView textView) {
        // With no signed-in user, both views keep whatever the layout gives them.
        if (AppConfig.getUser() != null) {
            User user = AppConfig.getUser();
            if (TextUtils.isEmpty(user.getAvatar())) {
                imageView.setImageResource(R.drawable.img_h_unknow);
            } else {
                ImageLoader.getInstance().displayImage(user.getAvatar(), imageView, KKFarmApplication.getCacheInMemoryDisplayOptions());
            }

            textView.setText(user.getNickname());
        }
    }

    private void setDescView(TextView textView) {
        textView.setText(genCertificateDesc());
    }

    private String genNumber() {
        StringBuilder numBuilder = new StringBuilder("NO.");
        // Each character's first pinyin reading contributes its uppercase initial; arrays that are
        // empty or start with an empty reading add nothing.
        List<String[]> pinyinList = AppUtils.chineseToPinyin(mLand.getAreaName());
        if (pinyinList != null) {
            for (String[] arr : pinyinList) {
                if (arr.length > 0 && !TextUtils.isEmpty(arr[0])) {
                    numBuilder.append(arr[0].toUpperCase().charAt(0));
                }
            }
        }
        numBuilder.append(mLand.getName().toUpperCase());
        // Example: readings starting with d and q, land name a12 and buyer id 345 give
        // NO.DQA12000000000345, with the id padded to twelve digits.
        numBuilder.append(String.format(Locale.getDefault(), "%012d", mLand.getBuyerId()));
        return numBuilder.toString();
    }

    /**
     * 绘制Bitmap图片并保存到本地文件
     */
    private File genBitmap(View contentView) {
        // Uses the view's current laid-out size, so the view must already have been laid out;
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG keeps no alpha channel, so the white fill gives transparent parts of the view a
        // defined background.
        canvas.drawColor(Color.WHITE);
        contentView.draw(canvas);

        //图片写入文件
        File file = new File(AppFileManager.getImageCacheDir(), "kkfarm_certificate.jpg");
        // Every share writes to the same file name and replaces the previous image.
        try {
            if(!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The file is returned only when compress reports success; a failed compress or any
            // IOException yields null.
            if (result) {
                return file;
            }
        } catch (IOException ignore) {

        }
        return null;
    }

    private SpannableString genCertificateDesc() {
        // Buyer time is stored in seconds and is multiplied by 1000 because Date expects
        // milliseconds.
        String time = TimeUtils.formatDate(new Date(mLand.getBuyerTime() * 1000L), "yyyy年MM月dd日");
        String landName = mLand.getAreaName() + mLand.getName();
        String plantName = mLand.getPlantName();
        String content = getString(R.string.certificate_desc, time, landName, plantName);
        int spanTextColor = ContextCompat.getColor(getContext(), R.color.app_content_text_dark_color);
        // The three inserted values are passed to the span helper with the dark content color, so
        // they stand apart from the template text.
        return AppUtils.makeForegroundColorSpannableString(content,
                new Object[]{time, spanTextColor, null},
                new Object[]{landName, spanTextColor, null},
                new Object[]{plantName, spanTextColor, null});
    }

    @Override
    public String getFragmentTag() {
        return "land_certificate_dialog";
    }

    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }
}
