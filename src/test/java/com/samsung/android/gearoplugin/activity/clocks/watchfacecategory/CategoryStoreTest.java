package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watch-face tab's categories: faces that the watch lacks come from the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CategoryStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WatchFaceTestWatch watch;
    private ActivityController<HMRootActivity> rootController;

    @After
    public void tearDown() {
        WatchfaceUtils.isNewWatchfaceSupport = true;
        rootController.pause().stop().destroy();
        WatchfaceCategoryQueue.getQueue().clear();
        watch.disconnect();
    }

    /** A category lists the watch's face and one it lacks; the lacking one is downloaded, the other updated, through the store. */
    @Test
    public void categoryFacesComeFromTheStore() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true));
        watch.syncedWithCategory("com.face.a", "com.face.z");
        WatchfaceUtils.isNewWatchfaceSupport = false; // a watch before Tizen 5.5: the tab is the older watch-face screen
        rootController = Robolectric.buildActivity(HMRootActivity.class).setup();
        HMRootActivity root = rootController.get();
        // the app update check (which starts from a cleared list for this watch) found an update of com.face.a
        HostManagerInterface.getInstance().setPreferenceWithFilename(watch.watch.address, "updateAppList_tempfile", "com.face.a", "2");
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(HMRootActivity.TAB_WATCHFACE);
        idle();
        RecyclerView cards = root.findViewById(R.id.category_scroll_view).findViewById(R.id.recycler_view);
        assertEquals(2, cards.getAdapter().getItemCount()); // c1 and the closing blank card
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(card, 0);
        GridView faces = card.itemView.findViewById(R.id.category_contents_gridview);

        faces.performItemClick(null, 1, 1); // com.face.z: first download, confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.category_watchface_downloading), ShadowToast.getTextOfLatestToast());
        assertTrue(WatchfaceCategoryQueue.getQueue().isEmpty()); // the store's download ended (unfinished)

        faces.performItemClick(null, 0, 0); // com.face.a: update, confirmed, opens its store page
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        while (store != null && store.getData() == null) {
            store = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("samsungapps://GearProductDetail/com.face.a", String.valueOf(store.getData()));
    }
}
