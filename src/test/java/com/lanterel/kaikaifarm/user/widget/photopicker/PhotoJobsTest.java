/*
 * Checks the photo-picker screens and the image-selection dialog against fake media and permission
 * state under Robolectric. A ContentProvider registered under the MediaStore authority feeds
 * PickPhotoActivity from a MatrixCursor of file paths, and image() writes real PNG files into the
 * cache directory. SelectImageDialog is driven through the permission prompts, the album pick,
 * camera capture with crop, and a capture result delivered after the host is recreated.
 * ImageGalleryActivity is checked for its start page, saving the image to the public Pictures
 * folder, and closing on click.
 */
package com.lanterel.kaikaifarm.user.widget.photopicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.file.AppFileManager;
import com.lanterel.kaikaifarm.user.widget.dialog.SelectImageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickPhotoReturnsSelectionInGridOrder() throws Exception {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // The second path has no file behind it, so only three of the four rows may reach the
        // grid.
        for (String path : new String[]{image("new"), "/gone.jpg", image("mid"), image("old")}) {
            rows.addRow(new Object[]{path});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Images(rows));
        PickPhotoActivity activity = Robolectric.buildActivity(PickPhotoActivity.class,
                new Intent(app, PickPhotoActivity.class).putExtra("max_select_num", 2)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        // The activity closes the cursor once it has loaded the rows.
        assertTrue(rows.isClosed());
        // Positions 2, 0, 1 select old, then new, then try mid; with max_select_num 2 the third
        // click is refused with a toast.
        for (int position : new int[]{2, 0, 1}) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists new before old although old was clicked first, so the selection comes
        // back in grid order, not click order.
        assertEquals(Arrays.asList(image("new"), image("old")),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("photo_paths"));

        // An empty cursor must still be closed after the load finds no rows.
        MatrixCursor none = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Images(none));
        Robolectric.buildActivity(PickPhotoActivity.class, new Intent(app, PickPhotoActivity.class)).setup();
        TestSupport.waitFor(none::isClosed);
    }

    @Test
    public void selectImageDialogAsksPicksTakesAndCrops() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        ShadowActivity shadow = shadowOf(host);
        List<String> result = new ArrayList<>();
        // The callback receives the chosen paths; setMaxSelectNum(3) is passed on to the picker as
        // max_select_num.
        SelectImageDialog.create(result::addAll).setMaxSelectNum(3).show(host.getSupportFragmentManager());
        View album = click(host, R.id.btn_local_album);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // A denial with no rationale requested shows the denied message in an alert.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.external_storage_denied),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Once the platform asks for a rationale, clicking the album again shows the rationale
        // message instead of requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        album.performClick();
        assertEquals(app.getString(R.string.external_storage_rationale),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        album.performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(PickPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("max_select_num", 0));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        // Feeding the picker's result back hands its paths to the callback and removes the dialog.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_paths", picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, result);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("SelectImageDialog"));

        result.clear();
        // Registering an activity that handles IMAGE_CAPTURE with the default category lets the
        // capture intent resolve, so the dialog starts the camera instead of failing.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        SelectImageDialog.create(result::addAll).setNeedCrop(true).show(host.getSupportFragmentManager());
        click(host, R.id.btn_capture);
        Intent capture = shadow.getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The dialog looks for the photo in the image cache directory under the output Uri's last
        // path segment; the test creates it as the camera would.
        assertTrue(new File(AppFileManager.getImageCacheDir(), output.getLastPathSegment()).createNewFile());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        // With setNeedCrop(true), a successful capture leads to a crop request, and the callback
        // receives the crop output path, not the raw photo.
        Intent crop = shadow.getNextStartedActivity();
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(cropped.createNewFile());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(cropped.getPath()), result);

        SelectImageDialog.create(result::addAll).show(host.getSupportFragmentManager());
        click(host, R.id.btn_capture);
        capture = shadow.getNextStartedActivity();
        output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(AppFileManager.getImageCacheDir(), output.getLastPathSegment()).createNewFile());
        // The capture result is delivered to the recreated activity, and the restored dialog still
        // handles it and removes itself.
        FragmentActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("SelectImageDialog"));
    }

    @Test
    public void galleryShowsPositionAndSavesToGallery() throws Exception {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(image("first"), image("second")));
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, new Intent(app,
                ImageGalleryActivity.class).putStringArrayListExtra("images", images).putExtra("show_position", 1)
                .putExtra("can_operate", true)).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // Long-press is set on the image only after the page is built, so the test waits for it
        // before pressing.
        TestSupport.waitFor(() -> pager.getChildCount() == 2 && current(pager) != null && current(pager).isLongClickable());
        current(pager).performLongClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The save button copies the shown image into a kkfarm folder under the public Pictures
        // directory, then posts a toast naming the file.
        click(activity, R.id.btn_save_local);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "kkfarm");
        TestSupport.waitFor(() -> saved.listFiles() != null && saved.listFiles().length == 1
                && ShadowToast.showedToast("图片已保存到 " + saved.listFiles()[0].getPath()));
        // The copy matches the second image byte for byte; the two images differ in width, so a
        // copy of the first would fail here.
        assertArrayEquals(Files.readAllBytes(new File(images.get(1)).toPath()), Files.readAllBytes(saved.listFiles()[0].toPath()));
        // The last broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved.listFiles()[0]), scan.getData());
        // A plain tap on the image closes the gallery.
        current(pager).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll position is the one on screen;
            // the lookup returns its image view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.iv_image);
            }
        }
        return null; // not laid out yet
    }

    /**
     * Idles so a just-shown dialog is attached, then clicks the first dialog fragment that has a
     * view with this id and returns that view for reuse. It treats every fragment on the host as a
     * DialogFragment and throws AssertionError when none has the button.
     */
    private static View click(FragmentActivity host, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            View button = ((DialogFragment) f).getDialog().findViewById(id);
            if (button != null) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return button;
            }
        }
        throw new AssertionError("no button");
    }

    private String image(String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".png");
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The width is four pixels per name character, so first (20 px) and second (24 px)
                // encode to different bytes; an existing file is reused as it is.
                Bitmap.createBitmap(name.length() * 4, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file.getPath();
    }

    /**
     * Answers every query with the cursor it was built with, whatever the Uri, projection or
     * selection; insert, update and delete change nothing.
     */
    private static class Images extends ContentProvider {
        private final Cursor mRows;

        Images(Cursor rows) {
            mRows = rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so the resolver can use it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return mRows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
