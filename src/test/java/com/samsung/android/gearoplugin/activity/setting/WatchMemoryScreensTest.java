package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;


/** The watch's memory and storage screens, opened as about the watch opens them, with a watch connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchMemoryScreensTest {
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        HostManager hostManager = Robolectric.buildService(HostManager.class).create().get();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, HostManager.class), hostManager.onBind(bind));
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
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
        RuntimeEnvironment.getApplication().getSharedPreferences("WearableInfo", 0).edit().clear().commit();
        HostManagerUtils.setCurrentDeviceID(null);
        HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
        FakeWatch.reset();
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The screens' loading bars bounce frame after frame until the watch answers: with the Choreographer
     * paused (setUp), each round runs the main looper for one frame's time only.
     */
    private static void idle() {
        for (int i = 0; i < 8; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper == Looper.getMainLooper()) {
                    shadowOf(looper).idleFor(Duration.ofMillis(20));
                } else if (looper.getThread().isAlive()) {
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    private Activity open(Class<?> screen) {
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), screen, null)).setup().get();
        idle();
        return activity;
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

    /** The memory screen shows the watch's answer and cleans the listed apps. */
    @Test
    public void memoryScreenShowsUsageAndCleans() throws Exception {
        Activity activity = open(HMSmartManagerRAM.class);
        assertNotNull(sent("mgr_wearable_ram_usage_req"));

        mLink.send(104, "{\"msgId\":\"mgr_wearable_ram_usage_res\",\"ramTotal\":1572864,\"ramUsed\":524288,\"ramReserved\":0,"
                + "\"appInfoList\":[{\"appName\":\"Timer\",\"className\":\"com.timer\",\"appIcon\":\"com.timer.png\",\"ramUsed\":51200}]}");
        idle();
        assertEquals("512.0" + activity.getString(R.string.common_body_mb),
                ((TextView) activity.findViewById(R.id.ram_used_tv)).getText().toString());

        activity.findViewById(R.id.clean_now_button).performClick();
        idle();
        assertEquals("[\"com.timer\"]", sent("mgr_wearable_ram_clean_req").getJSONArray("packages").toString());
        mLink.send(104, "{\"msgId\":\"mgr_wearable_ram_clean_res\",\"ramCleaned\":51200}");
        idle();
        assertEquals(activity.getString(R.string.ram_extra_memory_ready_to_use, "50.0", activity.getString(R.string.common_body_mb)),
                ((TextView) activity.findViewById(R.id.ram_clean_desc)).getText().toString());
    }

    /** The storage screen asks the watch for its status, shows the sizes and asks for a cache clean. */
    @Test
    public void storageScreenShowsStatusAndCleans() throws Exception {
        Activity activity = open(HMSmartManagerStorage.class);
        assertNotNull(sent("mgr_wearable_status_req"));

        mLink.send(104, "{\"msgId\":\"mgr_wearable_status_res\",\"memoryTotal\":\"4294967296\",\"memoryUsed\":\"1073741824\","
                + "\"memoryRemain\":\"3221225472\",\"appSize\":\"104857600\",\"imageSize\":\"0\",\"audioSize\":\"0\",\"cacheSize\":\"5242880\"}");
        idle();
        assertEquals("1.0" + activity.getString(R.string.common_body_gb),
                ((TextView) activity.findViewById(R.id.storage_used_tv)).getText().toString());
        // each category's size stands beside its name
        android.view.ViewGroup apps = activity.findViewById(R.id.focusLayout4);
        assertEquals("Apps", ((TextView) apps.getChildAt(0)).getText().toString());
        assertEquals("100.0" + activity.getString(R.string.common_body_mb), ((TextView) apps.getChildAt(1)).getText().toString());

        activity.findViewById(R.id.clean_now_button).performClick();
        idle();
        assertNotNull(sent("mgr_wearable_storage_clean_req"));
    }
}
