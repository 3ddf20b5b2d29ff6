package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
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

    /** actB-15: the restore step asks the watch for the backed-up watches and lists the one it names, with its items. */
    @Test
    public void restoreStepListsTheBackedUpWatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        ConnectedWatch watch = new ConnectedWatch();
        HostManagerUtils.startSetupwizardWithAddress(app, watch.watch.address, false);
        HMLaunchActivity wizard = Robolectric.buildActivity(HMLaunchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ConnectedWatch.idle();
        app.sendBroadcast(new Intent("MGR_APPS_ICON_RES"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf((VideoView) wizard.findViewById(R.id.sync_waiting_video_view)).getOnCompletionListener().onCompletion(null);
        ConnectedWatch.idle();

        JSONObject asked = watch.last("8003");
        assertEquals("bnr_restore_get_devices_list_info", new JSONObject(asked.getString("data")).getString("msgId"));
        JSONObject item = new JSONObject().put("backup_item", "settings").put("timestamp", 1700000000000L).put("backup_size", 2048);
        JSONObject backup = new JSONObject().put("device_name", "Galaxy Watch4").put("device_id", "AA:BB:CC:DD:EE:FF")
                .put("timestamp", 1700000000000L).put("backup_item_list", new JSONArray().put(item));
        watch.send(new JSONObject().put("msgId", "mgr_json_data_to_app").put("requestid", 8003)
                .put("data", new JSONArray().put(backup).toString()).toString());

        assertEquals("Galaxy Watch4", ((TextView) wizard.findViewById(R.id.selectedDeviceDisplayName)).getText().toString());
        assertEquals(1, ((ListView) wizard.findViewById(R.id.backedupList)).getAdapter().getCount());
    }
}
