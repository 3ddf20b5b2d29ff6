package com.samsung.android.gearoplugin.esim.android.eSimLog;

import com.samsung.android.gearoplugin.util.SALogUtil;

/**
 * Analytics events of the mobile network (eSIM) screens: the set-up result page, the profile list
 * and the phone's SIM list. The carrier or SIM goes with an event as its detail.
 */
public class ESIMLoggingUtils {

    private static final String SCREEN_ID_SETUP_RESULT = "ESIM001";
    private static final String SCREEN_ID_MOBILE_PLANS = "ESIM002";
    private static final String SCREEN_ID_PHONE_SIM = "ESIM003";

    public static void sendSALogForActivated(String carrierName) {
        SALogUtil.insertSALog(SCREEN_ID_SETUP_RESULT, "ESIM0001", "Activated", carrierName);
    }

    public static void sendSALogForOnenumberEnabled(String carrierName) {
        SALogUtil.insertSALog(SCREEN_ID_SETUP_RESULT, "ESIM0002", "One number enabled", carrierName);
    }

    public static void sendSALogForDownloadCompleted(String carrierName) {
        SALogUtil.insertSALog(SCREEN_ID_SETUP_RESULT, "ESIM0003", "Download completed", carrierName);
    }

    public static void sendSALogForActivationDelayed(String carrierName) {
        SALogUtil.insertSALog(SCREEN_ID_SETUP_RESULT, "ESIM0004", "Activation delayed", carrierName);
    }

    public static void sendSALogForProfileNotReady() {
        SALogUtil.insertSALog(SCREEN_ID_SETUP_RESULT, "ESIM0005", "Profile not ready");
    }

    public static void sendSALogForSelectSetting() {
        SALogUtil.insertSALog(SCREEN_ID_MOBILE_PLANS, "ESIM0006", "Select setting");
    }

    public static void sendSALogForResetNetworkFromMultipleProfile() {
        SALogUtil.insertSALog(SCREEN_ID_MOBILE_PLANS, "ESIM0007", "Reset network");
    }

    public static void sendSALogForSelectPhoneNetwork(String simName) {
        SALogUtil.insertSALog(SCREEN_ID_PHONE_SIM, "ESIM0008", "Select phone network", simName);
    }
}
