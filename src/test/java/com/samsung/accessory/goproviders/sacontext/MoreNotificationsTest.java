package com.samsung.accessory.goproviders.sacontext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.NotificationResyncTest;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** From the program's start: the context provider asks the host manager for the app of a notification id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class MoreNotificationsTest {
    private static final String CHAT = "com.example.more.chat";

    private FakeWatch.Link notifications;
    private NotificationListener listener;

    @Before
    public void setUp() {
        NotificationResyncTest.begin();
    }

    @After
    public void tearDown() throws Exception {
        NotificationResyncTest.end(notifications, listener);
        System.clearProperty("robolectric.bindRealServices");
        FakeWatch.reset();
    }

    @Test
    public void moreNotificationsOnTheWatchOpensTheNotificationsAppOnThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationResyncTest.installLauncherApp(app, CHAT, "Chat");
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        watch.connect(NotificationResyncTest.agent(HMSAPProviderService.class));
        listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();
        NotificationResyncTest.idle();
        notifications = watch.connect(NotificationResyncTest.agent(NotiSAPService.class));
        NotificationApp chat = null;
        for (int i = 0; i < 500 && chat == null; i++) {
            NotificationResyncTest.idle();
            chat = NSHostManager.getInstance().getNotificationApp(watch.address, 0, CHAT);
        }

        FakeWatch.Link link = watch.connect(NotificationResyncTest.agent(SAContextProviderImpl.class));
        NotificationResyncTest.idle();
        link.send(100, "{\"msgId\":\"context-launchapplication-req\",\"name\":\"more.notification.ID." + chat.getAppId() + "\"}");
        NotificationResyncTest.idle();

        assertEquals("success", new JSONObject(link.read().text()).getString("code"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CHAT, opened.getComponent().getPackageName());
    }
}
