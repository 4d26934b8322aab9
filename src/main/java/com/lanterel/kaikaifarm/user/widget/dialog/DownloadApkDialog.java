/*
 * Downloads an APK over HTTP in a background task while showing progress, then launches the system
 * installer on the saved file and closes. Its priority is one above PRIORITY_MAX, so in the shared
 * dialog queue it preempts even the update prompt. The worker thread writes the volatile byte
 * counts and the cancel flag. A Handler bound to the creating thread's looper redraws progress
 * every 500 ms from those counts until the download finishes or is cancelled. Any dismissal sets
 * the cancel flag, which stops the read loop.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.file.AppFileManager;
import com.lanterel.kaikaifarm.user.http.ok.HttpRequestManager;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.util.AsyncExecutor;

public class DownloadApkDialog extends BaseAlertDialog
{
    
    private String mApkUrl;
    /**
     * Set from the response length, which OkHttp reports as -1 when unknown; any value of 0 or
     * less switches the bar to indeterminate.
     */
    private volatile long mTotal;
    private volatile long mProgress;
    private String mVersionName;
    private int mVersionCode;
    /**
     * Written by the dismissing thread and polled by the download loop between reads, which is why
     * it is volatile.
     */
    private volatile boolean isCancled;
    private boolean isCanCancle;
    private ProgressBar mProgressBar;
    private TextView mProgressTextView;
    private TextView mCancleBtn;
    private static final int WHAT_PROGRESS = 1;
    private static final int WAHT_FINISH = 2;
    
    private Handler mHandler = new Handler();
    /**
     * Redraws, then re-posts itself as a WHAT_PROGRESS message every 500 ms. The loop ends only
     * when WHAT_PROGRESS messages are removed.
     */
    private Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgressView();
            // Tagging the message with WHAT_PROGRESS lets removeMessages find it; a plain
            // postDelayed would carry a what of 0.
            Message message = Message.obtain(mHandler, mUpdateProgressRunnable);
            message.what = WHAT_PROGRESS;
            mHandler.sendMessageDelayed(message, 500);
        }
    };
    
    /**
     * 创建所需要使用的dialog
     */
    public static DownloadApkDialog create(String apkUrl, String versionName, int versionCode, boolean isCanCancle) {
        DownloadApkDialog dialog = new DownloadApkDialog();
        // Back-key cancelling, outside-touch dismissal and the cancel button's visibility all
        // follow this one flag.
        dialog.setCancelable(isCanCancle);
        dialog.setCancledTouchOutside(isCanCancle);
        dialog.mApkUrl = apkUrl;
        dialog.mVersionName = versionName;
        dialog.mVersionCode = versionCode;
        dialog.isCanCancle = isCanCancle;
        return dialog;
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_download_apk;
    }
    
    @Override
    public void bindView(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        mProgressTextView = (TextView) view.findViewById(R.id.tv_progress);
        mCancleBtn = (TextView) view.findViewById(R.id.btn_cancle);
        mCancleBtn.setVisibility(isCanCancle ? View.VISIBLE : View.GONE);
        
        mCancleBtn.setOnClickListener(v -> {
            cancleDownload();
            dismiss();
        });
        
        // The download starts as soon as the view is bound, that is, on every onCreateView.
        startDownload();
    }
    
    @Override
    public String getFragmentTag() {
        return DownloadApkDialog.class.getSimpleName();
    }
    
    @Override
    public int getPriority() {
        // Gives 1001, strictly above PRIORITY_MAX, so showing this dialog while the update dialog
        // is up preempts it.
        return PRIORITY_MAX + 1;
    }
    
    private String formateSize(long size) {
        return Formatter.formatFileSize(getContext(), size);
    }
    
    private void updateProgressView() {
        setProgressBar(mProgress, mTotal);
        setProgressText(mProgress, mTotal);
    }
    
    private void setProgressText(long progress, long total) {
        String progressStr = formateSize(progress);
        String totalStr = formateSize(total);
        // With an unknown length only the downloaded size is shown; otherwise the text is
        // downloaded size, a slash, then total size.
        if (total <= 0) {
            mProgressTextView.setText(progressStr);
        } else {
            mProgressTextView.setText(progressStr + "/" + totalStr);
        }
    }
    
    private void setProgressBar(long progress, long total) {
        if (total <= 0) {
            mProgressBar.setIndeterminate(true);
        } else {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setMax(100);
            // Float division avoids truncation to 0: 1,500,000 of 3,000,000 gives 0.5 × 100 = 50.
            int rate = (int) ((float) progress / (float) total * 100);
            mProgressBar.setProgress(rate);
        }
    }
    
    private void setDownloadProgress() {
        Message message = Message.obtain(mHandler, mUpdateProgressRunnable);
        message.what = WHAT_PROGRESS;
        mHandler.sendMessage(message);
    }
    
    private void downloadFinished(File apkFile) {
        // Forces the bar to full for the final redraw, and stops the periodic updates before that
        // redraw.
        mProgress = mTotal;
        mHandler.removeMessages(WHAT_PROGRESS);
        // Posted so the view update, the installer launch and the dismissal run on the handler's
        // thread, not on the download thread.
        mHandler.post(() -> {
            updateProgressView();
            gotoInstall(apkFile);
            dismissAllowingStateLoss();
        });
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, including the one after a finished download, sets the cancel flag and
        // stops progress updates.
        cancleDownload();
    }
    
    private void cancleDownload() {
        isCancled = true;
        mHandler.removeMessages(WHAT_PROGRESS);
    }
    
    private void gotoInstall(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A file Uri with the APK MIME type, so the package installer handles the intent.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
    }
    
    private void startDownload() {
        AsyncExecutor.create().execute(() -> {
            isCancled = false;
            InputStream is = null;
            OutputStream os = null;
            try {
                Call call = HttpRequestManager.getHttpClient().newCall(new Request.Builder().url(mApkUrl).build());
                Response response = call.execute();
                
                // Any status other than 200, including other 2xx codes, aborts with a toast and
                // dismisses the dialog.
                if (response.code() != 200) {
                    response.close();
                    ToastUtils.showShortToast("apk下载出错");
                    dismissAllowingStateLoss();
                    return;
                }
                
                ResponseBody body = response.body();
                if (body == null) {
                    ToastUtils.showShortToast("apk下载出错");
                    dismissAllowingStateLoss();
                    return;
                }
                
                String apkName = "kkfarm_" + mVersionName + ".apk";
                File apkFile = new File(AppFileManager.getApkDownloadDir(), apkName);
                // A version name containing path separators would produce a different file name,
                // so the name is compared and a mismatch aborts.
                if (!apkName.equals(apkFile.getName())) {
                    ToastUtils.showShortToast("apk下载出错");
                    dismissAllowingStateLoss();
                    return;
                }
                
                // Starts the periodic redraw. mTotal may still be 0 when the first redraw runs,
                // which shows an indeterminate bar.
                setDownloadProgress();
                mTotal = body.contentLength();
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                
                // FileOutputStream truncates any file left over from an earlier download of the
                // same version.
                os = new FileOutputStream(apkFile);
                is = body.byteStream();
                byte[] bytes = new byte[512];
                
                int len = 0;
                // Reads up to 512 bytes at a time until end of stream (read returns -1) or a
                // cancel. Only this thread writes mProgress.
                while (!isCancled && (len = is.read(bytes)) > 0) {
                    mProgress += len;
                    os.write(bytes, 0, len);
                }
                
                // A cancel during the loop deletes the partial file. Otherwise the file goes to
                // the installer through the handler.
                if (!isCancled) {
                    downloadFinished(apkFile);
                } else {
                    apkFile.delete();
                }
            } catch (IOException e) {
                ToastUtils.showShortToast("apk下载出错");
                dismissAllowingStateLoss();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
