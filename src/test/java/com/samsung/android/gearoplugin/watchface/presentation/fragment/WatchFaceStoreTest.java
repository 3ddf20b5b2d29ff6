package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The watch-face hub's categories: a face that the watch lacks or that has an update comes from the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WatchFaceTestWatch watch;
    private RecyclerView faces;

    @After
    public void tearDown() {
        com.samsung.android.gearoplugin.watchface.view.category.WfCategoryQueue.getQueue().clear();
        watch.disconnect();
    }

    /** Taps the category's face named packageName (the row scrolled to each face in turn). */
    private void tap(String packageName) {
        for (int p = 0; p < faces.getAdapter().getItemCount(); p++) {
            faces.scrollToPosition(p);
            faces.measure(View.MeasureSpec.makeMeasureSpec(faces.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(faces.getHeight(), View.MeasureSpec.EXACTLY));
            faces.layout(faces.getLeft(), faces.getTop(), faces.getRight(), faces.getBottom());
            for (int i = 0; i < faces.getChildCount(); i++) {
                View face = faces.getChildAt(i);
                if (packageName.contentEquals(((TextView) face.findViewById(R.id.categoryContentsNameTxt)).getText())) {
                    face.performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError(packageName + " not shown");
    }

    /** Whether a TextView under view shows text (the hub's snack bar). */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A face that the watch lacks is got from the store; one with an update opens its store page. */
    @Test
    public void facesComeFromTheStore() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true), face("com.face.b", false));
        watch.syncedWithCategory("com.face.a", "com.face.b", "com.face.z");
        // the app update check found an update of com.face.b
        HostManagerInterface.getInstance().setPreferenceWithFilename(watch.watch.address, "updateAppList_tempfile", "com.face.b", "2");

        WatchFaceMainActivity hub = watch.openHub();
        RecyclerView categories = hub.findViewById(R.id.categoryRecyclerView);
        faces = categories.getChildAt(0).findViewById(R.id.categoryContentsGridview);

        tap("com.face.z"); // first download: confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(shows(hub.getWindow().getDecorView(), app.getString(R.string.category_watchface_downloading)));
        // the store's download ended (unfinished): the face is no longer in the download queue
        assertTrue(com.samsung.android.gearoplugin.watchface.view.category.WfCategoryQueue.getQueue().isEmpty());

        tap("com.face.b"); // update: confirmed, opens its store page
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        while (store != null && store.getData() == null) {
            store = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("samsungapps://GearProductDetail/com.face.b", String.valueOf(store.getData()));
    }
}
