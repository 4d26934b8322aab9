/*
 * Shows the device's photos in a three-column grid and returns the paths the user picks to the
 * calling activity. onCreate reads the selection limit, wires the click and confirm handlers, and
 * starts LoadPhotosAsyncTask. The task fills mPhotoItemList from the media store on a background
 * thread. It attaches the adapter, which wraps that same list, only once loading has finished.
 * Each PhotoItem's isSelected flag and mSelectedMap must change together. The flag drives the
 * checkbox, and the map decides what is returned. Confirming sends the selected paths back under
 * EXTRA_PHOTO_PATHS with RESULT_OK.
 */
package com.lanterel.kaikaifarm.user.widget.photopicker;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.utils.AppUtils;
import com.lanterel.kaikaifarm.user.utils.ToastUtils;
import com.lanterel.kaikaifarm.user.widget.GridItemDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PickPhotoActivity extends BaseActivity implements EasyPermissions
        .PermissionCallbacks {
    /**
     * Intent extra for the maximum number of photos the user may pick; a missing extra gives 1.
     */
    public static final String EXTRA_MAX_SELECT_NUM = "max_select_num";
    public static final String EXTRA_PHOTO_PATHS = "photo_paths";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_confirm)
    TextView mConfirmBtn;
    private List<PhotoItem> mPhotoItemList = new ArrayList<>();
    private PhotoAdapter mAdapter;
    private int mMaxSelectNum = 1;
    /**
     * Kept so the progress dialog's cancel handler can stop the load.
     */
    private AsyncTask mLoadPhotoTask;
    /**
     * Keyed by adapter position. SparseArray keeps its keys sorted, so the result lists photos in
     * grid order, not click order. For example, clicking positions 5 then 1 returns the paths at 1
     * and 5.
     */
    private SparseArray<PhotoItem> mSelectedMap = new SparseArray<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_grid;
    }

    @Override
    protected void initView() {
        setActionTitle("选择图片");
        ButterKnife.bind(this);
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any click can happen, since the click handler compares the selection count
        // against it.
        mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 1);
        mAdapter = new PhotoAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItem item = mAdapter.getItem(position);
                // Deselecting always works; selecting is refused once the map already holds
                // mMaxSelectNum entries. With a limit of 3 and 3 selected, a fourth click only
                // shows the toast.
                if (item.isSelected) {
                    item.isSelected = false;
                    mSelectedMap.remove(position);
                } else {
                    if (mSelectedMap.size() >= mMaxSelectNum) {
                        ToastUtils.showShortToast("最多只能选择" + mMaxSelectNum + "张图片");
                    } else {
                        item.isSelected = true;
                        mSelectedMap.put(position, item);
                    }
                }
                // Runs on every branch, including a refused selection, so the cell rebinds from
                // the item's unchanged flag.
                mAdapter.notifyItemChanged(position);
            }
        });

        // mConfirmBtn is used directly here, so the @BindView fields must already be bound once
        // super.onCreate returns.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedMap.size() == 0) {
                    ToastUtils.showShortToast("您还没有选择图片");
                } else {
                    ArrayList<String> selectedList = new ArrayList<>();
                    for (int i = 0; i < mSelectedMap.size(); i++) {
                        selectedList.add(mSelectedMap.valueAt(i).mPath);
                    }
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_PHOTO_PATHS, selectedList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mLoadPhotoTask = new LoadPhotosAsyncTask();
        // Uses the thread pool rather than the default serial executor, so this load runs
        // alongside other AsyncTasks instead of queuing behind them.
        mLoadPhotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the background thread and appends to the list the adapter wraps. It adds nothing if
     * the query returns null or no rows, and the cursor is closed on both paths.
     */
    private void getSystemPhotos() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = getContentResolver();
        // Sorting by DATE_ADDED descending puts the newest photos at the top of the grid.
        Cursor cursor = resolver.query(uri, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        while (cursor.moveToNext()) {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(index);
            File file = new File(path);
            // Rows whose file no longer exists on disk are skipped, so every grid item points to a
            // readable path.
            if (file.exists()) {
                mPhotoItemList.add(new PhotoItem(path));
            }
        }
        cursor.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private static class PhotoItem {
        public PhotoItem(String path) {
            this(path, false);
        }

        public PhotoItem(String path, boolean isSelected) {
            mPath = path;
            this.isSelected = isSelected;
        }

        public String mPath;
        public boolean isSelected;
    }

    class PhotoAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {
        /**
         * RGB_565 stores two bytes per pixel instead of four. The loading and failure placeholders
         * both use the divider color.
         */
        private DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(new ColorDrawable(ContextCompat.getColor(PickPhotoActivity.this, R.color
                        .divider_color)))
                .showImageOnFail(new ColorDrawable(ContextCompat.getColor(PickPhotoActivity.this, R.color
                        .divider_color)))
                .build();

        public PhotoAdapter() {
            super(R.layout.item_grid_photo, mPhotoItemList);
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoItem item) {
            // One third of the screen width matches the three grid columns, e.g. a 1080px-wide
            // screen decodes thumbnails at 360×360.
            int size = AppUtils.getScreenSize(PickPhotoActivity.this).x / 3;
            ImageSize targetSize = new ImageSize(size, size);
            ImageLoader.getInstance().displayImage("file://" + item.mPath, new ImageViewAware((ImageView) helper
                            .getView(R.id
                                    .image_view)),
                    mDisplayOptions, targetSize, null, null);
            helper.setChecked(R.id.check_box, item.isSelected);
        }
    }


    private class LoadPhotosAsyncTask extends AsyncTask {
        private Dialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // Cancelling the dialog stops the load and closes the picker, so the user never sees a
            // half-filled grid.
            mProgressDialog = showProgressDialog(null, "正在获取图片...", true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mLoadPhotoTask.cancel(true);
                    finish();
                }
            });
        }

        @Override
        protected void onPostExecute(Object o) {
            mProgressDialog.dismiss();
            // The layout manager, adapter and divider are set only here, after mPhotoItemList is
            // complete.
            mRecyclerView.setLayoutManager(new GridLayoutManager(PickPhotoActivity.this, 3));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new GridItemDecoration(Color.WHITE, AppUtils.dp2px(KKFarmApplication
                    .getInstance(), 1)));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            getSystemPhotos();
            return null;
        }
    }
}
