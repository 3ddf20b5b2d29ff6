package com.samsung.android.gearoplugin.activity.clocks;

import static com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesTest.WATCH;
import static com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.WfMyPhotoFragmentActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Photos shared to the app are cut to the watch's screen and handed to the My Photo face's
 * customize screen (the crop screen itself is left out of the build).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class MyPhotoListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchfaceUtils.isNewWatchfaceSupport = true;
        ManageWatchfacesTest.disconnectWatch();
        ConnectionManager.getInstance().setConnectionStatus(false);
    }

    @Test
    public void sharedPhotoHandedToMyPhotoCustomize() throws Exception {
        ManageWatchfacesTest.connectWatchWithFaces(app);
        WatchfaceUtils.isNewWatchfaceSupport = false; // a watch before Tizen 5.5
        ConnectionManager.getInstance().setConnectionStatus(true);
        FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("wearable_feature_" + WATCH, Context.MODE_PRIVATE)
                .edit().putString("support.moreimages.num", "5").putString("screen.width", "360")
                .putString("screen.height", "360").commit();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        share.setClipData(ClipData.newRawUri("photo", Uri.fromFile(photo)));
        WfMyPhotoFragmentActivity activity = Robolectric.buildActivity(WfMyPhotoFragmentActivity.class, share).setup().get();
        idle();

        activity.findViewById(R.id.next_button_items_layout).performClick();
        Intent started = null;
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }

        assertEquals(HMSecondFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SettingsMain.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        // the face's settings file and picture in the connected watch's folder
        String folder = ClockUtils.getGMDeviceFolderFullPath(app);
        assertEquals(folder + "com.samsung.watchface-renaissance-u1_settings.xml", started.getStringExtra("SettingFile"));
        assertEquals(folder + "com.samsung.watchface-renaissance-u1.png", started.getStringExtra("ImageFileName"));
        ArrayList<String> photos = started.getStringArrayListExtra("photoList");
        assertEquals(1, photos.size());
        assertTrue(new File(activity.getExternalCacheDir(), photos.get(0)).length() > 0);
    }

    /** More photos picked at once than places are left: only those that fit are added. */
    @Test
    public void pickedPhotosStopAtTheLimit() throws Exception {
        ManageWatchfacesTest.connectWatchWithFaces(app);
        WatchfaceUtils.isNewWatchfaceSupport = false;
        ConnectionManager.getInstance().setConnectionStatus(true);
        FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("wearable_feature_" + WATCH, Context.MODE_PRIVATE)
                .edit().putString("support.moreimages.num", "5").commit();
        Uri[] photos = new Uri[7];
        for (int i = 0; i < photos.length; i++) {
            File photo = new File(app.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos[i] = Uri.fromFile(photo);
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        share.setClipData(ClipData.newRawUri("photo", photos[0]));
        WfMyPhotoFragmentActivity activity = Robolectric.buildActivity(WfMyPhotoFragmentActivity.class, share).setup().get();
        idle();

        activity.findViewById(R.id.prev_button_tv).performClick(); // add images: six are picked, four places are left
        ClipData picked = ClipData.newRawUri("photo", photos[1]);
        for (int i = 2; i < photos.length; i++) {
            picked.addItem(new ClipData.Item(photos[i]));
        }
        Intent result = new Intent().setData(photos[1]);
        result.setClipData(picked);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        idle();

        assertEquals(5, ((GridView) activity.findViewById(R.id.imageGrid)).getAdapter().getCount());
    }
}
