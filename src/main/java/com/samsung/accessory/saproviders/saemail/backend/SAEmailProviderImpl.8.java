package com.samsung.accessory.saproviders.saemail.backend;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailResourceHelper;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearToDevice;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent that answers the gear's email requests. Shared state such as the sequence number, alert
 * flags, peer id and retry map is static.
 */
public class SAEmailProviderImpl extends SAAgentV2 {
    private static String TAG = "SAEmailProviderImpl";

    private static Context sContext = null;

    private static int mSeqId = 0;
    private static boolean sIsAlerted = false;
    private static boolean sIsSendStateNeeded = false;

    /**
     * Replies go to whatever peer id is stored here; it holds "0" until a peer is set.
     */
    private static String mConnectedPeerId = "0";

    /**
     * Static and replaced on init; isSyncOffSupport reads it without locking.
     */
    private static GearSupportList sGearSupportList = new GearSupportList();

    /**
     * Static, so retry entries are shared by all instances and survive a new agent instance.
     */
    private static HashMap<Long, SAEmailRetryDataStructure> mRetryItems =
            new HashMap<Long, SAEmailRetryDataStructure>();

    private SAEmailEASPolicyCheckObserver mEASPolicyObserver;

    private SAEmailLightStorageForS2.AlreadySentMsgDB mS2AlreadySentMsgDB =
            new SAEmailLightStorageForS2.AlreadySentMsgDB();

    private int getAccountIdFromMsgId(long msgId) {
        Uri EMAIL_URI = SAEmailConfig.getMessageUri();
        Cursor email = null;
        Context context = sContext;
        String[] PROJECTION_ACCOUNT_KEY = new String[] { "accountKey" };

        String selection = "_id =?";
        String[] selectionArgs  = {Long.toString(msgId)};
        int accId = -1;

        try {
            email = context.getContentResolver().query(EMAIL_URI, PROJECTION_ACCOUNT_KEY, selection, selectionArgs, null);
            if (email != null && email.getCount() > 0 && email.moveToFirst()) {
                // accId stays -1 when the message has no row or the query throws.
                accId = email.getInt(email.getColumnIndex("accountKey"));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE (TAG, "getAccountIdFromMsgId : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(email);
        }

        SAEmailNotiLogs.LogI (TAG, "getAccountIdFromMsgId() msgId : " + msgId + ", accId : " + accId);
        return accId;
    }

    private JSONObject getAttPolicies(long msgId) {
        // An account id of -1 (no row or a failed query) is still used in the policy query below.
        // No policy row is expected to match it, and the result is then an empty object.
        int accId = getAccountIdFromMsgId(msgId);
        JSONObject jsonObject = new JSONObject();

        Uri URI_POLICY = SAEmailConfig.getPolicyUri();
        Cursor c = null;
        Context context = sContext;
        String[] projection = { "name", "value" };

        String selection = "account_id" + " =? AND (name" + " =? OR name =?)";
        String[] selectionArgs = { Integer.toString(accId), "AttachmentsEnabled", "MaxAttachmentSize"};

        try {
            c = context.getContentResolver().query(URI_POLICY, projection, selection, selectionArgs, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                int count = c.getCount();

                // The loop is bounded both by the row count and by moveToNext. A key missing from
                // the rows is left out of the JSON, and a repeated key overwrites the earlier
                // value.
                for (int i = 0; i < count; i++) {
                    String keyName = c.getString(c.getColumnIndex("name"));

                    if ("AttachmentsEnabled".equals(keyName)) {
                        String value = c.getString(c.getColumnIndex("value"));
                        // Only the exact string "true" enables attachments; any other value,
                        // including null, stores false.
                        jsonObject.put("AttachmentsEnabled", "true".equals(value));

                        SAEmailNotiLogs.LogI (TAG, "AttachmentsEnabled : " + value);
                    } else if ("MaxAttachmentSize".equals(keyName)) {
                        int value = c.getInt(c.getColumnIndex("value"));
                        jsonObject.put("MaxAttachmentSize", value);

                        SAEmailNotiLogs.LogI (TAG, "MaxAttachmentSize : " + value);
                    }

                    if (!c.moveToNext())
                        break;
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE (TAG, "getAttPolicies : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(c);
        }

        return jsonObject;
    }

    /**
     * The in-memory retry map and the pending-queue table are cleared together.
     */
    private void clearPendingQueue() {
        mRetryItems.clear();
        deleteFromPendingQueueTable(-1);
    }

    private void handleLaunchReq(String recvMsg) {
        SAEmailNotiLogs.LogI(TAG, " NEWNOTIFICATION_LAUNCH_REQ");

        SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessage jsonMsgFromPeer = new SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessage();

        try {
            jsonMsgFromPeer.fromJSON(recvMsg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessageParam msgParam = (SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessageParam) jsonMsgFromPeer.getMsgLaunchParam();

        SAEmailNotiLogs.LogI(TAG, "start activity ::" + msgParam.getPkgName());

        SAEmailJsonDM_GearAndDevice.EmailLaunchRspMessage jsonMsgToGear;

        if (!msgParam.getPkgName().equals("")) {
            Intent intent = new Intent();

            // The after-O-OS check comes first, so it wins over isNewEmail when both hold.
            if (SAEmailConfig.isAfterOOSEmail(sContext)) {
                intent.setAction("com.samsung.android.email.ui.CREATE_ACCOUNT_AFTER_O_OS_FROM_GEAR");
            } else if(SAEmailConfig.isNewEmail()) {
                intent.setAction("com.samsung.android.email.ui.CREATE_ACCOUNT");
            } else {
                intent.setAction("com.android.email.CREATE_ACCOUNT");
            }

            intent.addCategory("android.intent.category.DEFAULT");

            // The keyguard is dismissed before the launch, so the account screen is not left
            // behind the lock screen.
            dismissKeyguard();
            try{
                addDefaultFlag(intent);

                sContext.startActivity(intent);
            } catch(Exception e) {
                SAEmailNotiLogs.LogE(TAG, "startActivity : ActivityNotFoundException");
            }

            // The response carries 1 whenever a package name was given, even if startActivity
            // threw. Only an empty package name yields 0.
            jsonMsgToGear = new SAEmailJsonDM_GearAndDevice.EmailLaunchRspMessage(1);
        } else {
            SAEmailNotiLogs.LogW(TAG, "activity name is null");
            jsonMsgToGear = new SAEmailJsonDM_GearAndDevice.EmailLaunchRspMessage(0);
        }

        String jMsgToGear = null;
        try {
            jMsgToGear = jsonMsgToGear.toJSON().toString();
            SAEmailNotiLogs.LogI(TAG, ">>> Send Notification Setting Response message: " + jMsgToGear);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        String ConnectedPeerId = mConnectedPeerId;

        write(ConnectedPeerId, jMsgToGear);
    }

    private void handlePolicyStatusInd(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_POLICY_STATUS_IND");

        // The ack goes out before parsing, so the gear is acknowledged even if the body is
        // malformed.
        sendAckMessage (recvMsg);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(recvMsg).getJSONObject("param");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        readGearPolicyList(jsonObject, true);
    }

    private void handleNotiUpdateReq(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "NOTIFICATION_UPDATE_REQ");

        SAEmailJsonDM_GearToDevice.EmailUpdateIndMessage msgFromGear = new SAEmailJsonDM_GearToDevice.EmailUpdateIndMessage();

        try{
            msgFromGear.fromJSON(recvMsg);
        }catch(JSONException e){
            e.printStackTrace();
        }

        SAEmailJsonDM_GearToDevice.NotificationUpdateParam param = (SAEmailJsonDM_GearToDevice.NotificationUpdateParam) msgFromGear.getMsgNotiUpdateParam();

        sendNotifcationItemUpdate(param.getPkgName(), param.getItemID(), param.getNotificationID());
    }

    private void handleMailStateInd(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_MAIL_STATE_IND");

        // Every request handler acks before acting on the message, so the ack never waits on the
        // work that follows.
        sendAckMessage(recvMsg);

        sendItemState(recvMsg);
    }

    private void handleAttCheckReq(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_ATTACHMENT_CHECK_REQ");

        sendAckMessage (recvMsg);

        sendAttachmentCheckReq(recvMsg);
    }

    private void handleAttDownReq(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_ATTACHMENT_DOWNLOAD_REQ");
        sendAckMessage (recvMsg);

        sendAttachmentDownloadReq(recvMsg);
    }

    private void handleInlineImageDownReq(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_INLINE_IMAGE_DONWLOAD_REQ");
        sendAckMessage (recvMsg);

        sendInlineImageDownloadReq(recvMsg);
    }

    private void handleEmailReplyReq(String recvMsg){
        sendAckMessage (recvMsg);

        Intent intent = new Intent();

        if(SAEmailConfig.isNewEmail()){
            intent.setAction("com.samsung.android.email.intent.action.REPLY_BACKGROUND");
        }else{
            intent.setAction("com.android.email.intent.action.REPLY_BACKGROUND");
        }
        // The raw gear message is forwarded whole as "data"; it is not parsed here.
        intent.putExtra("data", recvMsg);

        // Without preferences an empty signature is still attached, so the extra is always
        // present.
        SAEmailPreferences pref = SAEmailPreferences.getPreferences(sContext);
        if(pref != null) {
            intent.putExtra("signature", pref.getSignturePref());
        } else {
            intent.putExtra("signature", "");
        }

        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    private void handleEmailInitReq(String recvMsg){
        sendAckMessage (recvMsg);
        clearPendingQueue();
        initSupportedList();

        ArrayList<Integer> syncOffAccIdList = new ArrayList<Integer>();
        boolean isForceSync = parseInitMessage(recvMsg, syncOffAccIdList);
        SAEmailNotiLogs.LogI(TAG, "handleEmailInitReq, isForceSync is " + isForceSync);

        SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
        // With no account XML the method returns before any init response is sent. Only the ack
        // and the cleared queue have taken effect.
        if (accInfoXml == null) {
            SAEmailNotiLogs.LogE(TAG, "handleEmailInitReq, accInfoXml is null");
            return;
        }

        // Sync-off accounts must be unchecked before getFinalAccountInfoList runs, because that
        // list filters on the check flag. Moving this after it would send those accounts to the
        // gear.
        if (sGearSupportList.isSyncOffSupport) {
            for (Integer accId : syncOffAccIdList) {
                accInfoXml.setCheck(accId, false);
            }
        }

        List<SAEmailJsonDM_DeviceToGear.AccountInfo> finalAccountInfoList = getFinalAccountInfoList(accInfoXml);
        sendInitResponse(finalAccountInfoList);
        sendInitAccount(finalAccountInfoList);

        // The init response and account message go out even for an empty list. Only the follow-up
        // sync steps depend on having at least one account.
        if(finalAccountInfoList.size() > 0) {
            initVIPListItem();
            if (isSupportFullSync()) {
                // A forced init syncs even when cannotSyncDueToGearWearOff reports true. The -1 is
                // passed through to requestLatestTimeStamp as given.
                if (isForceSync || !cannotSyncDueToGearWearOff()) {
                    requestLatestTimeStamp(-1, false, true);
                }
            } else {
                sendAlertedClearedDbItems();
                if (isTransportTypeBT()) {
                    updateStatesAsEmailDB();
                    sendEmailMailStateInd(true);
                }
                sendRequestInitialSyncAccount();
            }
        }
    }

    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> getFinalAccountInfoList(SAEmailAccountInfoXml inAccInfoXml) {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> outInfoList = new ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo>();

        SAEmailAccountInfoXml accInfoXml = inAccInfoXml;

        // A null argument makes this load the XML itself. If that also fails, an empty list is
        // returned rather than null.
        if(accInfoXml == null){
            accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
            if (accInfoXml == null) {
                SAEmailNotiLogs.LogE(TAG, "getFinalAccountInfoList, accInfoXml is null");
                return outInfoList;
            }
        }

        List<SAEmailJsonDM_DeviceToGear.AccountInfo> allInfoList = buildAccInfoList(accInfoXml);
        if (sGearSupportList.isSyncOffSupport) {
            for (SAEmailJsonDM_DeviceToGear.AccountInfo accInfo : allInfoList) {
                boolean isChecked = accInfoXml.getCheck(accInfo.getAccountId());
                if(isChecked){
                    outInfoList.add(accInfo);
                }
            }
        } else {
            // Without sync-off support the built list is returned as is, with no check filtering.
            outInfoList = allInfoList;
        }

        return outInfoList;
    }

    private void handleEmailSendReq(String recvMsg){
        sendAckMessage (recvMsg);

        Intent intent = new Intent();

        if(SAEmailConfig.isNewEmail()) {
            intent.setAction("com.samsung.android.email.intent.action.SEND_BACKGROUND");
        }else{
            intent.setAction("com.android.email.intent.action.SEND_BACKGROUND");
        }
        intent.putExtra("data", recvMsg);

        // Without preferences an empty signature is still attached, so the extra is always
        // present.
        SAEmailPreferences pref = SAEmailPreferences.getPreferences(sContext);
        if(pref != null) {
            intent.putExtra("signature", pref.getSignturePref());
        } else {
            intent.putExtra("signature", "");
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }
    private void handleGetRecipientsReq(String recvMsg){
        sendAckMessage (recvMsg);

        sendGetRecipientsResponse(recvMsg);
    }
    private void handleOriginMsgReq(String recvMsg){
        sendAckMessage (recvMsg);

        sendOriginalMsgCheckResponse(recvMsg);
    }

    private void handleIrmReq(String recvMsg){
        sendAckMessage (recvMsg);

        sendQueryIRMRespense(recvMsg);
    }

    private void handleMultiReq(String recvMsg){
        sendAckMessage(recvMsg);

        sendEASmailInfoResponse(recvMsg);
    }

    private void sendAccountDataIfChanged(boolean forceSync) {
        SAEmailNotiLogs.LogI(TAG, "sendAccountDataIfChanged");

        SAEmailAccountInfoXml.AccountInfoBundle bundle = SAEmailAccountInfoXml.reconcileAccountInfoXml(sContext);
        // forceSync sends the account data even when reconciliation found no change.
        if (forceSync || bundle.isChanged()) {
            SAEmailNotiLogs.LogI(TAG, "changed account data exists, send it to gear");

            sendAccountData(getFinalAccountInfoList(bundle.getAccInfoXml()));

            // Deleted-account items are removed locally only when full sync is not supported. With
            // full sync the deleted ids are ignored here.
            if (!isSupportFullSync()) {
                for (Integer accId : bundle.getDeletedAccountIds()) {
                    removeDeletedAccountDbItems(accId);
                }
            }
        }
    }

    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> buildAccInfoList(SAEmailAccountInfoXml accInfoXml) {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> outInfoList = new ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo>();

        SAEmailDataEmail eInfo = new SAEmailDataEmail(sContext);
        ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo> inInfoList = accInfoXml.getAccountInfoList();

        int inInfoListSize = inInfoList.size();
        if (inInfoListSize > 0) {
            for (int index = 0; index < inInfoListSize; index++) {
                SAEmailJsonDM_DeviceToGear.AccountInfo inInfo = inInfoList.get(index);
                int accId = inInfo.getAccountId();

                int accColor = SAEmailResourceHelper.getInstance(sContext).getAccountColorbyId(accId);
                // -1 from getAccountColorbyId means no stored color, so a color is taken from
                // getAccountColor instead.
                if (accColor == -1) {
                    accColor = SAEmailResourceHelper.getInstance(sContext).getAccountColor(accId);
                }

                SAEmailJsonDM_DeviceToGear.AccountInfo.Builder infoBuilder = inInfo.getBuilder()
                        .accName(eInfo.getAccountNamebyId(accId))
                        .accColor(accColor);

                // Index 0 tells whether the account is EAS; index 1 tells whether a policy exists
                // for it.
                boolean[] easFlags = eInfo.isEasAccount(accId);
                boolean isEasAcc = easFlags[0];
                boolean policyExist = easFlags[1];

                if (policyExist) {
                    infoBuilder = infoBuilder.policyDataSet(eInfo.getAccountEASpolicy(accId));
                }

                // isEas is only ever set to true here. Otherwise the builder keeps what it got
                // from the XML entry.
                if (isEasAcc) {
                    infoBuilder.isEas(true);
                }

                outInfoList.add(infoBuilder.build());
            }
        }

        return outInfoList;
    }

    private JSONArray collectSupports() {
        String supportStr = null;

        if (SAEmailConfig.isNewEmail()) {
            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);
                if (info != null) {
                    Bundle metaData = info.metaData;
                    if (metaData != null) {
                        supportStr = metaData.getString("support");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The provider package is read only when the sync package is not installed. It is
                // never read in addition to the sync package.
                try {
                    ApplicationInfo info = sContext.getPackageManager().getApplicationInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
                    if (info != null) {
                        Bundle metaData = info.metaData;
                        if (metaData != null) {
                            supportStr = metaData.getString("support");
                        }
                    }
                } catch (PackageManager.NameNotFoundException e1) {
                    SAEmailNotiLogs.LogE(TAG, e1.getMessage());
                }
            }

            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo("com.samsung.android.email.composer", PackageManager.GET_META_DATA);
                if (info != null) {
                    Bundle metaData = info.metaData;
                    if (metaData != null) {
                        // Append the composer's supports to those found so far
                        supportStr = (supportStr == null) ? metaData.getString("support")
                                : supportStr + metaData.getString("support");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                SAEmailNotiLogs.LogE(TAG, e.getMessage());
            }
        } else {
            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo("com.android.email", PackageManager.GET_META_DATA);
                if (info != null) {
                    Bundle metaData = info.metaData;
                    if (metaData != null) {
                        supportStr = metaData.getString("support");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                SAEmailNotiLogs.LogE(TAG, e.getMessage());
            }
        }

        JSONArray jSupportArray = null;
        if (supportStr != null) {
            // split drops trailing empty tokens, so "a;b;" gives ["a", "b"]; an empty support
            // string gives one empty token.
            String[] supportTokens = supportStr.split(";");
            jSupportArray = new JSONArray();
            for (int i = 0; i < supportTokens.length; i++) {
                jSupportArray.put(supportTokens[i]);
            }
        }

        // "notibadge" is added on Android O and later even when no support string was found. Below
        // O the result stays null when no package gives a "support" entry, so callers must allow a
        // null array.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            if (jSupportArray == null) {
                jSupportArray = new JSONArray();
            }

            jSupportArray.put("notibadge");
        }

        return jSupportArray;
    }

    /**
     * Unlike getFinalAccountInfoList, this does not apply the sync-off check flags.
     */
    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> getAccountInfoList() {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> outInfoList = new ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo>();

        SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
        if (accInfoXml != null) {
            outInfoList = buildAccInfoList(accInfoXml);
        }

        return outInfoList;
    }

    private void sendPolicy(){
        mEASPolicyObserver.sendPolicy();
    }

    private void sendMessagesForSyncOn(int accId) {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> finalAccountInfoList = getFinalAccountInfoList(null);
        sendInitAccount(finalAccountInfoList);
        if(finalAccountInfoList.size() > 0) {
            // The policy is sent before the timestamp request. Both are skipped when no account
            // remains after filtering.
            sendPolicy();
            requestLatestTimeStamp(accId, false, false);
        }
    }

    public static boolean isSyncOffSupport() {
        return sGearSupportList.isSyncOffSupport;
    }

    /**
     * Each accessor takes the class lock on its own. A caller that reads and then increases holds
     * no lock between the two calls.
     */
    private static synchronized int getSeqId() {
        return mSeqId;
    }

    private static synchronized void increaseSeqId() {
        mSeqId++;
    }

    /**
     * A reset starts the sequence at 1, while the field's initial value is 0.
     */
    private static synchronized void initSeqId() {
        mSeqId = 1;
    }

    private static synchronized boolean isAlerted() {
        return sIsAlerted;
    }

    private static synchronized void updateIsAlerted(boolean isAlerted) {
        sIsAlerted = isAlerted;
    }

    private static synchronized boolean isSendStateNeeded() {
        return sIsSendStateNeeded;
    }

    private static synchronized void updateSendStateNeeded(boolean needed) {
        sIsSendStateNeeded = needed;
    }

    private void sendRequestInitialSyncAccount() {
        SAEmailNotiLogs.LogI(TAG, "sendRequestInitialSyncAccount");

        SAEmailPreferences pref = SAEmailPreferences.getPreferences(sContext);

        // The flag is cleared right after the broadcast, so the initial sync is requested once
        // until the preference is set again.
        if(pref.getIsFirstSync()) {
            Intent intent = new Intent("com.samsung.android.email.intent.action.ACCESSORY_INITIAL_SYNC", null);
            intent.putExtra("NOTIFICATION_PACKAGE_NAME", SAEmailConfig.isOneApkEmail() ?
                                                         "com.samsung.android.email.provider" : "com.samsung.android.email.sync");
            BroadcastHelper.sendBroadcast(sContext, intent);

            pref.setIsFirstSync(false);
        } else {
            SAEmailNotiLogs.LogI(TAG, "This is not First time sync with WC1. Don't send 25 latest email.");
        }
    }
    /**
     * Returns the ids not yet recorded for the account, in input order. Duplicates are kept, and
     * with no stored list every id is returned. For example, stored [3, 5] and input {3, 4, 5, 4}
     * give [4, 4].
     */
    private ArrayList<Integer> checkItemAlreadySent(int accountId, int[] msgIds){
        ArrayList<Integer> result = new ArrayList<Integer>();
        ArrayList<Integer> alreadySentList = mS2AlreadySentMsgDB.getOneAccountItems(accountId);

        if(alreadySentList != null){
            for (int i = 0; i < msgIds.length; i++) {
                if(!alreadySentList.contains(msgIds[i]))
                    result.add(msgIds[i]);
            }
        }else{
            for (int i = 0; i < msgIds.length; i++) {
                result.add(msgIds[i]);
            }
        }

        return result;
    }

    private void saveAlreadySentItems(int accountId, ArrayList<Integer> notSentMsgIist){
        mS2AlreadySentMsgDB.insert(accountId, notSentMsgIist);
    }
}
