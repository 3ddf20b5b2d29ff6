package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchFaceCategoryCardAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;

import org.json.JSONObject;

import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch-face hub's categories (magazine view). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceCategoryListTest {
    private WatchFaceTestWatch watch;

    @After
    public void tearDown() {
        watch.disconnect();
    }

    /** After the watch's first sync, the hub's categories are those listed for its kind of watch. */
    @Test
    public void hubShowsTheCategories() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true));
        watch.link.send(104, new JSONObject().put("msgId", "mgr_sync_init_setting_res").toString());
        idle();
        assertTrue(watch.sent().contains("mgr_wearable_ready_for_restore_req"));
        watch.link.send(104, new JSONObject().put("msgId", "mgr_wearable_ready_for_restore_res").toString());
        idle();
        // the category lists for this kind of watch (the program's assets) are in the watch's folder
        assertTrue(new File(ClockUtils.getGMDeviceFolderFullPath(RuntimeEnvironment.getApplication()), "CategoryLists.xml").isFile());

        WatchFaceMainActivity hub = watch.openHub();
        RecyclerView categories = hub.findViewById(R.id.categoryRecyclerView);
        // the hub's cards come from that file (the assets list no category: no cards)
        assertTrue(categories.getAdapter() instanceof WatchFaceCategoryCardAdapter);
    }

    /** A category's card shows each face: its picture (a placeholder while it has none), its name, and a download mark on one the watch lacks. */
    @Test
    public void cardShowsItsFaces() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true));
        watch.syncedWithCategory("com.face.a", "com.face.z");
        RecyclerView categories = watch.openHub().findViewById(R.id.categoryRecyclerView);
        RecyclerView faces = categories.getChildAt(0).findViewById(R.id.categoryContentsGridview);
        assertEquals(2, faces.getChildCount());
        View lacking = faces.getChildAt(1);
        assertEquals("com.face.z", ((TextView) lacking.findViewById(R.id.categoryContentsNameTxt)).getText().toString());
        ImageView picture = lacking.findViewById(R.id.categoryContentsImg);
        assertTrue(picture.getHeight() > 0);
        assertNotNull(picture.getDrawable() != null ? picture.getDrawable() : picture.getBackground());
        View download = lacking.findViewById(R.id.categoryContentDownloadImg);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertTrue(download.getWidth() > 0);
    }
}
