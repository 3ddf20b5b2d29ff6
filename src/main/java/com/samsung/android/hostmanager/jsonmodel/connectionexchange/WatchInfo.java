/*
 * Holds a watch's hardware, software, battery, SIM and setup details as carried by the
 * connection-exchange message with id mgr_watch_info_res. fromJson pulls each value out of a
 * JSONObject by the keys in FIELD, using typed helpers inherited from the parent model, then
 * passes them by position to the constructor. The device id is not among those values and is
 * attached afterwards through setDeviceId. Four getters (sim attached, profile count, sync
 * required, standalone mode) substitute defaults for absent values, while the rest return the
 * stored value, null included.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchInfo extends AbstractConnectionExchangeJSONModel {
    /**
     * Neither the constructor nor fromJson sets this, so it stays null until setDeviceId is
     * called; getDeviceId and toString read it as is.
     */
    private String mDeviceId;
    
    /**
     * Overrides the parent model's accessor with the value stored by setDeviceId, which is null
     * before that call.
     */
    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
    
    /**
     * Each field keeps the value exactly as fromJson or a caller supplied it, null included;
     * defaults are applied only in fromJson (isInitialedWatch, simAttached) and in some getters,
     * never at this level.
     */
    private String mModelNumber;
    private String mAndroidVersion;
    private String mSoftwareVersion;
    private String mOneUiVersion;
    private String mKnoxVersion;
    private String mKnoxSdkVersion;
    private String mKnoxTimaVersion;
    private String mKnoxSetizenVersion;
    private String mBatteryCapacity;
    private String mBatteryRatedCurrent;
    private String mBatteryRatedVoltage;
    private String mBTMacAddress;
    private String mModelName;
    private String mSalesCode;
    private Boolean mIsInitialedWatch;
    private String mWatchFace;
    private String mDefaultPDClassName;
    private String mDefaultClockPKGName;
    private String mSerial;
    private String mPeerId;
    private Boolean mIsReactivationLocked;
    private Boolean mSimAttached;
    private Integer mProfileCount;
    private String mEID;
    /**
     * Kept as the raw JSONArray from the message; its entries are not parsed here, and toString
     * renders it through the array's own string form.
     */
    private JSONArray mEsimProfileList;
    private String mIMEI;
    private Integer mSyncRequired;
    private Integer mDeviceContactCount;
    private Integer mStandAloneMode;
    private Integer mBatteryLevel;
    
    /**
     * Arguments are positional and most are Strings, so a reordered call still compiles but
     * silently shifts values between fields. androidVersion and softwareVersion come second and
     * third here, unlike their place in the field list and in fromJson's reading order. The device
     * id is not a parameter.
     */
    public WatchInfo(String modelNumber, String androidVersion, String softwareVersion, String oneUiVersion, String knoxVersion,
            String knoxSdkVersion, String knoxTimaVersion, String knoxSetizenVersion, String batteryCapacity, String batteryRatedCurrent,
            String batteryRatedVoltage, String btMacAddress, String modelName, String salesCode, Boolean isInitialedWatch, String watchFace,
            String defaultPDClassName, String defaultClockPKGName, String serial, String peerId, Boolean isReactivationLocked, Boolean simAttached,
            Integer profileCount, String eId, JSONArray esimProfileList, String imei, Integer syncRequired, Integer deviceContactCount, Integer standAloneMode,
            Integer batteryLevel) {
        mModelNumber = modelNumber;
        mOneUiVersion = oneUiVersion;
        mKnoxVersion = knoxVersion;
        mKnoxSdkVersion = knoxSdkVersion;
        mKnoxTimaVersion = knoxTimaVersion;
        mKnoxSetizenVersion = knoxSetizenVersion;
        mBatteryCapacity = batteryCapacity;
        mBatteryRatedCurrent = batteryRatedCurrent;
        mBatteryRatedVoltage = batteryRatedVoltage;
        mAndroidVersion = androidVersion;
        mSoftwareVersion = softwareVersion;
        mBTMacAddress = btMacAddress;
        mModelName = modelName;
        mSalesCode = salesCode;
        mIsInitialedWatch = isInitialedWatch;
        mWatchFace = watchFace;
        mDefaultPDClassName = defaultPDClassName;
        mDefaultClockPKGName = defaultClockPKGName;
        mSerial = serial;
        mPeerId = peerId;
        mIsReactivationLocked = isReactivationLocked;
        mSimAttached = simAttached;
        mProfileCount = profileCount;
        mEID = eId;
        mEsimProfileList = esimProfileList;
        mIMEI = imei;
        mSyncRequired = syncRequired;
        mDeviceContactCount = deviceContactCount;
        mStandAloneMode = standAloneMode;
        mBatteryLevel = batteryLevel;
    }
    
    public String getModelNumber() {
        return mModelNumber;
    }

    public String getOneUiVersion() {
        return mOneUiVersion;
    }

    public String getKnoxVersion() {
        return mKnoxVersion;
    }

    public String getKnoxSdkVersion() {
        return mKnoxSdkVersion;
    }

    public String getKnoxTimaVersion() {
        return mKnoxTimaVersion;
    }

    public String getKnoxSetizenVersion() {
        return mKnoxSetizenVersion;
    }

    public String getBatteryCapacity() {
        return mBatteryCapacity;
    }

    public String getBatteryRatedCurrent() {
        return mBatteryRatedCurrent;
    }

    public String getBatteryRatedVoltage() {
        return mBatteryRatedVoltage;
    }

    public String getAndroidVersion() {
        return mAndroidVersion;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public String getBTMacAddress() {
        return mBTMacAddress;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getSalesCode() {
        return mSalesCode;
    }

    /**
     * Can return null for an object built by a direct constructor call; fromJson always passes
     * either the parsed value or false.
     */
    public Boolean getIsInitialedWatch() {
        return mIsInitialedWatch;
    }

    public String getWatchFace() {
        return mWatchFace;
    }

    public String getDefaultPDClassName() {
        return mDefaultPDClassName;
    }

    public String getDefaultClockPKGName() {
        return mDefaultClockPKGName;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getPeerId() {
        return mPeerId;
    }

    /**
     * Unlike the other two Boolean fields, no default is applied anywhere for this one, so it can
     * return null and unboxing it directly would throw a NullPointerException.
     */
    public Boolean getIsReactivationLocked() {
        return mIsReactivationLocked;
    }

    /**
     * Falls back to false when the field is null, so callers can unbox the result without a null
     * check, whichever way the object was built.
     */
    public Boolean getSimAttached() {
        return mSimAttached != null ? mSimAttached : false;
    }

    /**
     * Returns 0 when no count was supplied, which a caller cannot tell apart from an explicit zero
     * in the message.
     */
    public Integer getProfileCount() {
        return mProfileCount != null ? mProfileCount : 0;
    }

    public String getEID() {
        return mEID;
    }

    public String getIMEI() {
        return mIMEI;
    }

    /**
     * A missing sync_required yields -1, while an explicit 0 stays 0; a caller cannot tell a
     * missing value from an explicit -1.
     */
    public Integer getSyncRequired() {
        return mSyncRequired != null ? mSyncRequired : -1;
    }

    /**
     * No default here, unlike getProfileCount: returns null when the count was absent, so unboxing
     * needs a null check.
     */
    public Integer getDeviceContactCount() {
        return mDeviceContactCount;
    }

    /**
     * Uses the same -1 fallback as getSyncRequired when standalone_mode was absent.
     */
    public Integer getStandAloneMode() {
        return mStandAloneMode != null ? mStandAloneMode : -1;
    }

    /**
     * No default: returns null when battery_level was absent.
     */
    public Integer getBatteryLevel() {
        return mBatteryLevel;
    }
    
    /**
     * Message id returned by getMsgId and printed first by toString.
     */
    final static public String MSG_ID = "mgr_watch_info_res";
    
    /**
     * JSON keys exactly as they appear in the message; JSONObject lookups are case-sensitive, so
     * spellings such as isReactivationlocked, eID and esimProfileList must match the sender
     * character for character.
     */
    public static class FIELD {
        /**
         * fromJson does not read this key; the device id reaches the object only through
         * setDeviceId.
         */
        final public static String KEY_DEVICE_ID = "deviceid";
        final public static String KEY_MODEL_NUMBER = "model_number";
        final public static String KEY_ANDROID_VERSION = "android_version";
        final public static String KEY_SOFTWARE_VERSION = "software_version";
        final public static String KEY_ONE_UI_VERSION = "one_ui_version";
        final public static String KEY_KNOX_VERSION = "knox_version";
        final public static String KEY_KNOX_SDK_VERSION = "knox_sdk_version";
        final public static String KEY_KNOX_TIMA_VERSION = "knox_tima_version";
        final public static String KEY_KNOX_SETIZEN_VERSION = "knox_setizen_version";
        final public static String KEY_BATTERY_CAPACITY = "battery_capacity";
        final public static String KEY_BATTERY_RATED_CURRENT = "battery_rated_current";
        final public static String KEY_BATTERY_RATED_VOLTAGE = "battery_rated_voltage";
        final public static String KEY_BT_MAC_ADDRESS = "bt_mac_address";
        final public static String KEY_MODEL_NAME = "model_name";
        final public static String KEY_SALES_CODE = "sales_code";
        final public static String KEY_IS_INITIALED_WATCH = "is_initialed_watch";
        final public static String KEY_WATCH_FACE = "watchface";
        final public static String KEY_DEFAULT_PD_CLASSNAME = "default_pd_classname";
        final public static String KEY_DEFAULT_CLOCK_PKGNAME = "default_clock_pkgname";
        final public static String KEY_SERIAL = "serial";
        final public static String KEY_PEER_ID = "peer_id";
        final public static String KEY_IS_REACTIVATION_LOCKED = "isReactivationlocked";
        final public static String KEY_SIM_ATTACHED = "sim_attached";
        final public static String KEY_PROFILE_COUNT = "profile_count";
        final public static String KEY_EID = "eID";
        final public static String KEY_ESIM_PROFILE_LIST = "esimProfileList";
        final public static String KEY_IMEI = "imei";
        final public static String KEY_SYNC_REQUIRED = "sync_required";
        final public static String KEY_DEVICE_CONTACT_COUNT = "device_contact_count";
        final public static String KEY_STANDALONE_MODE = "standalone_mode";
        final public static String KEY_BATTERY_LEVEL = "battery_level";
    }

    /**
     * Prints the raw fields rather than the getters, so absent values show as null instead of the
     * getters' defaults; for example a missing sync_required prints null here while
     * getSyncRequired returns -1. The order follows the constructor body's assignments, not FIELD.
     */
    @Override
    public String toString() {
        return "[MSG_ID] : " + MSG_ID + 
                ", [DEVICE_ID] : " + mDeviceId + 
                ", [MODEL_NUMBER] : " + mModelNumber + 
                ", [ONE_UI_VERSION] : " + mOneUiVersion +
                ", [KNOX_VERSION] : " + mKnoxVersion + 
                ", [KNOX_SDK_VERSION] : " + mKnoxSdkVersion +
                ", [KNOX_TIMA_VERSION] : " + mKnoxTimaVersion +
                ", [KNOX_SETIZEN_VERSION] : " + mKnoxSetizenVersion + 
                ", [BATTERY_CAPACITY] : " + mBatteryCapacity + 
                ", [BATTERY_RATED_CURRENT] : " + mBatteryRatedCurrent + 
                ", [BATTERY_RATED_VOLTAGE] : " + mBatteryRatedVoltage +
                ", [ANDROID_VERSION] : " + mAndroidVersion + 
                ", [SOFTWARE_VERSION] : " + mSoftwareVersion + 
                ", [BT_MAC_ADDRESS] : " + mBTMacAddress + 
                ", [MODEL_NAME] : " + mModelName + 
                ", [SALES_CODE] : " + mSalesCode + 
                ", [IS_INITIALED_WATCH] : " + mIsInitialedWatch + 
                ", [WATCH_FACE] : " + mWatchFace + 
                ", [DEFAULT_PD_CLASSNAME] : " + mDefaultPDClassName + 
                ", [DEFAULT_CLOCK_PKGNAME] : " + mDefaultClockPKGName + 
                ", [SERIAL] : " + mSerial + 
                ", [PEER_ID] : " + mPeerId + 
                ", [IS_REACTIVATION_LOCKED] : " + mIsReactivationLocked + 
                ", [SIM_ATTACHED] : " + mSimAttached + 
                ", [PROFILE_COUNT] : " + mProfileCount + 
                ", [EID] : " + mEID + 
                ", [ESIM_PROFILE_LIST] : " + mEsimProfileList +
                ", [IMEI] : " + mIMEI + 
                ", [SYNC_REQUIRED] : " + mSyncRequired + 
                ", [DEVICE_CONTACT_COUNT] : " + mDeviceContactCount +
                ", [STANDALONE_MODE] : " + mStandAloneMode + 
                ", [BATTERY_LEVEL] : " + mBatteryLevel;
    }

    /**
     * Reports this model's message type to the parent class through the constant MSG_ID.
     */
    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    /**
     * Reads every FIELD key except deviceid through the parent's typed helpers. Whatever a helper
     * returns, null included, is passed on unchanged, except the two Booleans that are defaulted
     * to false below.
     */
    static public WatchInfo fromJson(JSONObject jsonObject) {
        String modelNumber = getStringFromJson(jsonObject, FIELD.KEY_MODEL_NUMBER);
        String oneUiVersion = getStringFromJson(jsonObject, FIELD.KEY_ONE_UI_VERSION);
        String knoxVersion = getStringFromJson(jsonObject, FIELD.KEY_KNOX_VERSION);
        String knoxSdkVersion = getStringFromJson(jsonObject, FIELD.KEY_KNOX_SDK_VERSION);
        String timaVersion = getStringFromJson(jsonObject, FIELD.KEY_KNOX_TIMA_VERSION);
        String knoxSetizenVersion = getStringFromJson(jsonObject, FIELD.KEY_KNOX_SETIZEN_VERSION);
        String batteryCapacity = getStringFromJson(jsonObject, FIELD.KEY_BATTERY_CAPACITY);
        String batteryRatedCurrent = getStringFromJson(jsonObject, FIELD.KEY_BATTERY_RATED_CURRENT);
        String batteryRatedVoltage = getStringFromJson(jsonObject, FIELD.KEY_BATTERY_RATED_VOLTAGE);
        String androidVersion = getStringFromJson(jsonObject, FIELD.KEY_ANDROID_VERSION);
        String softwareVersion = getStringFromJson(jsonObject, FIELD.KEY_SOFTWARE_VERSION);
        String btMacAddress = getStringFromJson(jsonObject, FIELD.KEY_BT_MAC_ADDRESS);
        String modelName = getStringFromJson(jsonObject, FIELD.KEY_MODEL_NAME);
        String salesCode = getStringFromJson(jsonObject, FIELD.KEY_SALES_CODE);
        Boolean isInitialedWatch = getBooleanFromJson(jsonObject, FIELD.KEY_IS_INITIALED_WATCH);
        // With this default, an object built by fromJson never holds a null mIsInitialedWatch,
        // even though its getter has no fallback of its own.
        isInitialedWatch = isInitialedWatch != null ? isInitialedWatch : false;
        String watchFace = getStringFromJson(jsonObject, FIELD.KEY_WATCH_FACE);
        String defaultPDClassName = getStringFromJson(jsonObject, FIELD.KEY_DEFAULT_PD_CLASSNAME);
        String defaultClockPKGName = getStringFromJson(jsonObject, FIELD.KEY_DEFAULT_CLOCK_PKGNAME);
        String serial = getStringFromJson(jsonObject, FIELD.KEY_SERIAL);
        String peerId = getStringFromJson(jsonObject, FIELD.KEY_PEER_ID);
        // No default is applied for the reactivation lock, so it stays null whenever the helper
        // returns null.
        Boolean isReactivationLocked = getBooleanFromJson(jsonObject, FIELD.KEY_IS_REACTIVATION_LOCKED);
        Boolean simAttached = getBooleanFromJson(jsonObject, FIELD.KEY_SIM_ATTACHED);
        // getSimAttached applies the same fallback, which also covers objects built with the
        // constructor directly and a null argument.
        simAttached = simAttached != null ? simAttached : false;
        // The Integers are left as the helper returns them; defaults for profile count, sync
        // required and standalone mode come from their getters, while contact count and battery
        // level have none.
        Integer profileCount = getIntFromJson(jsonObject, FIELD.KEY_PROFILE_COUNT);
        String eId = getStringFromJson(jsonObject, FIELD.KEY_EID);
        JSONArray esimProfileList = getJSONArrayFromJson(jsonObject, FIELD.KEY_ESIM_PROFILE_LIST);
        String imei = getStringFromJson(jsonObject, FIELD.KEY_IMEI);
        Integer syncRequired = getIntFromJson(jsonObject, FIELD.KEY_SYNC_REQUIRED);
        Integer deviceContactCount = getIntFromJson(jsonObject, FIELD.KEY_DEVICE_CONTACT_COUNT);
        Integer standAloneMode = getIntFromJson(jsonObject, FIELD.KEY_STANDALONE_MODE);
        Integer batteryLevel = getIntFromJson(jsonObject, FIELD.KEY_BATTERY_LEVEL);
        // Argument order must follow the constructor's positions, not the order the values were
        // read above: androidVersion and softwareVersion are read later but passed second and
        // third, right after modelNumber.
        return new WatchInfo(modelNumber, androidVersion, softwareVersion, oneUiVersion, knoxVersion, knoxSdkVersion, timaVersion, knoxSetizenVersion,
                batteryCapacity, batteryRatedCurrent, batteryRatedVoltage, btMacAddress, modelName, salesCode, isInitialedWatch, watchFace, 
                defaultPDClassName, defaultClockPKGName, serial, peerId, isReactivationLocked, simAttached, profileCount, eId, esimProfileList, imei,
                syncRequired, deviceContactCount, standAloneMode, batteryLevel);
    }
}
