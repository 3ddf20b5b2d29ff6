package com.samsung.android.gearoplugin.watchface.view.customize;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.sec.android.crop.data.FakeMediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A photo picked for a watch face is cut to the watch's circle on the crop screen and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class PhotoCropTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WatchFaceTestWatch watch;

    @After
    public void tearDown() {
        FakeMediaStore.reset();
        watch.disconnect();
    }

    /** Idles the loopers until the condition holds (the crop engine works on its own threads). */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The customize screen's crop request (a gallery picture, the output file) ends with the cut picture saved. */
    @Test
    public void pickedPhotoCutAndSaved() throws Exception {
        watch = new WatchFaceTestWatch(face("com.samsung.watch-face-editor-digital-my-photo", true));
        Uri picture = FakeMediaStore.add(7, 200);
        File out = new File(app.getCacheDir(), "cropped.png");
        // as CustomizeMenuSettingsFragment.launchCropActivity asks for it
        Intent crop = new Intent("com.android.gearmanager.action.WFCROP").setDataAndType(picture, "image/*")
                .putExtra("outputX", 360).putExtra("outputY", 360).putExtra("aspectX", 360).putExtra("aspectY", 360)
                .putExtra("scale", true).putExtra("output", Uri.fromFile(out));
        ResolveInfo screen = app.getPackageManager().resolveActivity(crop, 0);
        assertEquals(WfCropImage.class.getName(), screen.activityInfo.name);

        WfCropImage activity = Robolectric.buildActivity(WfCropImage.class, crop).setup().get();
        idleUntil(() -> activity.mState == WfCropBaseActivity.STATE_LOADED);
        // the photo's cropping frame is laid out on the screen
        assertTrue(activity.findViewById(R.id.cropperView).getHeight() > 0);
        activity.findViewById(R.id.save_btn).performClick();
        idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(picture.toString(), result.getStringExtra("src_uri"));
        assertEquals(Uri.fromFile(out), result.getData());
        assertTrue(out.length() > 0);
    }

    /**
     * A crop asked with the lists of UiControlCustomizeMenu.launchCropActivity (and WfMyPhotoFragmentActivity's)
     * is saved to the output Uris, one a picture, which come back in "outputUriList", the key their 2914 handlers read.
     */
    @Test
    public void listCropReturnsOutputUriList() throws Exception {
        watch = new WatchFaceTestWatch(face("com.samsung.watch-face-editor-digital-my-photo", true));
        Uri picture = FakeMediaStore.add(7, 200);
        Uri out = Uri.fromFile(new File(app.getCacheDir(), "listcrop"));
        Uri out2 = Uri.fromFile(new File(app.getCacheDir(), "listcrop2"));
        Intent crop = new Intent("com.android.gearmanager.action.WFCROP")
                .putParcelableArrayListExtra("dataUriList", new ArrayList<>(List.of(picture, FakeMediaStore.add(8, 120))))
                .putParcelableArrayListExtra("outputUriList", new ArrayList<>(List.of(out, out2)))
                .setDataAndType(picture, "image/*").putExtra("aspectX: ", 360).putExtra("output: ", out);
        WfCropImage activity = Robolectric.buildActivity(WfCropImage.class, crop).setup().get();
        idleUntil(() -> activity.mState == WfCropBaseActivity.STATE_LOADED);
        activity.findViewById(R.id.save_btn).performClick();
        idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of(out, out2), shadowOf(activity).getResultIntent().getParcelableArrayListExtra("outputUriList"));
        assertTrue(new File(out.getPath()).length() > 0);
        assertTrue(new File(out2.getPath()).length() > 0);
    }
}
