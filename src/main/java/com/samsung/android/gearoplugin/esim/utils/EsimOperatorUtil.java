/*
 * Decides carrier-specific cases for eSIM handling: whether a watch eSIM profile belongs to the
 * same carrier as the selected phone SIM, whether a named profile already exists, and whether the
 * phone SIM or sales code matches fixed carrier names, MCC values or MCC/MNC pairs. Phone SIM data
 * comes from eSIMUtil.getSelectedPhoneSim or SimCardUtil.getPhoneSimList, and device preferences
 * come from HostManagerInterface. One shared instance is reached through getInstance, and the only
 * state it holds is the fixed GEAR_CSC table.
 */
package com.samsung.android.gearoplugin.esim.utils;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EsimOperatorUtil {
    private static final String TAG = "EsimOperatorUtil";
    /**
     * Maps the carrier name that getSIMCarrier returns for the phone SIM to the watch CSC codes
     * accepted for it. Each carrier has two codes, and a carrier missing from the table never
     * matches.
     */
    public final Map<String, String[]> GEAR_CSC = new HashMap<String, String[]>() {{
        put("SKT", new String[]{"SKC", "SKO"});
        put("KT", new String[]{"KTC", "KTO"});
        put("LGT", new String[]{"LUC", "LUO"});
    }};

    public static EsimOperatorUtil getInstance() {
        return EsimOperatorUtilHolder.INSTANCE;
    }

    /**
     * Returns false if any argument is null. A carrier-name match returns true before MCC/MNC are
     * read, so a profile without MCC/MNC can still match by name. Otherwise both MCC and MNC must
     * match through CallforwardingUtil.compareValue, and a missing value on either side gives
     * false.
     */
    public boolean isProfileSameCarrierWithPhone(SimInfo phoneSim, String gearCarrierName, ProfileInfo profileInfo) {
        boolean result = false;
        if (phoneSim == null || profileInfo == null || gearCarrierName == null) {
            return result;
        }
        String phoneSimMcc = phoneSim.getMcc();
        String phoneSimMnc = phoneSim.getMnc();
        EsimLog.dw(TAG, "isProfileSameCarrierWithPhone() - mcc : " + phoneSimMcc + ", mnc : " + phoneSimMnc
                + " / " + gearCarrierName + " / profile : " + profileInfo);

        if (gearCarrierName.equals(profileInfo.getCarrierName())) {
            return true;
        }
        if (phoneSimMcc == null || phoneSimMnc == null || profileInfo.getMcc() == null || profileInfo.getMnc() == null) {
            return result;
        }
        if (CallforwardingUtil.compareValue(phoneSimMcc, profileInfo.getMcc()) && CallforwardingUtil
                .compareValue(phoneSimMnc, profileInfo.getMnc())) {
            result = true;
        }

        EsimLog.dw(TAG, "isProfileSameCarrierWithPhone() - result : " + result);
        return result;
    }

    /**
     * Compares names without regard to case and stops at the first match. A null or empty profile
     * list gives false.
     */
    public boolean isOperatorProfileAlreadyExist(String deviceID, String operatorName) {
        EsimLog.dw(TAG, "isOperatorProfileAlreadyExist  operatorName" + operatorName);
        boolean sameOperatorProfileExists = false;
        ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(deviceID);
        if (profileList != null && !profileList.isEmpty()) {

            for (ProfileInfo profile : profileList) {
                String carrierName = profile.getCarrierName();
                EsimLog.dw(TAG, "isOperatorProfileAlreadyExist  carrierName" + carrierName);
                if (carrierName.equalsIgnoreCase(operatorName)) {
                    sameOperatorProfileExists = true;
                    break;
                }
            }
        }
        EsimLog.dw(TAG, "isOperatorProfileAlreadyExist  sameOperatorProfileExists" + sameOperatorProfileExists);
        return sameOperatorProfileExists;
    }

    /**
     * All three conditions must hold: isOperatorKorea passes, a phone SIM is selected, and the
     * watch CSC is one of the codes listed for the phone SIM's carrier. Example: if the carrier
     * maps to {C1, C2} and getGearCSC returns C2, the loop returns true; a carrier missing from
     * GEAR_CSC returns false before the loop.
     */
    public boolean isMatchedKoreanOperatorWithSIMCarrier(Context context, String deviceID) {
        boolean result = false;
        if (!isOperatorKorea(context, deviceID)) {
            return result;
        }
        SimInfo phoneSim = eSIMUtil.getSelectedPhoneSim(context, deviceID);
        if (phoneSim == null) {
            return result;
        }

        // The phone SIM's MCC and MNC are turned into a carrier name, which is then used as the
        // GEAR_CSC key.
        final String phoneSimCarrier = HostManagerInterface.getInstance().getSIMCarrier(phoneSim.getMcc(), phoneSim.getMnc());
        final String gearCSC = HostManagerUtils.getGearCSC(context, deviceID);

        EsimLog.dw(TAG, "isMatchedKoreanOperatorWithSIMCarrier() - gearCSC : " + gearCSC
                + "phoneSimCarrier : " + phoneSimCarrier);
        // To check with gear CSC and phone sim
        String[] gearCSCForSimCarrier = GEAR_CSC.get(phoneSimCarrier);
        if (gearCSCForSimCarrier == null) {
            return result;
        }
        for (String it : gearCSCForSimCarrier) {
            if (it.equals(gearCSC)) {
                return true;
            }
        }

        return result;
    }

    /**
     * Reads SALES_CODE from the device's bnr_deviceinfo preferences. A missing value gives false,
     * because equalsIgnoreCase(null) returns false.
     */
    public boolean isVerizonSalescode(String deviceID) {
        boolean result = false;
        String salesCode = HostManagerInterface.getInstance()
                .getPreferenceWithFilename(deviceID, "bnr_deviceinfo", "SALES_CODE");
        EsimLog.dw(TAG, "isVerizonSalescode() - Salescode : " + salesCode);
        if ("VZW".equalsIgnoreCase(salesCode)) {
            result = true;
        }
        return result;
    }

    /**
     * This check and the three after it each compare the given name with one fixed name, ignoring
     * case. A null name gives false.
     */
    public boolean isVerizonOperatorCarrier(String carrerName) {
        EsimLog.dw(TAG, "isVerizonOperatorCarrier() - operatorName : " + carrerName);
        boolean result = false;
        if ("Verizon".equalsIgnoreCase(carrerName)) {
            result = true;
        }
        return result;
    }

    public boolean isATTOperatorCarrier(String carrerName) {
        EsimLog.dw(TAG, "isATTOperatorCarrier() - operatorName : " + carrerName);
        boolean result = false;
        if ("ATT".equalsIgnoreCase(carrerName)) {
            result = true;
        }
        return result;
    }

    public boolean isKTOperatorCarrier(String carrerName) {
        EsimLog.dw(TAG, "isKTOperatorCarrier() - operatorName : " + carrerName);
        boolean result = false;
        if ("KT".equalsIgnoreCase(carrerName)) {
            result = true;
        }
        return result;
    }

    public boolean isSprintOperatorCarrier(String carrerName) {
        EsimLog.dw(TAG, "isSprintOperatorCarrier() - operatorName : " + carrerName);
        boolean result = false;
        if ("Sprint".equalsIgnoreCase(carrerName)) {
            result = true;
        }
        return result;
    }

    /**
     * A selected phone SIM is required even in test mode. When the device's esim_activation
     * preference has automatic_test_mode set to on, the configured test MCC is compared with 450
     * in place of the SIM's own MCC.
     */
    public boolean isOperatorKorea(Context context, String deviceID) {
        boolean korValue = false;
        SimInfo simInfo = eSIMUtil.getSelectedPhoneSim(context, deviceID);
        if (simInfo == null) {
            EsimLog.dw(TAG, "isOperatorKorea() - SimInfo is NULL");
            return false;
        }
        final String simSlotNumber = simInfo.getMcc();
        final String testMCC = CallforwardingUtil.getTestMCC();
        String preferenceFileNamePath = eSIMUtil.getSharedPreferenceFileName(deviceID, "esim_activation");
        String testMode = HostManagerInterface.getInstance()
                .getPreferenceStringFromCe(preferenceFileNamePath, "automatic_test_mode");
        if (TextUtils.equals("on", testMode)) {
            korValue = TextUtils.equals("450", testMCC);
            EsimLog.dw(TAG, "isOperatorKorea() - Test value : " + korValue);
        } else {
            korValue = TextUtils.equals("450", simSlotNumber);
            EsimLog.dw(TAG, "isOperatorKorea() - korValue : " + korValue);

        }
        return korValue;
    }

    /**
     * Needs an exact string match of MCC 234 and MNC 15. It uses plain equals rather than
     * compareValue, so differently formatted values such as a padded MNC do not match.
     */
    public boolean isVodafoneUK(Context context, String deviceID) {
        SimInfo simInfo = eSIMUtil.getSelectedPhoneSim(context, deviceID);
        if (simInfo == null) {
            EsimLog.dw(TAG, "isVodafoneUK() - SimInfo is NULL");
            return false;
        }

        String simSlotMcc = simInfo.getMcc();
        String simSlotMnc = simInfo.getMnc();

        if ("234".equals(simSlotMcc) &&
                "15".equals(simSlotMnc))
            return true;

        return false;
    }

    public boolean isChinaOperatorCarrier(Context context, String deviceID) {
        SimInfo selectedPhoneSim = eSIMUtil.getSelectedPhoneSim(context, deviceID);
        if (selectedPhoneSim == null) {
            EsimLog.dw(TAG, "getSelectedPhoneSim SimInfo is NULL");
            return false;
        }
        String mcc = selectedPhoneSim.getMcc();
        String mnc = selectedPhoneSim.getMnc();
        // The carrier name is only logged; the result depends on MCC and MNC alone.
        final String phoneSimCarrier = HostManagerInterface.getInstance().getSIMCarrier(mcc, mnc);
        EsimLog.dw(TAG, "carrier name: " + phoneSimCarrier + " mcc: " + mcc + " mnc: " + mnc);

        return isChinaOperatorSim(mcc, mnc);
    }

    /**
     * True only when the MCC compares equal to 460 and the MNC equals one of the thirteen listed
     * values. Example: MCC 460 with MNC 11 gives true, and MNC 05 gives false.
     */
    private boolean isChinaOperatorSim(String mcc, String mnc) {
        boolean result = false;

        if (CallforwardingUtil.compareValue(mcc, "460")) {
            if (CallforwardingUtil.compareValue(mnc, "00") ||
                    CallforwardingUtil.compareValue(mnc, "02") ||
                    CallforwardingUtil.compareValue(mnc, "07") ||
                    CallforwardingUtil.compareValue(mnc, "08") ||
                    CallforwardingUtil.compareValue(mnc, "10") ||
                    CallforwardingUtil.compareValue(mnc, "20") ||
                    CallforwardingUtil.compareValue(mnc, "30") ||
                    CallforwardingUtil.compareValue(mnc, "03") ||
                    CallforwardingUtil.compareValue(mnc, "11") ||
                    CallforwardingUtil.compareValue(mnc, "12") ||
                    CallforwardingUtil.compareValue(mnc, "01") ||
                    CallforwardingUtil.compareValue(mnc, "06") ||
                    CallforwardingUtil.compareValue(mnc, "09")) {
                result = true;
            }
        }
        EsimLog.dw(TAG, "isChinaOperatorSim() - result : " + result);
        return result;
    }

    /**
     * Checks every active phone SIM, or only the test SIM when test MCC/MNC are set, and returns
     * on the first match. An empty list gives false.
     */
    public boolean isHavingChinaSim(Context context, String deviceID) {
        ArrayList<SimInfo> phoneSimList = SimCardUtil.getPhoneSimList(context);

        for (SimInfo simInfo : phoneSimList) {
            String mcc = simInfo.getMcc();
            String mnc = simInfo.getMnc();
            if (isChinaOperatorSim(mcc, mnc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class EsimOperatorUtilHolder {
        private static final EsimOperatorUtil INSTANCE = new EsimOperatorUtil();
    }
}
