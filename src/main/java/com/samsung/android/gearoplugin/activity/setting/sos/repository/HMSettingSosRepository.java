/*
 * Holds the phone-side state of the watch SOS and fall-detection settings and pushes changes to
 * the connected device. The constructor reads stored preferences into LiveData fields, registers a
 * handler for host-manager messages, and reconciles the emergency-contact call setting;
 * getInstance keeps one shared instance. UI code observes the LiveData getters and calls the save
 * and send methods. These persist a choice locally and, for some keys, through
 * HostManagerInterface to the device. It then calls the matching request method to refresh the
 * LiveData. The static voice-recording and fall-detection support flags are set at construction
 * and read by the send methods.
 */
package com.samsung.android.gearoplugin.activity.setting.sos.repository;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard4;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.util.ArrayList;
import java.util.List;

public class HMSettingSosRepository {

    private static final String TAG = HMSettingSosRepository.class.getSimpleName();
    /**
     * Static, so it outlives instances; true only when the stored send_vocrec value is 1 after the
     * constructor's region check, and it picks the record flag sent with status updates (true
     * sends "0", false sends "1").
     */
    private static Boolean mGetVoiceRecording = false;
    private static HMSettingSosRepository repository = null;
    /**
     * Written by getSupportFallDetect during construction; sendSosStatus reads it to choose which
     * analytics key to log, so it stays false until an instance exists.
     */
    public static boolean isSupportDetectFalls = false;
    private final Context mApplication;
    private boolean mIsGearHFPSupported;
    /**
     * Each LiveData starts at false and is filled from stored preferences by its request method;
     * the save methods write storage only, so callers refresh through the request method to see a
     * change.
     */
    private MutableLiveData<Boolean> mSosStatus;
    private MutableLiveData<Boolean> mFallDetectStatus;
    private MutableLiveData<Boolean> mDelayTimeStatus;
    private MutableLiveData<Boolean> mMakeSosCallStatus;
    private MutableLiveData<Boolean> mMakeFallDetectCallStatus;
    private MutableLiveData<Boolean> mFallDetectSensitivityStatus;

    /**
     * Four parallel lists rebuilt by queryEmergencyContactInfo: the entries at the same index in
     * each list belong to the same SOS contact.
     */
    public ArrayList<String> sContactName = new ArrayList<>();
    public ArrayList<String> sContactNumber = new ArrayList<>();
    public ArrayList<String> sContactId = new ArrayList<>();
    public ArrayList<String> rawContactId = new ArrayList<>();

    private HostManagerInterface mHostManagerInterface;
    /**
     * Device id captured at construction; several methods read a fresh id from the context into a
     * local of the same name instead.
     */
    private String mDeviceId;

    /**
     * LiveData.setValue must run on the main thread, so this constructor must be called there.
     * Field initializers, including mSafetyHandler and mSettingsSetup, run before this body, so
     * the handler registered below is already built.
     */
    public HMSettingSosRepository(Context application) {
        mSosStatus = new MutableLiveData<>(false);
        mFallDetectStatus = new MutableLiveData<>(false);
        mDelayTimeStatus = new MutableLiveData<>(false);
        mMakeSosCallStatus = new MutableLiveData<>(false);
        mMakeFallDetectCallStatus = new MutableLiveData<>(false);
        mFallDetectSensitivityStatus = new MutableLiveData<>(false);

        mApplication = application;
        Log.i(TAG, "HMSettingSosRepository");
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(application);
        // Loads each status from stored preferences before anything else reads the LiveData
        // values.
        requestSosStatus(application);
        requestFallDetectStatus(application);
        mIsGearHFPSupported = getGearHFPSupported();
        requestDelayTimeStatus(application);
        requestMakeSosCallStatus(application);
        requestMakeFallDetectCallStatus(application);
        requestFallDetectSensitivityStatus(application);
        // Setup lookup and listener registration are skipped without a host interface; a
        // NullPointerException inside is printed and ignored, leaving mSettingsSetup null for
        // sendSosStatus to fetch again.
        if (mHostManagerInterface != null) {
            try {
                mSettingsSetup = mHostManagerInterface.getSettingsSetup(mDeviceId);
                mHostManagerInterface.setADTCheckListenerListener(mSafetyHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The region check may reset send_vocrec to 0, so it must run before that value is read
        // into mGetVoiceRecording.
        checkSupportVoiceRecording(application);
        getSupportFallDetect();
        mGetVoiceRecording = HostManagerUtils.getDBInt(application, "send_vocrec", 0) == 1;
        // Runs last so the contact-based call setting is reconciled against the current SOS
        // contacts.
        setStatusMakeSOSCallTo(application);
    }

    /**
     * Returns true only for the four listed sales codes; calling equals on the literals makes a
     * null code return false.
     */
    public static boolean isJapanRegionGearSVoiceSamsung(String salescode) {
        Log.i(TAG, "Sales code = " + salescode);
        return (("XJP".equals(salescode) || "DCM".equals(salescode) || "KDI".equals(salescode) || "SBM".equals(salescode)) ? true : false);
    }

    /**
     * Turns off both the static flag and the stored value so later reads of either agree.
     */
    private void notSupportSendSoundRecording(Context context) {
        mGetVoiceRecording = false;
        HostManagerUtils.putDBInt(context, "send_vocrec", 0);
    }

    private void checkSupportVoiceRecording(Context context) {
        HostManagerInterface iface = HostManagerInterface.getInstance();
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        // Sales code comes from the device-info preference file of the current device.
        String saleCode = iface.getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "SALES_CODE");
        Log.i(TAG, "Sales code = " + saleCode);
        if (isJapanRegionGearSVoiceSamsung(saleCode)) {
            notSupportSendSoundRecording(context);
        }
    }

    private SettingsSetup mSettingsSetup = null;

    /**
     * Only messages with what 7051 are acted on: the four solution fields from the bundle are
     * copied into stored preferences, with missing ints stored as 0. Other messages go straight to
     * the superclass.
     */
    private Handler mSafetyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mSafetyHandler StartHandler");
            if (msg.what == 7051) {
                // The new Bundle is replaced at once by the message data.
                Bundle bundle = new Bundle();
                bundle = msg.getData();
                String sos_solution = bundle.getString("Solution_name");
                String sos_app_id = bundle.getString("Solution_app_id");
                int solutioninfo_install = bundle.getInt("Solution_info_install", 0);
                int solutioninfo_available = bundle.getInt("Solution_info_available", 0);
                Log.i(TAG, "SOS_Solution :: " + sos_solution + " SOS_App_ID :: " + sos_app_id + " Solutioninfo_install :: " + solutioninfo_install + " Solutioninfo_available" + solutioninfo_available);
                // Without a context or content resolver nothing is stored and the superclass call
                // is skipped as well.
                if (mApplication == null || mApplication.getContentResolver() == null) {
                    return;
                }
                HostManagerUtils.putDBString(mApplication, "bnr_hm_shared_preference", "pref_emergency_install_app", sos_solution);
                HostManagerUtils.putDBString(mApplication, "bnr_hm_shared_preference", "pref_emergency_app_id", sos_app_id);
                HostManagerUtils.putDBInt(mApplication, "send_help_sos_available_pref", solutioninfo_available);
                HostManagerUtils.putDBInt(mApplication, "send_help_sos_install_pref", solutioninfo_install);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Lazily builds the single instance from the application context on the first call; later
     * calls return it unchanged, so its mDeviceId reflects the device current at that first call.
     */
    public static HMSettingSosRepository getInstance() {
        if (repository == null) {
            Log.i(TAG, "New Instance HMSettingSosRepository");
            repository = new HMSettingSosRepository(HostManagerApplication.getAppContext());
        }
        return repository;
    }

    /**
     * Refreshes the static isSupportDetectFalls from the feature check for the stored device id
     * and returns it.
     */
    public boolean getSupportFallDetect() {
        isSupportDetectFalls = SettingsCard4.isSupportFallDetectionFeature(mDeviceId);
        return isSupportDetectFalls;
    }


    /**
     * Delay timer counts as on only when the stored int is exactly 1; a missing value reads as 0,
     * so off.
     */
    public void requestDelayTimeStatus(Context context) {
        boolean checked =
            HostManagerUtils.getDBInt(context, "send_help_delay_timer_pref", 0) == 1;
        mDelayTimeStatus.setValue(checked);
    }

    public void requestSosStatus(Context context) {
        mSosStatus.setValue(SOSUtil.isSOSTurnOn(context));
    }

    public MutableLiveData<Boolean> getSosStatus() {
        return mSosStatus;
    }

    public void requestFallDetectStatus(Context context) {
         mFallDetectStatus.setValue(SOSUtil.isFallDetectTurnOn(context));
    }

    /**
     * Refreshes both silent-call LiveData values, then recomputes pref_make_sos_calls_to: it
     * becomes 1 only when at least one silent setting is on and the stored name and number match
     * an SOS contact. For example, SOS silent on, fall-detect silent off and a matching contact
     * gives 1; with no match it gives 0. Unlike setStatusMakeSOSCallTo, it leaves the silent
     * settings themselves unchanged.
     */
    public void requestMakeAllSosCallStatus(Context context) {
        Log.i(TAG, "requestMakeAllSosCallStatus");
        // Any stored value other than "silent" (compared without case), including the default
        // "none", counts as off.
        boolean checked = "silent".equalsIgnoreCase(HostManagerUtils.getDBString(context, "send_help_silent_call_pref",
            "none"));
        mMakeSosCallStatus.setValue(checked);

        checked = "silent".equalsIgnoreCase(HostManagerUtils.getDBString(context,
            "pref_fall_detection_silent_call", "none"));
        mMakeFallDetectCallStatus.setValue(checked);

        String call_name = HostManagerUtils.getDBString(context, "send_help_emergency_contact_name_pref", null);
        String call_number = HostManagerUtils.getDBString(context, "send_help_emergency_contact_number_pref", null);
        Log.i(TAG, "call_name:" + call_name + "call_number:" + call_number);
        // checkExistContactName runs only when a silent setting is on, so its removal of
        // unreadable contacts happens only then.
        if ((mMakeSosCallStatus.getValue() == false && mMakeFallDetectCallStatus.getValue() == false) || checkExistContactName(context, call_name, call_number) == false) {
            HostManagerUtils.putDBInt(context, "pref_make_sos_calls_to", 0);
        } else {
            HostManagerUtils.putDBInt(context, "pref_make_sos_calls_to", 1);
        }
    }

    public MutableLiveData<Boolean> getFallDetectStatus() {
        return mFallDetectStatus;
    }

    public MutableLiveData<Boolean> getDelayTimeStatus() {
        return mDelayTimeStatus;
    }

    public void requestMakeSosCallStatus(Context context) {
        boolean checked = "silent".equalsIgnoreCase(HostManagerUtils.getDBString(context, "send_help_silent_call_pref",
            "none"));
        mMakeSosCallStatus.setValue(checked);
    }

    public MutableLiveData<Boolean> getMakeSosCallStatus() {
        return mMakeSosCallStatus;
    }

    public void requestMakeFallDetectCallStatus(Context context) {
        boolean checked = "silent".equalsIgnoreCase(HostManagerUtils.getDBString(context, "pref_fall_detection_silent_call",
            "none"));
        mMakeFallDetectCallStatus.setValue(checked);
    }

    public MutableLiveData<Boolean> getMakeFallDetectCallStatus() {
        return mMakeFallDetectCallStatus;
    }

    /**
     * Writes the flag twice: as "1" or "0" through the host interface's file-backed preference for
     * the current device, and as an int in local storage, which requestDelayTimeStatus reads.
     */
    public void saveDelayTimeStatus(Context context, boolean isCheck) {
        if (isCheck) {
            HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context), "bnr_hm_shared_preference",
                "send_help_delay_timer_pref", "1");
            HostManagerUtils.putDBInt(context, "send_help_delay_timer_pref", 1);
        } else {
            HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context), "bnr_hm_shared_preference",
                "send_help_delay_timer_pref", "0");
            HostManagerUtils.putDBInt(context, "send_help_delay_timer_pref", 0);
        }
    }

    public MutableLiveData<Boolean> getFallDetectSensitivityStatus() {
        return mFallDetectSensitivityStatus;
    }

    public void requestFallDetectSensitivityStatus(Context context) {
        boolean checked = HostManagerUtils.getDBInt(context, "fall_detection_sensitivity",
            0) == 1;
        mFallDetectSensitivityStatus.setValue(checked);
    }

    /**
     * Stores 1 or 0 locally only; nothing is sent to the device here.
     */
    public void saveFallDetectSensitivityStatus(Context context, boolean isCheck) {
        if (isCheck) {
            HostManagerUtils.putDBInt(context, "fall_detection_sensitivity",
                1);
        } else {
            HostManagerUtils.putDBInt(context, "fall_detection_sensitivity",
                0);
        }
    }

    /**
     * Writes "silent" or "none", the two values requestMakeFallDetectCallStatus distinguishes;
     * only local storage is written.
     */
    public void saveMakeFallDetectCallStatus(Context context, boolean isOn) {
        if (isOn) {
            HostManagerUtils.putDBString(context, "bnr_hm_shared_preference",
                "pref_fall_detection_silent_call", "silent");
        } else {
            HostManagerUtils.putDBString(context, "bnr_hm_shared_preference",
                "pref_fall_detection_silent_call", "none");
        }
    }

    /**
     * The same value goes to the host interface preference and to local storage, so both sides
     * read the same silent-call choice.
     */
    public void saveMakeSosCallStatus(Context context, boolean isCheck) {
        if (isCheck) {
            HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context), "bnr_hm_shared_preference",
                "send_help_silent_call_pref", "silent");
            HostManagerUtils.putDBString(context, "bnr_hm_shared_preference",
                "send_help_silent_call_pref", "silent");
        } else {
            HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context), "bnr_hm_shared_preference",
                "send_help_silent_call_pref", "none");
            HostManagerUtils.putDBString(context, "bnr_hm_shared_preference",
                "send_help_silent_call_pref", "none");
        }
    }

    /**
     * Number is saved before name, each both through the host interface and locally;
     * getSosCallName and getSosCallNumber read these keys back and return null when nothing was
     * saved.
     */
    public void saveSosCallContact(Context context, String contactName, String number) {
        // number of contact to make sos call

        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context), "bnr_hm_shared_preference",
            "send_help_emergency_contact_number_pref", number);
        HostManagerUtils.putDBString(context, "bnr_hm_shared_preference",
            "send_help_emergency_contact_number_pref", number);

        // name of contact to make sos call
        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context), "bnr_hm_shared_preference",
            "send_help_emergency_contact_name_pref", contactName);
        HostManagerUtils.putDBString(context, "bnr_hm_shared_preference",
            "send_help_emergency_contact_name_pref", contactName);
    }

    public String getSosCallName(Context context) {
        return HostManagerUtils.getDBString(context, "send_help_emergency_contact_name_pref", null);
    }

    public String getSosCallNumber(Context context) {
        return HostManagerUtils.getDBString(context, "send_help_emergency_contact_number_pref", null);
    }

    /**
     * Rebuilds the four contact lists from the stored SOS contact ids and returns how many were
     * kept. An id whose data can't be loaded is removed from the SOS contacts and skipped, so with
     * three ids and one unreadable the lists hold two entries and 2 is returned. The lists are
     * cleared first, so with no ids they end empty and 0 is returned.
     */
    public int queryEmergencyContactInfo(Context context) {
        Log.i(TAG, "queryEmergencyContactInfo()");
        sContactName.clear();
        sContactNumber.clear();
        sContactId.clear();
        rawContactId.clear();
        int size = 0;
        List<String> aLstContactIds = SOSUtil.getSOSContact_Ids(context);

        for (String contactId : aLstContactIds) {
            SOSUtil.SoSRawContact contact = new SOSUtil.SoSRawContact();
            if (SOSUtil.getUpdatedDataFromContact(context, contactId, contact)) {
                sContactName.add(contact._name);
                sContactNumber.add(contact._number);
                sContactId.add(contactId);
                rawContactId.add(SOSUtil.getRawContactID(context, contactId));
                size++;
            } else {
                SOSUtil.removeSOSContact(context, contactId);
            }
        }
        Log.i(TAG, "queryEmergencyContactInfo() size" + size);
        return size;
    }

    /**
     * Asks whether the current device reports the support.hfp feature; the constructor stores the
     * answer in mIsGearHFPSupported.
     */
    public boolean getGearHFPSupported() {
        return Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mApplication), "support.hfp");
    }

    /**
     * Sets pref_make_sos_calls_to to 1 only when a name and number are stored, at least one SOS
     * contact exists, and one of them matches both. Otherwise it stores 0 and resets both
     * silent-call settings to "none", without updating the LiveData fields.
     */
    public void setStatusMakeSOSCallTo(Context context) {
        String call_name = HostManagerUtils.getDBString(context, "send_help_emergency_contact_name_pref", null);
        String call_number = HostManagerUtils.getDBString(context, "send_help_emergency_contact_number_pref", null);
        Log.i(TAG, "call_name:" + call_name + "call_number:" + call_number);
        if (call_name != null && call_number != null && SOSUtil.getSOSContactSize(context) != 0 && checkExistContactName(context, call_name, call_number)) {
            // case: sos contact exists on gear can be used to send SOS setting
            HostManagerUtils.putDBInt(context, "pref_make_sos_calls_to", 1);
        } else {
            // case: sos contact does not exist on gear so can't not be used to send SOS setting so delete sos preference of this contact from host
            HostManagerUtils.putDBInt(context, "pref_make_sos_calls_to", 0);
            HostManagerUtils.putDBString(context, "bnr_hm_shared_preference",
                "send_help_silent_call_pref", "none");
            HostManagerUtils
                .putDBString(context, "bnr_hm_shared_preference", "pref_fall_detection_silent_call", "none");
        }
    }

    /**
     * Walks the SOS contact ids and returns true at the first whose loaded name and number both
     * equal the arguments exactly. Ids whose data can't be loaded are removed along the way, but
     * only those reached before a match. Any null argument returns false without reading contacts.
     */
    private boolean checkExistContactName(Context context, String callname, String callnumber) {
        Log.i(TAG, "checkExistContactName()");
        if (context != null && callname != null && callnumber != null) {
            List<String> aLstContactIds = SOSUtil.getSOSContact_Ids(context);
            for (String contactId : aLstContactIds) {
                SOSUtil.SoSRawContact contact = new SOSUtil.SoSRawContact();
                if (SOSUtil.getUpdatedDataFromContact(context, contactId, contact)) {
                    if (callname.equals(contact._name) && callnumber.equals(contact._number)) {
                        Log.i(TAG, "isExistContactName: True");
                        return true;
                    }
                } else {
                    SOSUtil.removeSOSContact(context, contactId);
                }
            }
            Log.i(TAG, "isExistContactName: False");
        }
        return false;
    }

    /**
     * Stores the do-not-show-again choice as 1 or 0, then notifies the device with message 5079
     * and payload "0" whatever the choice.
     */
    public void sendSafetyAgreementStatus(Context context, boolean isNotShowAgain) {
        HostManagerUtils.putDBInt(context, "PrefSafetyAgreementsDoNotAgain", isNotShowAgain ? 1 : 0);
        int SAFETY_AGREEMENT_STATUS_UPDATED = 5079;
        HostManagerInterface.getInstance()
            .sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(context), SAFETY_AGREEMENT_STATUS_UPDATED, "0");
    }

    /**
     * Stores the inverse of isShowAgain (true stores 0, false stores 1), then sends message 5080
     * with payload "0".
     */
    public void sendFallDetectAgreementStatus(Context context, boolean isShowAgain) {
        HostManagerUtils
            .putDBInt(context, "pref_show_firt_access_fall_detection_dialog_popup", isShowAgain ? 0 : 1);
        int FALL_DETECT_AGREEMENT_STATUS_UPDATED = 5080;
        HostManagerInterface.getInstance()
            .sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(context), FALL_DETECT_AGREEMENT_STATUS_UPDATED, "0");
    }


    /**
     * The location-service agreement and the emergency-message flag are always set together to the
     * same 1 or 0.
     */
    public static void saveUserAgreeLocationServiceDataBase(Context context, boolean isChecked) {
        if (isChecked) {
            HostManagerUtils.putDBInt(context, "user_agree_to_use_location_service", 1);
            HostManagerUtils.putDBInt(context, "send_b_emergency_message", 1);
        } else {
            HostManagerUtils.putDBInt(context, "user_agree_to_use_location_service", 0);
            HostManagerUtils.putDBInt(context, "send_b_emergency_message", 0);
        }
    }

    /**
     * Turning SOS on or off runs in order: log the change under an analytics key chosen by
     * isSupportDetectFalls, and set the location agreement. Then store the on/off state and push
     * the safety setting. Next send status message 5010 with the voice-recording flag, and finally
     * send the sync request for type 0.
     */
    public void sendSosStatus(Context context, boolean isOn, boolean fromWatch) {
        Log.i(TAG, "sendSafetyOnOff()");
        String sendRecordOnStart = "0";
        final int SAFETY_STATUS_UPDATED = 5010;
        if (isOn) {
            LoggerUtil.insertLog(context, "G010", null, "1000");
            if (isSupportDetectFalls) {   // to call send analytics log for fall detect
                SALogUtil.registerPrefDetailSALog(context, "3050", 1L);
            } else {
                SALogUtil.registerPrefDetailSALog(context, "3003", 1L);
            }
            saveUserAgreeLocationServiceDataBase(context, true);
        } else {
            LoggerUtil.insertLog(context, "G010", null, "0");
            if (isSupportDetectFalls) {   // to call send analytics log for fall detect
                SALogUtil.registerPrefDetailSALog(context, "3050", 0L);
            } else {
                SALogUtil.registerPrefDetailSALog(context, "3003", 0L);
            }
            saveUserAgreeLocationServiceDataBase(context, false);
        }
        SOSUtil.setSendHelpOnOff(context, isOn);
        SOSUtil.setSOSOnOff(context, isOn);
        Log.i(TAG, "sendSafetyOnOff_Boolean in : " + isOn);
        // The record payload is the inverse of the voice-recording flag: false sends "1", true
        // sends "0".
        Boolean checked = mGetVoiceRecording;
        try {
            if (!checked) {
                sendRecordOnStart = "1";
            }

            HostManagerInterface hm = mHostManagerInterface;
            String mDeviceId = HostManagerUtils.getCurrentDeviceID(context);

            if (isOn) {
                // When turning on with no cached SettingsSetup, the host interface and setup are
                // fetched again; turning off only updates whatever is cached.
                if (mSettingsSetup == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                    hm = mHostManagerInterface;
                    mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
                    mSettingsSetup = hm.getSettingsSetup(mDeviceId);
                }
                if (mSettingsSetup != null) {
                    mSettingsSetup.setSafety(true);
                }
                // A NullPointerException anywhere in this block, such as from a missing host
                // interface, is printed and skips the remaining sends, while the stored on/off
                // state above stays written.
                hm.setSettingsSetup(mDeviceId, "safety", String.valueOf(true));
            } else {
                if (mSettingsSetup != null) {
                    mSettingsSetup.setSafety(false);
                }
                hm.setSettingsSetup(mDeviceId, "safety", String.valueOf(false));
            }
            Log.i(TAG, "sendRecordValue : " + sendRecordOnStart);
            hm.sendJSONDataFromApp(mDeviceId, SAFETY_STATUS_UPDATED, sendRecordOnStart);

            synchronizedSafetyRequest(context, hm, 0, false, fromWatch);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the fall-detection state, logs it, and sends status message 5010 with the same
     * voice-recording flag as sendSosStatus. It then sends the sync request for type 1. Any
     * exception is printed and skips the remaining sends, but the stored state stays changed.
     */
    public void sendFallDetectStatus(Context context, boolean isOn, boolean fromWatch) {
        Log.i(TAG, "sendFallDetectionOnOff in : " + isOn);
        final int SAFETY_STATUS_UPDATED = 5010;
        String sendRecordOnStart = mGetVoiceRecording ? "0" : "1";
        HostManagerInterface hm = mHostManagerInterface;
        String mDeviceId = HostManagerUtils.getCurrentDeviceID(context);

        try {
            SOSUtil.setFallDetectOnOff(context, isOn);
            if (isOn) {
                SALogUtil.registerPrefDetailSALog(context, "3040", 1L);
            } else {
                SALogUtil.registerPrefDetailSALog(context, "3040", 0L);
            }
            hm.sendJSONDataFromApp(mDeviceId, SAFETY_STATUS_UPDATED, sendRecordOnStart);
            synchronizedSafetyRequest(context, hm, 1, false, fromWatch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one sync message chosen by safeyActivity and AGPSsettingValue; types other than 0 and
     * 1 send nothing, and so does a null context or host interface. With AGPSsettingValue true the
     * payload is "false"; otherwise it is fromWatch as "true" or "false". For example, type 1 with
     * false and fromWatch true sends 5073 with "true".
     */
    public static void synchronizedSafetyRequest(final Context context, HostManagerInterface hm, int safeyActivity, boolean AGPSsettingValue, boolean fromWatch) {
        Log.i(TAG, "synchronizedSafetyRequest :: safetyType: " + safeyActivity + " - again: " + AGPSsettingValue +
            " isFromWatch: " + fromWatch);
        String isWatch = "false";
        if (fromWatch) {
            isWatch = "true";
        }

        if (context == null || hm == null) {
            return;
        }

        String mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        if (safeyActivity == 0) {

            if (AGPSsettingValue == true) {
                hm.sendJSONDataFromApp(mDeviceId, 5074, "false");
            } else {
                hm.sendJSONDataFromApp(mDeviceId, 5071, isWatch);
            }
        } else if (safeyActivity == 1) {

            if (AGPSsettingValue == true) {
                hm.sendJSONDataFromApp(mDeviceId, 5075, "false");
            } else {
                hm.sendJSONDataFromApp(mDeviceId, 5073, isWatch);
            }
        }
    }

    /**
     * Sends message 5081 to the current device with "true" or "false"; here the local
     * sendRecordOnStart holds that launch flag.
     */
    public static void sendRequestLaunchSOSApp(boolean isLaunchSOSApp) {
        String sendRecordOnStart = "false";
        if (isLaunchSOSApp) {
            sendRecordOnStart = "true";
        }
        String mDeviceId = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
        HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5081, sendRecordOnStart);
    }


    /**
     * Reports "success" or "failure" to the device with a message chosen by safetyType 0 to 3; any
     * other type sends nothing, and hm must be non-null for these four types.
     */
    public static void synchronizedResponsetoWatch(Context context, HostManagerInterface hm, int safetyType, boolean checked) {
        String result = "failure";
        if (checked == true) {
            result = "success";
        }
        Log.i(TAG, "synchronizedResponsetoWatch :: safetyType: " + safetyType + " - status: " + result);
        String mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        switch (safetyType) {
            case 0:
                hm.sendJSONDataFromApp(mDeviceId, 5070, result);
                break;
            case 1:
                hm.sendJSONDataFromApp(mDeviceId, 5076, result);
                break;
            case 2:
                hm.sendJSONDataFromApp(mDeviceId, 5072, result);
                break;
            case 3:
                hm.sendJSONDataFromApp(mDeviceId, 5077, result);
                break;
        }
    }
}
