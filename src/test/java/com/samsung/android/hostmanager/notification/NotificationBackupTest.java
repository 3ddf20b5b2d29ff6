package com.samsung.android.hostmanager.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.settings.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/** HM-10: notification settings go to the Smart Switch backup and come back from its restore folder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBackupTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:FF";

    @Test
    public void settingsSurviveSmartSwitchBackupAndRestore() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo manager = new PackageInfo();
        manager.packageName = "com.samsung.android.app.watchmanager";
        manager.applicationInfo = new ApplicationInfo();
        manager.applicationInfo.packageName = manager.packageName;
        manager.applicationInfo.dataDir = new File(context.getCacheDir(), "watchmanager").getPath();
        Shadows.shadowOf(context.getPackageManager()).installPackage(manager);

        NotificationSettingsUtil.saveAllSettings(context, DEVICE,
                new NotificationSettings(false, true, true, true, true, false, false, true, true));
        BackUpAndRestoreUtil.settingsPreferenceBackupForSmartSwitch(context, DEVICE, false);

        // Smart Switch hands the backup back in its restore folder; meanwhile the settings were lost.
        File backup = new File(SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, DEVICE));
        File restore = new File(SharedCommonUtils.getNotificationDataRestorePathForSmartSwitch(context, DEVICE));
        restore.getParentFile().mkdirs();
        assertTrue(backup.renameTo(restore));
        NotificationSettingsUtil.removeSettingsPreference(context, DEVICE);
        assertTrue(NotificationSettingsUtil.readAllSettings(context, DEVICE).isOn());

        BackUpAndRestoreUtil.checkRestoreDataFromSmartSwitch(context, DEVICE);

        assertFalse(NotificationSettingsUtil.readAllSettings(context, DEVICE).isOn());
        assertFalse(restore.exists());
    }
}
