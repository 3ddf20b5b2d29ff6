package com.samsung.android.hostmanager.eSimManager.test;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.utils.PrefUtils;

/**
 * The scripted eSIM test's settings, kept with the watch's eSIM preferences ("esim_activation"):
 * the operator whose test file (esimTest_<operator>.xml) answers for the watch, the subscription
 * of that file to play, and whether the watch is to report a low battery.
 */
public class EsimTestInfo {
    private static final EsimTestInfo INSTANCE = new EsimTestInfo();

    public static EsimTestInfo getInstance() {
        return INSTANCE;
    }

    private static String get(String key) {
        Context context = HMApplication.getAppContext();
        return PrefUtils.getPreferenceStringFromCe(context, EsimUtil.getSharedPreferenceFileName("esim_activation"), key);
    }

    /** The operator under test, or null when no test operator is set. */
    public String getOperatorName() {
        return get("automatic_test_operator");
    }

    public String getSubscriptionType() {
        return get("automatic_test_subscription");
    }

    public boolean isLowBattery() {
        return "true".equals(get("automatic_test_low_battery"));
    }
}
