package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The screens that the installed faces' manage screen opens (edit, share, uninstall), as it opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceManageScreensTest {
    private WatchFaceTestWatch watch;

    @Before
    public void setUp() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true), face("com.face.b", false));
    }

    @After
    public void tearDown() {
        watch.disconnect();
    }

    private HMSecondFragmentActivity open(Class<?> screen) {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), screen, null)).setup().get();
        idle();
        watch.sent();
        return activity;
    }

    private static RecyclerView.ViewHolder item(HMSecondFragmentActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.shownClockGridview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        return grid.findViewHolderForAdapterPosition(position);
    }

    /** "View all" shows the faces with their order; its Edit opens the edit screen, where a face hidden is stored hidden and the new order goes to the watch. */
    @Test
    public void hiddenFaceStoredAndSent() {
        HMSecondFragmentActivity manage = open(WatchFaceManageFragment.class);
        assertEquals(2, ((Spinner) manage.findViewById(R.id.orderSpinner)).getCount());
        shadowOf(manage).clickMenuItem(R.id.menu_edit);
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Uninstall", ((TextView) activity.findViewById(R.id.uninstall_button)).getText().toString()); // the bar's words
        assertNotNull(item(activity, 1).itemView.findViewById(R.id.clockGridItemImageview).getBackground()); // no picture yet: a placeholder
        item(activity, 1).itemView.findViewById(R.id.clockActionButtonArea).performClick();
        idle();
        assertEquals("com.face.b", HostManagerInterface.getInstance().getHiddenClocksOrderSetup(watch.watch.address).get(0).getPackageName());
        assertTrue(watch.sent().contains("mgr_clocks_order_res"));
    }

    /** The checked faces go to the watch's removal after the confirmation. */
    @Test
    public void checkedFacesUninstalled() {
        HMSecondFragmentActivity activity = open(WatchFaceUninstallFragment.class);
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(HostManagerInterface.getInstance().getValue(12));
    }

    /** The watch's own face checked first, then another: before both are removed the watch is asked to show the face left. */
    @Test
    public void shownFaceCheckedFirstIsReplaced() throws Exception {
        watch.link.send(104, new JSONObject().put("msgId", "mgr_clocks_list_req").put("clocklist", "<Clock>" + face("com.face.a", true)
                + face("com.face.b", false) + face("com.face.c", false) + "</Clock>").toString());
        idle();
        ClockUtils.resetClockDataList();
        HMSecondFragmentActivity activity = open(WatchFaceUninstallFragment.class);
        item(activity, 0).itemView.findViewById(R.id.clockGridItemFrame).performClick();
        item(activity, 1).itemView.findViewById(R.id.clockGridItemFrame).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        String sent = watch.sent();
        assertTrue(sent, sent.matches("(?s).*mgr_clock_set_idle_req.*com\\.face\\.c.*"));
    }

    /** A face tapped on the uninstall screen while the list, refreshed after an install, is rebuilt off the main thread (here one face fewer). */
    @Test
    public void faceTappedWhileTheListRefreshes() throws Exception {
        HMSecondFragmentActivity activity = open(WatchFaceUninstallFragment.class);
        View second = item(activity, 1).itemView.findViewById(R.id.clockGridItemFrame);
        watch.link.send(104, new JSONObject().put("msgId", "mgr_clocks_list_req").put("clocklist", "<Clock>" + face("com.face.a", true) + "</Clock>").toString());
        idle();
        Looper refresher = ShadowLooper.getAllLoopers().stream().filter(l -> l.getThread().getName().equals("HostManagerApplication")).findFirst().get();
        shadowOf(refresher).pause();
        activity.sendBroadcast(new Intent("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(refresher).idle(); // the refresh's result waits for the main thread
        second.performClick();
        shadowOf(refresher).unPause();
        idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.shownClockGridview)).getAdapter().getItemCount());
    }

    /** A downloaded face is shared as its store link. */
    @Test
    public void faceSharedAsItsStoreLink() {
        HMSecondFragmentActivity activity = open(WatchFaceShareFragment.class);
        assertNotNull(item(activity, 0).itemView.findViewById(R.id.clockGridItemImageview).getBackground()); // no picture yet: a placeholder
        item(activity, 0).itemView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://apps.samsung.com/gear/appDetail.as?appId=com.face.a", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
