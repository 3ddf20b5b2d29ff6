// Stand-in for the vendor fold SDK's manager (com.samsung.android.sdk.foldstate), which no registry serves. It
// stands for a device without a fold hinge: the SDK is not supported and the device is never folded.
package com.samsung.android.sdk.foldstate;

import java.util.ArrayList;
import java.util.List;

public class SFoldManager {
    private final List<SFoldStateListener> mListeners = new ArrayList<>();

    public boolean isSupportFoldSDK() {
        return false;
    }

    public boolean isFolded() {
        return false;
    }

    public void registerFoldStateListener(SFoldStateListener listener) {
        mListeners.add(listener);
    }
}
