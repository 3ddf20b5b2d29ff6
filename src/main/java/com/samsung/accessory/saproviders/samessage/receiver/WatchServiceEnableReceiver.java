/*
 * Handles two watch-manager broadcasts. The setup-complete broadcast stores an OOBE-finished flag
 * in SAAccessoryPreference. The profile-enabled broadcast reads that flag later on an
 * SAMessageThreadPool thread, so the guide can appear only after the setup broadcast has been
 * received. Nothing happens unless SAPackageInfo.isAmPreloaded() is true.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.thread.SAMessageThreadPool;
import com.samsung.accessory.saproviders.samessage.utils.DefaultMsgGuideUtil;
import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

/**
 * After an eSIM profile is enabled, it may open the default messaging guide. It only does so when
 * the check at the top passes and the watch's set-up has finished (FIRST_CONNECTION_COMPLETED).
 */
public class WatchServiceEnableReceiver extends BroadcastReceiver {
    public static final String TAG = "GM/WatchServiceEnableReceiver";

    private static final String ACTION_PROFILE_ENABLED = "com.samsung.android.hostmanager.eSimManager.PROFILE_ENABLED";
    private static final String ACTION_FIRST_CONNECTION_COMPLETED = "com.samsung.android.hostmanager.FIRST_CONNECTION_COMPLETED";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!SAPackageInfo.isAmPreloaded()) {
            return;
        }

        if (intent == null) {
            return;
        }

        Log.i(TAG, "action : " + intent.getAction());

        if (ACTION_PROFILE_ENABLED.equals(intent.getAction())) {
            SAMessageThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // While the user is locked, the task returns without showing anything, and
                    // nothing in this receiver runs it again.
                    if (!FileEncryptionUtils.isUserUnlocked(context)) {
                        return;
                    }

                    String connectDeviceName = SAAccessoryConfig.getCurrentConnectedDevice();
                    // The guide opens only when both the stored flag and isNeedDefaultGuideForTmo
                    // for the currently connected device name are true.
                    if (SAAccessoryPreference.getOobeFinished(context) &&
                            DefaultMsgGuideUtil.isNeedDefaultGuideForTmo(context, connectDeviceName)) {
                        DefaultMsgGuideUtil.startDefaultMsgGuideActivity(context);
                    }
                }
            });
        } else if (ACTION_FIRST_CONNECTION_COMPLETED.equals(intent.getAction())) {
            // The set-up of the watch finished.
            SAAccessoryPreference.setOobeFinished(context, true);
        }
    }
}
