package com.samsung.accessory.goproviders.sagallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.utils.RuntimePermissionUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryPermissionHelper;
import com.samsung.android.hostmanager.HMApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryAlbumListActivityTest {

    /** Adds a photo of the album "Trip" (bucket 77) to the media store. */
    private static void addPhoto(Application app, String path) {
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("bucket_id", "77");
        row.put("bucket_display_name", "Trip");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The screen's album list, once its first load has set the adapter. */
    private static ListView loadedList(SAGalleryAlbumListActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** The user ticks an album of the media store and applies; the album is kept for auto-sync. */
    @Test
    public void tickedAlbumIsKeptForAutoSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        addPhoto(app, "/sdcard/Pictures/Trip/a.jpg");
        SAGalleryAlbumListActivity activity = Robolectric.buildActivity(SAGalleryAlbumListActivity.class).setup().get();
        ListView list = loadedList(activity);
        ListAdapter albums = list.getAdapter();
        assertEquals(1, albums.getCount());
        albums.getView(0, null, list).performClick();
        activity.findViewById(R.id.action_done).performClick();
        SAGallerySettings settings = SAGallerySettings.getAlbumSettings(
                app.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE));
        assertEquals(1, settings.getEnabledAlbumCount());
        assertTrue(settings.mEnabledAlbums.iterator().next().endsWith(":77"));
        assertTrue(activity.isFinishing());
    }

    /** Photos taken while the album list shows none bring back the apply button. */
    @Test
    public void applyButtonReturnsWhenPhotosArrive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        SAGalleryAlbumListActivity activity = Robolectric.buildActivity(SAGalleryAlbumListActivity.class).setup().get();
        ListView list = loadedList(activity);
        View done = activity.findViewById(R.id.action_done);
        assertEquals(View.GONE, done.getVisibility());

        addPhoto(app, "/sdcard/Pictures/Trip/a.jpg");
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    /** The album of a square photo that has no platform thumbnail shows a thumbnail that can be drawn. */
    @Test
    public void squarePhotoAlbumShowsADrawableThumbnail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        File photo = new File(app.getFilesDir(), "square.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        addPhoto(app, photo.getPath());
        SAGalleryAlbumListActivity activity = Robolectric.buildActivity(SAGalleryAlbumListActivity.class).setup().get();
        ListView list = loadedList(activity);
        ImageView thumbnail = list.getAdapter().getView(0, null, list).findViewById(R.id.imageview_album_thumbnail);
        for (int i = 0; i < 200 && !(thumbnail.getBackground() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((RoundedBitmapDrawable) thumbnail.getBackground()).getBitmap();
        assertFalse(shown.isRecycled());
    }

    /** The album list asking for the storage permissions never asked before gets the system prompt, not the snackbar. */
    @Test
    public void neverAskedStoragePermissionsGetTheSystemPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        shadowOf(app).denyPermissions(RuntimePermissionUtil.getPermissionGroup());
        SAGalleryAlbumListActivity activity = Robolectric.buildActivity(SAGalleryAlbumListActivity.class).setup().get();
        new SAGalleryPermissionHelper().acquireLaunchPermissions(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertArrayEquals(RuntimePermissionUtil.getPermissionGroup(),
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
