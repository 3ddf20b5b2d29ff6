package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.SupportedApp;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The watch-settings screens' calls to the host manager, with a watch connected to the started host manager. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsHostTest {
    private Application mApp;
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;
    private final HostManagerInterface mHost = HostManagerInterface.getInstance();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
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
        mLink = mWatch.connect(agent[0]);
        idle();
        readAll();
    }

    @After
    public void tearDown() {
        mWatch.detach();
        idle();
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private List<JSONObject> readAll() throws Exception {
        List<JSONObject> sent = new ArrayList<>();
        for (FakeWatch.Packet p = mLink.read(); p != null; p = mLink.read()) {
            sent.add(new JSONObject(p.text()));
        }
        return sent;
    }

    private static JSONObject find(List<JSONObject> sent, String msgId) {
        for (JSONObject json : sent) {
            if (msgId.equals(json.optString("msgId"))) {
                return json;
            }
        }
        return null;
    }

    private static SupportedApp findApp(List<SupportedApp> apps, String packageName) {
        for (SupportedApp app : apps) {
            if (packageName.equals(app.getmPackageName())) {
                return app;
            }
        }
        return null;
    }

    /** Customization service: the watch's state shows in the screens, and a mark the user changes goes to the watch. */
    @Test
    public void customizationServiceShowsTheWatchsStateAndSendsMarks() throws Exception {
        mLink.send(104, "{\"msgId\":\"mgr_runestone_setting_res\",\"Log_on_off\":\"1\",\"menu_status\":\"1\","
                + "\"supportedServices\":[{\"packageName\":\"com.app\",\"value\":\"1\",\"label\":\"App\"}],"
                + "\"personalInformation\":[{\"item\":\"location\",\"value\":\"0\",\"label\":\"Location\"}]}");
        idle();
        assertTrue(mHost.getRunestoneStatus());
        assertTrue(mHost.getMenuStatus());
        ArrayList<SupportedApp> apps = mHost.getRunestoneSupportedAppList(mWatch.address);
        assertTrue(findApp(apps, "com.app").isMark());
        assertEquals(2, findApp(apps, "location").getType());
        assertEquals(0, mHost.getDataManagementValue());

        mHost.sendMarkedValueToGear("com.app", false, 1);
        mHost.setRunestoneSupportedAppsSetup(mWatch.address, apps, "com.app", false);
        mHost.setDataManagementValue(true);
        idle();
        JSONObject mark = find(readAll(), "runestone_supported_app_onoff");
        assertEquals("com.app", mark.getJSONObject("appItem").getString("packageName"));
        assertEquals("0", mark.getJSONObject("appItem").getString("value"));
        assertFalse(findApp(mHost.getRunestoneSupportedAppList(mWatch.address), "com.app").isMark());
        assertEquals(1, mHost.getDataManagementValue());

        mHost.setRunestoneValueChangeFromGM(false);
        assertFalse(mHost.getRunestoneStatus());
    }

    /** A data-management item's mark goes under "psItem" with its item name. */
    @Test
    public void dataManagementMarkGoesAsPersonalInformationItem() throws Exception {
        mHost.sendMarkedValueToGear("location", true, 2);
        idle();
        JSONObject mark = find(readAll(), "runestone_datamanagement_onoff");
        assertEquals("location", mark.getJSONObject("psItem").getString("item"));
        assertEquals("1", mark.getJSONObject("psItem").getString("value"));
    }

    /** Quick panel: the layout the screen saved for the watch is read back, tiles split by whether they are shown. */
    @Test
    public void quickPanelIsReadFromTheSavedLayout() {
        assertTrue(mHost.getQuickSetting().isEmpty());
        assertTrue(mHost.isSupport2X3Type());
        mHost.pushResultFileToHM(mWatch.address, "quickSetting.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<editQuickSettings>\n<type>2x4</type>\n"
                + "<item>\n<name>Wi-Fi &amp; more</name>\n<quickSettingIcon>wifi.png</quickSettingIcon>\n"
                + "<listIcon>wifi_list.png</listIcon>\n<added>true</added>\n</item>\n"
                + "<item>\n<name>Torch</name>\n<quickSettingIcon>torch.png</quickSettingIcon>\n"
                + "<listIcon>torch_list.png</listIcon>\n<added>false</added>\n</item>\n</editQuickSettings>");
        List<QuickSettingItem> items = mHost.getQuickSetting();
        assertEquals(2, items.size());
        assertEquals("Wi-Fi & more", items.get(0).getName());
        assertTrue(items.get(0).isAdded());
        assertEquals("torch_list.png", items.get(1).getListICon());
        assertFalse(items.get(1).isAdded());
        assertFalse(mHost.isSupport2X3Type());
    }

    /** Smart manager: usage requests and the clean-up of the chosen apps go to the watch. */
    @Test
    public void smartManagerRequestsReachTheWatch() throws Exception {
        mHost.getWearableBatteryUsageInfo();
        mHost.sendWearableRamCleanNow(Arrays.asList("com.a", "com.b"));
        mHost.requestGearLog();
        idle();
        List<JSONObject> sent = readAll();
        assertEquals(mWatch.address, find(sent, "mgr_wearable_battery_usage_req").getString("deviceid"));
        assertEquals("com.b", find(sent, "mgr_wearable_ram_clean_req").getJSONArray("packages").getString(1));
        assertNotNull(find(sent, "mgr_gear_log_req"));
    }

    /** Backup and restore: a start or pause is the state until the next request; progress and device lists are not. */
    @Test
    public void backupAndRestoreStateFollowsTheRequests() {
        mHost.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_START, mWatch.address, 8003, "{}");
        mHost.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_PROGRESS, mWatch.address, 8005, "{}");
        mHost.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_ON, mWatch.address, 8001, "{}");
        assertEquals(GlobalConst.BNR_RESTORE_START, mHost.getCurrentBNRStatus());
        mHost.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_CANCEL, mWatch.address, 8003, "{}");
        assertEquals(GlobalConst.BNR_RESTORE_CANCEL, mHost.getCurrentBNRStatus());
    }

    /** The watch card's do-not-disturb check asks without syncing: sync support is the watch's feature, the switch the user's. */
    @Test
    public void doNotDisturbSyncCheckAnswersWithoutSending() throws Exception {
        assertFalse(mHost.settingSync(301, null, null, "check"));
        assertTrue(mHost.settingSync(300, null, null, "check"));
        mHost.setPreferenceBooleanWithFilename(mWatch.address, "bnr_hm_shared_preference", "sync_do_not_disturb_value", false);
        assertFalse(mHost.settingSync(300, null, null, "check"));
        idle();
        assertNull(find(readAll(), "host_setting_mirroring_sync_req"));
        assertNull(mHost.settingSync(25, null, null, "fullsync"));
        idle();
        assertNotNull(find(readAll(), "host_setting_mirroring_sync_req"));
    }
}
