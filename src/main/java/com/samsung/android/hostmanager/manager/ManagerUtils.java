package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.setup.SetupManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the per-watch managers of the host manager.
 */
public class ManagerUtils {
    private static final Map<String, SetupManager> sSetupManagers = new HashMap<>();

    /** The setup manager of this watch, made on first use. */
    public static synchronized SetupManager getSetupMgr(String deviceId) {
        SetupManager manager = sSetupManagers.get(deviceId);
        if (manager == null) {
            manager = new SetupManager(deviceId);
            sSetupManagers.put(deviceId, manager);
        }
        return manager;
    }
}
