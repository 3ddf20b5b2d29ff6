package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.runestone.datamodel.RunestoneProvider;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.aidl.SupportedApp;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {
    private Application mApp;
    private FakeWatch mWatch;
    private SAAgentV2 mAgent;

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

    /** Runs what the main, socket and receiver threads have queued, until all are idle. */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** Connects a watch to the agent that the started host manager took. */
    private FakeWatch.Link connectWatch() {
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
        mAgent = agent[0];
        FakeWatch.Link link = mWatch.connect(agent[0]);
        idle();
        // The eSIM receiver's requests on connecting (message version, profile list) are read off.
        while (link.read() != null) {
        }
        return link;
    }

    @Test
    public void bindingByActionGivesTheHostManagerBinders() throws Exception {
        HostManager service = Robolectric.buildService(HostManager.class).create().get();
        IUHostManagerInterface iu = IUHostManagerInterface.Stub.asInterface(
                service.onBind(new Intent("com.samsung.android.hostmanager.service.IUHostManager")));
        ICHostManagerInterface ic = ICHostManagerInterface.Stub.asInterface(
                service.onBind(new Intent("com.samsung.android.hostmanager.service.ICHostManager")));
        assertNull(iu.getConnectedDeviceId());
        assertTrue(ic.getConnectedWearableDeviceID().isEmpty());
    }

    /** JSON goes to the connected watch through the sender. */
    @Test
    public void connectedWatchGetsJsonThroughTheSender() throws Exception {
        FakeWatch.Link link = connectWatch();
        assertEquals(mWatch.address, IUHostManager.getInstance().getConnectedDeviceId());
        assertEquals(1, ICHostManager.getInstance().getConnectedType(mWatch.address));

        JSONSender.getInstance().sendNotSecureMessage(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DIRECT_BOOT_MODE, "enable").toString());
        idle();
        FakeWatch.Packet packet = link.read();
        assertNotNull(packet);
        JSONObject sent = new JSONObject(packet.text());
        assertEquals("mgr_direct_boot_mode", sent.getString("msgId"));
        assertEquals("enable", sent.getString("status"));

        link.drop();
        idle();
        assertNull(IUHostManager.getInstance().getConnectedDeviceId());
    }

    /** The watch's Runestone settings fill the table and are broadcast. */
    @Test
    public void runestoneSettingsFromTheWatchFillTheTable() {
        FakeWatch.Link link = connectWatch();
        shadowOf(mApp).clearBroadcastIntents(); // the connection's own
        link.send(104, "{\"msgId\":\"mgr_runestone_setting_res\",\"Log_on_off\":\"1\","
                + "\"supportedServices\":[{\"packageName\":\"com.a\",\"value\":\"1\",\"label\":\"A\"}]}");
        idle();
        List<SupportedApp> apps = new RunestoneProvider().queryAllSupportedApps();
        assertEquals(1, apps.size());
        assertEquals("com.a", apps.get(0).getmPackageName());
        assertTrue(apps.get(0).isMark());
        Intent onOff = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.runestone.onoff", onOff.getAction());
        assertEquals("1", onOff.getStringExtra("value"));

        link.send(104, "{\"msgId\":\"mgr_runestone_setting_res\",\"appItem\":{\"packageName\":\"com.a\",\"value\":\"0\"}}");
        idle();
        assertFalse(new RunestoneProvider().queryAllSupportedApps().get(0).isMark());
    }

    @Test
    public void withoutNotificationAccessTheHostManagerRunsInTheForeground() {
        ServiceHelper.startServiceAfterNotiPermission(mApp);
        Intent start = shadowOf(mApp).getNextStartedService();
        assertEquals("com.samsung.android.hostmanager.service.IUHostManager", start.getAction());
        HostManager service = Robolectric.buildService(HostManager.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        ServiceHelper.stopGearForegroundService(mApp);
        service.onStartCommand(shadowOf(mApp).getNextStartedService(), 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void aWatchFaceInstalledOnTheWatchIsStoredAndAnswered() throws Exception {
        FakeWatch.Link link = connectWatch();
        link.send(104, "{\"msgId\":\"mgr_watchface_install_req\",\"PackageName\":\"com.face\","
                + "\"label\":\"Face\",\"data\":\"<xml/>\",\"imagedata\":\"AQID\"}");
        idle();
        File icon = new File(StatusUtils.getDataFileDirAsType(mApp, "com.face.png", mWatch.address));
        assertEquals(3, Files.readAllBytes(icon.toPath()).length);
        JSONObject reply = new JSONObject(link.read().text());
        assertEquals("mgr_watchface_install_res", reply.getString("msgId"));
        assertEquals("com.face", reply.getString("result"));
    }

    @Test
    public void theWatchReadyForRestoreGetsTheCategoryListsAndTheLinkGoesOn() throws Exception {
        FakeWatch.Link link = connectWatch();
        link.send(104, "{\"msgId\":\"mgr_wearable_ready_for_restore_res\"}");
        idle();
        assertEquals(1, com.samsung.android.hostmanager.utils.ClockUtils.getCategoryListVersion(mApp, mWatch.address));
        assertTrue(new File(WatchFaceUtil.getGMDeviceFolderFullPath(mApp, mWatch.address), "CategoryLists.xml").exists());
        while (link.read() != null) {
        }
        link.send(104, "{\"msgId\":\"mgr_watchface_install_req\",\"PackageName\":\"com.face\","
                + "\"label\":\"Face\",\"data\":\"<xml/>\",\"imagedata\":\"AQID\"}");
        idle();
        assertEquals("mgr_watchface_install_res", new JSONObject(link.read().text()).getString("msgId"));
    }

    @Test
    public void aWatchFaceSetUpOnThePhoneGoesToTheWatch() throws Exception {
        FakeWatch.Link link = connectWatch();
        WatchFaceUtil.writeFile(mApp, mWatch.address, "com.face_result.xml", "<result/>");
        HostManagerInterface.getInstance().sendSettingResultJSONDataFromAppForModify(
                mWatch.address, 1304, "watchface", "com.face", "Face", "com.face_result.xml");
        idle();
        JSONObject sent = new JSONObject(link.read().text());
        assertEquals("mgr_watchface_modify_req", sent.getString("msgId"));
        assertEquals("com.face", sent.getString("PackageName"));
        assertEquals("<result/>", sent.getString("data"));
    }

    /** The watch-face resources that the watch sends are unpacked. */
    @Test
    public void watchFaceResourcesThatTheWatchSendsAreUnpacked() throws Exception {
        FakeWatch.Link link = connectWatch();
        link.send(104, "{\"msgId\":\"mgr_watch_face_resource_send_req\",\"filePath\":\"resource_12.zip\"}");
        idle();
        assertEquals("mgr_watchface_bezel_req", new JSONObject(link.read().text()).getString("msgId"));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("face.png"));
            out.write(new byte[] {1, 2, 3});
        }
        FakeWatch.Offer offer = mWatch.offerFile(mAgent, "resource_12.zip", zip.toByteArray());
        idle();
        assertNotNull(offer.savedPath());
        assertTrue(new File(WatchFaceUtil.getGMDeviceFolderFullPath(mApp, mWatch.address), "clock_preview/face.png").exists());
        JSONObject reply = new JSONObject(link.read().text());
        assertEquals("mgr_watch_face_resource_send_res", reply.getString("msgId"));
        assertEquals("success", reply.getString("result"));
    }

    /** The watch's app list (wapplist.xml) comes in its full resource archive, unpacked into its data folder, where the apps' list reads it. */
    @Test
    public void watchAppListComesWithTheFullResources() throws Exception {
        FakeWatch.Link link = connectWatch();
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.fullresource.request", true);
        link.send(104, "{\"msgId\":\"mgr_watch_resource_send_res\",\"version\":\"2\"}");
        idle();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("wapplist.xml"));
            out.write(("<apps><item><AppName>Timer</AppName><PackageName>com.timer</PackageName>"
                    + "<ClassName>com.timer.main</ClassName><ImageFileName>timer.png</ImageFileName></item></apps>").getBytes());
        }
        FakeWatch.Offer offer = mWatch.offerFile(mAgent, "full_resource.zip", zip.toByteArray());
        idle();
        assertNotNull(offer.savedPath());
        assertEquals("Timer", HostManagerInterface.getInstance().getMyAppsSetup(mWatch.address).get(0).getName());
    }
}
