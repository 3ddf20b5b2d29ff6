package com.samsung.android.gearoplugin.watchface.presenter;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.searchable.view.SearchResultActivity;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.view.WfWatchfacesSettingsFragment;
import com.samsung.android.gearoplugin.watchface.view.manage.WfManageFragment;
import com.samsung.android.gearoplugin.watchface.view.share.WfShareListFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The root screen's watch-face tab on a watch of the new watch-face UI: N_WfCategoryFragment, from the linker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceRootTabTest {
    private WatchFaceTestWatch watch;
    private ActivityController<HMRootActivity> root;

    @After
    public void tearDown() {
        if (root != null) {
            root.pause().stop().destroy();
        }
        watch.disconnect();
    }

    private HMRootActivity openTab(String... faces) throws Exception {
        WatchfaceUtils.isNewWatchfaceSupport = true; // a watch of Tizen 5.5 or later
        watch = new WatchFaceTestWatch(faces);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.watch.address)).setName(watch.watch.name);
        root = Robolectric.buildActivity(HMRootActivity.class).setup();
        ((ViewPager) root.get().findViewById(R.id.pager)).setCurrentItem(HMRootActivity.TAB_WATCHFACE);
        idle();
        assertTrue(root.get().getWatchFaceFragment() instanceof N_WfCategoryFragment);
        return root.get();
    }

    /**
     * The selected tab's toolbar becomes the action bar, titled with the watch's name (set again once its menu is
     * prepared); Manage, Share (a downloaded face), Settings and Search open their screens, Order its dialog.
     */
    @Test
    public void tabToolbarMenuOpensItsScreens() throws Exception {
        HMRootActivity activity = openTab(face("com.face.a", true), face("com.face.b", false).replace("<ClockType>", "<PreLoad>false</PreLoad><ClockType>"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View title = activity.getSupportActionBar().getCustomView();
        assertSame(toolbar, title.getParent());
        assertEquals("Galaxy Watch", ((TextView) title.findViewById(R.id.tvActionTitle)).getText().toString());

        int[] items = {R.id.menu_manage_watchfaces, R.id.menu_share, R.id.menu_settings, R.id.wf_search_item, R.id.menu_watchface_order};
        Class<?>[] screens = {WfManageFragment.class, WfShareListFragment.class, WfWatchfacesSettingsFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(toolbar.getMenu().findItem(items[i]).isVisible());
            toolbar.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (i < screens.length) {
                assertEquals(screens[i].getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
            } else if (i == 3) {
                assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    /** A face hidden on the Manage screen shows the hidden section, which stays when the window is resized. */
    @Test
    public void hiddenSectionStaysOnResize() throws Exception {
        HMRootActivity activity = openTab(face("com.face.a", true), face("com.face.b", false));
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_manage_watchfaces, 0);
        ActivityController<HMSecondFragmentActivity> manage = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        RecyclerView shown = manage.get().findViewById(R.id.shown_clock_gridview);
        shown.measure(0, 0);
        shown.layout(0, 0, 1000, 2000);
        shown.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clock_action_button_area).performClick();
        assertEquals(View.VISIBLE, manage.get().findViewById(R.id.hidden_watchfaces_layout).getVisibility());
        manage.configurationChange(new Configuration(manage.get().getResources().getConfiguration())); // a resize the screen takes itself
        assertEquals(View.VISIBLE, manage.get().findViewById(R.id.hidden_watchfaces_layout).getVisibility());
        manage.pause().stop().destroy();
    }

    /** Customize under a third-party face's preview opens its stylize screen (N_3rWfCustomizeFragment, the tab's type 31). */
    @Test
    public void thirdPartyFaceOpensItsStylizeScreen() throws Exception {
        HMRootActivity activity = openTab(face("com.face.third", true).replace("pre-watchface", "3rd-edit"));
        activity.findViewById(R.id.clock_edit_textview_tab).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(N_3rWfCustomizeFragment.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals("com.face.third", started.getStringExtra("PackageName"));

        // the screen asks the watch for the face's custom settings; the watch's answer gives its tabs
        HMSecondFragmentActivity stylize = Robolectric.buildActivity(HMSecondFragmentActivity.class, started).setup().get();
        idle();
        assertTrue(watch.sent().contains("mgr_watchface_stylize_begin_req"));
        watch.link.send(104, new JSONObject().put("msgId", "mgr_watchface_stylize_begin_res").put("PackageName", "com.face.third")
                .put("data", new JSONObject("{\"selectionSize\":2,\"selections\":[{\"index\":0,\"name\":\"Hands\",\"candidates\":[]},"
                        + "{\"index\":1,\"name\":\"Dial\",\"candidates\":[]}]}")).toString());
        idle();
        assertEquals(2, ((TabLayout) stylize.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(stylize.findViewById(R.id.pager).getHeight() > 0); // the tabs' candidates are laid out
    }
}
