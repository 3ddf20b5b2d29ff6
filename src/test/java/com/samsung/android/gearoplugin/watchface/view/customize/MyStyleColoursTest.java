package com.samsung.android.gearoplugin.watchface.view.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The colours of a My Style face's background are taken from a photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStyleColoursTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A red photo, sent as the shared-photo screen sends it, gives red as the face's first colour. */
    @Test
    public void photosColoursHandedBack() throws Exception {
        File photo = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WatchFaceColorCentricCropImageActivity activity = cropAndTapDone(photo);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Color.RED, result.getIntArrayExtra("color")[0]);
        assertEquals(3, result.getIntArrayExtra("fluid_color").length);
    }

    /** A photo that does not decode gives no colours; Done then leaves the screen open instead of crashing. */
    @Test
    public void doneWithoutColoursKeepsTheScreen() throws Exception {
        File photo = new File(app.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        WatchFaceColorCentricCropImageActivity activity = cropAndTapDone(photo);

        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Opens the colour crop screen on the photo, as WfMyStyleShareViaActivity asks for it, and taps Done. */
    private WatchFaceColorCentricCropImageActivity cropAndTapDone(File photo) {
        SettingsItemInfo background = new SettingsItemInfo();
        background.setSelections(new ColorPickingBackgroundSelections("background"));
        Intent crop = new Intent("com.android.gearmanager.action.WFCOLORCENTRICCROP")
                .putExtra("selections", WatchFaceUtil.getInterfaceGson().toJson(background))
                .setDataAndType(Uri.fromFile(photo), "image/*")
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(app.getCacheDir(), "out.png")))
                .putExtra("isFromShareVia", true);
        ResolveInfo screen = app.getPackageManager().resolveActivity(crop, 0);
        assertEquals(WatchFaceColorCentricCropImageActivity.class.getName(), screen.activityInfo.name);

        WatchFaceColorCentricCropImageActivity activity =
                Robolectric.buildActivity(WatchFaceColorCentricCropImageActivity.class, crop).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.save_btn).performClick();
        return activity;
    }
}
