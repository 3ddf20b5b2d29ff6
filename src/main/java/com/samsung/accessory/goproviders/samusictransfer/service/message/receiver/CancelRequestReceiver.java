package com.samsung.accessory.goproviders.samusictransfer.service.message.receiver;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.service.MessageManager;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

/**
 * The watch cancels the running send.
 */
public class CancelRequestReceiver implements MessageReceiver {
    private static final String TAG = "CancelRequestReceiver";
    private final Context mContext;

    public CancelRequestReceiver(Context context) {
        mContext = context;
    }

    @Override
    public String getMessageId() {
        return "musictransfer-cancel-req";
    }

    @Override
    public void onReceive(MessageManager messageManager, String message) {
        iLog.d(TAG, "onReceive " + message);
        ServiceCommand.getInstance(mContext).cancel();
    }
}
