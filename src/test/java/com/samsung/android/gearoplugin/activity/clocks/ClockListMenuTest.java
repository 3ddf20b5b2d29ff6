package com.samsung.android.gearoplugin.activity.clocks;

import static com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.activity.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The watch-face list screen's menu (opened from the watch-face tab's "my watch faces" title). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ClockListMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ManageWatchfacesTest.disconnectWatch();
    }

    /** The host manager started and the watch connected to its agent; the link with what the host sent read. */
    private FakeWatch.Link connect() {
        return ManageWatchfacesTest.connectWatchWithFaces(app).link;
    }

    private HMSecondFragmentActivity open() {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, ClockFragment.class, null)).setup().get();
        idle();
        // the host tells the screens that the watch's faces are in (the menu follows them)
        IUHostManager.getInstance().sendWearableRequestToApp(ManageWatchfacesTest.WATCH, 1002);
        idle();
        return activity;
    }

    private static String sent(FakeWatch.Link link) {
        StringBuilder sent = new StringBuilder();
        for (FakeWatch.Packet packet = link.read(); packet != null; packet = link.read()) {
            sent.append(packet.text());
        }
        return sent.toString();
    }

    /** "sort by" most recent first is stored and the watch is told the order type. */
    @Test
    public void sortByRecentSentToTheWatch() {
        FakeWatch.Link link = connect();
        HMSecondFragmentActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.menu_sortby);
        idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview_single_select);
        choices.measure(0, 0);
        choices.layout(0, 0, 500, 500);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        idle();

        String sent = sent(link);
        assertTrue(sent, sent.matches("(?s).*order_type.*true.*"));
    }

    /** "more watch faces" opens the store's watch-face catalogue (the web store on this phone). */
    @Test
    public void moreFacesOpensTheStoresCatalogue() {
        ManageWatchfacesTest.connectWatchWithFaces(app);
        HMSecondFragmentActivity activity = open();

        activity.findViewById(R.id.clock_more_textview).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebStoreWebViewActivity.class.getName(), store.getComponent().getClassName());
        MobileWebStoreConfig config = store.getBundleExtra("bundle").getParcelable("config");
        assertEquals("0000004252", config.getCategoryID());
    }

    /** The menu's always-on item asks the watch to turn always-on display on. */
    @Test
    public void aodMenuTurnsAlwaysOnDisplayOn() {
        FakeWatch.Link link = connect();
        HMSecondFragmentActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.menu_aod);
        idle();

        String sent = sent(link);
        assertTrue(sent, sent.matches("(?s).*watchAlwaysOn.*true.*"));
    }

    /** An interrupted permission request (create clock's phone-state permission) gives empty results: the screen stays. */
    @Test
    public void interruptedPermissionRequestIgnored() {
        connect();
        HMSecondFragmentActivity activity = open();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.general_layout)
                .getChildFragmentManager().findFragmentById(R.id.clock_setting_fragment);

        list.onRequestPermissionsResult(129, new String[0], new int[0]);

        assertFalse(activity.isFinishing());
    }
}
