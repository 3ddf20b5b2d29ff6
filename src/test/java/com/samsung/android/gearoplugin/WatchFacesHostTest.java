package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.UninstallApp;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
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

/** The host side of the watch-face screens: the faces' order and their removal from the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchFacesHostTest {
    private static final String WATCH = "00:00:00:00:00:27";
    private final Application app = RuntimeEnvironment.getApplication();
    private final HostManagerInterface hmi = HostManagerInterface.getInstance();

    @Before
    public void setUp() {
        HMApplication.init(app);
        WatchFaceUtil.writeFile(app, WATCH, "clocklist.xml", "<Clock>" + face("com.face.a", "pre-unique")
                + face("com.face.b", "pre-watchface") + face("com.face.c", "pre-watchface") + "</Clock>");
    }

    @After
    public void tearDown() {
        hmi.disconnect(app);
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

    private static String face(String packageName, String type) {
        return "<item><AppName>" + packageName + "</AppName><PackageName>" + packageName + "</PackageName>"
                + "<ClockType>" + type + "</ClockType><IsShown>false</IsShown></item>";
    }

    private static List<String> names(List<ClocksOrderSetup> order) {
        List<String> names = new ArrayList<>();
        for (ClocksOrderSetup face : order) {
            names.add(face.getPackageName());
        }
        return names;
    }

    /** The removal runs until the watch has answered for each of its faces; then the screen gets both lists. */
    @Test
    public void uninstallWaitsForTheWatchsAnswers() throws Exception {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        hmi.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        List<Bundle> results = new ArrayList<>();
        hmi.setMultipleUninstallHandler(new Handler(Looper.getMainLooper(), msg -> results.add(msg.getData())));

        hmi.uninstallApps(WATCH, Arrays.asList(new UninstallApp("com.face.a", 2), new UninstallApp("com.face.b", 2)));
        shadowOf(Looper.getMainLooper()).idle();
        // the watch's answer for com.face.a (1501) went by; the screen waits for com.face.b
        assertTrue(hmi.getValue(12));
        assertTrue(results.isEmpty());

        // the watch could not remove com.face.b (reason 2)
        IUHostManager.getInstance().getClockDataJsonMessenger().onDataAvailable(WATCH, "mgr_watchface_uninstall_res", null,
                new JSONObject().put("reason", 2).put("result", "com.face.b"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(hmi.getValue(12));
        assertEquals(1, results.size());
        assertArrayEquals(new String[] {"com.face.a"}, results.get(0).getStringArray("successList"));
        assertArrayEquals(new String[] {"com.face.b"}, results.get(0).getStringArray("failureList"));
    }

    /** The started host manager keeps what the watch reports and sends the faces' order that a screen stored. */
    @Test
    public void watchReportsKeptAndStoredOrderSentToTheWatch() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        idle();
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        idle();
        FakeWatch.Link link = watch.connect(agent[0]);
        idle();
        while (link.read() != null) {
            // what the host sent on connecting
        }

        link.send(104, new JSONObject().put("msgId", "mgr_watchface_conditional_complication_res")
                .put("data", new JSONObject().put("weather", false).put("steps", true)).toString());
        link.send(104, new JSONObject().put("msgId", "mgr_watchface_stylize_begin_res").put("PackageName", "com.third.face")
                .put("data", new JSONObject().put("selections", new org.json.JSONArray())).toString());
        link.send(104, new JSONObject().put("msgId", "mgr_clocks_order_res").put("data",
                "<Order><Items><PackageName>com.face.c</PackageName></Items><HiddenItems/></Order>").toString());
        idle();
        assertEquals(Arrays.asList("com.face.c"), names(hmi.getWatchFaceOrderList()));
        assertEquals(Boolean.FALSE, hmi.getConditionalComplicationTable().get("weather"));
        assertEquals(Boolean.TRUE, hmi.getConditionalComplicationTable().get("steps"));
        try (java.util.zip.InflaterInputStream in = new java.util.zip.InflaterInputStream(
                new java.io.ByteArrayInputStream(hmi.getBytesSettingItemList("com.third.face")))) {
            assertEquals("{\"selections\":[]}", new String(in.readAllBytes(), "UTF-8"));
        }

        hmi.setClocksOrderSetup(watch.address, Arrays.asList(new ClocksOrderSetup("com.face.b")),
                Arrays.asList(new ClocksOrderSetup("com.face.a")));
        hmi.sendJSONDataFromApp(watch.address, 1305, null);
        idle();
        FakeWatch.Packet packet = link.read();
        JSONObject order = new JSONObject(packet.text());
        assertEquals("mgr_clocks_order_res", order.getString("msgId"));
        assertTrue(order.getString("data").matches("(?s).*<Items><PackageName>com.face.b</PackageName></Items>"
                + "<HiddenItems><PackageName>com.face.a</PackageName></HiddenItems>.*"));
    }
}
