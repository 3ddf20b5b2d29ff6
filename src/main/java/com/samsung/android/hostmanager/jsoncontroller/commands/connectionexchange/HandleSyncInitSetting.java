/*
 * Handles a sync-init-setting message for one device. It reads the stored sync_required value and
 * the need-to-get-app-info and ready-for-restore flags from preferences. With no stored value, it
 * either sends a ready-for-restore request or finishes the data exchange. With values 0 to 2, it
 * clears the data-sync-completed marker and then either sends the request once or finishes. For
 * every stored value, it then mirrors the wearable's direct-boot support into a feature preference
 * and, where supported, sends Bluetooth info to the wearable.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.D2DSyncManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker;

import org.json.JSONObject;

public class HandleSyncInitSetting extends JSONCommand{


    private final static String TAG = HandleSyncInitSetting.class.getSimpleName();
    private final String mDeviceId;

    public HandleSyncInitSetting(String deviceId){
        this.mDeviceId = deviceId;
    }


    @Override
    public boolean execute() {
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                "bnr_deviceinfo", Context.MODE_PRIVATE);
        // -1 is the default for a missing key, so it marks a device with no stored sync state.
        int syncRequired = sharedPreferences.getInt("sync_required", -1);

        boolean mNeedToGetAppInfo = JSONControllerUtils.readPrefNeedToGetAppInfo();
        boolean isInitialedGear = ICHostManager.getInstance().isGearInitialed(mDeviceId);
        if (syncRequired == -1) {
            if (!mNeedToGetAppInfo){
                // The sent flag is written before the request goes out, so later calls in the 0 to
                // 2 branch see that the request was already issued.
                JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
                JSONObject msg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ, mDeviceId);
                JSONSender.getInstance().sendNotSecureMessage(msg.toString());
            }
            else {
                // When app info is still needed, the exchange is treated as finished. Listeners
                // get the device ID, watch-face resources are requested, and the need flag is
                // cleared so the next call with no stored state sends the request instead. The
                // next connection is also marked as not needing a full sync.
                Intent i = new Intent("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
                i.putExtra("deviceID", mDeviceId);

                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
                WatchFaceModelHostLinker.getInstance().sendRequestWatchFaceResource(mDeviceId);
                JSONControllerUtils.writePrefNeedToGetAppInfo(false);

                SharedPreferences status = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                        "bnr_hm_shared_preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor statusEditor = status.edit();
                statusEditor.putBoolean("NEXT_CONNECTION_FULLSYNC", false);
                statusEditor.apply();
                com.samsung.android.hostmanager.jsonmodel.Log.d(TAG, "handleSyncInitSetting() set NEXT_CONNECTION_FULLSYNC false");
            }
        } else if (syncRequired == 0 || syncRequired == 1 || syncRequired == 2) {
            boolean mIsSendedReadyForRestoreReq = JSONControllerUtils.readPrefIsSendedReadyForRestoreReq();
            Log.d(TAG, "CM::handleSyncInitSetting() sync_required = " + syncRequired + ", isInitialedGear = "
                    + isInitialedGear + ", mIsSendedReadyForRestoreReq = " + mIsSendedReadyForRestoreReq);

            // Removing is_data_sync_completed is wrapped so that a preference failure is only
            // printed and does not stop the handshake below.
            try {
                SharedPreferences.Editor defaultEditor = sharedPreferences.edit();
                defaultEditor.remove("is_data_sync_completed");
                defaultEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request is sent only once, because the flag is set along with it. A later call
            // with a state of 0 to 2 takes the else branch and broadcasts DATA_EXCHANGE_FINISHED
            // instead.
            if (!mIsSendedReadyForRestoreReq) {
                JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
                JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ,
                        mDeviceId);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            } else {
                Intent i = new Intent("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
                i.putExtra("deviceID", mDeviceId);
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
                JSONControllerUtils.writePrefNeedToGetAppInfo(false);
            }
        }

        // Runs for every sync state, including values outside the handled ones.
        updateDirectBootFeature(HMApplication.getAppContext(), mDeviceId); // sync FBE support flag

        if (D2DSyncManager.getInstance().supportBTInfoSync(HMApplication.getAppContext())) {
            D2DSyncManager.getInstance().sendDataToWearable();
        }
        return true;
    }

    private void updateDirectBootFeature(Context context, String deviceId) {
        // A null context, or a null encryption context below, ends the update and leaves the
        // stored flag unchanged.
        if (context == null) {
            Log.d(TAG, "[FBE] syncDirectBootMode - context is null, so return");
            return;
        }

        Context featureContext = FileEncryptionUtils.getEncryptionContext(context);
        if (featureContext == null) {
            Log.d(TAG, "[FBE] syncDirectBootMode - encryptionContext is null, so return");
            return;
        }

        boolean is_wearable_support_direct_bootmode = StatusUtils.isSupportFeatureWearable(deviceId,
                "support.direct.bootmode");
        SharedPreferences device_info_sp = featureContext.getSharedPreferences(
                "device_feature_support", Context.MODE_PRIVATE);
        // A missing stored flag reads as false, so a wearable without direct-boot support causes
        // no write the first time.
        boolean sp_is_wearable_support_direct_bootmode = device_info_sp
                .getBoolean("is_support_direct_bootmode", false);

        Log.d(TAG, "[FBE] is wearable supported fbe? - " + is_wearable_support_direct_bootmode);
        // Writes only when the values differ. For example, stored false and wearable true writes
        // true, while equal values cause no edit.
        if (sp_is_wearable_support_direct_bootmode != is_wearable_support_direct_bootmode) {
            Log.d(TAG, "[FBE] feature update");
            SharedPreferences.Editor editor = device_info_sp.edit();
            editor.putBoolean("is_support_direct_bootmode",
                    is_wearable_support_direct_bootmode);
            editor.apply();
        }
    }
}
