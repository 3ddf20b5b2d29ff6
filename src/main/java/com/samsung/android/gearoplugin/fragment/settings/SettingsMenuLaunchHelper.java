package com.samsung.android.gearoplugin.fragment.settings;

import android.content.Context;
import android.view.View;

import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.accessibility.HMAccessibilityFragment;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMGestures;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.HMSmartManagerBattery;
import com.samsung.android.gearoplugin.activity.setting.HMSyncPhoneSettingFragment;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMGeneralFragment;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Opens the screen of each menu of the watch-settings list (the list layout's click bindings).
 * Menus whose screens this program does not hold (sound and vibration, display) open nothing;
 * watch software update starts the FOTA update as the update cue does.
 */
public class SettingsMenuLaunchHelper {
    private static final String TAG = SettingsMenuLaunchHelper.class.getSimpleName();

    private static void open(View view, Class<?> screen) {
        Navigator.startSecondLvlFragment(view.getContext(), screen);
    }

    private static void notHeld(String menu) {
        Log.i(TAG, menu + ": its screen is not part of this program");
    }

    public static void launchNotifications(View view) {
        open(view, NotificationMainFragment.class);
    }

    public static void launchSoundAndVibration(View view) {
        notHeld("sound and vibration");
    }

    public static void launchDisplay(View view) {
        notHeld("display");
    }

    public static void launchAdvanced(View view) {
        open(view, HMAdvancedFeaturesFragment.class);
    }

    public static void launchBattery(View view) {
        open(view, HMSmartManagerBattery.class);
    }

    public static void launchAddContents(View view) {
        Navigator.startSecondLvlActivity(view.getContext(), TransferMainActivity.class);
    }

    public static void launchMobilePlans(View view) {
        Context context = view.getContext();
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        // as the eSIM cues enter: no SIM, a first plan or a plan to manage; else the set-up with the phone SIM picked
        if (!ActivityLauncher.checkLaunchMobileNetworkActivity(context, deviceId, SimCardUtil.hasPhoneSimCard(context),
                eSIMUtil.getESIMProfileCount(deviceId), false)) {
            ActivityLauncher.launchSelectMobileNetworkActivity(context, deviceId, "setting");
        }
    }

    public static void launchGeneral(View view) {
        open(view, HMGeneralFragment.class);
    }

    public static void launchAccessibility(View view) {
        open(view, HMAccessibilityFragment.class);
    }

    public static void launchAccountAndBackup(View view) {
        open(view, HMAccountAndBackupFragment.class);
    }

    public static void launchSyncPhoneSettings(View view) {
        open(view, HMSyncPhoneSettingFragment.class);
    }

    public static void launchWatchSoftwareUpdate(View view) {
        HostManagerUtils.activateFotaEventHandler(9094, null);
    }

    public static void launchLabs(View view) {
        open(view, HMGestures.class);
    }

    public static void launchAboutWatch(View view) {
        open(view, HMAboutDeviceActivity.class);
    }
}
