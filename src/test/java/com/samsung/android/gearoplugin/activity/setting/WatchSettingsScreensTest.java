package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** The watch settings' screens (about, battery, background data, phone settings sync), opened as the settings open them, with a watch connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchSettingsScreensTest {
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;
    private ActivityController<HMSecondFragmentActivity> mScreen;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        HostManager hostManager = Robolectric.buildService(HostManager.class).create().get();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, HostManager.class), hostManager.onBind(bind));
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(RuntimeEnvironment.getApplication(), HMSAPProviderService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    public void onAgentAvailable(SAAgentV2 a) { agent[0] = a; }
                    public void onError(int errorCode, String message) { }
                });
        mWatch = FakeWatch.attach("Galaxy Watch", "peer-1");
        idle();
        mLink = mWatch.connect(agent[0]);
        idle();
        HostManagerUtils.setCurrentDeviceID(mWatch.address);
    }

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.pause().stop().destroy(); // an open about screen would still cancel later connects
        }
        HostManagerUtils.setCurrentDeviceID(null);
        HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    private Activity open(Class<?> screen) {
        mScreen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), screen, null)).setup();
        idle();
        return mScreen.get();
    }

    /** The first message with this id that the phone sent the watch since the last call, or null. */
    private JSONObject sent(String msgId) throws Exception {
        JSONObject found = null;
        for (FakeWatch.Packet p = mLink.read(); p != null; p = mLink.read()) {
            JSONObject json = new JSONObject(p.text());
            if (found == null && msgId.equals(json.optString("msgId"))) {
                found = json;
            }
        }
        return found;
    }

    /** The battery screen asks the watch for its battery usage and shows the answer. */
    @Test
    public void batteryScreenShowsTheWatchsUsage() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.smartmanager", true);
        Activity activity = open(HMSmartManagerBattery.class);
        assertEquals(mWatch.address, sent("mgr_wearable_battery_usage_req").getString("deviceid"));

        mLink.send(104, "{\"msgId\":\"mgr_wearable_battery_usage_res\",\"batteryLevel\":\"64\",\"chargingMode\":\"0\","
                + "\"remainTime\":600,\"usageTime\":120,\"psmRemainTime\":900,\"numOfApp\":0,\"appInfoList\":[]}");
        idle();
        assertEquals("64%", ((TextView) activity.findViewById(R.id.battery_value)).getText().toString());
    }

    /** On a watch with battery usage only, refresh before any usage came asks the watch again. */
    @Test
    public void batteryUsageRefreshBeforeAnyUsage() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.smartmanager", false);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.battery.usage", true);
        Activity activity = open(HMSmartManagerBattery.class);
        sent("none");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
        idle();
        assertNotNull(sent("mgr_wearable_battery_usage_req"));
    }

    /** Turning power saving on asks first; the dialog's OK sends the request to the watch. */
    @Test
    public void powerSavingIsSentOnTheDialogsOk() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.smartmanager", true);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.psm", true);
        Activity activity = open(HMSmartManagerBattery.class);
        sent("none");

        activity.findViewById(R.id.battery_mgmt_psm).performClick();
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView ok = dialog.findViewById(R.id.ok_btn);
        assertEquals(activity.getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        idle();
        JSONObject request = sent("mgr_json_data_from_app");
        assertEquals(5049, request.getInt("requestid"));
        assertEquals("on", request.getString("data"));
    }

    /** The background data master switch stops push for the watch's push apps, and the watch is told. */
    @Test
    public void backgroundDataSwitchSendsTheDisabledApps() throws Exception {
        ManagerUtils.getSetupMgr(mWatch.address).writeFileToDeviceDataFolder("wapplist.xml", "<apps><item><AppName>Timer</AppName>"
                + "<PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName><PushPrivilege>true</PushPrivilege></item></apps>");
        Activity activity = open(HMBackgroundData.class);
        sent("none");

        activity.findViewById(R.id.main_switch_container).performClick();
        idle();
        JSONObject request = sent("mgr_json_data_from_app");
        assertEquals(7008, request.getInt("requestid"));
        assertEquals("[{\"pkgID\":\"com.timer\"}]", request.getString("data"));
    }

    /** Checking the last push app while the switch is on tells the watch the whole set. */
    @Test
    public void checkingTheLastAppSendsTheWholeSet() throws Exception {
        ManagerUtils.getSetupMgr(mWatch.address).writeFileToDeviceDataFolder("wapplist.xml", "<apps>"
                + "<item><AppName>Timer</AppName><PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName><PushPrivilege>true</PushPrivilege></item>"
                + "<item><AppName>Alarm</AppName><PackageName>com.alarm</PackageName><ClassName>com.alarm.main</ClassName><PushPrivilege>true</PushPrivilege></item></apps>");
        Activity activity = open(HMBackgroundData.class);
        ListView apps = activity.findViewById(R.id.listview_single_select);
        apps.performItemClick(apps.getChildAt(0), 0, 0); // the first check turns the switch on
        idle();
        sent("none");

        apps.performItemClick(apps.getChildAt(1), 1, 1);
        idle();
        JSONObject request = sent("mgr_json_data_from_app");
        assertNotNull("the new set is sent", request);
        assertEquals(7008, request.getInt("requestid"));
        JSONArray disabled = new JSONArray(request.getString("data"));
        assertEquals(2, disabled.length());
    }

    /** About the watch asks the watch for its information and shows its model; unknown sources is turned on and kept for the watch. */
    @Test
    public void aboutAsksTheWatchAndKeepsUnknownSources() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefSettingsUnknown", 0).edit()
                .putBoolean("PrefUnknownAgain", true).commit();
        mLink.send(104, "{\"msgId\":\"mgr_watch_info_res\",\"model_number\":\"SM-R900\"}");
        idle();
        Activity activity = open(HMAboutDeviceActivity.class);
        assertEquals(9910, sent("mgr_json_data_from_app").getInt("requestid"));
        // the watch's values stand beside their labels, laid out with room for them
        TextView label = activity.findViewById(R.id.model_numberLabel);
        assertEquals("Model number", label.getText().toString());
        assertTrue(label.getHeight() > 0);
        assertEquals("SM-R900", ((TextView) activity.findViewById(R.id.model_number)).getText().toString());

        activity.findViewById(R.id.WatchSettingsUnkownSources).performClick();
        assertEquals("true", HostManagerInterface.getInstance().getPreference(mWatch.address, "unknown_sources"));
    }

    /** About the watch shows the watch's battery answer; its level broadcast is taken only from holders of the host manager's permission. */
    @Test
    public void aboutShowsTheWatchsBatteryLevel() throws Exception {
        Activity activity = open(HMAboutDeviceActivity.class);
        HostManagerInterface.getInstance().getWearableInfo();
        mLink.send(104, "{\"msgId\":\"mgr_watch_battery_res\",\"battery_level\":57}");
        idle();
        assertEquals("57", ((TextView) activity.findViewById(R.id.tv_battery)).getText().toString());
        String permission = "none";
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof HMAboutDeviceActivity.BatteryLevelReceiver) {
                permission = w.broadcastPermission;
            }
        }
        assertEquals("com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", permission);
    }

    /** On a Samsung phone, the watch's new name from the rename dialog becomes its Bluetooth name and the screen's title. */
    @Test
    public void renameNamesTheWatch() throws Exception {
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice device = adapter.getRemoteDevice(mWatch.address);
            shadowOf(device).setName(mWatch.name);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
            Activity activity = open(HMAboutDeviceActivity.class);
            activity.findViewById(R.id.samsung_gear_edit).performClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editText_devicename)).setText("Kitchen Watch");
            dialog.findViewById(R.id.ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("Kitchen Watch", device.getAlias());
            assertEquals("Kitchen Watch", ((TextView) activity.findViewById(R.id.text_about_info)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
    }

    /** Turning Wi-Fi profile sync on (off where the phone cannot sync it) is kept for the watch and asks the watch to sync. */
    @Test
    public void wifiProfileSyncIsKeptAndSent() throws Exception {
        Activity activity = open(HMSyncPhoneSettingFragment.class);
        sent("none");
        activity.findViewById(R.id.syncWifiProfilesLinear).performClick();
        idle();
        assertEquals("true", HostManagerInterface.getInstance().getPreference(mWatch.address, "sync_wifi_profiles_available"));
        JSONObject request = sent("mgr_json_data_from_app");
        assertEquals(5039, request.getInt("requestid"));
        assertEquals("true", request.getString("data"));
    }
}
