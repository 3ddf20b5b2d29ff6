package com.samsung.android.hostmanager.eSimManager.test.etc;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

/**
 * The scripted eSIM test's entitlement (ES) test server registration: the test device and the
 * scenario it is to play. The operators' ES test servers cannot be reached from here, so the
 * registration is kept on the phone only, for the test run.
 */
public class EsimEsConfig {
    private static final String TAG = "EsimEsConfig";
    private static final EsimEsConfig INSTANCE = new EsimEsConfig();
    private boolean mTerminalDeviceRegistered;
    private int mScenario;

    public static EsimEsConfig getInstance() {
        return INSTANCE;
    }

    public void registerTerminalDevice() {
        mTerminalDeviceRegistered = true;
        EsimLog.d(TAG, "registerTerminalDevice()");
    }

    public void registerScenario(int scenario) {
        mScenario = scenario;
        EsimLog.d(TAG, "registerScenario() - " + scenario + ", device registered : " + mTerminalDeviceRegistered);
    }

    public void deleteTerminalDevice() {
        mTerminalDeviceRegistered = false;
    }

    public void destroyData() {
        mScenario = 0;
    }
}
