/*
 * Responds to system broadcasts for the wearable host. Both boot broadcasts start the host manager
 * service and register two permission-guarded log receivers on the application context. User
 * unlock sends the phone's file-encryption state to the wearable, saves the wearable model name
 * and restores the auto-switch setting. Shutdown marks the stored wearable as disconnected in the
 * registry and then blanks its stored entries. CMC activation asks the connected wearable to turn
 * the matching setting on.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SendLogConnectionSetting;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;

public class SystemEventReceiver extends BroadcastReceiver {
    private static String TAG = "SystemEventReceiver";
    private static String TAG_CW = "CrossConnection";
    /**
     * Broadcasters must hold this permission for their intents to reach the two receivers
     * registered in registerReceiver4IssueTracker.
     */
    private static final String PERMISSION_STRING = "samsung.permission.wearablelogrequest";

    /**
     * Action for the log-request receiver that registerReceiver4IssueTracker registers on every
     * boot.
     */
    public static final String WEARABLE_LOG_REQUEST = "com.samsung.android.issuetracker.wearablelogrequest";
    public static final String TPK_INSTALL_ACTION_STRING = "com.samsung.android.issuetracker.tpkinstall";
    public static final String ACTION_PHONE_CMC_ACTIVATED = "com.samsung.android.mdecservice.CMC_ACTIVATED";
    public static final String ACTION_PHONE_CMC_DEACTIVATED = "com.samsung.android.mdecservice.CMC_DEACTIVATED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(TAG, "IU::SystemEventReceiver, onReceive action : " + action);

        // A null action is ignored, and any action not listed below falls through the switch with
        // no effect.
        if (action != null) {
            switch (action) {
                case Intent.ACTION_USER_UNLOCKED:
                    handleDirectBoot(context);
                    break;
                // Either boot broadcast runs the same two steps, so they run once for each boot
                // broadcast that is delivered.
                case Intent.ACTION_BOOT_COMPLETED:
                case Intent.ACTION_LOCKED_BOOT_COMPLETED:
                    startHostManagerService(context);
                    registerReceiver4IssueTracker(context);
                    break;
                case Intent.ACTION_SHUTDOWN:
                    handleActionShutdown(context);
                    break;
                case ACTION_PHONE_CMC_ACTIVATED:
                    handlePhoneCMCActivated(context);
                    break;
            }
        }
    }

    /**
     * Runs on user unlock. It returns early for a null context or a device without file-based
     * encryption; otherwise each step below runs in order.
     */
    private void handleDirectBoot(Context context) {
        if (context == null) {
            DLog.d(TAG, "[FBE] handleDirectBoot - context is null, so return");
            return;
        }

        if(!FileEncryptionUtils.isFBEDevice(context)) {
            DLog.d(TAG, "[FBE] handleDirectBoot - device is not supported, so this logic ignore");
            return;
        }

        // Stays null when no wearable is connected, and that null is still passed to
        // setAutoSwitchOffOn at the end.
        String connectedWearableId = null;

        if(FileEncryptionUtils.isWearableSupportFBE(context) && SharedCommonUtils.isSamsungDevice()) {
            DLog.d(TAG, "[FBE] wearable is supported, so send json fbe status after boot_completed");
            // Unlocked maps to "disable" and still locked maps to "enable", which is the value
            // sent to the wearable.
            String status = FileEncryptionUtils.isUserUnlocked(context) ? "disable" : "enable" ;
            DLog.d(TAG, "[FBE] send device fbe status (unlocked/disable : locked/enable) - " + status);
            JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DIRECT_BOOT_MODE, status).toString());
        }

        // Compatibility EasySetup : save model info to CESA db
            connectedWearableId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            // This block runs whether or not the wearable-support check above passed; the model
            // name defaults to "" when "MODEL" was never stored.
            if (connectedWearableId != null) {
                SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                        .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
                String wearableModelName = pref.getString("MODEL", "");

                ConnectionExchangeJSONReceiver.getInstance().setDBData(HMApplication.getAppContext(),
                        connectedWearableId, wearableModelName);
            }

        // Restore and set auto switch status
        String autoSwitchStatus = SettingsDBProvider.Helper.getString(context.getContentResolver(), "auto_switch", "false");
        // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true while
        // "yes" or the default "false" gives false.
        HMApplication.getWearableConnectionMgr().setAutoSwitchOffOn(connectedWearableId, Boolean.valueOf(autoSwitchStatus));
    }

    /**
     * Does nothing when no connected wearable id is found (null or empty); otherwise it sends the
     * request with the fixed arguments 2 and "on".
     */
    private void handlePhoneCMCActivated(Context context) {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        com.samsung.android.hostmanager.log.Log.d(TAG, "handlePhoneCMCActivated() starts... deviceId : " + deviceId);

        if (!TextUtils.isEmpty(deviceId)) {
            IUHostManager.getInstance().requestWatchCMCSetting(deviceId, 2, "on");
        }
    }

    private void startHostManagerService(Context context) {

        Intent i = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        // setPackage limits resolution of this action-only intent to this app's own service.
        i.setPackage(context.getPackageName());
        ServiceHelper.startService(context, i);
        Log.d(TAG, "IU::SystemEventReceiver, start HostManager From BootComplete!");

        CommonUtils.showToast("Booting complete");
    }

    /**
     * Uses the application context because a manifest receiver's own context may not register
     * receivers, and it registers both receivers again on every boot.
     */
    private void registerReceiver4IssueTracker(Context context) {

        Log.d(TAG, " BOOT Completed & IssueTracker Receiver Registers here onBootCompleted ");

        try {

            // Re-register the IssueTracker receivers on every boot
            IntentFilter filter = new IntentFilter(WEARABLE_LOG_REQUEST);
            // A null scheduler delivers these broadcasts on the main thread.
            context.getApplicationContext().registerReceiver(SendLogConnectionSetting.mSendLogsReceiver, filter, PERMISSION_STRING, null);

            filter = new IntentFilter(TPK_INSTALL_ACTION_STRING);
            context.getApplicationContext().registerReceiver(SendLogConnectionSetting.mTpkInstallReceiver, filter, PERMISSION_STRING, null);

        } catch (Exception e) {
            Log.d(TAG, " Exception after onBootCompleted while registering IssueTracker receivers ");
            e.printStackTrace();
        }

    }

    /**
     * Reads the stored wearable id, marks that device disconnected, and then blanks both stored
     * wearable keys.
     */
    private void handleActionShutdown(Context context) {
        String id = null;

        try {
            // On M and later the id comes from the app's Settings store; on older releases it
            // comes from the platform system settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                id = Settings.System.getString(context, "connected_wearable_id");
            } else {
                id = android.provider.Settings.System.getString(context.getContentResolver(), "connected_wearable_id");
            }
        } catch (android.provider.Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        Log.d(TAG, "IU::SystemEventReceiver, ACTION_SHUTDOWN::id = " + id);
        // Skips the registry update when no id is stored (null) or a previous shutdown already
        // blanked it ("").
        if (id != null && !id.isEmpty()) {
            RegistryDbManagerWithProvider.updateDeviceRegistryDisconnected(context, id);
        }
        Log.d(TAG, "LL::onReceive() dump log to internal storage before shutdown");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Blanking to "" makes the next shutdown's check above treat the device as absent.
            Settings.System.putString(context, "connected_wearable", "");
            Settings.System.putString(context, "connected_wearable_id", "");

            // On these devices the platform settings are written too; a failure there is caught,
            // so the app-side values already blanked stay blanked.
            if (SharedCommonUtils.isSamsungDevice()) {
                // double write intent
                try {
                    android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
                    android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable_id", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "CM::write setting exeption = " + e.toString());
                }
            }
        } else {
            // Before M only the platform settings are written, without a try, so an exception here
            // leaves onReceive.
            android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
            android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable_id", "");
        }
    }
}
