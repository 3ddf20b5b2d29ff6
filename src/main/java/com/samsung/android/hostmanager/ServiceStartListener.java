package com.samsung.android.hostmanager;

/**
 * Told by ServiceStartManager when the CM or HM service may start: after the user unlocks, or
 * when its fallback timer fires.
 */
public interface ServiceStartListener {
    void onStartService();
}
