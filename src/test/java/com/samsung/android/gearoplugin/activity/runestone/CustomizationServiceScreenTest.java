package com.samsung.android.gearoplugin.activity.runestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.runestone.supportedapp.HMSupportedAppsFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.SupportedApp;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The customization service switch asks the watch to turn the service on; the watch's answer turns the screen on;
 * the watch's own on/off change and per-app mark reach the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CustomizationServiceScreenTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    @Test
    public void switchTurnsTheServiceOn() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(RuntimeEnvironment.getApplication(), HMSAPProviderService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    public void onAgentAvailable(SAAgentV2 a) { agent[0] = a; }
                    public void onError(int errorCode, String message) { }
                });
        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        idle();
        FakeWatch.Link link = watch.connect(agent[0]);
        idle();
        HostManagerUtils.setCurrentDeviceID(watch.address);
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), HMCustomizationServiceFragment.class, null)).setup().get();
        idle();
        assertFalse(activity.findViewById(R.id.supported_apps).isEnabled());
        while (link.read() != null) { }

        activity.findViewById(R.id.runestone_toggle).performClick();
        idle();
        JSONObject request = new JSONObject(link.read().text());
        assertEquals(5063, request.getInt("requestid"));
        assertEquals("1", request.getString("data"));

        link.send(104, "{\"msgId\":\"mgr_runestone_setting_res\",\"Log_on_off\":\"1\",\"menu_status\":\"1\","
                + "\"supportedServices\":[{\"packageName\":\"com.a\",\"label\":\"A\",\"value\":\"0\"}],\"personalInformation\":[]}");
        idle();
        assertTrue(((CompoundButton) activity.findViewById(R.id.on_off_switch)).isChecked());
        assertTrue(activity.findViewById(R.id.supported_apps).isEnabled());

        link.send(104, "{\"msgId\":\"runestone_onoff_change\",\"Log_on_off\":\"0\"}");
        idle();
        assertFalse(((CompoundButton) activity.findViewById(R.id.on_off_switch)).isChecked());
        assertFalse(activity.findViewById(R.id.supported_apps).isEnabled());

        Activity apps = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), HMSupportedAppsFragment.class, null)).setup().get();
        idle();
        ListView list = apps.findViewById(R.id.supportedAppsList);
        assertFalse(((SupportedApp) list.getAdapter().getItem(0)).isMark());
        link.send(104, "{\"msgId\":\"runestone_supported_app_onoff\",\"appItem\":{\"packageName\":\"com.a\",\"value\":\"1\"}}");
        idle();
        assertTrue(((SupportedApp) list.getAdapter().getItem(0)).isMark());
    }
}
