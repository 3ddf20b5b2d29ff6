package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FakePushService;
import com.samsung.android.gearoplugin.activity.TUHMUinstallActivity;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.fmm.receiver.FmmRequestReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SendLogConnectionSetting;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.pushService.PushService;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.tuhm.PackageReceiver;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The host manager's receivers, sent the broadcasts that the manifest gives them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application mApp;
    private FakeWatch mWatch;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
    }

    @After
    public void tearDown() {
        if (mWatch != null) {
            mWatch.detach();
            idle();
        }
        FakeWatch.reset();
    }

    static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // background loopers of earlier tests may have quit; only running ones are idled
                if (looper.getThread().isAlive()) {
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** Starts the host manager and connects a watch to its agent. */
    FakeWatch.Link connectWatch() {
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(mApp, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        mWatch = FakeWatch.attach("Watch", "peer-1");
        idle();
        FakeWatch.Link link = mWatch.connect(agent[0]);
        idle();
        // The eSIM receiver's requests on connecting (message version, profile list) are read off.
        while (link.read() != null) {
        }
        return link;
    }

    /** Boot starts the host manager, which listens to IssueTracker log requests. */
    @Test
    public void bootStartsTheHostManagerAndListensToIssueTracker() {
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(mApp.getPackageName()));
        idle();
        Intent start = shadowOf(mApp).getNextStartedService();
        assertEquals("com.samsung.android.hostmanager.service.IUHostManager", start.getAction());
        assertEquals(mApp.getPackageName(), start.getPackage());
        boolean listening = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(mApp).getRegisteredReceivers()) {
            listening |= wrapper.broadcastReceiver == SendLogConnectionSetting.mSendLogsReceiver
                    && wrapper.intentFilter.hasAction(SystemEventReceiver.WEARABLE_LOG_REQUEST);
        }
        assertTrue(listening);
    }

    /** CMC activation on the phone asks the watch to register. */
    @Test
    public void cmcActivationAsksTheWatchToRegister() throws Exception {
        FakeWatch.Link link = connectWatch();
        mApp.sendBroadcast(new Intent(SystemEventReceiver.ACTION_PHONE_CMC_ACTIVATED).setPackage(mApp.getPackageName()));
        idle();
        FakeWatch.Packet packet = link.read();
        assertNotNull(packet);
        JSONObject sent = new JSONObject(packet.text());
        assertEquals("mgr_watch_cmc_setting_req", sent.getString("msgId"));
        assertEquals(2, sent.getInt("type"));
        assertEquals("on", sent.getString("value"));
    }

    /** An AOD watch hears of each change of the phone's charging. */
    @Test
    public void anAodWatchHearsOfEachChangeOfCharging() throws Exception {
        FakeWatch.Link link = connectWatch();
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.aod.phonebattery", true);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        mApp.sendBroadcast(battery);
        idle();
        JSONObject sent = new JSONObject(link.read().text());
        assertEquals("mgr_host_battery_state_ind", sent.getString("msgId"));
        assertEquals("charging", sent.getString("state"));

        mApp.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        idle();
        assertNull(link.read());
        mApp.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        assertEquals("discharging", new JSONObject(link.read().text()).getString("state"));
    }

    /** Removing the manager app disconnects the watch and clears its record; its update does not. */
    @Test
    public void removingTheManagerAppDisconnectsTheWatchButItsUpdateDoesNot() throws Exception {
        FakeWatch.Link link = connectWatch();
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + HMApplication.getTuhmPackageName()));
        new PackageReceiver().onReceive(mApp, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        idle();
        assertTrue(link.isConnected());

        // the manager app had recorded the watch: the record is cleared and the removal screen opens
        Settings.System.putString(mApp, "connected_wearable", "Gear S3");
        Settings.System.putString(mApp, "connected_wearable_id", mWatch.address);
        new PackageReceiver().onReceive(mApp, removed);
        idle();
        assertFalse(link.isConnected());
        assertEquals("", Settings.System.getString(mApp, "connected_wearable_id"));
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(TUHMUinstallActivity.class.getName(), mApp.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    private Intent fmmResponse(String action) throws Exception {
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                assertEquals("com.samsung.android.fmm", intent.getPackage());
                return intent;
            }
        }
        return null;
    }

    /** Find My Mobile rings an attached watch and refuses an unknown one. */
    @Test
    public void findMyMobileRingsAnAttachedWatchAndRefusesAnUnknownOne() throws Exception {
        FakeWatch.Link link = connectWatch();
        new RegistryDbManagerWithProvider().addDeviceRegistryData(new DeviceRegistryData(mApp.getPackageName(),
                "Watch", "Watch", mWatch.address, 1, 2, "model", 0), mApp);
        IUHostManager.getInstance().updatePreference(mWatch.address, "FMD&FMG", "true");

        new FmmRequestReceiver().onReceive(mApp, new Intent().putExtra("operation", "ring").putExtra("uid", mWatch.address));
        idle();
        JSONObject ring = new JSONObject(link.read().text());
        assertEquals(5007, ring.getInt("requestid"));
        assertTrue(ring.getString("data").startsWith("alertTime :180"));
        assertNull(fmmResponse("com.samsung.android.fmm.action.RING"));

        new FmmRequestReceiver().onReceive(mApp, new Intent().putExtra("operation", "ring").putExtra("uid", "00:11:22:33:44:55"));
        idle();
        JSONObject result = new JSONObject(fmmResponse("com.samsung.android.fmm.action.RING").getStringExtra("result"));
        assertEquals("fail", result.getString("result"));
        assertEquals(5, result.getInt("result_code"));
    }

    /** The watch's connection-exchange TTS list is kept in its data folder. */
    @Test
    public void theWatchsTtsListIsKeptInItsDataFolder() throws Exception {
        FakeWatch.Link link = connectWatch();
        link.send(104, "{\"msgId\":\"mgr_tts_list_req\",\"ttslist\":\"<tts/>\",\"setting_name\":[\"a.xml\"],"
                + "\"setting_data\":[\"<a/>\"],\"image_name\":[\"a.png\"],\"image_data\":[\"AAEC\"]}");
        idle();
        JSONObject sent = new JSONObject(link.read().text());
        assertEquals("mgr_tts_list_res", sent.getString("msgId"));
        assertEquals("success", sent.getString("result"));
        SetupManager setup = ManagerUtils.getSetupMgr(mWatch.address);
        assertTrue(setup.isFileExists("ttslist.xml") && setup.isFileExists("a.xml"));
        assertEquals(3, new java.io.File(setup.getDataFullPath(), "a.png").length());
    }

    private static String rows(android.database.Cursor c) {
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(1)).append('@').append(c.getInt(2)).append(';');
        }
        c.close();
        return rows.toString();
    }

    /** The watch's quick replies and call-reject texts replace the phone's. */
    @Test
    public void theWatchsQuickRepliesReplaceThePhonesTemplates() {
        FakeWatch.Link link = connectWatch();
        SATextTemplateProvider replies = new SATextTemplateProvider(mApp);
        replies.createTemplate("stale", -1);
        link.send(104, "{\"msgId\":\"mgr_text_template_update_req_from_gear\","
                + "\"quick_response\":[\"Hello\",\"ok\"],\"call_decline\":[\"busy_call\",\"call_you_back\"]}");
        idle();
        assertEquals("OK@16;Hello@-1;", rows(replies.query(null, null, null, null, null)));
        assertEquals("Sorry, I'll call you back.@5;I'm busy.@4;",
                rows(new SACallRejectTemplateProvider(mApp).query(null, null, null, null, null)));
    }

    /** Once a data network is up, the host manager registers for push and keeps the registration id. */
    @Test
    public void aDataNetworkRegistersForPushAndKeepsTheId() throws Exception {
        FirebaseApp firebase = FakePushService.start(mApp, "YOUR_FCM_SENDER_ID", "push-1");
        try {
            Robolectric.buildService(HostManager.class).create();
            mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            for (int i = 0; i < 500 && PushService.getRegistrationId().isEmpty(); i++) {
                Thread.sleep(10);
            }
        } finally {
            FakePushService.stop(firebase);
        }
        assertEquals("push-1", PushService.getRegistrationId());
    }

    /** A Samsung phone's saved Wi-Fi networks go to the watch when it connects. */
    @Test
    public void theWatchGetsThePhonesSavedWifiNetworks() throws Exception {
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        // the handler keeps the application of the test that made it
        ReflectionHelpers.setStaticField(WifiAPDataHandler.class, "INSTANCE", null);
        try {
            WifiManager wifi = mApp.getSystemService(WifiManager.class);
            wifi.setWifiEnabled(true);
            WifiConfiguration home = new WifiConfiguration();
            home.SSID = "\"Home\"";
            home.preSharedKey = "\"secret-key\"";
            home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifi.addNetwork(home);
            FakeWatch.Link link = connectWatch();
            FakeWatch.Packet packet = null;
            for (int i = 0; i < 20 && packet == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                idle();
                packet = link.read();
            }
            JSONObject sent = new JSONObject(packet.text());
            assertEquals("mgr_wifi_networks_info_ind", sent.getString("msgId"));
            assertTrue(sent.getString("data"), sent.getString("data").contains("ssid=\"Home\"")
                    && sent.getString("data").contains("secret-key"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
    }
}
