// Stand-in for the vendor's Call & Message Continuity (CMC) settings client, which talks to the
// phone's CMC service (another app; no registry serves it). It stands for a phone without CMC:
// CMC is not supported, not activated and has no watch registered, and opening its settings does
// nothing.
package com.samsung.android.cmcsetting;

import android.content.Context;

public class CmcSettingManager {
    private Context mContext;

    public boolean init(Context context) {
        mContext = context;
        return true;
    }

    public void deInit() {
        mContext = null;
    }

    /** No CMC service: no version. */
    public String getOwnServiceVersion() {
        return "";
    }

    public boolean getCmcSupported() {
        return false;
    }

    public boolean getWatchSupported() {
        return false;
    }

    public boolean getCmcActivation() {
        return false;
    }

    public boolean getOwnCmcActivation() {
        return false;
    }

    public boolean getWatchRegistered(String btAddress) {
        return false;
    }

    public boolean openCmcSetting(boolean newTask) {
        return false;
    }

    public CmcSettingManagerConstants.NetworkMode getOwnNetworkMode() {
        return CmcSettingManagerConstants.NetworkMode.NETWORK_MODE_UNDEFINED;
    }
}
