/*
 * Adapts the sync layer's IDataAdapter interface to wearable messaging. Only the
 * WearableMessageHeader overload does any work: it forwards the header to the shared
 * WearableMessageManager singleton. The request-data, intent and response-header overloads have
 * empty bodies, so calls to them change nothing.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearablemessage;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.sync.IDataAdapter;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;

public class WearableMessageAdapter implements IDataAdapter {

    WearableMessageManager mWearableMessageManager;

    /**
     * Caches the process-wide manager so every adapter instance sends through the same singleton.
     */
    public WearableMessageAdapter() {
        if (mWearableMessageManager == null) {
            mWearableMessageManager = WearableMessageManager.getInstance();
        }
    }

    public void adaptMessage(WearableRequestData wl, SyncManager syncManager) {
    }

    public void adaptMessage(Intent intent, SyncManager syncManager) {
    }

    /**
     * Delegates to sendMessageToSHealth, which picks the health-connectivity or legacy library
     * path for this header.
     */
    public void adaptMessage(WearableMessageHeader dh) {
        if (mWearableMessageManager != null) {
            mWearableMessageManager.sendMessageToSHealth(dh);
        }
    }

    public void adaptMessage(WearableResponseDataHeader wh, SyncManager syncManager) {
    }
}
