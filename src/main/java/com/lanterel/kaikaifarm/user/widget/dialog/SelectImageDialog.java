/*
 * Bottom dialog offering three actions: pick from the album, take a photo, or cancel. Album and
 * camera each first check their permission (read storage, camera) through EasyPermissions, reusing
 * the activity request code as the permission request code so onPermissionsGranted can resume the
 * matching action. Results return in onActivityResult, where the picked or captured path goes
 * straight to the Callback. When cropping is on, the image first goes through the Crop library as
 * a square crop, and the cropped path is delivered instead. The capture path survives recreation
 * through the saved instance state.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.file.AppFileManager;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.TimeUtils;
import com.lanterel.kaikaifarm.user.widget.photopicker.PickPhotoActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选择图片对话框
 */
public class SelectImageDialog extends BaseBottomDialog implements View.OnClickListener,
                EasyPermissions.PermissionCallbacks{

    // 选择图片请求码
    private static final int REQ_CODE_SELECT_IMAGE = 0x02;
    // 图片裁剪请求码
    private static final int REQ_CODE_CROP = 0x03;
    // 拍照请求码
    private static final int REQ_CODE_CAPTURE = 0x01;


    /**
     * Passed to the picker as "max_select_num"; it defaults to 1 and is forced back to 1 when
     * cropping is enabled.
     */
    private int mMaxSelectNum = 1;

    private Callback mCallback;

    /**
     * When true, a single album image or the captured photo is cropped to a square before being
     * returned.
     */
    private boolean isNeedCrop;

    /**
     * Output path of the pending crop, set just before the crop starts and checked when
     * REQ_CODE_CROP returns.
     */
    private String mCroppedImagePath;

    /**
     * The file the camera app is asked to write to; saved and restored under the key
     * "capture_image_path".
     */
    private String mCaptureImagePath;


    public static SelectImageDialog create(Callback callback) {
        SelectImageDialog dialog = new SelectImageDialog();
        dialog.mCallback = callback;
        return dialog;
    }

    /**
     * Order matters with setNeedCrop: setNeedCrop(true) resets the limit to 1, but a later call
     * here can raise it again, and a crop still only uses the first returned path.
     */
    public SelectImageDialog setMaxSelectNum(int maxNum) {
        this.mMaxSelectNum = maxNum;
        return this;
    }

    public SelectImageDialog setNeedCrop(boolean isNeedCrop) {
        this.isNeedCrop = isNeedCrop;
        if(isNeedCrop)
            mMaxSelectNum = 1;
        return this;
    }

    /**
     * Restores the capture path so that a camera result arriving after recreation still knows
     * which file to check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            mCaptureImagePath = savedInstanceState.getString("capture_image_path");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capture_image_path", mCaptureImagePath);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_select_images;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.btn_local_album).setOnClickListener(this);
        v.findViewById(R.id.btn_capture).setOnClickListener(this);
        v.findViewById(R.id.btn_cancle).setOnClickListener(this);
    }

    // 从本地相册中选择图片
    private void toSelectImage() {
        // The picker returns its choices in the "photo_paths" string-list extra, which
        // onActivityResult reads.
        Intent intent = new Intent(getActivity(), PickPhotoActivity.class);
        intent.putExtra("max_select_num", mMaxSelectNum);
        startActivityForResult(intent, REQ_CODE_SELECT_IMAGE);
    }

    // 去拍照
    private void toCapturePhoto() {
        // The output Uri comes from AppFileManager.makeUriForFile. The camera is launched only if
        // some activity can handle the intent; otherwise the tap does nothing.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCaptureImagePath = makeCaptureImagePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppFileManager.makeUriForFile(new File(mCaptureImagePath)));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQ_CODE_CAPTURE);
        }
    }

    // 生成拍照图片路径
    private String makeCaptureImagePath() {
        // The file sits in the image cache dir and is named by a yyyyMMddHHmmssSS timestamp with
        // no extension.
        return AppFileManager.getImageCacheDir().getPath() + File.separator + TimeUtils.dateToString(new Date(), "yyyyMMddHHmmssSS");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code follows the same pattern: a cancel or failure closes the dialog, and a
        // success either returns paths through the Callback and closes, or starts a crop and
        // leaves the dialog open until REQ_CODE_CROP returns.
        switch (requestCode) {
            case REQ_CODE_CAPTURE:
                if(resultCode == Activity.RESULT_OK) {
                    // 拍照返回
                    if (new File(mCaptureImagePath).exists()) {
                        if (isNeedCrop) { // 需要剪裁图片
                            // The crop target is named by the MD5 of the current millisecond time
                            // inside the cropped-image dir, so each crop writes to a new file.
                            File optFile = new File(AppFileManager.getCroppedImageDir(),
                                    AppUtils.md5("" + System.currentTimeMillis()));
                            mCroppedImagePath = optFile.getAbsolutePath();
                            // Starting the crop through this fragment routes its result back to
                            // this method with REQ_CODE_CROP.
                            Crop.of(Uri.fromFile(new File(mCaptureImagePath)), Uri.fromFile(optFile))
                                    .asSquare()
                                    .start(getActivity(), this, REQ_CODE_CROP);
                        } else {
                            // 回调路径
                            if(mCallback != null)
                                mCallback.onCall(Arrays.asList(mCaptureImagePath));
                            // isAdded guards dismiss, since the result can arrive when the
                            // fragment is no longer attached.
                            if (isAdded())
                                dismiss();
                        }
                    }
                } else {
                    if(isAdded())
                        dismiss();
                }
                break;
            case REQ_CODE_SELECT_IMAGE:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    // A missing or empty path list triggers neither a callback nor a crop.
                    ArrayList<String> pathes = data.getStringArrayListExtra("photo_paths");
                    if(pathes != null && pathes.size() > 0) {
                        if (isNeedCrop) { // 需要剪裁图片
                            File optFile = new File(AppFileManager.getCroppedImageDir(),
                                    AppUtils.md5("" + System.currentTimeMillis()));
                            mCroppedImagePath = optFile.getAbsolutePath();
                            // Only the first picked path is cropped.
                            Crop.of(Uri.fromFile(new File(pathes.get(0))), Uri.fromFile(optFile))
                                    .asSquare()
                                    .start(getActivity(), this, REQ_CODE_CROP);
                        } else {
                            if(mCallback != null)
                                mCallback.onCall(pathes);
                            if (isAdded())
                                dismiss();
                        }
                    }
                } else {
                    if(isAdded())
                        dismiss();
                }
                break;
            case REQ_CODE_CROP:
                // The callback fires only when the crop succeeded and its output file exists; in
                // every case the dialog then closes if still attached.
                if(resultCode == Activity.RESULT_OK &&
                        !TextUtils.isEmpty(mCroppedImagePath) && new File(mCroppedImagePath).exists()) {
                    // 回调路径
                    if (mCallback != null) {
                        mCallback.onCall(Arrays.asList(mCroppedImagePath));
                    }
                }
                if (isAdded())
                    dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions turn the raw result into the granted and denied callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request codes double as permission codes, so a grant resumes exactly the action that
        // asked for it.
        switch (requestCode) {
            case REQ_CODE_CAPTURE:
                toCapturePhoto();
                break;
            case REQ_CODE_SELECT_IMAGE:
                toSelectImage();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings prompt, with camera or storage wording chosen
        // by request code; an ordinary denial leaves the dialog as it is.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms) && requestCode == REQ_CODE_CAPTURE) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("获取相机权限")
                    .setRationale(getString(R.string.camera_denied))
                    .setNegativeButton("取消")
                    .setPositiveButton("去设置").build().show();
        } else if(EasyPermissions.somePermissionPermanentlyDenied(this, perms) && requestCode == REQ_CODE_SELECT_IMAGE) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("获取外部存储权限")
                    .setRationale(getString(R.string.external_storage_denied))
                    .setNegativeButton("取消")
                    .setPositiveButton("去设置").build().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_local_album: // 从本地相册选择
                // The album needs READ_EXTERNAL_STORAGE; when it is missing, the request uses
                // REQ_CODE_SELECT_IMAGE so that a grant calls toSelectImage.
                if(EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
                    toSelectImage();
                else
                    EasyPermissions.requestPermissions(this, getString(R.string.external_storage_rationale),
                            REQ_CODE_SELECT_IMAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.btn_capture: // 去拍照
                if(EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA))
                    toCapturePhoto();
                else
                    EasyPermissions.requestPermissions(this, getString(R.string.camera_rationale),
                            REQ_CODE_CAPTURE, Manifest.permission.CAMERA);
                break;
            case R.id.btn_cancle:
                dismiss();
                break;
        }
    }


    // 回调接口
    public interface Callback {
        /**
         * Receives local file paths; the camera and crop branches each pass a single-item list.
         */
        void onCall(List<String> pathes);
    }
}
