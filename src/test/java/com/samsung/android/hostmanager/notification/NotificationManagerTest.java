package com.samsung.android.hostmanager.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.notification.database.appData.NotificationAppDetail;
import com.samsung.android.hostmanager.notification.database.appData.NotificationAppDetailDao;
import com.samsung.android.hostmanager.notification.settings.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUserManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** The notification service that the host manager binds out as NSHostManager. */
@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:01";
    private static final String CHAT = "com.example.chat";
    private Application app;
    private NSHostManagerInterface ns;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        installLauncherApp(CHAT);
        ns = bind();
        ns.createNotificationManager(DEVICE, "Gear");
        idle();
    }

    @After
    public void tearDown() throws Exception {
        ns.destroyNotificationManager(DEVICE);
    }

    private NSHostManagerInterface bind() {
        HostManager service = Robolectric.buildService(HostManager.class).get();
        return NSHostManagerInterface.Stub.asInterface(service.onBind(new Intent(HostManager.ACTION_NSHOSTMANAGER)));
    }

    private void installLauncherApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(launcher).setPackage(packageName), resolve);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(packageName, packageName + ".Main"));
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

    private NotificationApp findApp(String packageName) throws Exception {
        for (NotificationApp a : ns.getNotificationList(DEVICE, 15, false)) {
            if (a.getPackageName().equals(packageName)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void appTurnedOnForTheWatchIsKeptInItsDatabase() throws Exception {
        assertTrue(ns.isListCreated(DEVICE));
        NotificationApp chat = findApp(CHAT);
        assertNotNull(chat);
        boolean on = !chat.getMark();
        ns.setMarkedApp(DEVICE, -1, chat.getAppId(), on, 0);
        idle();
        assertEquals(on, ns.isNotificationEnabled(DEVICE, 0, CHAT));

        ns.destroyNotificationManager(DEVICE);
        ns.createNotificationManager(DEVICE, "Gear");
        idle();
        assertEquals(on, findApp(CHAT).getMark());
        ns.setAppAlertStyle(DEVICE, CHAT, 2);
        assertEquals(2, ns.getAppAlertSetting(DEVICE, 0, CHAT).getAlertStyle());
    }

    @Test
    public void markForAllMarksEachListedPackage() throws Exception {
        NotificationAppDetailDao dao = ManagerUtils.getNotificationManager(DEVICE).getAppDataBase().appDetailDao();
        for (String packageName : new String[] {"a", "b", "c"}) {
            dao.insert(new NotificationAppDetail(99, packageName, 0, packageName, 0, -1, 0, null, null, false, 0));
        }
        dao.updateMarkForAll("1", "a,b", "0");
        NotificationAppDetail[] rows = dao.getAppListByType("99");
        assertEquals(3, rows.length);
        for (NotificationAppDetail row : rows) {
            assertEquals(row.getPackageName(), row.getPackageName().equals("c") ? 0 : 1, row.getMarked());
        }
    }

    @Test
    public void profileAppsAreListedUnderTheProfile() throws Exception {
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung"); // profiles are listed on Samsung phones only
        try {
            shadowOf(app.getSystemService(UserManager.class)).addProfile(0, 10, "Work", ShadowUserManager.FLAG_MANAGED_PROFILE);
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = "com.example.work";
            activity.name = "com.example.work.Main";
            activity.applicationInfo = new ApplicationInfo();
            activity.applicationInfo.nonLocalizedLabel = "Work mail";
            LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, app),
                    ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activity, null, UserHandle.of(10))));
            shadowOf(app.getSystemService(LauncherApps.class)).addActivity(UserHandle.of(10), info);
            ns.destroyNotificationManager(DEVICE);
            ns.createNotificationManager(DEVICE, "Gear");
            idle();
            List<NotificationApp> apps = ns.getNotificationList(DEVICE, 15, false);
            assertTrue(apps.contains(new NotificationApp(10, "com.example.work", "Work mail")));
            assertFalse(apps.contains(new NotificationApp(10, CHAT, "Chat")));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
    }

    @Test
    public void settingIsStoredForTheWatch() throws Exception {
        boolean before = ns.getNotificationSettings(DEVICE).getTurnOnScreen();
        ns.setTurnOnScreen(DEVICE, !before);
        assertEquals(!before, ns.getNotificationSettings(DEVICE).getTurnOnScreen());
        assertEquals(!before, NotificationSettingsUtil.readAllSettings(app, DEVICE).getTurnOnScreen());
    }

    @Test
    public void receivedNotificationsMakeTheHistory() throws Exception {
        for (long time : new long[] {1000L, 2000L}) {
            app.sendBroadcast(new Intent(NotificationHandler.ACTION_INSERT_RECEIVED_NOTIFICATION_HISTORY)
                    .putExtra("packageName", CHAT).putExtra("userId", 0).putExtra("postTime", time));
            idle();
        }
        assertEquals(2, ns.getAllNotificationHistories(DEVICE).size());
        assertEquals(1, ns.getMostRecentApps(DEVICE).size());
        assertEquals(2000L, ns.getMostRecentApps(DEVICE).get(0).getTimestamp());
        assertEquals(CHAT, ns.getMostFrequentApps(DEVICE).get(0).getPackageName());
        assertFalse(ns.getAllHistoriesByPackage(DEVICE, 0, CHAT).isEmpty());
    }
}
