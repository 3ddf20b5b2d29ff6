/*
 * Callback contract for bezel responses, wearable-ready commands and completed file transfers.
 */
package com.samsung.android.hostmanager.watchface.messenger;

public interface OnReceiveWatchFaceResourceListener {
    void onReceiveBezelResponse( String atos);

    void onReceiveWearableReady(String getCmd);

    void onTransferCompleteViaFT(int mfiledirection);
}
