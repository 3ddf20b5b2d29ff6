package com.samsung.accessory.goproviders.sanotificationservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventHandler;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** From the program's start: the notification service binds the real host manager, which builds the watch's app list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class NotificationResyncTest {
    private static final String CHAT = "com.example.resync.chat";
    /** INIT from the watch: sequence 0, no unread, nothing cleared, panel sequence 0, no blocked apps. */
    private static final byte[] INIT = {0x20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private FakeWatch.Link link;
    private NotificationListener listener;
    private SAAgentV2 hostManager;
    private SAAgentV2 noti;

    /** The notification service keeps its host manager binding and event handler process-wide: each test has another app. */
    @Before
    public void setUp() {
        begin();
    }

    /** The watch leaves and the listener ends: the program unbinds the host manager and releases the notification agent. */
    @After
    public void tearDown() throws Exception {
        end(link, listener);
        System.clearProperty("robolectric.bindRealServices");
        FakeWatch.reset();
    }

    /** The watch comes back with its notification agent first and sends its INIT at once; the host manager knows it last. */
    @Test
    public void notificationPostedWhileTheWatchWasAwayReachesItAfterItReconnects() throws Exception {
        FakeWatch watch = awayWithNotification();
        link = watch.connect(noti);
        idle();
        link.send(ForwardScheduler.CHANNEL_ID, INIT);
        for (int i = 0; i < 500 && !(CommonUtil.gIsInitDone && NSHostManager.getInstance().isListCreated(watch.address)); i++) {
            idle();
        }
        idle();
        watch.connect(hostManager);
        assertTrue(forwarded().contains("0|" + CHAT + "|19|"));
    }

    /** The host manager knows the watch and has built its app list before the watch's INIT comes. */
    @Test
    public void notificationPostedWhileTheWatchWasAwayReachesItWhenItsInitFollowsTheAppList() throws Exception {
        FakeWatch watch = awayWithNotification();
        watch.connect(hostManager);
        link = watch.connect(noti);
        for (int i = 0; i < 500 && !NSHostManager.getInstance().isListCreated(watch.address); i++) {
            idle();
        }
        idle();
        link.send(ForwardScheduler.CHANNEL_ID, INIT);
        assertTrue(forwarded().contains("0|" + CHAT + "|19|"));
    }

    /** The chat app is turned on for the watch, the watch leaves (both its links drop) and the chat app posts. */
    private FakeWatch awayWithNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installLauncherApp(app, CHAT, "Chat");
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        hostManager = agent(HMSAPProviderService.class);
        FakeWatch.Link hostManagerLink = watch.connect(hostManager);
        listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();
        idle();
        noti = agent(NotiSAPService.class);
        link = watch.connect(noti);
        idle();
        link.send(ForwardScheduler.CHANNEL_ID, INIT);
        // the user turns the chat app's notifications on for the watch
        NotificationApp chat = null;
        for (int i = 0; i < 500 && chat == null; i++) {
            idle();
            chat = NSHostManager.getInstance().getNotificationApp(watch.address, 0, CHAT);
        }
        NSHostManager.getInstance().setMarkedApp(watch.address, chat.getAppType(), chat.getAppId(), true, 0);
        idle();
        link.drop();
        hostManagerLink.drop();
        idle();

        // posted while the watch is away, the phone's screen off
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        Notification notification = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("Anna").setContentText("Missed you at noon").build();
        StatusBarNotification sbn = new StatusBarNotification(CHAT, CHAT, 19, null, Process.myUid(), 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        idle();
        return watch;
    }

    /** What the watch got on its notification link, until the chat's notification (its window id: user, package, id) came. */
    private String forwarded() throws Exception {
        String got = "";
        for (int i = 0; i < 300 && !got.contains("0|" + CHAT + "|19|"); i++) {
            idle();
            for (FakeWatch.Packet p = link.read(); p != null; p = link.read()) {
                got += new String(p.data, StandardCharsets.UTF_8);
            }
        }
        return got;
    }

    public static void installLauncherApp(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** The notification service keeps its host manager binding and event handler process-wide: each test has another app. */
    public static void begin() {
        System.setProperty("robolectric.bindRealServices", "true");
        ReflectionHelpers.setStaticField(EventHandler.class, "sEventHandler", null);
        ReflectionHelpers.setStaticField(HMinterface.class, "sInstance", null);
    }

    public static void end(FakeWatch.Link link, NotificationListener listener) throws Exception {
        if (link != null) {
            link.drop();
            idle();
        }
        if (listener != null) {
            listener.onDestroy();
            idle();
        }
        // the history that the forwarded notifications made stays with this test's app
        ReflectionHelpers.setStaticField(HistoryRoomDataBase.class, "sInstance", null);
    }

    public static SAAgentV2 agent(Class<? extends SAAgentV2> type) throws Exception {
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(RuntimeEnvironment.getApplication(), type.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 available) { agent[0] = available; }
            public void onError(int errorCode, String message) { }
        });
        idle();
        return agent[0];
    }

    /** Runs the main looper and the host manager's threads (the watch's notification handler). */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    shadowOf(looper).idle();
                } catch (IllegalStateException e) {
                    // the looper quit (a watch's notification handler ends with its link)
                }
            }
            Thread.sleep(5);
        }
    }
}
