package com.samsung.accessory.goproviders.samusictransfer.service.message.receiver;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.samusictransfer.service.MessageManager;
import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

/**
 * The watch opens the phone's music transfer screen.
 */
public class LaunchSettingReceiver implements MessageReceiver {
    private static final String TAG = "LaunchSettingReceiver";
    private final Context mContext;

    public LaunchSettingReceiver(Context context) {
        mContext = context;
    }

    @Override
    public String getMessageId() {
        return "musictransfer-launch-setting-req";
    }

    @Override
    public void onReceive(MessageManager messageManager, String message) {
        iLog.d(TAG, "onReceive " + message);
        mContext.startActivity(new Intent(mContext, TransferMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
