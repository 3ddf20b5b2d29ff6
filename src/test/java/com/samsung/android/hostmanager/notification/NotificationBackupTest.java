package com.samsung.android.hostmanager.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationResyncTest;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.notification.settings.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** From the program's start: notification settings go to the Smart Switch backup and come back from its restore folder when the watch connects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class NotificationBackupTest {
    private FakeWatch.Link link;

    /** The notification service keeps its host manager binding and event handler process-wide: each test has another app. */
    @Before
    public void setUp() {
        NotificationResyncTest.begin();
    }

    @After
    public void tearDown() throws Exception {
        NotificationResyncTest.end(link, null);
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

        // the old phone's backup, with the watch's notifications off, reaches Smart Switch's restore folder of the new phone
        NotificationSettingsUtil.saveAllSettings(context, watch.address,
                new NotificationSettings(false, true, true, true, true, false, false, true, true));
        BackUpAndRestoreUtil.settingsPreferenceBackupForSmartSwitch(context, watch.address, true);
        File backup = new File(SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, watch.address));
        File restore = new File(SharedCommonUtils.getNotificationDataRestorePathForSmartSwitch(context, watch.address));
        restore.getParentFile().mkdirs();
        assertTrue(backup.renameTo(restore));
        NotificationSettingsUtil.removeSettingsPreference(context, watch.address);

        watch.connect(NotificationResyncTest.agent(HMSAPProviderService.class));
        link = watch.connect(NotificationResyncTest.agent(NotiSAPService.class));
        NotificationResyncTest.idle();
        // the watch's notification manager loads its settings on its own thread
        shadowOf(ManagerUtils.getNotificationManager(watch.address).getLooper()).idle();

        assertFalse(NSHostManager.getInstance().getNotificationSettings(watch.address).isOn());
        assertFalse(restore.exists());
    }

    /** A watch that connects in power saving mode keeps the notification settings stored for it. */
    @Test
    public void storedSettingsStayWhenTheWatchConnectsInPowerSavingMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        NotificationSettingsUtil.saveAllSettings(context, watch.address,
                new NotificationSettings(false, true, true, true, true, false, false, true, true));
        PrefUtils.updatePreference(context, watch.address, "ups_mode_status_pref", "2");

        watch.connect(NotificationResyncTest.agent(HMSAPProviderService.class));
        link = watch.connect(NotificationResyncTest.agent(NotiSAPService.class));
        NotificationResyncTest.idle();
        shadowOf(ManagerUtils.getNotificationManager(watch.address).getLooper()).idle();

        assertFalse(NSHostManager.getInstance().getNotificationSettings(watch.address).isOn());
    }
}
