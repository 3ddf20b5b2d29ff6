/*
 * Static helpers for the backup-and-restore screens. They build JSON request messages and pass
 * them to HostManagerInterface.sendJSONDataFromApp for a device address, sort GlobalConst status
 * codes into backup or restore in progress, and read or write host preferences for that device.
 * The auto backup flag is cached in the static AUTO_BACKUP_STATUS field. getAutoBackupStatus fills
 * it lazily from the "auto_cloud_backup" preference, the setter and change methods overwrite it,
 * and resetAutoBackupStatus clears it so the next read goes back to the preference. Auto backup
 * changes are also recorded through SALogUtil.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.define.BnRPhaseData;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BNRUtil {

    private static final String TAG = BNRUtil.class.getSimpleName();

    //Key of the restore item list in the restore start request
    private static final String RESTORE_KEY_ITEM_LIST  = "restore_item_list";

    /**
     * Null means not loaded yet. The field is shared by every caller whatever the device id, so a
     * value cached for one device is returned for any other until it is reset.
     */
    private static volatile Boolean AUTO_BACKUP_STATUS = null;

    /**
     * Where SharedCommonUtils.isSamsungDevice() is true, the answer comes from
     * SamsungAccountUtils. Otherwise the user counts as signed in only when the "access_token"
     * entry of the "scs_pref_HM" preference file for this address is non-empty, so a null or ""
     * token gives false.
     */
    public static boolean isSamsungAccountSignedIn(Context context, String mConnBTAddress) {
        boolean isSignedIn;
        if(SharedCommonUtils.isSamsungDevice()) {
            isSignedIn = SamsungAccountUtils.isSignedIn(context);
        } else {
            String access_token = HostManagerInterface.getInstance().getPreferenceWithFilename(mConnBTAddress,
                    "scs_pref_HM", "access_token");
            Log.i(TAG, "isSamsungAccountSignedIn::access_token empty = " + TextUtils.isEmpty(access_token));
            isSignedIn = !TextUtils.isEmpty(access_token);
        }
        Log.i(TAG, "isSamsungAccountSignedIn() - signedIn: "+ isSignedIn);
        return isSignedIn;
    }

    /**
     * True if either Wi-Fi or mobile data is connected; no other transport is checked.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        if (SharedCommonUtils.isWiFiConnected(mContext)
                || SharedCommonUtils.isMobileConnected(mContext)) {
            return true;
        }
        return false;
    }

    /**
     * Cancel and cancel-during-pause codes count as in progress, along with start, pause, resume
     * and the GM and CDR restore starts; any other code gives false.
     */
    public static boolean isRestoreInProgress(int currrentBNRStatus) {
        Log.i(TAG, "isRestoreInProgress() - " + currrentBNRStatus);
        if( currrentBNRStatus == GlobalConst.BNR_RESTORE_START ||
                currrentBNRStatus == GlobalConst.BNR_RESTORE_PAUSE ||
                currrentBNRStatus == GlobalConst.BNR_RESTORE_CANCEL ||
                currrentBNRStatus == GlobalConst.BNR_RESTORE_RESUME ||
                currrentBNRStatus == GlobalConst.BNR_RESTORE_CANCEL_DURING_PAUSE ||
                currrentBNRStatus == GlobalConst.BNR_GM_RESTORE_START ||
                currrentBNRStatus == GlobalConst.BNR_CDR_RESTORE_START) {
            return  true;
        }
        return false;
    }

    /**
     * Same pattern as isRestoreInProgress, applied to the five backup codes; any other code gives
     * false.
     */
    public static boolean isBackupInProgress(int currrentBNRStatus) {
        Log.i(TAG, "isBackupInProgress() - " + currrentBNRStatus);
        if( currrentBNRStatus == GlobalConst.BNR_BACKUP_START ||
                currrentBNRStatus == GlobalConst.BNR_BACKUP_PAUSE ||
                currrentBNRStatus == GlobalConst.BNR_BACKUP_CANCEL ||
                currrentBNRStatus == GlobalConst.BNR_BACKUP_RESUME ||
                currrentBNRStatus == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE){
            return  true;
        }
        return false;
    }


    /**
     * The on and off branches differ only in msgId and the GlobalConst code. A null interface or
     * device id returns before anything changes; unlike sendRestoreStartRequest, a send failure
     * reaches the caller.
     */
    public static void sendAutoBackupChangeRequest(Context context, HostManagerInterface hostManagerInterface, String deviceId, boolean isON) throws Exception{
        Log.i(TAG, "sendAutoBackupChangeRequest() - isON: " + isON);

        if(hostManagerInterface == null) {
            Log.e(TAG, "sendAutoBackupChangeRequest() - hostManagerInterface == null");
            return;
        }

        if(deviceId == null) {
            Log.e(TAG, "sendAutoBackupChangeRequest() - deviceId == null");
            return;
        }

        // Prepare and send JSON Request
        JSONObject requestJSON = new JSONObject();

        try {
            if (isON) {
                requestJSON.put("msgId", "bnr_auto_backup_set_on");
                hostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_ON,deviceId,
                        8001,
                        requestJSON.toString());
            } else {
                requestJSON.put("msgId", "bnr_auto_backup_set_off");
                hostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_OFF,deviceId,
                        8001,
                        requestJSON.toString());
            }
        } catch (Exception e) {
            throw e;
        }  finally {
            // The finally block runs even when sending throws, so the preference, the cached flag,
            // the cloud flag and the SA log entry are all updated before the exception propagates.
            hostManagerInterface.updatePreference(deviceId,
                    "auto_cloud_backup", String.valueOf(isON));
            AUTO_BACKUP_STATUS = isON;
            hostManagerInterface.setCloudBNRAutobackup(isON);
            // Update SA Logging for Auto Backup On and Off
            updateSALogForAutoBackup(context, isON);
        }
    }

    /**
     * Updates the local auto backup value at Host without sending any message to the gear.
     * @param hostManagerInterface hostManagerInterface
     * @param deviceId deviceId
     * @param isON isON
     */
    public static void changeAutoBackupValueWithoutRequestToGear(HostManagerInterface hostManagerInterface, String deviceId, boolean isON) {
        Log.i(TAG, "changeAutoBackupValueWithoutRequestToGear() - isON: " + isON);
        hostManagerInterface.updatePreference(deviceId,
                "auto_cloud_backup", String.valueOf(isON));
        AUTO_BACKUP_STATUS = isON;
        HostManagerInterface.getInstance().setCloudBNRAutobackup(isON);
    }

    /**
     * Case-insensitive match against five fixed names, so "Apps" or "SAMSUNG HEALTH" give true. A
     * null name throws NullPointerException at the first comparison.
     */
    public static boolean isItemTobeRestoredLater(String itemName) {
        Log.i(TAG, "itemName"+itemName);
        if(itemName.equalsIgnoreCase("apps and watch faces")
                || itemName.equalsIgnoreCase("apps") ||  itemName.equalsIgnoreCase("watch faces")
                || itemName.equalsIgnoreCase("samsunghealth") || itemName.equalsIgnoreCase("samsung health")) {
            return true;
        }
        return false;
    }
    /**
     * Builds {"msgId":"bnr_restore_start","data":[deviceJSON],"restoreType":type}, where
     * deviceJSON is the selected device's id object with the chosen items added under
     * restore_item_list. A null interface, device id or device item skips sending, and JSON or
     * send failures are only logged.
     */
    public static void sendRestoreStartRequest(HostManagerInterface hostManagerInterface, String deviceId, DeviceItem selectedDeviceItem, JSONArray itemList, String type) {
        if (hostManagerInterface == null) {
            Log.e(TAG, "sendRestoreStartRequest() - hostManagerInterface == null");
            return;
        }

        if(deviceId == null) {
            Log.e(TAG, "sendRestoreStartRequest() - deviceId == null");
            return;
        }

        if(selectedDeviceItem == null) {
            Log.e(TAG, "sendRestoreStartRequest() - deviceItem == null");
            return;
        }

        // Prepare and send JSON Request
        JSONArray restoreItemsArray = new JSONArray();
        JSONObject restoreDeviceJSON = selectedDeviceItem.getDeviceIdJSSON();
        try {
            // If this put fails, only the stack trace is printed and the device object is still
            // added without its item list.
            restoreDeviceJSON.put(RESTORE_KEY_ITEM_LIST, itemList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        restoreItemsArray.put(restoreDeviceJSON);

        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("msgId", "bnr_restore_start");
            requestJSON.put("data", restoreItemsArray);
            // restoreType is left out entirely when type is null.
            if (type != null) {
                requestJSON.put("restoreType", type);
            }
        } catch (JSONException e) {
            Log.e(TAG, "exception in sendRestoreStartRequest()", e);
        }
        try {
            hostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_START, deviceId,
                    8003,
                    requestJSON.toString());
        } catch (Exception e) {
            Log.e(TAG, "exception in sendRestoreStartRequest()", e);
        }
    }

    /**
     * Reads the preference only when nothing is cached. The cache is set to false before the read,
     * so an exception or a missing value still leaves false cached. Boolean.valueOf gives true
     * only for "true" in any letter case, so "TRUE" caches true and "yes" caches false. Once a
     * value is cached, deviceId is ignored until resetAutoBackupStatus.
     */
    public static boolean getAutoBackupStatus(HostManagerInterface hostManagerInterface, String deviceId){
        if (AUTO_BACKUP_STATUS==null) {
            AUTO_BACKUP_STATUS = false;
            try {
                String autobackupValue = hostManagerInterface.getPreference(deviceId,
                        "auto_cloud_backup");
                Log.i(TAG, "getAutoBackupStatus() - autobackupValue: " + autobackupValue);

                if(autobackupValue != null && Boolean.valueOf(autobackupValue)) {
                    AUTO_BACKUP_STATUS = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "exception in getAutoBackupStatus()", e);
            }
        }
        return AUTO_BACKUP_STATUS;
    }

    /**
     * Overwrites only the cache; the stored preference is left as it was.
     */
    public static void setAutoBackupStatus(boolean newStatus){
        AUTO_BACKUP_STATUS = newStatus;
    }

    /**
     * Used for resetting the auto backup status to force a refresh from the host sharedPreferences
     * next time the value is used.
     */
    public static void resetAutoBackupStatus() {
        AUTO_BACKUP_STATUS = null;
    }

    /**
     * Inflates the backup info menu, then replaces each item's title with a copy spanned end to
     * end in common_title_text_color, so every title shows in that color.
     */
    public static void createOptionsMenu(Context context, Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_bnr_backup_info, menu);

        for(int i=0;i<menu.size();i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_title_text_color)), 0, spanString.length(), 0);

            item.setTitle(spanString);
        }
    }

    /**
     * Method to send a request message to gear for getting the list of devices in case of restore.
     * @param btAddress Device MAC address.
     * @param isOOBE whether comes from OOBE or not
     */
    public static void sendMessageToGetRestoreDeviceList(String btAddress, boolean isOOBE) {
        try {
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("msgId", "bnr_restore_get_devices_list_info");

            // The isOOBE key is sent as the string "true" and only when the flag is set; otherwise
            // the key is absent. Only JSONException is caught around the send.
            if (isOOBE) {
                requestJSON.put("isOOBE", "true");
            }

            HostManagerInterface.getInstance().sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, btAddress,
                    8003,
                    requestJSON.toString());

        }catch (JSONException e) {
            Log.e(TAG, "JSONException in sendMessageToGetRestoreDeviceList()", e);
        }
    }

    /**
     * Non-OOBE shorthand for the two-argument form.
     */
    public static void sendMessageToGetRestoreDeviceList(String btAddress) {
        sendMessageToGetRestoreDeviceList(btAddress, false);
    }

    /**
     * Sends bnr_restore_progress with a nested data object whose status is always "ok".
     */
    public static void sendMessageRestoreProgress(String tempBleDeviceAddress) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("status", "ok");
            JSONObject sendJsonObject = new JSONObject();
            sendJsonObject.put("msgId", "bnr_restore_progress");
            sendJsonObject.put("data",jsonData);
            HostManagerInterface.getInstance().sendJSONDataFromApp(GlobalConst.BNR_RESTORE_PROGRESS, tempBleDeviceAddress,
                    8005, sendJsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException in sendMessageRestoreProgress()", e);
        }
    }

    /**
     * This cancel carries the GlobalConst user-cancel reason code and a fixed description, unlike
     * sendMessageCancelRestore, which sends only the msgId.
     */
    public static void sendMessageUserInitiatedCancelRestore(String btAddress) {
        try {
            JSONObject sendJsonObject = new JSONObject();
            sendJsonObject.put("msgId", "bnr_gm_restore_cancel");
            sendJsonObject.put("reason", GlobalConst.BNR_USER_INITIATED_CANCEL);
            sendJsonObject.put("reasonDesc", "User Initiated Cancel");
            HostManagerInterface.getInstance().sendJSONDataFromApp(GlobalConst.BNR_GM_RESTORE_CANCEL, btAddress,
                    8006, sendJsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException in sendMessageUserInitiatedCancelRestore()", e);
        }
    }

    public static void sendMessageCancelRestore(String btAddress) {
        try {
            JSONObject sendJsonObject = new JSONObject();
            sendJsonObject.put("msgId", "bnr_restore_cancel");
            HostManagerInterface.getInstance().sendJSONDataFromApp(GlobalConst.BNR_RESTORE_CANCEL,btAddress,
                    8003, sendJsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException in sendMessageCancelRestore()", e);
        }
    }

    /**
     * Exact, case-sensitive match against the fixed model list. A lowercase or suffixed name, or
     * null, gives false.
     */
    public static boolean isValidPhase1Device(String gearName) {
        String[] phase1Devices = {
                "SM-R720",
                "SM-R730A",
                "SM-R730S",
                "SM-R730T",
                "SM-R730V",
                "SM-R732",
                "SM-R735",
                "SM-R735A",
                "SM-R735S",
                "SM-R735T",
                "SM-R735V",
                "SM-R760",
                "SM-R765",
                "SM-R765A",
                "SM-R765F",
                "SM-R765T",
                "SM-R765V",
                "SM-R770",
                "SM-R775S"
        };
        List<String> phase1DeviceList = new ArrayList<>(Arrays.asList(phase1Devices));

        return (phase1DeviceList.contains(gearName));
    }

    /**
     * Registers the auto backup on/off state for SA logging.
     * @param context
     * @param autoBackup
     */
    public static void updateSALogForAutoBackup(Context context, boolean autoBackup) {
        if(context != null) {
           long autoBackupValue =  autoBackup ? 1L : 0L;
           SALogUtil.registerPrefDetailSALog(context, "7021", autoBackupValue);
        }
    }

    /**
     * Records the count under "7421", only when context is non-null.
     */
    public static void updateSALogForBackupCount(Context context,int count){
        if(context != null){
            SALogUtil.registerPrefDetailSALog(context,"7421",count);
        }
    }

    /**
     * When the host interface is available, records on only if the stored auto_cloud_backup value
     * equals "true" ignoring case, so a missing value records off. When the interface is
     * unavailable it always records off.
     */
    public static void insertSALoggingForAutoBackupFirstTime(Context context, String mtempBleDeviceAddress) {
        Log.i(TAG, "insertSALoggingForAutoBackupFirstTime() called ----->");
        if(HostManagerInterface.getInstance().IsAvailable()){
            String autoBackupValue = HostManagerInterface.getInstance().getPreference(mtempBleDeviceAddress,"auto_cloud_backup");
            updateSALogForAutoBackup(context, "true".equalsIgnoreCase(autoBackupValue));
        }else{
            updateSALogForAutoBackup(context, false);
        }
    }

    /**
     * Method to detect whether the device being dealt with supports 1st phase of BnR or 2nd phase of BnR.
     * In case of
     *  - 1st phase, bnrPhase is at least 1
     *  - 2nd phase, bnrPhase is at least 2
     * @return BnrPhaseData object containing information with regards to the phase of bnr and
     *         whether this particular phase is supported.
     */
    public static BnRPhaseData getBNRPhase(String mConnBTAddress) {
        BnRPhaseData bnRPhaseData = new BnRPhaseData();

        int bnrPhase;

        String phaseValue = Utilities.getSupportFeatureWearable(mConnBTAddress, "support.scloudbackup.version");
        if(phaseValue != null) {
            bnrPhase = Integer.parseInt(phaseValue);
        } else {
            bnrPhase = 0;
        }

        boolean isBnRPhase1Supported = Utilities.isSupportFeatureWearable(mConnBTAddress, "support.scloudbackup.phase1");
        // The flags can only raise the phase, never lower a higher reported version.
        if((isBnRPhase1Supported) && (bnrPhase < 1)) {
            bnrPhase = 1;
        }

        boolean isBnRPhase2Supported = Utilities.isSupportFeatureWearable(mConnBTAddress, "support.scloudbackup.phase2");
        if((isBnRPhase2Supported) && (bnrPhase < 2)) {
            bnrPhase = 2;
        }

        bnRPhaseData.setBnrPhase(bnrPhase);
        bnRPhaseData.setSCloudBackupPhase1Supported(isBnRPhase1Supported);
        bnRPhaseData.setSCloudBackupPhase2Supported(isBnRPhase2Supported);
        bnRPhaseData.setSCloudBackupSupported((bnrPhase > 0) ? true : false);

        Log.i(TAG,"getBNRPhase() - " + bnRPhaseData.toString());
        return bnRPhaseData;
    }

    /**
     * Returns "" for a missing timestamp or the value "0"; any other stored string is returned as
     * is, without parsing.
     */
    public static String getLastBackupTime(String mConnBTAddress) {
        String timeStamp = HostManagerInterface.getInstance().getPreference(mConnBTAddress,
                "last_watch_backup_time");
        if (timeStamp == null || timeStamp.equalsIgnoreCase("0")) {
            return "";
        }
        return timeStamp;
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, or one day. The product fits in int before boxing to
     * Long.
     */
    public static Long getLastBackupTimeMaxLimit() {
        return Long.valueOf(24 * 60 * 60 * 1000);
    }

    /**
     * true gives "off->on" and false gives "on->off", naming the change into the new state.
     */
    public static String getSALoggingToggleText(boolean enable) {
        String text;
            if (enable) {
                text = "off->on";
            } else {
                text = "on->off";
            }
        return text;
    }

}
