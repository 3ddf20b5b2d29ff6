package com.samsung.accessory.saproviders.saemail.backend;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.saemail.IRMEnforcer;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailProviderImpl extends SAAgentV2 {
    private static String TAG = "SAEmailProviderImpl";
    private static Context sContext;     ///< Main Context
    private static GearSupportList sGearSupportList = new GearSupportList();

    private void sendEASmailInfoResponse(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendEASmailInfoResponse()");
        Cursor cursor = null;
        boolean bNoMsg = false;
        long message_id = 0;

        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            message_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e){
            SAEmailNotiLogs.LogE(this.TAG, "sendEASmailInfoResponse1 : " + e.toString());
        }

        Uri contentUri = SAEmailConfig.getMessageUri();
        String whereClause = "_id=" + message_id;
        try {
            cursor = sContext.getContentResolver().query(contentUri, null, whereClause, null, null);
            if (null == cursor || 0 >= cursor.getCount()) {
                bNoMsg = true;
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "sendEASmailInfoResponse2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        int result = IRMEnforcer.getInstance(sContext).getIRMLicenseFlag(message_id);

        boolean bDeleted = bNoMsg;
        SAEmailJsonDM_GearAndDevice.MultiMsgResponseParam param = new SAEmailJsonDM_GearAndDevice.MultiMsgResponseParam(
                bDeleted,
                result,
                message_id);
        SAEmailJsonDM_GearAndDevice.MultiMsgResponseMessage json = new SAEmailJsonDM_GearAndDevice.MultiMsgResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void sendQueryIRMRespense(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendQueryIRMRespense()");
        long message_id = 0;
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            message_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int result = IRMEnforcer.getInstance(sContext).getIRMLicenseFlag(message_id);

        SAEmailJsonDM_GearAndDevice.IRMMessageParam param = new SAEmailJsonDM_GearAndDevice.IRMMessageParam(result, message_id);
        SAEmailJsonDM_GearAndDevice.IRMMessage json = new SAEmailJsonDM_GearAndDevice.IRMMessage(param, getSeqId());
        sendData(json);
    }

    private void handleMoreoverReq(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendMoreoverResponse()");
        String account_id = "";
        int last_index = 0;
        int start_index = -1;
        String textContent = "";
        long original_msg_id = 0;
        JSONArray imageCids;
        String[] inputImageCid = null;
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            original_msg_id = paramObj.getLong("original-msg-id");
            account_id = paramObj.getString("account-id");
            last_index = paramObj.getInt("last-index");
            start_index = paramObj.getInt("start-index");
            imageCids = paramObj.getJSONArray("imageCids");
            if (imageCids != null) {
                inputImageCid = new String[imageCids.length()];
                for (int i = 0; i < imageCids.length(); i++) {
                    inputImageCid[i] = imageCids.getString(i);
                }
            }
        } catch (JSONException e) {
            SAEmailNotiLogs.LogE(this.TAG, "handleMoreoverReq1 : " + e.toString());
        }

        ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imageList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
        Cursor cursor = null;
        Uri contentUri = SAEmailConfig.getBodyUri();
        String whereClause = "messageKey=" + original_msg_id;
        String htmlMsg = "";
        boolean bQueryFailed = false;
        try {
            cursor = sContext.getContentResolver().query(contentUri, null, whereClause, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                textContent = cursor.getString(cursor.getColumnIndex("textContent"));
                htmlMsg = cursor.getString(cursor.getColumnIndex("htmlContent"));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "handleMoreoverReq2 : " + e.toString());
            bQueryFailed = true;
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        if (bQueryFailed) {
            // body could not be read: send only the failure marker
            textContent = "<tag:thisisover-2>";
        } else {
            if (htmlMsg != null && !htmlMsg.equals("")) {
                SAEmailNotiLogs.LogI(this.TAG, ">>> has htmlMsg");

                textContent = SAEmailDataEmailSnippet.fromHtmlTextWithImage(htmlMsg, htmlMsg.length());
                if (SAEmailUtils.parseHtmlATag(htmlMsg.toUpperCase())) {
                    SAEmailNotiLogs.LogI(this.TAG, "body has image");
                } else {
                    SAEmailNotiLogs.LogI(this.TAG, "body does not contain image");
                }
            }

            if (null == textContent) {
                textContent = "";
            }

            SAEmailDataEmail SAEmailData_Email = new SAEmailDataEmail(sContext);
            List<String> temp = SAEmailUtils.parseImageDatafromCid(textContent);

            List<String> inputCids;
            inputCids = temp;

            if (inputImageCid != null) {
                for (int j = 0; j < inputImageCid.length; j++) {
                    if (inputCids.contains(inputImageCid[j])) {
                        inputCids.remove(inputImageCid[j]);
                    }
                }
            }

            if (inputCids.size() > 0) {
                imageList = SAEmailData_Email.getImageData(inputCids, original_msg_id);
            }

            char[] tempString = textContent.toCharArray();

            int tag_index = last_index;
            int length = Math.max(last_index, 0);

            if (tempString.length < last_index) {
                tag_index = -1;
                length = tempString.length;
            }

            SAEmailNotiLogs.LogI(this.TAG, ">>> tempString.length =  " + tempString.length + " last_index  = " + last_index);

            SAEmailNotiLogs.LogI(this.TAG, ">>> tag_index" + tag_index);

            char[] smallMsg = new char[length];
            for (int i = 0; i < length; i++) {
                smallMsg[i] = tempString[i];
            }

            SAEmailNotiLogs.LogI(this.TAG, ">>> start_index" + start_index);
            if (start_index != -1) {
                SAEmailNotiLogs.LogI(this.TAG, ">>> start_index = " + start_index + " smallMsg.length = " + smallMsg.length);
                if (start_index >= 0 && start_index < smallMsg.length) {
                    textContent = new String(smallMsg, start_index, smallMsg.length - start_index);
                } else {
                    textContent = "";
                }
            } else {
                textContent = new String(smallMsg, 0, smallMsg.length);
            }

            textContent = textContent + "<tag:thisisover" + tag_index + ">";
            SAEmailNotiLogs.LogI(this.TAG, ">>> textContent " + textContent);
        }

        SAEmailJsonDM_GearAndDevice.MoreoverReqMessageParam param = new SAEmailJsonDM_GearAndDevice.MoreoverReqMessageParam(account_id, textContent, original_msg_id, imageList);
        SAEmailJsonDM_GearAndDevice.MoreoverReqMessage json = new SAEmailJsonDM_GearAndDevice.MoreoverReqMessage(param, getSeqId());
        sendData(json);
    }

    private void sendInitResponse(List<SAEmailJsonDM_DeviceToGear.AccountInfo> accInfoList) {
        SAEmailNotiLogs.LogI(this.TAG, "sendInitResponse()");

            boolean checkVersion = checkEmailVersion(sContext);
            SAEmailNotiLogs.LogI(this.TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");
            JSONArray accountArray = new JSONArray();
            try {
                for (SAEmailJsonDM_DeviceToGear.AccountInfo accInfo : accInfoList) {
                    accountArray.put(accInfo.toJSON());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray arr = collectSupports();
            boolean hasSupportList = (arr == null || arr.length() <= 0) ? false : true;

            SAEmailJsonDM_GearAndDevice.InitSyncMessageParam param;
            if (hasSupportList == true) {
                param = new SAEmailJsonDM_GearAndDevice.InitSyncMessageParam(sGearSupportList.isAckSupport, checkVersion, accountArray, arr);
            } else {
                param = new SAEmailJsonDM_GearAndDevice.InitSyncMessageParam(sGearSupportList.isAckSupport, checkVersion, accountArray);
            }

            String strJsonType;
            if (isSupportFullSync()) {
                strJsonType = "email-init-res";
            } else {
                strJsonType = "email-init-req";
            }
            SAEmailJsonDM_GearAndDevice.InitSyncMessage json = new SAEmailJsonDM_GearAndDevice.InitSyncMessage(strJsonType, param, getSeqId());
            sendData(json);
    }

    private void sendInitAccount(List<SAEmailJsonDM_DeviceToGear.AccountInfo> accInfo) {
        sendAccountData(accInfo);
    }

    private void handleShowOnDeviceInd(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "showOnDevice()");

        long original_msg_id = -1;
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            original_msg_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent mailIntent = new Intent();
        mailIntent.setAction(Intent.ACTION_VIEW);

        if (SAEmailConfig.isNewEmail()) {
            // Support new E-mail app
            if (SAEmailConfig.isOneApkEmail()) {
                mailIntent.setComponent(new ComponentName("com.samsung.android.email.provider", "com.samsung.android.email.ui.activity.MessageListXL"));
            } else {
                mailIntent.setComponent(new ComponentName("com.samsung.android.email.ui", "com.samsung.android.email.ui.activity.MessageListXL"));
            }
            mailIntent.putExtra("MESSAGE_ID", original_msg_id);
        } else {
            mailIntent.setClassName("com.android.email", "com.android.email.activity.Welcome");
            mailIntent.setType("vnd.android.cursor.item/email");
            mailIntent.putExtra("com.android.email.MessageView_message_id", original_msg_id);
            mailIntent.putExtra("com.android.email.LogProvider", "com.android.email.LogProvider");
        }

        dismissKeyguard();

        try {
            addDefaultFlag(mailIntent);
            mailIntent.addFlags(0x8000);
            sContext.startActivity(mailIntent);
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "startActivity : ActivityNotFoundException");
        }
    }

        private void sendOriginalMsgCheckResponse(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendOriginalMsgCheckResponse()");
        Cursor cursor = null;
        boolean bNoMsg = false;
        long message_id = 0;

        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            message_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e){
            e.printStackTrace();
        }

        Uri contentUri = SAEmailConfig.getMessageUri();
        String whereClause = "_id=" + message_id;
        try {
            cursor = sContext.getContentResolver().query(contentUri, null, whereClause, null, null);
            if (null == cursor || 0 >= cursor.getCount()) {
                bNoMsg = true;
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "sendOriginalMsgCheckResponse : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        boolean bDeleted = bNoMsg;
        SAEmailJsonDM_GearAndDevice.OriginalMsgResponseParam param = new SAEmailJsonDM_GearAndDevice.OriginalMsgResponseParam(
                bDeleted,
                message_id);
        SAEmailJsonDM_GearAndDevice.OriginalMsgResponseMessage json = new SAEmailJsonDM_GearAndDevice.OriginalMsgResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void sendGetRecipientsResponse(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendGetRecipientsResponse()");
        Cursor cursor = null;
        long message_id = 0;

        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            message_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e) {
            SAEmailNotiLogs.LogE(this.TAG, "sendGetRecipientsResponse1 : " + e.toString());
        }

        String toList = "";
        String ccList = "";

        ContentResolver resolver = sContext.getContentResolver();
        JSONArray toList_array = new JSONArray();
        JSONArray ccList_array = new JSONArray();

        Uri contentUri = SAEmailConfig.getMessageUri();
        String whereClause = "_id=" + message_id;
        try {
            cursor = resolver.query(contentUri, null, whereClause, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                toList = cursor.getString(cursor.getColumnIndex("toList"));
                ccList = cursor.getString(cursor.getColumnIndex("ccList"));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "getPartialAccountInfo2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        if (toList != null) {
            String[] testString = toList.split("\u0001");
            for (int i = 0; i < testString.length; i++)
                toList_array.put(testString[i]);
        }

        if (ccList != null) {
            String[] testString = ccList.split("\u0001");
            for (int i = 0; i < testString.length; i++)
                ccList_array.put(testString[i]);
        }

        SAEmailJsonDM_GearAndDevice.RecipientsResponseMessageParam param = new SAEmailJsonDM_GearAndDevice.RecipientsResponseMessageParam(
                toList_array,
                ccList_array,
                message_id);
        SAEmailJsonDM_GearAndDevice.RecipientsResponseMessage json = new SAEmailJsonDM_GearAndDevice.RecipientsResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void sendReplySentResponse(Intent intent) {
        SAEmailNotiLogs.LogI(this.TAG, "sendReplySentResponse()");
        long original_msg_id = -1;
        String account_address;
        if (intent.getStringExtra("account-id") != null) {
            account_address = intent.getStringExtra("account-id");
        } else {
            account_address = "";
        }

        if (account_address.equals("")) {
            SAEmailNotiLogs.LogW(this.TAG, ">>> Text sendReplySentResponse message: account_address is empty.");
            return;
        }

        if (intent.getLongExtra("originalMsgId", -1) != -1)
            original_msg_id = intent.getLongExtra("originalMsgId", -1);
        else
            original_msg_id = intent.getLongExtra("original-msg-id", -1);

        if (original_msg_id == 0 || original_msg_id == -1) {
            SAEmailNotiLogs.LogI(this.TAG, ">>> Text sendReplySentResponse message: original_msg_id is" + original_msg_id);
            return;
        }

        SAEmailJsonDM_GearAndDevice.ReplyResponseMessageParam param = new SAEmailJsonDM_GearAndDevice.ReplyResponseMessageParam(
                account_address,
                original_msg_id);
        SAEmailJsonDM_GearAndDevice.ReplyResponseMessage json = new SAEmailJsonDM_GearAndDevice.ReplyResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void sendSentResponse(Intent intent) {
        SAEmailNotiLogs.LogI(this.TAG, "sendSentResponse()");
        long original_msg_id = -1;

        String account_address = intent.getStringExtra("accountAddress");
        if (account_address == null || account_address.equals("")) {
            SAEmailNotiLogs.LogW(this.TAG, ">>> Text sendSentResponse message: account_address is empty.");
            return;
        }

        original_msg_id = intent.getLongExtra("originalMsgId", -1);
        if (original_msg_id == 0) {
            SAEmailNotiLogs.LogI(this.TAG, ">>> Text sendSentResponse message: original_msg_id is" + original_msg_id);
            return;
        }

        String action = intent.getStringExtra("action");
        Boolean result = intent.getBooleanExtra("result", true);
        SAEmailJsonDM_GearAndDevice.SendResponseMessageParam param = new SAEmailJsonDM_GearAndDevice.SendResponseMessageParam(
                action,
                result,
                account_address,
                original_msg_id);
        SAEmailJsonDM_GearAndDevice.SendResponseMessage json = new SAEmailJsonDM_GearAndDevice.SendResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void resetNewMessageFlag() {
        ContentProviderOperation.Builder builder;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri contentUri = SAEmailConfig.getMessageUri();

        Cursor cursor = null;
        int flag;
        int _id;
        try {
            cursor = sContext.getContentResolver().query(contentUri, null, null, null, null);
            if (null != cursor && 0 < cursor.getCount())
            {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    flag = cursor.getInt(cursor.getColumnIndex("flags"));
                    _id = cursor.getInt(cursor.getColumnIndex("_id"));

                    // clear the "new message" bit on every message that has it set
                    if (0 != (flag & 0x40000)) {
                        builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(contentUri, _id));
                        flag = flag & (~0x40000);
                        builder.withValue("flags", (flag));
                        ops.add(builder.build());
                    }
                }
            }

            if (SAEmailConfig.isNewEmail()) {
                sContext.getContentResolver().applyBatch("com.samsung.android.email.provider", ops);
            } else {
                sContext.getContentResolver().applyBatch("com.android.email.provider", ops);
            }
            ops.clear();

        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "resetNewMessageFlag : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
    }

    private void resetNewCount(int sendAccount) {
        ContentResolver resolver = sContext.getContentResolver();
        // notification ids are offset by 0x40000000 from the account id
        int accountId = sendAccount - 1073741824;
        Uri uri = ContentUris.withAppendedId(SAEmailConfig.getAccountUri(), accountId);
        if (accountId > 0) {
            ContentValues cv = new ContentValues();
            cv.put("newMessageCount", 0);
            resolver.update(uri, cv, null, null);
        }
    }
}
