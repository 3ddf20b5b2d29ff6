package com.samsung.accessory.goproviders.samusictransfer.service.message.receiver;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.service.MessageManager;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SettingMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch turns auto transfer on or off.
 */
public class SettingReceiver implements MessageReceiver {
    private static final String TAG = "SettingReceiver";
    private final Context mContext;

    public SettingReceiver(Context context) {
        mContext = context;
    }

    @Override
    public String getMessageId() {
        return "musictransfer-setting-ind";
    }

    @Override
    public void onReceive(MessageManager messageManager, String message) {
        try {
            String auto = new JSONObject(message).getString("auto");
            TransferPreferenceUtils.setAutoEnabled(mContext, SettingMessage.AUTO_ON.equals(auto));
        } catch (JSONException e) {
            iLog.e(TAG, "onReceive " + e);
        }
    }
}
