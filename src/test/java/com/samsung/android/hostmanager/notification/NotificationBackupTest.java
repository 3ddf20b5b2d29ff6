package com.samsung.android.hostmanager.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.NotificationResyncTest;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventHandler;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.notification.settings.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.accessory.FakeWatch;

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

import java.io.File;
import java.time.Duration;

/** HM-10, from the program's start: notification settings go to the Smart Switch backup and come back from its restore folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class NotificationBackupTest {
    private FakeWatch.Link notifications;
    private NotificationListener listener;

    @Before
    public void setUp() {
        System.setProperty("robolectric.bindRealServices", "true");
        ReflectionHelpers.setStaticField(EventHandler.class, "sEventHandler", null);
        ReflectionHelpers.setStaticField(HMinterface.class, "sInstance", null);
    }

    @After
    public void tearDown() throws Exception {
        NotificationResyncTest.end(notifications, listener);
        System.clearProperty("robolectric.bindRealServices");
        FakeWatch.reset();
    }

    @Test
    public void settingsRestoredBySmartSwitchApplyWhenTheWatchConnects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo manager = new PackageInfo();
        manager.packageName = "com.samsung.android.app.watchmanager";
        manager.applicationInfo = new ApplicationInfo();
        manager.applicationInfo.packageName = manager.packageName;
        manager.applicationInfo.dataDir = new File(context.getCacheDir(), "watchmanager").getPath();
        shadowOf(context.getPackageManager()).installPackage(manager);
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        watch.connect(NotificationResyncTest.agent(HMSAPProviderService.class));
        listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();
        NotificationResyncTest.idle();
        FakeWatch.Link link = watch.connect(NotificationResyncTest.agent(NotiSAPService.class));
        NotificationResyncTest.idle();
        // the user turns the watch's notifications off; the backup follows
        NSHostManager.getInstance().setNotificationOnOff(watch.address, false);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().isAlive()) {
                shadowOf(looper).idleFor(Duration.ofSeconds(4));
            }
        }
        link.drop();
        NotificationResyncTest.idle();

        // Smart Switch hands the backup back in its restore folder, on a phone that has no settings of the watch
        File backup = new File(SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, watch.address));
        File restore = new File(SharedCommonUtils.getNotificationDataRestorePathForSmartSwitch(context, watch.address));
        restore.getParentFile().mkdirs();
        assertTrue(backup.renameTo(restore));
        NotificationSettingsUtil.removeSettingsPreference(context, watch.address);

        notifications = watch.connect(NotificationResyncTest.agent(NotiSAPService.class));
        NotificationResyncTest.idle();

        assertFalse(NSHostManager.getInstance().getNotificationSettings(watch.address).isOn());
        assertFalse(restore.exists());
    }
}
