package com.samsung.accessory.goproviders.safindmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The watch asks whether it may share the phone's location; until the user accepted the
 * find-my-gear legal notice it may not, and a notification leads the user to the agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class FindMyGearLegalNoticeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FakeWatch.reset();
        PermissionLegalNotification.getInstance().hide();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int askShareSetting(FakeWatch.Link link) throws Exception {
        link.send(107, "{\"msgId\":\"mgr_location_share_setting_req\"}");
        idle();
        JSONObject reply = new JSONObject(link.read().text());
        assertEquals("mgr_location_share_setting_res", reply.getString("msgId"));
        return reply.getInt("data");
    }

    @Test
    public void userIsAskedToAcceptTheLegalNoticeBeforeTheLocationIsShared() throws Exception {
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAFindMyPhoneProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent.set(available);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        FakeWatch.Link link = watch.connect(agent.get());
        idle();

        assertEquals(0, askShareSetting(link));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification notice = shadowOf(notifications).getNotification(12345678);
        assertNotNull(notice);

        // The notice opens the root screen, which opens Find My Watch at its location agreement.
        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(HMRootActivity.class.getName(), tapped.getComponent().getClassName());
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, tapped).create().get();
        Intent opened = shadowOf(root).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(HMFindMyWearableActivity.class.getName(), opened.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertTrue(opened.getBooleanExtra("launchLegalAgreementSetting", false));

        // Once the user agreed, the location is shared and the notice is gone.
        IUHostManager.getInstance().updatePreference(null, "FMD&FMG", "true");
        assertEquals(1, askShareSetting(link));
        assertNull(shadowOf(notifications).getNotification(12345678));
    }
}
