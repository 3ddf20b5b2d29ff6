/*
 * Stand-in for the vendor file-transfer SDK's entry class SAft
 * (com.samsung.android.sdk.accessoryfiletransfer), which no registry serves. Like SA, initialize fails
 * only when FakeWatch.sdkUnsupported names an SsdkUnsupportedException type.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.FakeWatch;

public class SAft {
    private boolean mInitialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        FakeWatch.checkSupported();
        mInitialized = true;
    }

    public boolean isFeatureEnabled(int type) {
        return mInitialized;
    }
}
