package com.samsung.android.gearoplugin.esim.android.model;

/**
 * An eSIM profile of the watch as the screens read it from the host manager's profile list. It is
 * the host manager's profile model; the screens name the policy-rule value "ppr type".
 */
public class ProfileInfo extends com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo {

    public void setPprType(int pprType) {
        setPpr(pprType);
    }
}
