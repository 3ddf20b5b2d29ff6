/*
 * Tracks the wearable's free storage in megabytes by exchanging request and response messages
 * through MessageManager. The constructor registers a receiver for the response id before sending
 * the first request, so a receiver exists before any reply can arrive. Each reply updates the
 * cached value, marks it as set and stores it in preferences. checkFreeSpace sends the request
 * again while no usable reply has been seen.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.service.message.AvailableSpaceMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.FreeSpaceMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.receiver.MessageReceiver;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import org.json.JSONException;

class FreeSpaceManager {
    private static final String TAG = FreeSpaceManager.class.getSimpleName();

    // initial value until the free space is reported
    private int mFreeSpace = 64 * 1024 * 1024;
    private Context mContext;

    private final MessageManager mMessageManager;

    /**
     * True once any reply has been parsed; never reset afterwards.
     */
    private boolean mSetSpace = false;

    public FreeSpaceManager(Context context, MessageManager messageManager) {
        mContext = context;
        mMessageManager = messageManager;

        messageManager.registerMessageReceiver(new MessageReceiver() {
            @Override
            public void onReceive(MessageManager messageManager, String message) {
                iLog.d(TAG, "onReceive - message :" + message);

                try {
                    FreeSpaceMessage spaceMessage = new FreeSpaceMessage(getMessageId());
                    spaceMessage.fromJSON(message);
                    // bytes to MB
                    mFreeSpace = (int) (spaceMessage.getFreeSpace() / 1024 / 1024);
                    mSetSpace = true;

                    TransferPreferenceUtils.setFreeSpace(mContext, mFreeSpace);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getMessageId() {
                return "musictransfer-available-space-rsp";
            }
        });

        requestFreeSpace();
    }

    private void requestFreeSpace() {
        iLog.d(TAG, "requestFreeSpace");

        mMessageManager.send(new AvailableSpaceMessage("musictransfer-available-space-req"));
    }

    public void checkFreeSpace() {
        iLog.d(TAG, "checkFreeSpace - mSetSpace :" + mSetSpace + ", mFreeSpace : " + mFreeSpace);

        // Re-requests when a reply has arrived that still holds the initial value or zero.
        // Before any reply the request is sent again, since the constructor's may have been lost.
        if (!mSetSpace || mFreeSpace == 64 * 1024 * 1024 || mFreeSpace == 0) {
            requestFreeSpace();
        }
    }

}
