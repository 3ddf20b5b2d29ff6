/*
 * Stand-in for the vendor accessory SDK's entry class SA (com.samsung.android.sdk.accessory), which no
 * registry serves. initialize checks that the accessory framework is usable; FakeWatch.sdkUnsupported
 * makes it fail with that SsdkUnsupportedException type, as on a device without the framework.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    private boolean mInitialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        FakeWatch.checkSupported();
        mInitialized = true;
    }

    public boolean isFeatureEnabled(int type) {
        return mInitialized;
    }
}
