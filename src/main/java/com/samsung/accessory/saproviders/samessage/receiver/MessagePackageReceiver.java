package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

/**
 * When the messages app is added, removed or changed, reads again which messages package is in
 * use and whether Android Messages is preloaded.
 */
public class MessagePackageReceiver extends BroadcastReceiver {
    private static final String TAG = "GM/MessagePackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent.getAction());
        SAPackageInfo.updateMessagePackageName(context);
        SAPackageInfo.updateAmPreloaded(context);
    }
}
