package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.Accessibility;

/**
 * The watch's advanced accessibility settings: notification reminder, two-finger triple tap and
 * vibration, each a switch sent to the watch.
 */
public class HMAdvancedSettings extends HMAccessibilityFragment.CategoryFragment {

    @Override
    protected int getTitle() {
        return R.string.advanced_settings_title;
    }

    @Override
    protected void addSwitches(Accessibility accessibility) {
        addSwitch(R.string.notification_reminder_title, "notificationReminderEnabled", "accessibilitySetting",
                accessibility.getNotificationReminderEnabled());
        addSwitch(R.string.two_finger_triple_tap_title, "enabled", "twoFingerTripleTap", accessibility.getTwoFingerTripleTapEnabled());
        addSwitch(R.string.vibration_watch, "vibrationWatch", "accessibilitySetting", accessibility.getVibrationWatch());
    }
}
