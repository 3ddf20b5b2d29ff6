package com.samsung.android.gearoplugin.watchface;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** For the watch-face screens' tests: a watch on the accessory link that has sent the host its faces. */
public final class WatchFaceTestWatch {
    public final FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
    public final FakeWatch.Link link;
    private final SAAgentV2 agent;
    /** The screens openHub opened; disconnect closes them, so that they stop following the watch of later tests. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Connects the watch to the started host manager; it sends its clock list (faces as face() gives them). */
    public WatchFaceTestWatch(String... faces) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new android.content.ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        Robolectric.buildService(HostManager.class).create();
        idle();
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(RuntimeEnvironment.getApplication(), HMSAPProviderService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 a) {
                        agent[0] = a;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                });
        idle();
        this.agent = agent[0];
        link = watch.connect(agent[0]);
        idle();
        HostManagerUtils.setCurrentDeviceID(watch.address);
        WearableDeviceFactory.getInstance().onConnected(watch.address, "Gear", 1);
        link.send(104, new JSONObject().put("msgId", "mgr_clocks_list_req")
                .put("clocklist", "<Clock>" + String.join("", faces) + "</Clock>").toString());
        idle();
        ClockUtils.initWatchfaceFilePath();
        ClockUtils.resetClockDataList();
        sent();
    }

    /** Drops the watch (the screens' caches of its faces go with it). */
    public void disconnect() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        WearableDeviceFactory.getInstance().onDisconnected(watch.address);
        HostManagerUtils.setCurrentDeviceID(null);
        ClockUtils.resetClockDataList();
        com.samsung.android.gearoplugin.watchface.common.WfConst.CLOCK_RESOURCE_FOLDER_FULL_PATH = null; // a path in this test's files
        FakeWatch.reset();
    }

    /** A face of the clock list; shown: the watch shows it now (the idle face). */
    public static String face(String packageName, boolean shown) {
        return "<item><AppName>" + packageName + "</AppName><PackageName>" + packageName + "</PackageName>"
                + "<ClassName>" + packageName + "</ClassName><ImageFileName>" + packageName + ".png</ImageFileName>"
                + "<ClockType>pre-watchface</ClockType><IsShown>" + shown + "</IsShown></item>";
    }

    /**
     * The watch's first sync and restore are done, and the category list for its kind (as copied from the
     * program's assets) has one category with these faces of the store.
     */
    public void syncedWithCategory(String... packageNames) throws Exception {
        link.send(104, new JSONObject().put("msgId", "mgr_sync_init_setting_res").toString());
        idle();
        link.send(104, new JSONObject().put("msgId", "mgr_wearable_ready_for_restore_res").toString());
        idle();
        StringBuilder items = new StringBuilder();
        for (String packageName : packageNames) {
            items.append("<item><AppName>").append(packageName).append("</AppName><AppNameRsrc/><PackageName>").append(packageName)
                    .append("</PackageName><ImageFileName>").append(packageName).append(".png</ImageFileName><DownLoad>false</DownLoad></item>");
        }
        try (java.io.FileWriter out = new java.io.FileWriter(ClockUtils.getGMDeviceFolderFullPath(RuntimeEnvironment.getApplication())
                + "CategoryLists.xml")) {
            out.write("<CategoryLists><CategoryItem><CategoryName>c1</CategoryName><CategoryTitle>category_name_classic</CategoryTitle>"
                    + "<CategoryBG>category_banner_01_classic</CategoryBG>" + items + "</CategoryItem></CategoryLists>");
        }
    }

    /** The watch reports its face resources (at /opt/resource_<version>.zip) and, asked for them, sends them (with these pictures). */
    public void sendsResources(String version, String... pictures) throws Exception {
        link.send(104, new JSONObject().put("msgId", "mgr_watch_info_res").put("watchface", "/opt/resource_" + version + ".zip").toString());
        idle();
        HostManagerInterface.getInstance().sendJSONDataFromApp(watch.address, 5038, null); // as the hub asks for them
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("face.png"));
            for (String picture : pictures) {
                out.putNextEntry(new java.util.zip.ZipEntry(picture));
                android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
                red.eraseColor(android.graphics.Color.RED);
                red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        watch.offerFile(agent, "resource_" + version + ".zip", zip.toByteArray());
        idle();
    }

    /** What the phone sent the watch since the last call, one message a line. */
    public String sent() {
        StringBuilder text = new StringBuilder();
        for (FakeWatch.Packet packet = link.read(); packet != null; packet = link.read()) {
            text.append(packet.text()).append('\n');
        }
        return text.toString();
    }

    /** The watch-face hub, opened as the home screen's watch-face tile opens it. */
    public WatchFaceMainActivity openHub() {
        opened.add(Robolectric.buildActivity(MainInfoActivity.class, launcher()).setup());
        MainInfoActivity home = (MainInfoActivity) opened.get(opened.size() - 1).get();
        idle();
        ShadowActivity shadow = shadowOf(home);
        while (shadow.getNextStartedActivity() != null) { }
        home.findViewById(R.id.customization_watchface_layout).performClick();
        opened.add(Robolectric.buildActivity(WatchFaceMainActivity.class, shadow.getNextStartedActivity()).setup());
        WatchFaceMainActivity hub = (WatchFaceMainActivity) opened.get(opened.size() - 1).get();
        idle();
        return hub;
    }

    /** The home screen's launcher intent for this watch. */
    public Intent launcher() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launcher.putExtra("deviceid", watch.address);
    }

    public static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }
}
