package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageHeader;

/**
 * Handles one kind of message: from the watch (requests, responses, wearable messages) or from
 * Samsung Health (intents).
 */
public interface IDataAdapter {
    void adaptMessage(WearableMessageHeader messageHeader);

    void adaptMessage(WearableRequestData request, SyncManager syncManager);

    void adaptMessage(WearableResponseDataHeader response, SyncManager syncManager);

    void adaptMessage(Intent intent, SyncManager syncManager);
}
