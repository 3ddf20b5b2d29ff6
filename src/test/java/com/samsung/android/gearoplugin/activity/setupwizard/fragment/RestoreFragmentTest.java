package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The set-up wizard's restore step, reached from its connect step for a watch whose terms are not yet agreed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class RestoreFragmentTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }

    private HMLaunchActivity wizard;
    private ConnectedWatch watch;

    /** The wizard from its connect step to its restore step, where the watch names one backed-up watch with these items. */
    private void openRestoreList(String... items) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        WearableDeviceFactory.getInstance().onDisconnected("00:00:00:00:00:01"); // the wizard opens before the watch connects
        HostManagerUtils.startSetupwizardWithAddress(app, "00:00:00:00:00:01", false);
        wizard = Robolectric.buildActivity(HMLaunchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ConnectedWatch.idle();
        watch = new ConnectedWatch();
        app.sendBroadcast(new Intent("MGR_APPS_ICON_RES"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf((VideoView) wizard.findViewById(R.id.sync_waiting_video_view)).getOnCompletionListener().onCompletion(null);
        ConnectedWatch.idle();

        JSONObject asked = watch.last("8003");
        assertEquals("bnr_restore_get_devices_list_info", new JSONObject(asked.getString("data")).getString("msgId"));
        JSONArray list = new JSONArray();
        for (String item : items) {
            list.put(new JSONObject().put("backup_item", item).put("timestamp", 1700000000000L).put("backup_size", 2048));
        }
        JSONObject backup = new JSONObject().put("device_name", "Galaxy Watch4").put("device_id", "AA:BB:CC:DD:EE:FF")
                .put("timestamp", 1700000000000L).put("backup_item_list", list);
        watch.send(new JSONObject().put("msgId", "mgr_json_data_to_app").put("requestid", 8003)
                .put("data", new JSONArray().put(backup).toString()).toString());
    }

    /** The restore request that the watch got last, or null. */
    private JSONObject restoreStart() throws Exception {
        JSONObject sent = watch.last("8003");
        return sent == null ? null : new JSONObject(sent.getString("data"));
    }

    /** The restore step asks the watch for the backed-up watches and lists the one it names, with its items. */
    @Test
    public void restoreStepListsTheBackedUpWatches() throws Exception {
        openRestoreList("settings");

        assertEquals("Galaxy Watch4", ((TextView) wizard.findViewById(R.id.selectedDeviceDisplayName)).getText().toString());
        assertEquals(1, ((ListView) wizard.findViewById(R.id.backedupList)).getAdapter().getCount());
    }

    /** Restore asks the watch to restore the ticked items now; apps wait for the wizard to move on. */
    @Test
    public void restoreSendsTheTickedItemsToTheWatch() throws Exception {
        openRestoreList("contacts", "apps", "alarm");
        ListView list = wizard.findViewById(R.id.backedupList);
        list.performItemClick(null, 2, 2); // alarm unticked

        wizard.findViewById(R.id.next_button_items_layout).performClick();
        ConnectedWatch.idle();
        JSONObject start = restoreStart();
        assertEquals("bnr_restore_start", start.getString("msgId"));
        JSONObject device = start.getJSONArray("data").getJSONObject(0);
        assertEquals("AA:BB:CC:DD:EE:FF", device.getString("device_id"));
        assertEquals("[{\"restore_item\":\"contacts\"}]", device.getJSONArray("restore_item_list").toString());
        assertEquals("Stop", ((TextView) wizard.findViewById(R.id.next_button_tv)).getText().toString());
    }

    /** Skip goes on to the next set-up step (here the end of the wizard, the main screen) with no restore. */
    @Test
    public void skipGoesOnWithoutRestoring() throws Exception {
        openRestoreList("contacts");
        wizard.findViewById(R.id.prev_button_tv).performClick();
        ConnectedWatch.idle();

        assertEquals(MainInfoActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertNull(restoreStart());
    }

    /** With only items that the watch restores later ticked, Restore moves on at once and sends them as a background restore. */
    @Test
    public void itemsRestoredLaterGoAsABackgroundRestoreWhenTheWizardMovesOn() throws Exception {
        openRestoreList("contacts", "apps");
        ((ListView) wizard.findViewById(R.id.backedupList)).performItemClick(null, 0, 0); // contacts unticked

        wizard.findViewById(R.id.next_button_items_layout).performClick();
        ConnectedWatch.idle();
        JSONObject start = restoreStart();
        assertEquals("background", start.getString("restoreType"));
        assertEquals("[{\"restore_item\":\"apps\"}]", start.getJSONArray("data").getJSONObject(0).getJSONArray("restore_item_list").toString());
        assertEquals(MainInfoActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    /** The watch reports each item's restore progress (message 8005); the phone's acknowledgement, or null. */
    private JSONObject progress(JSONObject... items) throws Exception {
        watch.send(new JSONObject().put("msgId", "mgr_json_data_to_app").put("requestid", 8005)
                .put("data", new JSONArray(items).toString()).toString());
        JSONObject ack = watch.last("8005");
        return ack == null ? null : new JSONObject(ack.getString("data"));
    }

    private static JSONObject item(String name, String status, int percentage) throws Exception {
        return new JSONObject().put("restore_item", name).put("status", status).put("percentage", percentage);
    }

    /** The text under the name of the list's row at this position. */
    private String rowState(int position) {
        ListView list = wizard.findViewById(R.id.backedupList);
        return ((TextView) list.getChildAt(position).findViewById(R.id.backup_size)).getText().toString();
    }

    /** Once Restore is tapped, the watch's progress shows on each item's row and on the bars (screen and dialog), and each report is acknowledged. */
    @Test
    public void watchProgressShowsPerRowAndOnTheBar() throws Exception {
        openRestoreList("contacts", "alarm");
        wizard.findViewById(R.id.next_button_items_layout).performClick();
        ConnectedWatch.idle();
        ProgressBar bar = wizard.findViewById(R.id.loading_progressbar);

        JSONObject ack = progress(item("contacts", "finished", 100), item("alarm", "restoring", 40));
        assertEquals("{\"msgId\":\"bnr_restore_progress\",\"data\":{\"status\":\"ok\"}}", ack.toString());
        assertEquals("Restored", rowState(0));
        assertEquals("Restoring… 40%", rowState(1));
        assertTrue(bar.isShown());
        assertEquals(70, bar.getProgress());
        assertEquals("70%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar_popup_percent_textview)).getText().toString());

        ack = progress(item("contacts", "finished", 100), item("alarm", "failed", 60));
        assertEquals("bnr_restore_progress", ack.getString("msgId"));
        assertEquals("Couldn't restore data", rowState(1));
        assertEquals(80, bar.getProgress());
    }

    /** A finger's tap on the middle of the view; the list takes a row's tap once it has shown it pressed. */
    private static void tap(View view) {
        ConnectedWatch.touch(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Unticking an item unticks "Select all", and ticking it again ticks it; tapping "Select all" unticks and ticks every item. */
    @Test
    public void untickingAnItemUnticksSelectAll() throws Exception {
        openRestoreList("contacts", "alarm");
        ListView list = wizard.findViewById(R.id.backedupList);
        CheckBox selectAll = wizard.findViewById(R.id.item_select_all_layout).findViewById(R.id.item_checkbox);
        assertTrue(selectAll.isChecked());

        tap(list.getChildAt(0));
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.item_checkbox)).isChecked());
        assertFalse(selectAll.isChecked());
        tap(list.getChildAt(0));
        assertTrue(selectAll.isChecked());

        tap(wizard.findViewById(R.id.item_select_all_layout));
        assertFalse(selectAll.isChecked());
        assertFalse(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.item_checkbox)).isChecked());
        assertFalse(wizard.findViewById(R.id.next_button_items_layout).isEnabled());
        tap(wizard.findViewById(R.id.item_select_all_layout));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.item_checkbox)).isChecked());
    }
}
