/*
 * Bottom dialog that copies a remote image into a "kkfarm" folder under the shared Pictures
 * directory. Tapping save checks the write-storage permission, and once it is held or granted,
 * looks the image up in Universal Image Loader's disk cache, loading it first if it is absent. The
 * copy runs on an EventBus AsyncExecutor background thread and is skipped when a file with the
 * same MD5 already sits in the folder. Toasts and the media-scan broadcast are posted back through
 * the Handler made in create(). The EasyPermissions callbacks send a granted request back into the
 * same save path.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.TimeUtils;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.util.AsyncExecutor;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SaveImageDialog extends BaseBottomDialog implements EasyPermissions.PermissionCallbacks {

    /**
     * Image URI; it serves both as the disk-cache key and as the source the loader fetches on a
     * cache miss.
     */
    private String mSrcImageUri;
    /**
     * Set only in create(), so instances are built there; the background copy posts every
     * user-visible result through it.
     */
    private Handler mHandler;

    /**
     * Only place the URI and Handler are assigned; the Handler binds to the calling thread's
     * looper, which is where every toast and broadcast from the copy will run.
     */
    public static SaveImageDialog create(String srcUri) {
        SaveImageDialog dialog = new SaveImageDialog();
        dialog.mSrcImageUri = srcUri;
        dialog.mHandler = new Handler();
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_save_image;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.btn_save_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves at once when write access is already held; otherwise it asks with request
                // code 2, and the answer comes back through onRequestPermissionsResult into
                // onPermissionsGranted or onPermissionsDenied.
                if(EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    saveImageFile();
                else
                    EasyPermissions.requestPermissions(SaveImageDialog.this, getString(R.string.external_storage_rationale),
                            2, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A cache hit is copied directly with no network or decode. On a miss the loader fetches the
     * image, and once loading completes the file is looked up in the disk cache again and handed
     * to the same copy routine.
     */
    private void saveImageFile() {
        File imageFile = DiskCacheUtils.findInCache(mSrcImageUri, ImageLoader.getInstance().getDiskCache());
        if(imageFile != null && imageFile.exists()) {
            saveFileInPublicDir(imageFile);
        } else {
            ImageLoader.getInstance().loadImage(mSrcImageUri, new SimpleImageLoadingListener(){

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    saveFileInPublicDir(DiskCacheUtils.findInCache(mSrcImageUri, ImageLoader.getInstance().getDiskCache()));
                }
            });
        }
        // The dialog closes as soon as the save has been started; results reach the user later as
        // toasts posted through mHandler.
        dismiss();
    }

    /**
     * Creates each directory level with mkdirs, then re-checks exists(), so a directory that could
     * not be created aborts with a failure toast instead of a copy attempt.
     */
    private void saveFileInPublicDir(final File imageFile) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if(!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        if(!picturesDir.exists()) {
            ToastUtils.showShortToast("图片保存失败");
            return;
        }
        final File farmDir = new File(picturesDir, "kkfarm");
        if(!farmDir.exists()) {
            farmDir.mkdirs();
        }
        if(!farmDir.exists()) {
            ToastUtils.showShortToast("图片保存失败");
            return;
        }
        // The destination name is fixed here on the calling thread, before the background task
        // starts.
        final File desImageFile = new File(farmDir, makeImageName());
        AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
            @Override
            public void run() throws Exception {
                // Deduplication: the source's MD5 is compared with that of every file already in
                // the folder, and if any match, the first match's path is reported and nothing is
                // copied. An empty digest skips this check and goes straight to copying.
                String srcFileMD5 = AppUtils.getFileMD5(imageFile);
                if(!TextUtils.isEmpty(srcFileMD5)) {
                    File[] existChildren = farmDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return srcFileMD5.equals(AppUtils.getFileMD5(pathname));
                        }
                    });
                    // listFiles returns null when the folder cannot be listed, which is handled
                    // the same as finding no match.
                    if(existChildren != null && existChildren.length > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast("图片已保存到 " + existChildren[0].getAbsolutePath());
                            }
                        });
                        return;
                    }
                }
                FileChannel inputChannel = null;
                FileChannel outputChannel = null;
                try {
                    // createNewFile makes the empty target, then transferFrom copies the source
                    // channel's bytes into it starting at position 0.
                    desImageFile.createNewFile();
                    inputChannel = new FileInputStream(imageFile).getChannel();
                    outputChannel = new FileOutputStream(desImageFile).getChannel();
                    outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                    // On success the saved path is shown, and ACTION_MEDIA_SCANNER_SCAN_FILE is
                    // broadcast with a file Uri so the system gallery indexes the new image.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("图片已保存到 " + desImageFile.getAbsolutePath());
                            // 更新系统图库
                            final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(desImageFile);
                            mediaScanIntent.setData(contentUri);
                            KKFarmApplication.getInstance().sendBroadcast(mediaScanIntent);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while creating or copying the file ends here and only shows
                    // the failure toast on the Handler's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("图片保存失败");
                        }
                    });
                } finally {
                    // Closes whichever channels were opened; the null checks cover a failure
                    // before either channel existed.
                    try {
                        if (inputChannel != null)
                            inputChannel.close();
                        if (outputChannel != null)
                            outputChannel.close();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The name is Farm_image_ plus a yyyyMMddHHmmss timestamp plus .jpg, so two saves within the
     * same second produce the same name.
     */
    private String makeImageName() {
        return "Farm_image_" + TimeUtils.dateToString(new Date(), "yyyyMMddHHmmss") + ".jpg";
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 2, the one the save button uses, triggers the save.
        if(requestCode == 2) {
            saveImageFile();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings prompt appears only when Android reports the permission as permanently
        // denied (the user chose not to be asked again); a plain denial does nothing.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms) && requestCode == 2) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("获取外部存储权限")
                    .setRationale(getString(R.string.external_storage_denied))
                    .setNegativeButton("取消")
                    .setPositiveButton("去设置").build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the platform result to EasyPermissions, which turns it into the
        // onPermissionsGranted or onPermissionsDenied calls above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
