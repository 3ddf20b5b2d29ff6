package com.samsung.android.gearoplugin.activity.setting.textinput;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A new quick response typed in the editor, as the quick message list opens it, is saved and sent to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class QuickMessageEditScreenTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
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

    @Test
    public void savedResponseGoesToTheWatch() {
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
                RuntimeEnvironment.getApplication(), SAQuickMessageEditActivity.class, intent -> {
                    intent.putExtra("quickMessageType", "text_template");
                    intent.putExtra("inputType", "new_sms");
                })).setup().get();
        idle();
        while (link.read() != null) { }

        ((EditText) activity.findViewById(R.id.text_template_editor)).setText("On my way");
        activity.findViewById(R.id.actionbar_button_save).performClick();
        idle();
        assertTrue(HostManagerInterface.getInstance().getTextinputNames(watch.address, 1).contains("On my way"));
        String sent = link.read().text();
        assertTrue(sent, sent.contains("mgr_text_template_db_sync_req") && sent.contains("On my way"));
    }
}
