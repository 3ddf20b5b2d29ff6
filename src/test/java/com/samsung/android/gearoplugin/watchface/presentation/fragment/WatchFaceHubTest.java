package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ClockTypeFragment;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch-face hub (WatchFaceMainActivity with WatchFaceRootFragment) as the home screen's tile opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceHubTest {
    private WatchFaceTestWatch watch;

    @After
    public void tearDown() {
        WatchfaceUtils.isNewWatchfaceSupport = true;
        watch.disconnect();
    }

    private WatchFaceMainActivity openHub() throws Exception {
        return openHub(face("com.face.a", true), face("com.face.b", false));
    }

    private WatchFaceMainActivity openHub(String... faces) throws Exception {
        watch = new WatchFaceTestWatch(faces);
        WatchFaceMainActivity activity = watch.openHub();
        watch.sent();
        return activity;
    }

    /** Clicks the list's row at the position as the adapter binds it. */
    private static void clickRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** The hub shows the idle face's preview (a placeholder while it has no image) above the installed faces and the categories. */
    @Test
    public void hubShowsTheIdleFace() throws Exception {
        WatchFaceMainActivity activity = openHub();
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(root instanceof WatchFaceRootFragment);
        assertTrue(root.getChildFragmentManager().findFragmentById(R.id.watchFaceListContainer) instanceof WatchFaceListFragment);
        assertEquals("com.face.a", ((TextView) activity.findViewById(R.id.clockNameTextView)).getText().toString());
        // the face has no image on the phone yet: a placeholder shows where its picture goes
        assertNotNull(((ImageView) activity.findViewById(R.id.idleClockImageView)).getBackground());
        // both installed faces are laid out side by side in the strip
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.myWatchFacesRecyclerView)).getChildCount());
    }

    /** A face tapped in the installed faces is set as the watch's face. */
    @Test
    public void tappedFaceSetOnTheWatch() throws Exception {
        WatchFaceMainActivity activity = openHub();
        RecyclerView list = activity.findViewById(R.id.myWatchFacesRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        clickRow(list, 1);
        idle();
        assertTrue(watch.sent().matches("(?s).*mgr_clock_set_idle_req.*com\\.face\\.b.*"));
    }

    /** The face that the watch confirms as shown is the face of the hub opened next. */
    @Test
    public void faceConfirmedByTheWatchShownOnTheHub() throws Exception {
        openHub();
        watch.link.send(104, "{\"msgId\":\"mgr_clock_set_idle_res\",\"pkgName\":\"com.face.b\"}");
        idle();
        WatchFaceMainActivity activity = watch.openHub();
        assertEquals("com.face.b", ((TextView) activity.findViewById(R.id.clockNameTextView)).getText().toString());
    }

    /** The hub opened before the watch sent its faces, and open while the watch shows a face not in them, stays up and follows the next face. */
    @Test
    public void hubOutlastsAnUnknownIdleFace() throws Exception {
        WatchFaceMainActivity activity = openHub(new String[0]); // the watch's faces are not known yet
        watch.link.send(104, new org.json.JSONObject().put("msgId", "mgr_clocks_list_req")
                .put("clocklist", "<Clock>" + face("com.face.a", true) + face("com.face.b", false) + "</Clock>").toString());
        idle(); // the list is stored (on the host manager's worker thread) before the watch's next message
        watch.link.send(104, "{\"msgId\":\"mgr_clock_set_idle_res\",\"pkgName\":\"com.face.unknown\"}");
        idle();
        watch.link.send(104, "{\"msgId\":\"mgr_clock_set_idle_res\",\"pkgName\":\"com.face.b\"}");
        idle();
        assertEquals("com.face.b", ((TextView) activity.findViewById(R.id.clockNameTextView)).getText().toString());
    }

    /** The create-clock item opens the clock types for a new personal clock named after the phone. */
    @Test
    public void createClockOpensTheClockTypes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        WatchFaceMainActivity activity = openHub(face("com.face.a", true), face("com.samsung.create-clock", false));
        RecyclerView list = activity.findViewById(R.id.myWatchFacesRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        clickRow(list, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClockTypeFragment.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertTrue(((ClocksSetup) started.getParcelableExtra("idle clock")).getPackageName().startsWith("-"));
    }

    /** Ultra power saving on the watch dims the preview; leaving it lights the preview again. */
    @Test
    public void upsModeDimsThePreview() throws Exception {
        WatchFaceMainActivity activity = openHub();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off"));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.previewDim).getVisibility());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.android.gearoplugin.wearable.upsmode"));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previewDim).getVisibility());
    }

    /** The tile takes the new watch-face UI for a watch whose OS is 5.5 or later, the older one below. */
    @Test
    public void tileChoosesTheUiByTheWatchsOs() throws Exception {
        WatchfaceUtils.isNewWatchfaceSupport = false;
        openHub();
        assertFalse(WatchfaceUtils.isNewWatchfaceSupport);
        watch.link.send(104, "{\"msgId\":\"mgr_watch_info_res\",\"android_version\":\"5.5.0.1\"}"); // the watch reports its OS
        idle();
        MainInfoActivity home = Robolectric.buildActivity(MainInfoActivity.class, watch.launcher()).setup().get();
        idle();
        home.findViewById(R.id.customization_watchface_layout).performClick();
        assertTrue(WatchfaceUtils.isNewWatchfaceSupport);
    }
}
