package com.samsung.accessory.saproviders.saemail.backend;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accessory agent for email between device and gear. Outgoing messages go into a pending queue
 * first and are written from there. An entry leaves the queue and mRetryItems only when an ack
 * carrying its seqId is matched in checkForAckReceived.
 */
public class SAEmailProviderImpl extends SAAgentV2 {

    private static Context sContext = null;
    private static String mConnectedPeerId = "0";
    private static String TAG = SAEmailProviderImpl.class.getSimpleName();
    /**
     * Static and keyed by seqId, so it is shared by every instance. Entries with the same seqId,
     * including the 0 given to non-ack messages, replace one another.
     */
    private static HashMap<Long, SAEmailRetryDataStructure> mRetryItems = new HashMap<Long, SAEmailRetryDataStructure>();
    /**
     * 40,000 ms, i.e. 40 s added to an item's retry time on each write.
     */
    private static int waitTime = 1000 * 40;
    private final ArrayList<String> mRetryAck = new ArrayList<String>();
    private SAEmailLightStorage.RetryPendingQueue mRetryPendingQueue = new SAEmailLightStorage.RetryPendingQueue();
    private ICHostManagerInterface mICHostManager;
    private IUHostManagerInterface mIUHostManager;

    private void sendItemState(String data) {
        SAEmailNotiLogs.LogI(TAG, "sendItemState :: " + data.toString());
        try {
            JSONObject json = new JSONObject(data);
            JSONObject param = json.getJSONObject("param");
            // Any failure while parsing, including an unknown state name, is caught below and
            // nothing is broadcast.
            String stateName = getStateName(param.toString());
            JSONObject stateObj = param.getJSONObject(stateName);
            JSONArray itemIdArr = stateObj.getJSONArray("itemId");
            sendItemStateDetail(stateName, itemIdArr);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendItemStateDetail(String stateName, JSONArray itemIdArr) {
        String action = getStateAction(stateName);
        long itemIds[] = getStateItemIds(itemIdArr);
        int flagValue = getFlagValue(stateName);

        Intent intent = new Intent(action, null);
        if (SAEmailConfig.getEmailAppType() == SAEmailConfig.EMAIL_APP.LEGACY.TYPE()) {
            // Only the legacy email app receives the package name extra.
            intent.putExtra("APPLICATION_PACKAGE_NAME", "com.android.email");
        }
        intent.putExtra("MESSAGE_ITEM_ID", itemIds);
        if (flagValue != -1) {
            intent.putExtra("FAVORITE_STATUS", flagValue);
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    private String getStateName(String param) {
        String stateName = null;

        // "unreadItems" contains "readItems", so it is checked first
        if (param.contains("unreadItems")) {
            stateName = "unreadItems";
        } else if (param.contains("readItems")) {
            stateName = "readItems";
        } else if (param.contains("unflagItems")) {
            stateName = "unflagItems";
        } else if (param.contains("flagItems")) {
            stateName = "flagItems";
        } else if (param.contains("completeItems")) {
            stateName = "completeItems";
        } else if (param.contains("deleteItems")) {
            stateName = "deleteItems";
        }

        return stateName;
    }

    private String getStateAction(String stateName) {
        String action = null;
        if (SAEmailConfig.getEmailAppType() == SAEmailConfig.EMAIL_APP.LEGACY.TYPE()) {
            if ("readItems".equals(stateName)) {
                action = "com.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unreadItems".equals(stateName)) {
                action = "com.android.email.intent.action.UNREAD_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unflagItems".equals(stateName) || "flagItems".equals(stateName)
                    || "completeItems".equals(stateName)) {
                action = "com.android.email.intent.action.FAVORITE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("deleteItems".equals(stateName)) {
                action = "com.android.email.intent.action.DELETE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            }
        } else {
            if ("readItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unreadItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.UNREAD_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unflagItems".equals(stateName) || "flagItems".equals(stateName)
                    || "completeItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.FAVORITE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("deleteItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.DELETE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            }
        }
        return action;
    }

    private long[] getStateItemIds(JSONArray itemIdArr) {
        long itemIds[];

        if (itemIdArr != null) {
            itemIds = new long[itemIdArr.length()];
            for (int i = 0; i < itemIdArr.length(); i++) {
                long itemId = 0;
                try {
                    // Ids are read as int and widened. An unreadable entry becomes 0 rather than
                    // being dropped, so the array length always equals the JSON array length.
                    itemId = itemIdArr.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemIds[i] = itemId;
            }
        } else {
            itemIds = new long[0];
        }
        return itemIds;
    }

    private int getFlagValue(String stateName) {
        // flag, unflag and complete share one FAVORITE action and differ only by FAVORITE_STATUS:
        // 0 unflag, 2 flag, 1 complete. -1 means the extra is left out.
        if ("unflagItems".equals(stateName))
            return 0;
        else if ("flagItems".equals(stateName))
            return 2;
        else if ("completeItems".equals(stateName))
            return 1;
        else
            return -1;
    }

    private void sendAccountData(List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountInfoList) {
        SAEmailNotiLogs.LogI(TAG, "sendAccountData");
        sendData(new SAEmailJsonDM_DeviceToGear.EmailAccountInfoMessage(accountInfoList, getSeqId()));
    }

    public void sendEASPolicyData(List<SAEmailJsonDM_GearAndDevice.ITPolicyIndMessageParam> itPolicyIndMessageParamList) {
        SAEmailNotiLogs.LogI(TAG, "sendEASPolicyData");
        sendData(new SAEmailJsonDM_GearAndDevice.ITPolicyIndMessage(getSeqId(), itPolicyIndMessageParamList));
    }

    private void initVIPListItem() {
        SAEmailNotiLogs.LogI(TAG, "initVIPListItem");

        List<SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam> emailVipListIndMessageParamList = new ArrayList<SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam>();
        Uri vipListUri = SAEmailConfig.getVipListUri();

        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(vipListUri, null, null, null, null);
            if(cursor == null){
                return;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String emailAddr = cursor.getString(cursor
                            .getColumnIndex("EmailAddress"));
                    String displayName = cursor.getString(cursor
                            .getColumnIndex("DisplayName"));
                    int id = cursor.getInt(cursor
                            .getColumnIndex("_id"));
                    emailVipListIndMessageParamList.add(new SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam(id, emailAddr,
                            displayName));
                } while (cursor.moveToNext());

                sendVIPListData(emailVipListIndMessageParamList);
            } else if (cursor.getCount() == 0) {
                emailVipListIndMessageParamList.add(new SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam(0, null, null));
                sendVIPListData(emailVipListIndMessageParamList);
            }
        } catch (SQLiteException e) {
            SAEmailNotiLogs.LogE(TAG, "initVIPListItem : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

    }

    public void sendVIPListData(List<SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam> list) {

        // Nothing is sent when isATTBlockMode reports true for this message type.
        if (isATTBlockMode("email-viplist-ind")) {
            return;
        }

        sendData(new SAEmailJsonDM_DeviceToGear.EmailVipListIndMessage(list, getSeqId()), false);
    }

    private boolean sendPendingData(SAEmailJsonDataModel.JsonSerializable message) {
        SAEmailNotiLogs.LogI(TAG, "***************** sendEmailData *********************");

        if (message == null) {
            return false;
        }

        String jSonString = null;
        try {
            jSonString = message.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long seqId = 0;
        // Only ack-capable messages carry their own seqId. Every other message is queued under
        // seqId 0.
        if (message instanceof SAEmailJsonDataModel.Accessory_AckMessage) {
            seqId = ((SAEmailJsonDataModel.Accessory_AckMessage) message).getSeqId();
        } else {
            seqId = 0;
        }

        SAEmailRetryDataStructure retryDS = new SAEmailRetryDataStructure(sContext, jSonString, seqId);
        // The message is stored before any write, so it stays queued until a matching ack deletes
        // it.
        insertToPendingQueue(retryDS);

        doProcessingPendingWork();

        return true;
    }

    private synchronized boolean doProcessingPendingWork() {
        SAEmailNotiLogs.LogI(TAG, "doProcessingPendingWork");

        ArrayList<SAEmailRetryDataStructure> pendingWork = (ArrayList<SAEmailRetryDataStructure>) fillFromPendingQueueTable()
                .clone();

        if (pendingWork.size() == 0) {
            SAEmailNotiLogs.LogI(TAG, "There is no scs pending work just return.");
            return false;
        }

        if (pendingWork.size() > 0) {
            for (SAEmailRetryDataStructure retryDS : pendingWork) {
                SAEmailNotiLogs.LogI(TAG, "retry count :: " + retryDS.getRetryCount() + " seqId :: " + retryDS.getSeqId());
                // Only entries whose retry count is exactly 3 are written here. The count then
                // drops to 2 and is stored, so later passes skip this entry. The retry time moves
                // 40 s later and the item's alarm is started.
                if (retryDS.getRetryCount() == 3) {
                    write(mConnectedPeerId, retryDS.getJsonString());

                    mRetryItems.put(retryDS.getSeqId(), retryDS);

                    SAEmailRetryDataStructure retryItem = mRetryItems.get(retryDS.getSeqId());
                    if (retryItem != null) {
                        retryItem.setTimerToRetryAt(retryItem.getTimerToRetryAt() + waitTime);
                        retryItem.setRetryCount(retryItem.getRetryCount() - 1);
                        // The same seqId is passed as old and new, so the entry keeps its key and
                        // only its count changes.
                        updateRetryCountForPendingQueue(retryItem.getSeqId(), retryItem.getSeqId(),
                                retryItem.getRetryCount());
                    }

                    if (mRetryItems.get(retryDS.getSeqId()) != null) {
                        mRetryItems.get(retryDS.getSeqId()).startAlarmService();
                    }
                }
            }

        }

        return true;
    }

    private synchronized void insertToPendingQueue(SAEmailRetryDataStructure retryDS) {
        SAEmailNotiLogs.LogI(TAG, "insert to pending queue()");
        mRetryPendingQueue.insert(retryDS.getSeqId(), retryDS.getJsonString(), retryDS.getRetryCount());
    }

    private synchronized ArrayList<SAEmailRetryDataStructure> fillFromPendingQueueTable() {
        SAEmailNotiLogs.LogI(TAG, "fillFromPendingQueueTable()");

        ArrayList<SAEmailRetryDataStructure> pendingItemsList = new ArrayList<SAEmailRetryDataStructure>();

        for (int i = 0; i < mRetryPendingQueue.size(); i++) {
            SAEmailLightStorage.RetryPendingQueue.DataSet dataSet = mRetryPendingQueue.get(i);

            String jSonString = dataSet.getData();
            SAEmailNotiLogs.LogI(TAG, "fillFromPendingQueueTable data : seqId : " + dataSet.getSeqId());

            long seqId = dataSet.getSeqId();
            int retryCount = dataSet.getRetryCount();

            SAEmailRetryDataStructure retryDataStructure = new SAEmailRetryDataStructure(sContext, jSonString, seqId,
                    retryCount);
            pendingItemsList.add(retryDataStructure);
        }

        return pendingItemsList;
    }

    private synchronized void updateRetryCountForPendingQueue(long oldSeqId, long newSeqId, int retryCount) {
        SAEmailNotiLogs.LogI(TAG, "updateRetryCountForPendingQueue");

        SAEmailNotiLogs.LogI(TAG, "oldId = " + oldSeqId + " count = " + retryCount);
        SAEmailNotiLogs.LogI(TAG, "newId = " + newSeqId);

        mRetryPendingQueue.update(oldSeqId, newSeqId, retryCount);
    }

    private synchronized void deleteFromPendingQueueTable(long id) {
        SAEmailNotiLogs.LogI(TAG, "deleteFromPendingQueueTable");
        SAEmailNotiLogs.LogI(TAG, "id = " + id);
        mRetryPendingQueue.delete(id);
    }

    /**
     * Locks are taken in the order mRetryAck, then mRetryItems. Any other code that takes both
     * must use the same order.
     */
    private void checkForAckReceived() {
        SAEmailNotiLogs.LogI(TAG, "EmailAck_Received");
        synchronized (mRetryAck) {
            synchronized (mRetryItems) {
                // With no outstanding items, every stored ack is discarded.
                if (mRetryItems.size() == 0) {
                    mRetryAck.clear();
                    return;
                }
                if (mRetryAck.size() == 0) {
                    return;
                }

                for (int i = 0; i < mRetryAck.size(); i++) {
                    SAEmailJsonDM_DeviceToGear.EmailAckMessage emailAck = new SAEmailJsonDM_DeviceToGear.EmailAckMessage();
                    try {
                        emailAck.fromJSON(mRetryAck.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int seqId = emailAck.getSeqId();
                    SAEmailNotiLogs.LogI(TAG, "seqId = " + seqId);
                    // Map keys are Long, so the int seqId must be boxed as Long. An Integer key
                    // would never match. For example, seqId 7 must be looked up as 7L.
                    SAEmailRetryDataStructure matchedItem = mRetryItems.get((Long) (long) seqId);

                    if (matchedItem != null) {
                        SAEmailNotiLogs.LogI(TAG, "matched remove item");
                        matchedItem.cancelAlarm();
                        mRetryItems.remove((Long) (long) seqId);
                        deleteFromPendingQueueTable((long) seqId);
                        // Removing shifts later elements down, so i is stepped back to visit the
                        // one now at i. Acks with no matching item stay in the list for a later
                        // call.
                        mRetryAck.remove(i);
                        i--;
                    }

                }
            }
        }
    }

    private String hideSensitiveData(String data) throws JSONException {
        // For send and reply requests, this returns a new object with only msgId and seqId. Any
        // other string comes back unchanged. A missing msgId or seqId throws.
        if (data.contains("email-send-req") || data.contains("email-reply-req")) {
            JSONObject jsonObj = new JSONObject(data);
            String msgId = jsonObj.getString("msgId");
            int seqId = jsonObj.getInt("seqId");
            jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("seqId", seqId);
            return jsonObj.toString();
        } else {
            return data;
        }
    }

    private void dismissKeyguardInternal() {
        KeyguardManager km = (KeyguardManager) sContext.getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(km);
    }

    private void addDefaultFlag(Intent intent) {
        int flags = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces any flags already on the intent. NEW_TASK is required to start an
        // activity from a non-activity context.
        intent.setFlags(flags);
    }

    private boolean isEmailNotiEnabled() {

        List<String> devicesList = null;
        bindHMServiceIfNeeded();
        try {
            // The service is unbound and the reference cleared after one query, so each call binds
            // again. If the interface is not available yet, the result is false.
            if (mIUHostManager != null) {
                devicesList = mIUHostManager.getDevicesToSend("email");
                if (mIUHostManager != null) {
                    sContext.unbindService(mHMServiceConn);
                }
                mIUHostManager = null;
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, e.toString());
        }

        // Only null means disabled. An empty device list still returns true.
        if (devicesList != null) {
            SAEmailNotiLogs.LogI(TAG, "email noti enabled");
            for (String device : devicesList) {
                SAEmailNotiLogs.LogI(TAG, "deviceId [ " + device + "]");
            }
            return true;
        } else {
            SAEmailNotiLogs.LogI(TAG, "noti disabled");
            return false;
        }
    }

    private boolean getHostManagerSetting(String settingName) {
        // The default is true. It is kept when the service is unavailable, the remote call fails,
        // no device is connected, or the setting name is not one of the two below.
        boolean value = true;

        try {
            if ("canSendMsgAlsoWhileUsingPhone".equals(settingName)) {
                bindHMServiceIfNeeded();
                if (mIUHostManager != null) {
                    value = mIUHostManager.getShowWhileUsingPhoneSetting(null);
                }
            } else if ("canSendMsgOnlyWearingGear".equals(settingName)) {
                bindICHMServiceIfNeeded();
                if (mICHostManager != null) {
                    String connectedDeviceId = getConnectedDeviceID();
                    // getConnectedDeviceID returns "" rather than null when no device is found.
                    if (!"".equals(connectedDeviceId)) {
                        value = mICHostManager.getShowWhileWearingGear(connectedDeviceId);
                    }
                }
            }
        } catch (RemoteException e) {
            SAEmailNotiLogs.LogE(TAG, e.getMessage());
        }

        SAEmailNotiLogs.LogI(TAG, settingName + " [" + value + "]");

        return value;
    }

    private String getConnectedDeviceID() {
        List<String> deviceIdList = null;

        try {
            if (mICHostManager != null) {
                deviceIdList = mICHostManager.getConnectedWearableDeviceID();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        String returnID = null;

        if (deviceIdList != null && !deviceIdList.isEmpty()) {
            // Only the first connected device is used.
            returnID = deviceIdList.get(0);
        }

        if (returnID == null) {
            SAEmailNotiLogs.LogW(TAG, "returnID is null or empty");
            returnID = "";
        }
        return returnID;
    }

    private boolean canSendMsgAlsoWhileUsingPhone() {
        return getHostManagerSetting("canSendMsgAlsoWhileUsingPhone");
    }

    private boolean canSendMsgOnlyWearingGear() {
        return getHostManagerSetting("canSendMsgOnlyWearingGear");
    }

    private void sendEmailData(String msgId, ArrayList<SAEmailJsonDM_FullSync.EmailItem> msgList) {
        // When full sync is unsupported, the sent states are recorded before the message is sent.
        if (!isSupportFullSync()) {
            saveAlreadySentStates(msgList);
        }
        // getSeqId() is read when the message is built, before sendData advances the counter. A
        // message built with n leaves the next one n+1.
        sendData(new SAEmailJsonDM_FullSync.EmailReceivedIndAndFetchedMailsResMessage(msgId, msgList, getSeqId(), isEmailNotiEnabled()));
    }

    private void sendEmailStateData(ArrayList<SAEmailJsonDM_FullSync.EmailState> msgList, long timestamp, int accountId) {
        sendData(new SAEmailJsonDM_FullSync.EmailExistStateIndMessage(getSeqId(), msgList, timestamp, accountId));
    }

    private void sendEmailNotiData(ArrayList<Integer> unreadItemIdList, boolean check) {
        sendData(new SAEmailJsonDM_FullSync.EmailNotiIndMessage(getSeqId(), unreadItemIdList, check));
    }

    private void sendData(SAEmailJsonDataModel.JsonSerializable message, boolean isAckReceiving) {
        // The connection is requested before every send.
        requestConnect();
        String jSonStr = null;
        try {
            jSonStr = message.getLoggingString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SAEmailNotiLogs.LogI(TAG, ">>> " + jSonStr);
        // The counter advances even when logging serialization fails and the message is not
        // queued.
        SAEmailProviderImpl.increaseSeqId();

        if (jSonStr != null) {
            sendPendingData(message);
        }
    }

    private void sendData(SAEmailJsonDataModel.JsonSerializable message) {
        sendData(message, true);
    }

    private void sendAckMessage(String data) {
        try {
            // The reply echoes the incoming seqId. It is written directly, not through the pending
            // queue, so it is never retried. If seqId is missing, no ack is sent.
            int seqId = new JSONObject(data).getInt("seqId");
            String jSonStr = (new SAEmailJsonDM_DeviceToGear.EmailAckMessage(seqId)).toJSON().toString();
            SAEmailNotiLogs.LogI(TAG, jSonStr);
            write(mConnectedPeerId, jSonStr);
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

}
