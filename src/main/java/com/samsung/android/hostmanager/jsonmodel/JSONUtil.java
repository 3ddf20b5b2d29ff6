package com.samsung.android.hostmanager.jsonmodel;

import com.samsung.android.hostmanager.message.Msg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The JSON messages exchanged with the watch. A message is one flat object: "msgId" holds the
 * message id (the constant's name in lower case) and each further value sits under the key that
 * the message declares for its place in toJSON's arguments.
 */
public class JSONUtil {
    private static final String TAG = "JSONUtil";
    public static final String MSG_ID = "msgId";

    public enum HMMessage {
        MGR_APP_NEW_USER_AGREEMENT_REQ("deviceid", "data"),
        MGR_APP_USER_AGREEMENT_FMDFMG_REQ("deviceid", "FMDFMG"),
        MGR_APP_USER_AGREEMENT_REQ("deviceid", "SysAgree", "FMDFMG", "ErrorLog"),
        MGR_APP_USER_AGREEMENT_RES("deviceid"),
        MGR_AUTOTIMESYNC_IND("deviceid", "value"),
        MGR_BT_INFO_SYNC_IND("deviceid", "devices"),
        MGR_CIRCLE_AUTOCONNECTION_REQ("deviceid", "value"),
        MGR_DATANETWORK_IND("deviceid", "type", "state"),
        MGR_DATE_FORMAT_IND("deviceid", "format", "is24hour"),
        MGR_DATANETWORK_MONITOR_REQ,
        MGR_DATANETWORK_MONITOR_RES("deviceid", "result"),
        MGR_DATANETWORK_REQ,
        MGR_DATANETWORK_RES("deviceid", "type", "state"),
        MGR_DIAGNOSTIC_LOG_SYNC_IND,
        MGR_DIRECT_BOOT_MODE("status"),
        MGR_ESIM2SGCSERVER_REQ("deviceid", "simSlot", "mcc", "mnc"),
        MGR_ESIM2SGCSERVER_RES,
        MGR_ESIM2_ACTIVATE_PROFILE_REQ("deviceid", "iccid", "state"),
        MGR_ESIM2_BACKGROUND_REQ("deviceid"),
        MGR_ESIM2_ES_CHECK_SERVICE_STATUS_REQ("deviceid", "version", "feature", "type", "status", "data", "overlayType"),
        MGR_ESIM2_FINISH_NETWORK_SETUP_REQ("deviceid", "simSlot"),
        MGR_ESIM2_FINISH_NETWORK_SETUP_RES,
        MGR_ESIM2_INSTALL_PROGRESS_IND,
        MGR_ESIM2_INSTALL_PROGRESS_REQ,
        MGR_ESIM2_INSTALL_PROGRESS_RES,
        MGR_ESIM2_MESSAGE_IND,
        MGR_ESIM2_MESSAGE_REQ("data"),
        MGR_ESIM2_MESSAGE_RES,
        MGR_ESIM2_MESSAGE_VERSION_REQ,
        MGR_ESIM2_MESSAGE_VERSION_RES,
        MGR_ESIM2_MODIFY_PROFILE_REQ("deviceid", "iccid", "nickname", "isOOBE"),
        MGR_ESIM2_MODIFY_PROFILE_RES,
        MGR_ESIM2_NICKNAME_SET_IND,
        MGR_ESIM2_PROFILE_DOWNLOAD_REQ("deviceid", "activationCode", "options"),
        MGR_ESIM2_PROFILE_DOWNLOAD_RES,
        MGR_ESIM2_PROFILE_INFO_ALLOW_REQ,
        MGR_ESIM2_PROFILE_INFO_ALLOW_RES("deviceid", "result", "confirmationCode", "isOOBE"),
        MGR_ESIM2_PROFILE_LIST_REQ("deviceid"),
        MGR_ESIM2_PROFILE_LIST_RES,
        MGR_ESIM2_PROFILE_NICKNAME_SET_REQ,
        MGR_ESIM2_PROFILE_NICKNAME_SET_RES,
        MGR_ESIM_ACTIVATION_RES,
        MGR_ESIM_ACTIVATION_STATUS_IND,
        MGR_ESIM_ONENUMBER_INFO_REQ,
        MGR_ESIM_ONENUMBER_INFO_RES("deviceid", "isEnabled"),
        MGR_ESIM_ONENUMBER_INFO_SET_REQ("deviceid", "isEnabled", "iccid"),
        MGR_ESIM_ONENUMBER_INFO_SET_RES,
        MGR_FEATURE_CHANGE_REQ,
        MGR_GEAR_WEAR_ONOFF_REQ,
        MGR_GET_APP_ICON_REQ("appId", "packageName"),
        MGR_GET_WF_REQ("deviceid", "packageName", "className", "clockType"),
        MGR_HOST_BATTERY_LEVEL_REQ,
        MGR_HOST_BATTERY_LEVEL_RES("deviceid", "level"),
        MGR_HOST_BATTERY_STATE_IND("deviceid", "state"),
        MGR_JSON_DATA_FROM_APP("deviceid", "requestid", "data"),
        MGR_HOST_MESSAGE_DELIVERY_REQ("appId", "data"),
        MGR_LOCK_DEVICE_REQ("deviceid", "lockInfo"),
        MGR_LOCK_DEVICE_REQ_CONTACT_INFO("deviceid", "lockInfo", "contactInfo"),
        MGR_LOCK_DEVICE_REQ_CONTACT_INFO_AND_PIN("deviceid", "lockInfo", "contactInfo", "pin"),
        MGR_LOCK_DEVICE_REQ_WITH_PIN("deviceid", "lockInfo", "pin"),
        MGR_LOCK_RANDOM_REQ("deviceid"),
        MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ,
        MGR_NOTIFICATION_GEAR_APP_BLOCK_RES,
        MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ,
        MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES,
        MGR_NOTIFICATION_APP_IND("deviceid", "packageName", "appId", "marked"),
        MGR_NOTIFICATION_SETTING_IND("deviceid", "item", "value"),
        MGR_NOTIFICATION_ALERT_SETTINGS_IND("deviceid", "packageName", "onOff", "styleOnWatch", "style", "sound", "vibration"),
        MGR_NOTI_ONOFF_REQ,
        MGR_NS_PRIMARY_CONTACTLIST_REQ("deviceid", "numbers", "names"),
        MGR_NS_PRIMARY_CONTACTLIST_RES,
        MGR_SAFETY_DECLARED_STATUS_REQ("deviceid", "value"),
        MGR_SEND_INTENT_RES("deviceid", "remoteAppId", "extraData", "result", "errorCode"),
        MGR_SETTINGS_AGREEMENT_FALL_DETECTION_DELIVERY_REQ,
        MGR_SETTINGS_AGREEMENT_SOS_REQUEST_DELIVERY_REQ,
        MGR_SETTINGS_FALL_DETECTION_SYNC_REQ,
        MGR_SETTINGS_FALL_DETECTION_SYNC_RES("status", "deviceid"),
        MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_REQ,
        MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES,
        MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ,
        MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES("status", "deviceid"),
        MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ,
        MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_RES("status", "deviceid"),
        MGR_SETTINGS_LAUNCH_SOS_APP_DELIVERY_REQ,
        MGR_SETTINGS_SAFETY_MESSAGE_REQ,
        MGR_SETTINGS_SAFETY_ONOFF_REQ("deviceid", "safety", "safety_cam", "safety_voice", "safety_location",
                "safety_silent_call", "safety_silent_call_number", "safety_silent_call_appid", "safety_auto_start",
                "fall_detection"),
        MGR_SETTINGS_SAFETY_ONOFF_RES,
        MGR_SETTINGS_SAFETY_PARAM_DELIVERY_REQ,
        MGR_SETTINGS_SOS_REQUEST_SYNC_REQ,
        MGR_SETTINGS_SOS_REQUEST_SYNC_RES("status", "deviceid"),
        MGR_SETTING_APPS_ORDER_TYPE_REQ("value"),
        MGR_SETTING_MOBILE_NETWORK_STATE_REQ,
        MGR_SETTING_MOBILE_NETWORK_STATE_RES("deviceid"),
        MGR_SETTING_PALM_MOTION_REQ("deviceid", "palmOver", "swipeCapture"),
        MGR_SETTING_PALM_MOTION_RES("deviceid"),
        MGR_SETTING_SMARTREPLY_REQ("deviceid", "mobile_network"),
        MGR_SETTING_VOICE_CONTROL_REQ("deviceid", "usingcamera", "incomingcall"),
        MGR_SETTING_VOICE_CONTROL_RES("deviceid"),
        MGR_SETUPWIZARD_EULA_FINISHED_RES,
        MGR_SHOW_ON_DEVICE_REQ,
        MGR_SHOW_ON_DEVICE_RES("deviceid", "data", "result", "reason"),
        MGR_SIM_STATE_CHANGED_IND("deviceid", "mnc", "mcc", "state"),
        MGR_SMARTRELAY_REQ("deviceid", "value"),
        MGR_SMARTRELAY_RES,
        MGR_STARTACTIVITY_REQ,
        MGR_STARTACTIVITY_RES("deviceid", "result", "reason"),
        MGR_SYNC_INIT_SETTING_RES,
        MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR,
        MGR_TTS_LIST_REQ,
        MGR_TTS_LIST_RES("deviceid", "result", "reason"),
        MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ,
        MGR_TTS_SETTING_SHOW_ON_DEVICE_RES("deviceid", "success"),
        MGR_UPS_MODE_IND,
        MGR_UPS_MODE_REQ("deviceid", "status"),
        MGR_UPS_MODE_RES,
        MGR_WAPP_EXECUTE_REQ("deviceid", "packageName"),
        MGR_WAPP_EXECUTE_RES,
        MGR_WAPP_INSTALL_REQ("deviceid", "packageName"),
        MGR_WAPP_INSTALL_RES,
        MGR_WAPP_UNINSTALL_REQ("deviceid", "packageName"),
        MGR_WAPP_UNINSTALL_RES,
        MGR_WATCHFACE_BEZEL_REQ("deviceid", "type"),
        MGR_WATCHFACE_BEZEL_RES,
        MGR_WATCHFACE_PACKAGE_RESOURCE_RES,
        MGR_WATCH_BATTERY_REQ("deviceid"),
        MGR_WATCH_BATTERY_RES,
        MGR_WATCH_CMC_REGISTER_RES,
        MGR_WATCH_CMC_SETTING_REQ("deviceid", "type", "value"),
        MGR_WATCH_CMC_VALUE_CHANGED,
        MGR_WATCH_FACE_RESOURCE_SEND_RECOVERY_NOTIFY,
        MGR_WATCH_FACE_RESOURCE_SEND_REQ("deviceid", "filePath"),
        MGR_WATCH_FACE_RESOURCE_SEND_RES("deviceid", "result"),
        MGR_WATCH_RESOURCE_SEND_REQ("deviceid", "mdm"),
        MGR_WATCH_RESOURCE_SEND_RES,
        MGR_WEARABLE_AUTO_PAIRING_REQ("deviceid", "deviceAddress", "name"),
        MGR_WEARABLE_AUTO_PAIRING_RES("deviceid", "result"),
        MGR_WEARABLE_NUMBER_RES,
        MGR_WEARABLE_READY_FOR_RESTORE_REQ("deviceid"),
        MGR_WEARABLE_READY_FOR_RESTORE_RES,
        MGR_WIFI_NETWORKS_INFO_IND("deviceid", "data"),
        MGR_WIFI_NETWORK_MONITOR_REQ,
        MSG_INITIAL_DONE("deviceid"),
        MSG_NOTIFICATION_FROM_WATCH_IND;

        private final String mMsgId;
        private final String[] mKeys;

        HMMessage(String... keys) {
            mMsgId = name().toLowerCase(Locale.US);
            mKeys = keys;
        }

        public String getMsgId() {
            return mMsgId;
        }

        String key(int index) {
            return index < mKeys.length ? mKeys[index] : "arg" + index;
        }
    }

    /**
     * The message with its arguments under the message's keys; a null argument is left out.
     */
    public static JSONObject toJSON(HMMessage msg, Object... args) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(MSG_ID, msg.getMsgId());
            for (int i = 0; i < args.length; i++) {
                obj.put(msg.key(i), args[i]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "toJSON " + msg + ": " + e);
        }
        return obj;
    }

    /**
     * A message that the watch hands on to the watch app appId; data is that app's own JSON text.
     */
    public static JSONObject toJSONForMirroring(HMMessage msg, String appId, String data) {
        return toJSON(msg, appId, data);
    }

    /**
     * A delivery message whose data holds the sub-message subMsg with its arguments as an array.
     */
    public static JSONObject toJSONForGeneral(HMMessage msg, Msg subMsg, String appId, Object... args) {
        JSONObject data = new JSONObject();
        String subMsgId = subMsg.getMsgId();
        try {
            data.put(MSG_ID, subMsgId);
            data.put("data", new JSONArray(java.util.Arrays.asList(args)));
        } catch (JSONException e) {
            Log.e(TAG, "toJSONForGeneral " + subMsgId + ": " + e);
        }
        return toJSON(msg, appId, data);
    }

    /** The value under key, or null when the message has none. */
    public static Object fromJSON(JSONObject obj, String key) {
        return obj == null || obj.isNull(key) ? null : obj.opt(key);
    }

    /** The value under key in a JSON text, or null when it has none or is no JSON. */
    public static Object fromJSON(String json, String key) {
        return fromJSON(null, json, key);
    }

    public static Object fromJSON(HMMessage msg, JSONObject obj, String key) {
        return fromJSON(obj, key);
    }

    public static Object fromJSON(HMMessage msg, String json, String key) {
        try {
            return fromJSON(new JSONObject(json), key);
        } catch (JSONException e) {
            Log.e(TAG, "fromJSON " + msg + ": " + e);
            return null;
        }
    }

    /** The message id of a JSON text, or "" when it has none. */
    public static String getMsgId(String json) {
        try {
            return new JSONObject(json).optString(MSG_ID);
        } catch (JSONException e) {
            Log.e(TAG, "getMsgId: " + e);
            return "";
        }
    }

    public static JSONArray getJSONArray(String[] values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    public static String[] getStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }
}
