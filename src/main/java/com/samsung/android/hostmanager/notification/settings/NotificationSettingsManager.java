/*
 * Keeps one device's notification settings in memory, sends changes to the device through
 * BroadcastUtil and stores them per device through NotificationSettingsUtil. initSettings runs
 * first. It records the connection type and registers a receiver for power-saving mode on and off
 * actions. Then, on the handler, it either loads the stored settings or reconciles them with a
 * power-saving state that changed while disconnected. Entering power-saving mode copies the stored
 * preferences aside and forces six values. Leaving it reads that copy back, saves and sends it,
 * then deletes the copy. Every setter also schedules a delayed backup, and destroy unregisters the
 * receiver.
 */
package com.samsung.android.hostmanager.notification.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.notification.settings.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class NotificationSettingsManager {
    private static final String TAG = "NotificationSettingsManager";

    private Context context;
    private NotificationHandler handler;
    private String deviceId;

    /**
     * Starts as a default object and is replaced by a new one in loadNotificationSettings and
     * restorePreviousSettings, so a reference taken earlier from getSettingsValue keeps pointing
     * at the old object after either runs.
     */
    private NotificationSettings settingsValue = new NotificationSettings();
    /**
     * -1 means no connection type has been given; the task posted by initSettings does nothing
     * while it holds -1, so initSettings(-1) registers the receiver but loads and sends nothing.
     */
    private int connectedType = -1;

    private BroadcastReceiver broadcastReceiver;
    /**
     * A single instance is handed to MessageHandlerUtil.sendDelayedMessageForBackup by every
     * setter.
     */
    private BackupSmartSwitchRunnable backupSmartSwitchRunnable = new BackupSmartSwitchRunnable();

    public NotificationSettingsManager(Context context, NotificationHandler handler, String deviceId) {
        NSLog.i(TAG, "NotificationSettingsManager", ">>> Create <<<");
        this.context = context;
        this.deviceId = deviceId;
        this.handler = handler;
    }

    public void initSettings(int connectedType) {
        NSLog.d(TAG, "initSettings", "connectedType: " + connectedType);
        this.connectedType = connectedType;

        // Registered before the handler task is posted, so on and off actions are handled even
        // while the initial load is still queued.
        registerReceiver();

        // The check and load run later on the handler, and they read connectedType at that moment
        // rather than the argument value.
        handler.post(() -> {
            if (this.connectedType != -1) {
                // A stored copy means power-saving values were in force. Copy present and mode now
                // off: restore and stop. Copy present and mode still on: fall through to the
                // normal load. No copy and mode on: load, then back up and force values.
                if (NotificationSettingsUtil.isExistPreviousSettingsForPowerSavingMode(context, deviceId)) {
                    if (!CommonUtils.isUltraPowerSavingMode()) {
                        NSLog.i(TAG, "initSetting", "Disabled Power saving mode in disconnected state.");
                        restorePreviousSettings();
                        return;
                    }
                } else {
                    if (CommonUtils.isUltraPowerSavingMode()) {
                        NSLog.i(TAG, "initSetting", "Enabled Power saving mode in disconnected state.");
                        // Loading first puts the stored values in settingsValue, so the fields the
                        // power-saving setters leave alone hold real values rather than defaults.
                        loadNotificationSettings();
                        backUpAndSetPowerSavingModeSettings();
                        return;
                    }
                }

                // Normal path: load, send the full set to the device, run the backup with false
                // (the delayed runnable passes true), then announce the change.
                loadNotificationSettings();
                sendAllSettingsMessage();
                BackUpAndRestoreUtil.settingsPreferenceBackupForSmartSwitch(context, deviceId, false);
                BroadcastUtil.notifySettingChanged(context);
            }
        });
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.gearoplugin.wearable.upsmode");
        intentFilter.addAction("com.samsung.android.gearoplugin.wearable.upsmode_off");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String intentAction = intent.getAction();
                // An intent without an action cannot match either case and is ignored.
                if (intentAction == null) {
                    return;
                }

                NSLog.i(TAG, "BroadcastReceiver", intentAction);
                switch (intentAction) {
                    case "com.samsung.android.gearoplugin.wearable.upsmode":
                        backUpAndSetPowerSavingModeSettings();
                        break;
                    case "com.samsung.android.gearoplugin.wearable.upsmode_off":
                        restorePreviousSettings();
                        break;
                }
            }
        };

        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void loadNotificationSettings() {
        // With no stored file, a default object is saved at once, so the file exists on later
        // calls and the first read matches memory.
        if (NotificationSettingsUtil.isExistSettingsPreference(context, deviceId)) {
            settingsValue = NotificationSettingsUtil.readAllSettings(context, deviceId);
            NSLog.d(TAG, "loadNotificationSettings", settingsValue.toString());
        } else {
            settingsValue = new NotificationSettings();
            NotificationSettingsUtil.saveAllSettings(context, deviceId, settingsValue);
        }
    }

    public NotificationSettings getSettingsValue() {
        return settingsValue;
    }

    public void setTurnOnScreen(boolean value) {
        NSLog.d(TAG, "setTurnOnScreen", "value : " + value);
        // Order is device message, memory, storage, backup. An exception at any step skips the
        // later ones and is only printed; for example, if sending throws, neither memory nor
        // storage changes. The other try-wrapped setters follow the same pattern.
        try {
            BroadcastUtil.sendScreenSetMessage(deviceId, value);
            settingsValue.setTurnOnScreen(value);
            NotificationSettingsUtil.saveTurnOnScreen(context, deviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowWithDetails(boolean value) {
        NSLog.d(TAG, "setShowWithDetails", "value : " + value);
        try {
            BroadcastUtil.sendDetailGestureSetMessage(deviceId, value);
            settingsValue.setShowWithDetails(value);
            NotificationSettingsUtil.saveShowWithDetails(context, deviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sendBroadcastChangedSetting lets a caller skip notifySettingChanged;
     * backUpAndSetPowerSavingModeSettings passes false to setAutoOpenAppsOnPhone, the other such
     * setter.
     */
    public void setNotificationOnOff(boolean value, boolean sendBroadcastChangedSetting) {
        NSLog.d(TAG, "setNotificationOnOff", "value : " + value);
        try {
            BroadcastUtil.sendNotificationSetMessage(deviceId, value);
            settingsValue.setOn(value);
            NotificationSettingsUtil.saveNotificationOnOff(context, deviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
            if(sendBroadcastChangedSetting) {
                BroadcastUtil.notifySettingChanged(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowOnlyWhileWearing(boolean value) {
        NSLog.d(TAG, "setShowOnlyWhileWearing", "value : " + value);
        try {
            BroadcastUtil.sendShowWhileWearSetMessage(deviceId, value);
            settingsValue.setShowOnlyWhileWearing(value);
            NotificationSettingsUtil.saveShowOnlyWhileWearing(context, deviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoOpenAppsOnPhone(boolean value, boolean sendBroadcastChangedSetting) {
        NSLog.d(TAG, "setAutoOpenAppsOnPhone", "value : " + value);
        try {
            BroadcastUtil.setAutoOpenAppsOnPhoneSetMessage(deviceId, value);
            settingsValue.setAutoOpenAppsOnPhone(value);
            NotificationSettingsUtil.saveAutoOpenAppsOnPhone(context, deviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
            if(sendBroadcastChangedSetting) {
                BroadcastUtil.notifySettingChanged(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No device message of its own. The mute setting is broadcast again only when mute is enabled,
     * so with mute off this change is only stored.
     */
    public void setShowWhileUsingPhone(boolean value) {
        NSLog.d(TAG, "setShowWhileUsingPhone", "value : " + value);
        try {
            settingsValue.setShowWhileUsingPhone(value);
            NotificationSettingsUtil.saveShowWhileUsingPhone(context, deviceId, value);
            // Sync of "Silent Phone Notifications" settings
            if (settingsValue.getMuteConnectedPhone()) {
                BroadcastUtil.sendBroadcastMuteConnectedPhoneSetting(context);
            }
            MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setShowWhileUsingPhone, this broadcasts the mute setting for either value.
     */
    public void setMuteConnectedPhone(boolean value) {
        NSLog.d(TAG, "setMuteConnectedPhone", "value : " + value);
        try {
            settingsValue.setMuteConnectedPhone(value);
            NotificationSettingsUtil.saveMuteConnectedPhone(context, deviceId, value);
            BroadcastUtil.sendBroadcastMuteConnectedPhoneSetting(context);
            MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored and backed up only; nothing is sent to the device here.
     */
    public void setTurnOnForNewApps(boolean value) {
        NSLog.d(TAG, "setTurnOnForNewApps", "value : " + value);
        try {
            settingsValue.setTurnOnForNewApps(value);
            NotificationSettingsUtil.saveTurnOnForNewApps(context, deviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try block, so an exception propagates to the caller. The whole object is saved with
     * saveAllSettings rather than a single key.
     */
    public void setNotificationIndicator(boolean value) {
        NSLog.d(TAG, "setNotificationIndicator", "value : " + value);
        BroadcastUtil.sendNotificationIndicatorSetMessage(deviceId, value);
        settingsValue.setNotificationIndicator(value);
        NotificationSettingsUtil.saveAllSettings(context, deviceId, settingsValue);
        MessageHandlerUtil.sendDelayedMessageForBackup(handler, backupSmartSwitchRunnable);
    }

    private void backUpAndSetPowerSavingModeSettings() {
        NSLog.i(TAG, "backUpAndSetPowerSavingModeSettings", ">>> Enter <<<");

        // The file copy must happen before the setters below overwrite the stored values;
        // otherwise the copy would hold the power-saving values and restoring would change
        // nothing. On/off, indicator and new-apps are not forced.
        NotificationSettingsUtil.backUpPreviousSettingsForPowerSavingMode(context, deviceId);
        setShowOnlyWhileWearing(true);
        setShowWhileUsingPhone(false);
        setTurnOnScreen(false);
        setShowWithDetails(false);
        setMuteConnectedPhone(false);
        // false skips the per-setting change broadcast; the power-saving notification follows
        // after all six values are set.
        setAutoOpenAppsOnPhone(false, false);
        BroadcastUtil.notifyPowerSavingModeChanged(context, true);
    }

    private void restorePreviousSettings() {
        // Does nothing without a stored copy, so an off action with no earlier on action has no
        // effect.
        if (NotificationSettingsUtil.isExistPreviousSettingsForPowerSavingMode(context, deviceId)) {
            // Six fields come from the copy; on/off, indicator and new-apps are taken from the
            // current file.
            settingsValue = NotificationSettingsUtil.readPreviousSettingsForPowerSavingMode(context, deviceId);
            NSLog.i(TAG, "restorePreviousSettings", settingsValue.toString());
            NotificationSettingsUtil.saveAllSettings(context, deviceId, settingsValue);
            sendAllSettingsMessage();
            BroadcastUtil.notifyPowerSavingModeChanged(context, false);

            // The copy is removed last, so until the restore has been saved, sent and announced,
            // initSettings would still see the power-saving state as active.
            NotificationSettingsUtil.removePreviousSettingsForPowerSavingMode(context, deviceId);
        }
    }

    public void sendAllSettingsMessage() {
        BroadcastUtil.sendAllSettingsMessage(context, deviceId, settingsValue);
    }

    public String getMccOnFirstConnection() {
        String mcc = NotificationSettingsUtil.getMccOnFirstConnection(context, deviceId);
        // Null and empty are both treated as never recorded. The current MCC is returned at once,
        // and it is saved later on the handler by a second getMCC call.
        if (TextUtils.isEmpty(mcc)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationSettingsUtil.saveMccOnFirstConnection(context, deviceId, SharedCommonUtils.getMCC(context));
                }
            });

            return SharedCommonUtils.getMCC(context);
        } else {
            return mcc;
        }
    }

    public void removeSettingsPreference() {
        // Posted, so deletion happens after any handler tasks already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                NotificationSettingsUtil.removeSettingsPreference(context, deviceId);
            }
        });
    }

    public void destroy() {
        NSLog.i(TAG, "NotificationSettingsManager", ">>> Destroy <<<");
        try {
            // Null when initSettings never ran; an unregister failure is printed and otherwise
            // ignored.
            if (broadcastReceiver != null) {
                context.unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the Smart Switch backup with true, unlike the direct call in initSettings, which passes
     * false.
     */
    class BackupSmartSwitchRunnable implements Runnable {
        @Override
        public void run() {
            BackUpAndRestoreUtil.settingsPreferenceBackupForSmartSwitch(context, deviceId, true);
        }
    }
}
