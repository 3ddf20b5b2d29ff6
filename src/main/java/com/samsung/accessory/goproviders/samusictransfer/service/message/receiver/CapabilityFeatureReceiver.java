package com.samsung.accessory.goproviders.samusictransfer.service.message.receiver;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.service.MessageManager;
import com.samsung.accessory.goproviders.samusictransfer.service.message.CapabilityFeatureMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import org.json.JSONException;

/**
 * The watch tells which transfer features it has, with its auto-send storage limit and free space.
 */
public class CapabilityFeatureReceiver implements MessageReceiver {
    private static final String TAG = "CapabilityFeatureReceiver";
    private final Context mContext;

    public CapabilityFeatureReceiver(Context context) {
        mContext = context;
    }

    @Override
    public String getMessageId() {
        return "musictransfer-capability-feature-ind";
    }

    @Override
    public void onReceive(MessageManager messageManager, String message) {
        try {
            CapabilityFeatureMessage features = new CapabilityFeatureMessage(getMessageId());
            features.fromJSON(message);
            if (features.getAutoSendVersion() != Integer.MIN_VALUE) {
                TransferPreferenceUtils.setAutoSendVersion(mContext, features.getAutoSendVersion());
            }
            TransferPreferenceUtils.setAutoSendStorageLimit(mContext, features.getAutoSendStorageLimit());
            TransferPreferenceUtils.setFreeSpace(mContext, (int) (features.getFreeSpace() / 1024 / 1024));
        } catch (JSONException e) {
            iLog.e(TAG, "onReceive " + e);
        }
    }
}
