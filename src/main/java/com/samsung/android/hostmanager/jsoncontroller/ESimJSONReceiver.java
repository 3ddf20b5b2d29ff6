/*
 * Receives eSIM JSON messages from a connected wearable and hands each one to the eSIM handler
 * thread. onDataAvailable dispatches on the command id to a private handler. Most handlers copy
 * payload fields into the Bundle of a Message obtained from HMeSIMHandler, using a numeric what
 * code per case, and pass it to sendToEsimHandler, which adds the device id and sends it. Three
 * commands first go to a registered app mediator (bypass mode), and two wrapper commands carry a
 * nested JSON string with a "request" sub-command. Some handlers also show toasts or
 * notifications, or write feature and profile-count values to SharedPreferences.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.eSIMManagerInfo;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotificationManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.HMeSIMHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton receiver for eSIM traffic. Commands are registered in initMessageMap and parsed in
 * onDataAvailable, so the two must be kept in step.
 */
public class ESimJSONReceiver extends JSONReceiver2 {
    private static final String TAG= ESimJSONReceiver.class.getSimpleName();
    /**
     * Created lazily by getInstance. It is typed as the base class, so getInstance has to cast it
     * back to ESimJSONReceiver.
     */
    private static JSONReceiver2 instance = null;

    private ESimJSONReceiver(){}

    /**
     * Builds the receiver on the first call and returns that same object on every later call.
     * There is no locking, so the first call is expected from one thread.
     */
    public static ESimJSONReceiver getInstance() {
        if (instance == null) {
            instance = new ESimJSONReceiver();
        }
        return (ESimJSONReceiver)instance;
    }

    /**
     * Registers 13 command ids, all with WorkType.CURRENT_THREAD. Each one has a matching branch
     * in onDataAvailable. A command added here without a branch there is accepted but does
     * nothing, because onDataAvailable has no final else.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(HMMessage.MGR_ESIM2SGCSERVER_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM_ACTIVATION_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM_ACTIVATION_STATUS_IND.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM_ONENUMBER_INFO_REQ.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM2_PROFILE_LIST_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WATCH_BATTERY_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM2_MESSAGE_RES.getMsgId(),JSONController.WorkType.CURRENT_THREAD);

        mMessageMap.put(HMMessage.MGR_ESIM2_MESSAGE_IND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);

        return mMessageMap;
    }

    /**
     * Compares cmd against each registered id in turn, so cmd must not be null. dataOrigin is the
     * full received JSON and is passed whole to the handlers. The data string argument is not read
     * here.
     */
    @Override
    public void onDataAvailable(String deviceId, String cmd, String data, JSONObject dataOrigin) {

        if (cmd.equals(HMMessage.MGR_ESIM2SGCSERVER_RES.getMsgId()) ) {
            /** response message of the security module */
            handleSGCServerRes(deviceId, dataOrigin);
        }
        else if (cmd.equals(HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.getMsgId()) ) {
            /** With Bypass Mode:
              * If an app gear mediator listener is registered,
              * the JSON message is passed to the app.
              * If not, handleProfileDownloadRes()
              */
            if (!handleWithGearMediator(dataOrigin.toString())) {
                /** response message of ESIM2 Profile Download */
                handleProfileDownloadRes(deviceId, dataOrigin);
            }
        }
        else if (cmd.equals(HMMessage.MGR_ESIM_ACTIVATION_RES.getMsgId()) ) {
            /** response message of ESIM Profile Activation */
            handleESIMProfileActivationRes(deviceId, dataOrigin);
        }
        else if (cmd.equals(HMMessage.MGR_ESIM_ACTIVATION_STATUS_IND.getMsgId()) ) {
            /** response message of ESIM Profile Activation Status */
            handleEsimActivationStatusInd(dataOrigin);
        }
        else if (cmd.equals(HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES.getMsgId()) ) {
            /** With Bypass Mode:
              * If an app gear mediator listener is registered,
              * the JSON message is passed to the app.
              * If not, handleProfileModifyRes
              */
            if (!handleWithGearMediator(dataOrigin.toString())) {
                /** response message of ESIM2 Modify Profile (enable, disable, delete, reset) */
                handleProfileModifyRes(deviceId, dataOrigin);
            }
        }
        else if (cmd.equals(HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_RES.getMsgId()) ) {
            /** response message of ESIM2 One Number Service */
            handleOneNumberServiceRes(deviceId, dataOrigin);
        }
        else if (cmd.equals(HMMessage.MGR_ESIM_ONENUMBER_INFO_REQ.getMsgId()) ) {
            /** request message of ESIM2 One Number Service iccid info */
            handleOneNumberInfoReq(deviceId, dataOrigin);
        }
        else if (cmd.equals(HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES.getMsgId()) ) {
            /** response message of ESIM2 Setup Completion */
            handleSetupCompletionRes(deviceId, dataOrigin);
        }
        else if (cmd.equals(HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ.getMsgId()) ) {
            /** With Bypass Mode:
              * If an app gear mediator listener is registered,
              * the JSON message is passed to the app.
              * If not, handleProfileInfoReq
              */
            if (!handleWithGearMediator(dataOrigin.toString())) {
                /** request message of ESIM2 Profile Info */
                handleProfileInfoReq(deviceId, dataOrigin);
            }
        }
        else if (cmd.equals(HMMessage.MGR_ESIM2_PROFILE_LIST_RES.getMsgId()) ) {
            /** response message of ESIM2 Profile List */
            handleProfileListRes(deviceId, dataOrigin);
        }
        else if (cmd.equals(HMMessage.MGR_WATCH_BATTERY_RES.getMsgId()) ) {
            /** response message of ESIM2 Gear battery level */
            handleGearBatteryResponse(deviceId, dataOrigin);
        }
        else if (cmd.equals(HMMessage.MGR_ESIM2_MESSAGE_IND.getMsgId()) ) {
            // The wrapper's "data" field is a JSON string, not an object, so it is parsed a second
            // time. Its "request" key selects the sub-command. A missing key or bad JSON throws
            // JSONException, which is only printed, so the message is dropped. An unknown
            // sub-command is also ignored.
            try {
                String tempData = dataOrigin.getString("data");
                JSONObject tempObj = new JSONObject(tempData);
                String subCmd = tempObj.getString("request");
                EsimLog.i(TAG, "onDataAvailable: request = " + subCmd);

                if (HMMessage.MGR_ESIM2_INSTALL_PROGRESS_IND.getMsgId().equals(subCmd)) {
                    // MGR_ESIM2_INSTALL_PROGRESS_IND
                    handleProfileInstallProgressNoti(deviceId, tempObj);
                } else if (HMMessage.MGR_ESIM2_NICKNAME_SET_IND.getMsgId().equals(subCmd)) {
                    // MGR_ESIM2_NICKNAME_SET_IND
                    handleProfileNicknameInd(deviceId, tempObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd.equals(HMMessage.MGR_ESIM2_MESSAGE_RES.getMsgId()) ) {
            /** Response message of ESIM2 Message Request. Message version, install progress and nickname set results */
            try {
                // Same two-step parse as the indication wrapper. Here the sub-command selects
                // between the version, install-progress and nickname-set replies. Any other value
                // is ignored silently.
                String tempData = dataOrigin.getString("data");
                JSONObject tempObj = new JSONObject(tempData);
                String subCmd = tempObj.getString("request");

                EsimLog.i(TAG, "onDataAvailable: request = " + subCmd);
                if (HMMessage.MGR_ESIM2_MESSAGE_VERSION_RES.getMsgId().equals(subCmd)) {
                    // MGR_ESIM2_MESSAGE_VERSION_RES
                    handleMessageVersionRes(tempObj);
                } else if (HMMessage.MGR_ESIM2_INSTALL_PROGRESS_RES.getMsgId().equals(subCmd)) {
                    // The install-progress reply uses its own what code, separate from the
                    // install-progress indication.
                    handleProfileInstallProgressRes(deviceId, tempObj);
                } else if (HMMessage.MGR_ESIM2_PROFILE_NICKNAME_SET_RES.getMsgId().equals(subCmd)) {
                    handleProfileNicknameSetRes(deviceId, tempObj);                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
      * Only related with BYPASS MODE
      */
    private boolean handleWithGearMediator(final String data) {
        // When a mediator listener is registered, returns true so the caller skips local handling.
        // The JSON text is posted to HMeSIMHandler, so the app receives it later on that handler's
        // thread, not inside this call. The parameter is final so the anonymous Runnable can
        // capture it.
        if (HMeSIMManager.getInstance().isAppGearMediatorListenerRegistered()) {
            EsimLog.d(TAG, "isAppGearMediatorListenerRegistered: true => Bypass Mode (eSIM Gear Message will be By-Passed to App)");
            /** bypass the JSON Message to app */
            HMeSIMHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    HMeSIMManager.getInstance().receiveJSONMessageAppGearMediator(data);
                }
            });
            return true;
        }
        return false;
    }

    /**
      * handle security module response message
      * @param Data - security response message
      */
    private void handleSGCServerRes(String deviceID, JSONObject Data) {
        // Data includes Security Module Response JSON Message
        EsimLog.d(TAG, "handleSGCServerRes() - data : " + Data);
        // Reads the "data" field through the message definition and casts it to String. The value
        // is forwarded unchanged under the same key.
        String data = (String)JSONUtil.fromJSON(HMMessage.MGR_ESIM2SGCSERVER_RES, Data, "data");

        // The handler tells cases apart by the what value of the message obtained here. Every
        // handler in this class uses its own constant.
        Message msg = HMeSIMHandler.getInstance().obtainMessage(6148);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);

        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
      * handle ESIM2 Profile Download Message
      * @param data - profile download response message
      */
    private void handleProfileDownloadRes(String deviceID, JSONObject data) {

        EsimLog.d(TAG, "handleProfileDownloadRes()");

        HMMessage hmMsg = HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES;
        Bundle bundle = new Bundle();
        // result is required: it is read outside any try and put in the bundle even when null.
        // profileId and reason are optional, and each is read in its own try, so a failure on one
        // does not stop the other or the dispatch.
        String result = (String)JSONUtil.fromJSON(hmMsg, data, "result");
        bundle.putString("result", result);

        String profileID = null;

        try {
            profileID = (String)JSONUtil.fromJSON(hmMsg, data, "profileId");
            if(profileID != null)
                bundle.putString("profileId", profileID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // reason starts at 0 but becomes null if the field is absent. Unlike the activation reply,
        // it goes into the bundle as a String (for example "3"), not an int.
        Integer reason = 0;
        try {
            reason = (Integer)JSONUtil.fromJSON(hmMsg, data, "reason");
            if(reason != null)
                bundle.putString("reason", reason.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        EsimLog.d(TAG, "handleProfileDownloadRes() - result : " + result +
                ", reason : " + reason + ", profileId : " + EsimUtil.convertLog(profileID));

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6111);
        msg.setData(bundle);

        // The message is sent first. Then the whole response JSON is stored through
        // setLastDownloadError, for success and failure results alike.
        sendToEsimHandler(msg, deviceID);

        // store last download error message
        EsimUtil.setLastDownloadError( data.toString() );
    }

    /**
      * handle ESIM Profile Activation Response Message
      * @param data - esim profile activation response message
      */
    private void handleESIMProfileActivationRes(String deviceID, JSONObject data) {

        EsimLog.d(TAG, "handleESIMProfileActivationRes() - data : " + data);

        HMMessage hmMsg = HMMessage.MGR_ESIM_ACTIVATION_RES;
        Bundle bundle = new Bundle();
        // reason is stored with putInt here and only when present. Receivers must read it as an
        // int, unlike in the download reply.
        String result = (String)JSONUtil.fromJSON(hmMsg, data, "result");
        bundle.putString("result", result);

        Integer reason = (Integer)JSONUtil.fromJSON(hmMsg, data, "reason");
        if(reason != null)
            bundle.putInt("reason", reason);

        // The toast and the rating-count update happen only for the exact lowercase "success". Any
        // other value besides "failure" shows no toast, but the message is still sent below.
        if ("success".equals(result)) {
            Toast.makeText(HMApplication.getAppContext(),
                    HMApplication.getAppContext().getString(R.string.esim_activation_sucess),
                    Toast.LENGTH_SHORT).show();
            CommonUtils.increaseAppRatingCount(deviceID, 2, true);
        } else if ("failure".equals(result)) {

            // Maps failure reason codes to user strings. Example: reason 105 shows the
            // network-unreachable text. Reason 250, or an absent reason, gives containsKey false,
            // which for a HashMap also holds for a null key, so the key-0 generic text is shown.
            HashMap<Integer, String> reason_map = new HashMap<Integer, String>();
            reason_map.put(100, HMApplication.getAppContext().getString(R.string.esim_activation_fail_invalid_sim_status));
            reason_map.put(101, HMApplication.getAppContext().getString(R.string.esim_activation_fail_sim_error_interval));
            reason_map.put(102, HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_interval));
            reason_map.put(103, HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_used_profile));
            reason_map.put(104, HMApplication.getAppContext().getString(R.string.esim_activation_fail_not_enough_memory_in_sim));
            reason_map.put(105, HMApplication.getAppContext().getString(R.string.esim_activation_fail_network_unreachable));
            // This string resource takes a format argument, and the value 15 is inserted into it.
            reason_map.put(106, HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_low_battery, Integer.valueOf(15)));
            // Reason 107 joins two string resources with a single space between them.
            reason_map.put(107, HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_need_reboot1) + " " +
                               HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_need_reboot2));
            reason_map.put(108, HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_json_general));
            reason_map.put(109, HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_profile_not_available));
            reason_map.put(110, HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_invalid_activation_code));
            reason_map.put(0, HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_etc));

            if (reason_map.containsKey(reason))
                Toast.makeText(HMApplication.getAppContext(), reason_map.get(reason), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(HMApplication.getAppContext(), reason_map.get(0), Toast.LENGTH_SHORT).show();
        }

        // The toast is shown before this point, so the user sees feedback whatever the handler
        // does with the message.
        Message msg = HMeSIMHandler.getInstance().obtainMessage(7007);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
      * handle ESIM Profile Activation Status Noti Message
      * @param data - esim profile activation status noti message
      */
    private void handleEsimActivationStatusInd(JSONObject data) {
        Log.d(TAG, "handleEsimActivationStatusInd() - data : " + data);

        // The cast unboxes the value, so "profile_count" must be present and numeric. Otherwise an
        // exception escapes this method. The count is saved as a String, so 2 becomes "2", and
        // apply() writes it to disk asynchronously.
        int profileCnt = (int)JSONUtil.fromJSON(data, "profile_count");
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences(EsimUtil.getSharedPreferenceFileName("esim_activation"), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("profile_count", String.valueOf(profileCnt));
        editor.apply();
    }

    /**
      * handle ESIM2 Profile Modify Response Message
      * @param data - profile modify response message
      */
    private void handleProfileModifyRes(String deviceID, JSONObject data) {

        EsimLog.d(TAG, "handleProfileModifyRes()");

        HMMessage hmMsg = HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES;
        Bundle bundle = new Bundle();
        // type decides which extra fields are read. Only delete, disable, enable and reset lead to
        // a dispatch.
        String result = null;
        String type = null;

        try {
            result = (String)JSONUtil.fromJSON(hmMsg, data, "result");
            type = (String)JSONUtil.fromJSON(hmMsg, data, "type");
            bundle.putString("result", result);
            bundle.putString("type", type);
            EsimLog.d(TAG, "handleProfileModifyRes() - type : " + type);

            // The comparison ignores case, so "Delete" or "DELETE" also take this branch. The
            // delete, disable and enable branches all put profileId, even when it is null.
            if( "delete".equalsIgnoreCase(type) ) {
                // DELETE
                String profileID = (String)JSONUtil.fromJSON(hmMsg, data, "profileId");
                bundle.putString("profileId", profileID);
                EsimLog.d(TAG, "handleProfileModifyRes() - profileId : " + EsimUtil.convertLog(profileID));
            } else if( "disable".equalsIgnoreCase(type) ) {
                // DISABLE
                String profileID = (String)JSONUtil.fromJSON(hmMsg, data, "profileId");
                bundle.putString("profileId", profileID);
                EsimLog.d(TAG, "handleProfileModifyRes() - profileId : " + EsimUtil.convertLog(profileID));
            } else if( "enable".equalsIgnoreCase(type) ) {
                // ENABLE
                String profileID = (String)JSONUtil.fromJSON(hmMsg, data, "profileId");
                bundle.putString("profileId", profileID);
                EsimLog.d(TAG, "handleProfileModifyRes() - profileId : " + EsimUtil.convertLog(profileID) + ", result : " + result);

                // Only a successful enable carries the full profile details. "ppr" is unboxed to
                // int, so if it is missing the NullPointerException is caught below and the whole
                // reply is dropped.
                if ("success".equalsIgnoreCase(result)) {
                    String profileName = (String)JSONUtil.fromJSON(hmMsg, data, "profileName");
                    String profileNickname = (String)JSONUtil.fromJSON(hmMsg, data, "nickName");
                    String plmn = (String)JSONUtil.fromJSON(hmMsg, data, "plmn");
                    String providerName = (String)JSONUtil.fromJSON(hmMsg, data, "providerName");
                    String enabled = (String)JSONUtil.fromJSON(hmMsg, data, "enabled");
                    int trustLevel = (int)JSONUtil.fromJSON(hmMsg, data, "ppr");

                    EsimLog.d(TAG, "handleProfileModifyRes() - profileName : " + profileName + ", profileNickname : " + profileNickname + ", plmn : " +
                            plmn + ", providerName : " +providerName + ", enabled : " + enabled);
                    bundle.putString("profileName", profileName);
                    bundle.putString("nickName", profileNickname);
                    bundle.putString("plmn", plmn);
                    bundle.putString("providerName", providerName);
                    bundle.putString("enabled", enabled);
                    bundle.putInt("ppr", trustLevel);
                }
            } else if( "reset".equalsIgnoreCase(type) ) {
                // RESET carries no profile ID.
            } else {
                // An unknown type returns before any Message is obtained, so the handler is never
                // told about it.
                return;
            }
        } catch (NullPointerException e) {
            EsimLog.e(TAG, "handleProfileModifyRes() - Exception");
            e.printStackTrace();
            return;
        } catch (ClassCastException e) {
            EsimLog.e(TAG, "handleProfileModifyRes() - Exception");
            e.printStackTrace();
            return;
        }

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6113);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
      * handle ESIM2 One number Service Response Message
      * @param data - oneNumberService response message
      */
    private void handleOneNumberServiceRes(String deviceID, JSONObject data) {
        EsimLog.d(TAG, "handleOneNumberServiceRes() - data : " + data);

        HMMessage hmMsg = HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_RES;
        Bundle bundle = new Bundle();
        try {
            // result and reason are added only when present. watch_onenumber is read only on a
            // case-insensitive "success" and is added only if it is a non-null Boolean.
            String result = (String) JSONUtil.fromJSON(hmMsg, data, "result");
            if (result != null) {
                bundle.putString("result", result);
            }
            Integer reason = (Integer) JSONUtil.fromJSON(hmMsg, data, "reason");
            if (reason != null) {
                bundle.putInt("reason", reason);
            }
            if ("success".equalsIgnoreCase(result)) {
                Boolean isWatchHoneyBar = (Boolean) JSONUtil.fromJSON(hmMsg, data, "watch_onenumber");
                if (isWatchHoneyBar != null) {
                    bundle.putBoolean("watch_onenumber", isWatchHoneyBar);
                }
            }
        } catch (ClassCastException e) {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "handleOneNumberInfoReq() - Exception Occured");
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "handleOneNumberInfoReq() - Exception Occured");
            e.printStackTrace();
            return;
        }

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6115);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
      * handle ESIM2 One number Service - iccid information request Message
      * @param data - one number info request message
      */
    private void handleOneNumberInfoReq(String deviceID, JSONObject data) {

        EsimLog.d(TAG, "handleOneNumberInfoReq()");

        //ESIM_ONENUMBER_INFO_REQ
        HMMessage hmMsg = HMMessage.MGR_ESIM_ONENUMBER_INFO_REQ;
        Bundle bundle = new Bundle();
        try {
            // profileId is put into the bundle even when null. Only a wrong type or a null-pointer
            // failure stops the dispatch.
            String profileID = (String)JSONUtil.fromJSON(hmMsg, data, "profileId");
            bundle.putString("profileId", profileID);
            EsimLog.d(TAG, "handleOneNumberInfoReq() - profileId : " + EsimUtil.convertLog(profileID));
        } catch (ClassCastException e) {
            com.samsung.android.hostmanager.utils.Log.e(TAG, "handleOneNumberInfoReq() - Exception Occured");
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            com.samsung.android.hostmanager.utils.Log.e(TAG, "handleOneNumberInfoReq() - Exception Occured");
            e.printStackTrace();
            return;
        }

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6127);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
      * handle ESIM2 Network Setup Completion Response Message
      * @param data - setup completion response message
      */
    private void handleSetupCompletionRes(String deviceID, JSONObject data) {
        EsimLog.d(TAG, "handleSetupCompletionRes() - data : " + data);
        // No bundle is set here. sendToEsimHandler still attaches the device id, so the message
        // carries only deviceId.
        Message msg = HMeSIMHandler.getInstance().obtainMessage(6117);

        sendToEsimHandler(msg, deviceID);

        // Runs after the message is queued. The notification appears only when isChinaOperator
        // holds for this device and the stored eSIM profile count is zero.
        if (EsimUtil.isChinaOperator(deviceID) && EsimUtil.getESIMProfileCount() == 0) {
            EsimNotification.getInstance(EsimNotification.Type.REGISTER_ESIM_CHINA_APP).create(deviceID).show();
        }
    }

    /**
      * handle ESIM2 Profile Information Request Message
      * @param data - profile information request message
      */
    private void handleProfileInfoReq(String deviceID, JSONObject data) {

        EsimLog.d(TAG, "handleProfileInfoReq() - data : " + data);

        // MGR_ESIM2_PROFILE_INFO_ALLOW_REQ
        HMMessage hmMsg = HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ;
        Bundle bundle = new Bundle();

        // The carrier name goes both into the bundle and into the shared eSIMManagerInfo
        // singleton, so other code can read it after this request.
        String carrierName = (String)JSONUtil.fromJSON(hmMsg, data, "carrier");
        bundle.putString("carrier", carrierName);
        // store the carrier name
        eSIMManagerInfo.getInstance().setCarrierName(carrierName);

        // The cast unboxes the value, so "extraRequestType" must be present and numeric. The int
        // is then sent as a String, so 1 becomes "1".
        String extraRequestType = Integer.toString((int)JSONUtil.fromJSON(hmMsg, data, "extraRequestType"));
        bundle.putString("extraRequestType", extraRequestType);

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6118);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
      * handle ESIM2 Response Message of ESIM2 Profile LIST Request
      * This response message contains all informations for eSIM profiles.
      *
      * @param recvMsg - JSON Object from Gear
      */

    private void handleProfileListRes(String deviceID, JSONObject recvMsg) {

        EsimLog.d(TAG, "handleProfileListRes()");

        HMMessage hmMsg = HMMessage.MGR_ESIM2_PROFILE_LIST_RES;
        Bundle bundle = new Bundle();
        // count and list are read independently but validated together.
        Integer listCount = (Integer) JSONUtil.fromJSON(hmMsg, recvMsg, "count");
        JSONArray listArray = (JSONArray) JSONUtil.fromJSON(hmMsg, recvMsg, "list");

        // If either field is missing, both are reset. Example: count 2 with no list gives count 0
        // and list "[]", so the handler never sees a count that disagrees with an absent list.
        if (listCount == null || listArray == null) {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "handleProfileListRes() - no parameter - count : " + listCount);
            listCount = 0; // set zero as empty, if there are no the parameters.
            listArray = new JSONArray();
        }

        bundle.putInt("count", listCount);
        // The array travels as its JSON text, because a Bundle cannot hold a JSONArray.
        bundle.putString("list", listArray.toString());

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6125);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
      * handle ESIM2 Gear Battery Level Response Message
      *
      * @param recvMsg - JSON Object from Gear
      */
    private void handleGearBatteryResponse(String deviceID, JSONObject recvMsg) {
        EsimLog.d(TAG, "handleGearBatteryResponse() - data : " + recvMsg);

        HMMessage hmMsg = HMMessage.MGR_WATCH_BATTERY_RES;

        // A missing "battery_level" becomes -1, so the handler can tell an absent value from a
        // real level of 0.
        Integer gearBatteryLevel = (Integer)JSONUtil.fromJSON(hmMsg, recvMsg, "battery_level");

        if(gearBatteryLevel == null) {
            gearBatteryLevel = -1;
        }

        com.samsung.android.hostmanager.utils.Log.d(TAG, "handleGearBatteryResponse() : gearBatteryLevel = " + gearBatteryLevel);

        Bundle bundle = new Bundle();
        bundle.putInt("gear_battery_level", gearBatteryLevel);

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6131);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
     * handle ESIM2 Indication Message of ESIM2 Profile Install Progress
     *
     * @param recvMsg - JSON Object from Gear
     */

    private void handleProfileInstallProgressNoti(String deviceID, JSONObject recvMsg) {
        EsimLog.d(TAG, "handleProfileInstallProgressNoti() - data : " + recvMsg);

        // result defaults to 0 and is sent even when parsing fails. A missing dataObject or result
        // therefore arrives as result 0. timeStamp is read from the outer object, not from
        // dataObject, and is only logged.
        int result = 0;
        String timestamp = "";
        try {
            JSONObject dataObject = recvMsg.getJSONObject("dataObject");
            result = dataObject.getInt("result");
            timestamp = recvMsg.getString("timeStamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);

        EsimLog.d(TAG, "handleProfileInstallProgressNoti result = " + result + " timestamp = " + timestamp);

        // The indication uses this what code, distinct from the one used for the install-progress
        // reply.
        Message msg = HMeSIMHandler.getInstance().obtainMessage(6151);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
     * Parses the install-progress reply the same way as the indication: result comes from
     * dataObject and defaults to 0 on a parse failure, and timeStamp comes from the outer object.
     * It is sent with a different what code.
     */
    private void handleProfileInstallProgressRes(String deviceID, JSONObject recvMsg) {
        EsimLog.d(TAG, "handleProfileInstallProgressRes() - data : " + recvMsg);

        int result = 0;
        String timestamp = "";
        try {
            JSONObject dataObject = recvMsg.getJSONObject("dataObject");
            result = dataObject.getInt("result");
            timestamp = recvMsg.getString("timeStamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6154);
        msg.setData(bundle);

        EsimLog.d(TAG, "handleProfileInstallProgressRes result " + result
                + " timestamp = " + timestamp);

        sendToEsimHandler(msg, deviceID);
    }

    /**
     * send message to eSIMHandler
     *
     * @param msg
     * @param deviceID
     */
    private void sendToEsimHandler(Message msg, String deviceID) {
        // Ensures every dispatched message carries the device id. The id is added only when the
        // bundle lacks "deviceId", so a value already set by the caller is kept. The bundle is set
        // back before sendMessage queues the message on HMeSIMHandler.
        Bundle b = msg.getData();
        if(b == null)
            b = new Bundle();

        if(!b.containsKey("deviceId"))
            b.putString("deviceId", deviceID);

        msg.setData(b);

        HMeSIMHandler.getInstance().sendMessage(msg);

        com.samsung.android.hostmanager.utils.Log.d(TAG, "handler message = " + msg);
    }

    /**
      * handle when wearable connected
      */
    @Override
    public void onWearableConnected(String deviceID) {

        // When preferences are locked, queues a "task_reconnect_process" task for after unlock and
        // sends nothing. Otherwise it sends a message-version request and a profile-list request,
        // then removes that pending task.
        EsimLog.d(TAG, "onWearableConnected()");

        Context context = HMApplication.getAppContext();

        // if the preference is locked, add task after the phone is unlocked
        if (EsimUtil.isPreferenceLocked(context))
        {
            EsimLog.d(TAG, "onWearableConnected() - preference is locked. add task");
            EsimUtil.addTaskAfterUnlocked(context, "task_reconnect_process", deviceID);
        }
        else
        {
            EsimLog.d(TAG, "onWearableConnected() - send MESSAGE VERSION REQ");

            JSONObject jsonMsgVersion = new JSONObject();
            try {
                // The inner request uses the same request, dataObject and timeStamp layout that
                // the MESSAGE_RES handlers parse. A reply whose sub-command is
                // MGR_ESIM2_MESSAGE_VERSION_RES is handled by handleMessageVersionRes.
                jsonMsgVersion.put("request", HMMessage.MGR_ESIM2_MESSAGE_VERSION_REQ.getMsgId());
                jsonMsgVersion.put("dataObject", new JSONObject());
                jsonMsgVersion.put("timeStamp", EsimUtil.getStringTime());
            } catch (JSONException e1) {
                EsimLog.d(TAG, "onWearableConnected() -  send MESSAGE VERSION REQ occurs exception.");
                e1.printStackTrace();
            }

            // If building the inner object threw, the fields added before the failure are still
            // sent. The wrapped message goes out through sendNotSecureMessage.
            JSONObject json = JSONUtil.toJSON(HMMessage.MGR_ESIM2_MESSAGE_REQ, jsonMsgVersion);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());

            EsimLog.d(TAG, json.toString());

            EsimLog.d(TAG, "onWearableConnected() - send PROFILE_LIST_REQ");
            // The profile-list reply comes back as MGR_ESIM2_PROFILE_LIST_RES and is handled by
            // handleProfileListRes.
            ESimJSONSender.getInstance().sendProfileListRequestMessage(deviceID);

            // remove task - reconnect process
            EsimUtil.removeTaskAfterUnlocked(context, "task_reconnect_process");
        }
    }

    /**
      * handle when wearable disconnected
      */
    @Override
    public void onWearableDisconnected(String deviceID, int connType) {

        // Acts only when connType equals 1. For that case it hides this device's eSIM notification
        // and drops any pending reconnect task, so the task does not run after a later unlock.
        EsimLog.d(TAG, "onWearableDisconnected() - connectType : " + connType);

        if (connType != 1)
            return;

        Context context = HMApplication.getAppContext();

        // clear notification
        EsimNotificationManager.hide(context, deviceID);

        // remove task - reconnect process
        EsimUtil.removeTaskAfterUnlocked(context, "task_reconnect_process");
    }


    /**
     * Sends a nickname update for one profile. A null nickName is sent unchanged, and the
     * nickname-set reply uses that case.
     */
    private void updateProfileNickname(String deviceID, String profileID, String nickName){
        Bundle bundle = new Bundle();
        bundle.putString("profileId", profileID);
        bundle.putString("nickName", nickName);

        Message msg = HMeSIMHandler.getInstance().obtainMessage(6155);
        msg.setData(bundle);

        sendToEsimHandler(msg, deviceID);
    }

    /**
     * result and iccid come from dataObject. The update is sent only when result equals "TRUE"
     * ignoring case: "true" sends it, while "false" or a parse failure, which leaves result as "",
     * sends nothing.
     */
    private void handleProfileNicknameSetRes(String deviceID, JSONObject recvMsg) {
        String result = "";
        String profileID = "";

        try {
            JSONObject dataObject = recvMsg.getJSONObject("dataObject");
            result = dataObject.getString("result");
            profileID = dataObject.getString("iccid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EsimLog.d(TAG, "handleProfileNicknameSetRes() - result : " + result + "profileID : " + EsimUtil.convertLog(profileID));

        if("TRUE".equalsIgnoreCase(result))
            updateProfileNickname(deviceID, profileID, null);
    }

    /**
     * The update is sent even if parsing failed. If "iccid" is read but "nickname" is missing, the
     * update carries that id with a null nickname. If dataObject is missing, both values are null.
     */
    private void handleProfileNicknameInd(String deviceID, JSONObject recvMsg) {
        String profileID = null;
        String nickName = null;

        try {
            JSONObject dataObject = recvMsg.getJSONObject("dataObject");
            profileID = dataObject.getString("iccid");
            nickName = dataObject.getString("nickname");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EsimLog.d(TAG, "handleProfileNicknameInd() - profileID : " + EsimUtil.convertLog(profileID) + ", nickname : " + nickName);

        updateProfileNickname(deviceID, profileID, nickName);
    }

    /**
      * stores the message version and the supported eSIM features reported by the watch
      */
    private void handleMessageVersionRes(JSONObject recvMsg) {
        EsimLog.d(TAG, "handleMessageVersionRes() - data : " + recvMsg);

        double result = 0;
        String timestamp = "";
        boolean isSupportNickname = false;
        boolean isSupportHotswap = false;
        boolean isSupportSku = false;
        JSONArray feature = null;
        try {
            JSONObject dataObject = recvMsg.getJSONObject("dataObject");
            feature = dataObject.getJSONArray("feature");
            for (int i = 0; i < feature.length(); ++i) {
                String name = feature.getJSONObject(i).optString("name");
                if (TextUtils.equals(name, "support.esim2.nickname.profile")) {
                    isSupportNickname = (feature.getJSONObject(i).optBoolean("value"));
                } else if(TextUtils.equals(name, "support.esim2.hotswap.profile")) {
                    isSupportHotswap = (feature.getJSONObject(i).optBoolean("value"));
                } else if(TextUtils.equals(name, "support.esim2.single.sku")) {
                    isSupportSku = (feature.getJSONObject(i).optBoolean("value"));
                }
            }
            // The version is kept as a double and stored through String.valueOf, so 2 becomes
            // "2.0". Readers of "message_version" must compare that text form.
            result = dataObject.getDouble("result");
            timestamp = recvMsg.getString("timeStamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EsimLog.d(TAG, "handleMessageVersionRes() - version : " + result + " timestamp = " + timestamp);
        EsimLog.d(TAG, "isSupportNickname : " + isSupportNickname + ", isSupportHotswap = " + isSupportHotswap + ", isSingleSku = " + isSupportSku);

        // The four keys written below replace the previous values in this file on every version
        // reply, and apply() commits them asynchronously.
        String preferenceFileName = EsimUtil.getSharedPreferenceFileName("esim_feature_list");
        EsimLog.d(TAG, "preferenceFileName : " + preferenceFileName);

        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("message_version", String.valueOf(result));
        editor.putBoolean("nick_name", isSupportNickname);
        editor.putBoolean("hot_swap", isSupportHotswap);
        editor.putBoolean("sku", isSupportSku);
        editor.apply();
    }


}
