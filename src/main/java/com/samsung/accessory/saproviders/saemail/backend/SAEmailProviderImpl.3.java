package com.samsung.accessory.saproviders.saemail.backend;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailProviderImpl extends SAAgentV2 {
    private static String TAG = SAEmailProviderImpl.class.getSimpleName();
    private static String mConnectedPeerId = "0";
    private static Context sContext = null;
    private static GearSupportList sGearSupportList = new GearSupportList();

    private SAEmailEASPolicyCheckObserver mEASPolicyObserver = null;

    private void IncomingMessage(final String peerAgent, final long mChannelId, final String intentData) {
        String msg = null;
        try {
            msg = hideSensitiveData(intentData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SAEmailNotiLogs.LogI(TAG, " This is response received" + msg);
        SAEmailNotiLogs.LogI(TAG, "incoming data on channel = " + mChannelId + ": from peer =" + peerAgent);
        final String Data = new String(intentData);
        mConnectedPeerId = peerAgent;

        if (Data.contains("email-launch-req")) {
            handleLaunchReq(intentData);
        } else if (Data.contains("email-policy-status-ind")) {
            handlePolicyStatusInd(intentData);
        } else if (Data.contains("email-update-ind")) {
            handleNotiUpdateReq(intentData);
        } else if (Data.contains("email-mail-state-ind")) {
            handleMailStateInd(intentData);
        } else if (Data.contains("email-attachment-check-req")) {
            handleAttCheckReq(intentData);
        } else if (Data.contains("email-attachment-download-req")) {
            handleAttDownReq(intentData);
        } else if (Data.contains("email-inline-image-download-req")) {
            handleInlineImageDownReq(intentData);
        } else if (Data.contains("email-reply-req")) {
            handleEmailReplyReq(intentData);
        } else if (Data.contains("email-init-req")) {
            handleEmailInitReq(intentData);
        } else if (Data.contains("email-moreover-req")) {
            handleMoreoverReq(intentData);
        } else if (Data.contains("email-send-req")) {
            handleEmailSendReq(intentData);
        } else if (Data.contains("email-recipients-req")) {
            handleGetRecipientsReq(intentData);
        } else if (Data.contains("email-originalmsg-req")) {
            handleOriginMsgReq(intentData);
        } else if (Data.contains("email-showondevice-ind")) {
            handleShowOnDeviceInd(intentData);
        } else if (Data.contains("email-irm-req")) {
            handleIrmReq(intentData);
        } else if (Data.contains("email-multi-req")) {
            handleMultiReq(intentData);
        } else if (Data.contains("email-launch-composer-req")) {
            handleLaunchComposerReq(intentData);
        } else if (Data.contains("email-latest-timestamp-res")) {
            HashMap<Integer, Long> latestTimeStamps = parseLatestTimeStampRes(intentData);
            if (latestTimeStamps.size() != 0) {

                try {
                    JSONObject jsonObject = new JSONObject(intentData);
                    sendMailsAndStatesToGear(latestTimeStamps, jsonObject.getBoolean("isScreenOff"),
                            jsonObject.getBoolean("isInitialSync"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (Data.contains("email-fetch-mails-req")) {
            sendAckMessage(intentData);

            HashMap<Integer, ArrayList<Integer>> emailDbIds = parseFetchMailsReq(intentData);
            sendAllFetchedEmails(sContext, emailDbIds, isHiddenBodyData(), "email-fetch-mails-res");
            sendAllNotisToGear();

        } else if (Data.contains("email-sync-off-res")) {
            int accountId = parseSyncOffMessage(intentData, "email-sync-off-res");
            if (accountId != -1) {
                Intent intent = new Intent("com.samsung.android.email.intent.action.ACTION_EMAIL_SYNC_OFF_RES_FROM_GEAR", null);
                intent.putExtra("accountId", accountId);
                BroadcastHelper.sendBroadcast(sContext, intent);
            }

        } else if (Data.contains("email-sync-off-req")) {
            int accountId = parseSyncOffMessage(intentData, "email-sync-off-req");
            if (accountId != -1) {
                SAEmailAccountInfoXml accountInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);

                if (accountInfoXml != null) {
                    accountInfoXml.setCheck(accountId, false);
                    sendSyncOffMessage(accountId, "email-sync-off-res");

                } else {
                    SAEmailNotiLogs.LogE(TAG, "EMAIL_SYNC_OFF_REQ, accInfoXml is null");
                }
            }
        }
    }

    private int parseSyncOffMessage(String esyncMessage, String msgtype) {
        int accountId = -1;
        try {
            JSONObject rootObject = new JSONObject(esyncMessage);
            accountId = rootObject.getInt("accountId");
        } catch (JSONException e) {
            String errMsg = msgtype + " : " + e.getMessage();
            SAEmailNotiLogs.LogE(TAG, errMsg);
        }
        return accountId;
    }

    private void sendSyncOffMessage(int accountId, String msgType) {
        sendData(new SAEmailJsonDM_FullSync.EmailSyncOffMessage(getSeqId(), accountId, msgType));
    }

    private void sendOneAccountAlertedEmailsForS2VP1(Context context, int accountId, ArrayList<Integer> srcList, boolean isHiddenBodyData) {
        Uri URI = SAEmailConfig.getMessageUri();
        String[] PROJ = SAEmailConfig.MSG_PROJECTION;
        StringBuffer itemIdStr = new StringBuffer();
        for (int i = 0; i < srcList.size(); i++) {
            itemIdStr.append("_id= ");
            itemIdStr.append(srcList.get(i));

            if (i < srcList.size() - 1) {
                itemIdStr.append(" OR ");
            }
        }
        sendOneAccountEmails(context, accountId, isHiddenBodyData, "email-received-ind", URI, PROJ, itemIdStr.toString(), null, null);
    }

    private void sendAllFetchedEmails(Context context, HashMap<Integer, ArrayList<Integer>> listHashMap, boolean isHiddenBodyData, String msgType)
            throws ConcurrentModificationException {
        Uri URI = SAEmailConfig.getMessageUri();
        String[] PROJ = SAEmailConfig.MSG_PROJECTION;

        for (Integer accountId : listHashMap.keySet()) {
            ArrayList<Integer> itemIdList = listHashMap.get(accountId);
            StringBuffer itemIdStr = new StringBuffer();
            for (int i = 0; i < itemIdList.size(); i++) {
                itemIdStr.append("_id= ");
                itemIdStr.append(itemIdList.get(i));

                if (i < itemIdList.size() - 1) {
                    itemIdStr.append(" OR ");
                }
            }
            sendOneAccountEmails(context, accountId, isHiddenBodyData, msgType, URI, PROJ, itemIdStr.toString(), null, null);
        }
    }

    private boolean isHiddenBodyData() {
        boolean isAppliedEncryptionPolicy = mEASPolicyObserver.isAppliedDeviceEncryption();
        boolean isAppliedEncryptionGear = false;

        if (sGearSupportList.policySupportList.containsKey("requireDeviceEncryption")) {
            isAppliedEncryptionGear = sGearSupportList.policySupportList.get("requireDeviceEncryption");
        }
        SAEmailNotiLogs.LogI(TAG, "isAppliedEncryptionPolicy : " + isAppliedEncryptionPolicy + ", isAppliedGear : " + isAppliedEncryptionGear);

        if (isAppliedEncryptionPolicy && !isAppliedEncryptionGear) {
            return true;
        }
        return false;
    }

    private void requestLatestTimeStamp(int accountId, boolean isScreenOff, boolean isInitialSync) {

        if (isATTBlockMode("email-latest-timestamp-req")) {
            return;
        }

        sendData(new SAEmailJsonDM_FullSync.LatestTimeStmapRequestMessage(getSeqId(), accountId, isScreenOff,
                isInitialSync));
    }

    private HashMap<Integer, ArrayList<Integer>> parseFetchMailsReq(String intentData) {
        int accountId = -1;
        SAEmailNotiLogs.LogI(TAG, "parseFetchMailsReq()");
        HashMap<Integer, ArrayList<Integer>> accountAndItemIdList = new HashMap<Integer, ArrayList<Integer>>();
        ArrayList<Integer> fetchList = new ArrayList<Integer>();

        try {
            JSONObject jObject = new JSONObject(intentData);
            accountId = jObject.getInt("accountId");
            JSONArray jArray = jObject.getJSONObject("param").getJSONArray("itemId");

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    fetchList.add(jArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        accountAndItemIdList.put(accountId, fetchList);
        return accountAndItemIdList;
    }

    private HashMap<Integer, Long> parseLatestTimeStampRes(String latestTimeStampRes) {
        HashMap<Integer, Long> accountIdAndTimeStampList = new HashMap<>();

        try {
            JSONObject timeStampResJsonObject = new JSONObject(latestTimeStampRes);
            JSONArray accountsObject = timeStampResJsonObject.getJSONArray("accounts");

            for (int i = 0; i < accountsObject.length(); i++) {
                JSONObject accountObject = (JSONObject) accountsObject.get(i);
                int accountId = accountObject.getInt("id");

                if (SAEmailUtils.isAccountSyncOff(accountId, sContext))
                    continue;

                long timeStamp = accountObject.getLong("timestamp");
                accountIdAndTimeStampList.put(accountId, timeStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountIdAndTimeStampList;
    }

    private boolean sendAllEmailsAfterTimestamp(HashMap<Integer, Long> listHashMap, long standardTimestamp, Context context) {
        boolean hasSentEmail = false;
        for (Integer accountId : listHashMap.keySet()) {
            long modifiedTimeStamp = SAEmailUtils.getModifiedTimestampForReceivedInd(listHashMap.get(accountId), standardTimestamp);

            Uri URI = SAEmailConfig.getMessageUri();
            String[] PROJ = SAEmailConfig.MSG_PROJECTION;
            String SELECTION = SAEmailConfig.PER_ACCOUNT_INBOX_EMAIL_SELECTION;
            String[] SELECTION_ARGS = { Integer.toString(accountId), Long.toString(modifiedTimeStamp) };

            boolean hasSentThisTurn = sendOneAccountEmails(context, accountId, isHiddenBodyData(), "email-received-ind", URI, PROJ, SELECTION, SELECTION_ARGS,
                    "timestamp DESC");
            if (hasSentEmail == false && hasSentThisTurn == true) {
                hasSentEmail = hasSentThisTurn;
            }
        }
        return hasSentEmail;
    }

    private boolean sendOneAccountEmails(Context context, int accountId, boolean isHiddenBodyData, String msgType, Uri URI, String[] PROJ, String SELECTION,
            String[] SELECTION_ARGS, String ORDER) {
        if (isATTBlockMode("email-received-ind"))
            return false;
        SAEmailDataEmail dataEmail = new SAEmailDataEmail(context);
        SAEmailDataEmail.PartialAccountInfo partialAccountInfo = dataEmail.getPartialAccountInfo(accountId);

        boolean hasSentEmail = false;
        Cursor cursor = null;
        ArrayList<SAEmailJsonDM_FullSync.EmailItem> emailItems = new ArrayList<SAEmailJsonDM_FullSync.EmailItem>();
        try {
            cursor = sContext.getContentResolver().query(URI, PROJ, SELECTION, SELECTION_ARGS, ORDER);
            if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                hasSentEmail = cursor.getCount() > 0 ? true : false;
                {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        {
                            SAEmailJsonDM_FullSync.EmailItem item = new SAEmailJsonDM_FullSync.EmailItem();
                            item.m_item_db_id = cursor.getInt(cursor.getColumnIndex("_id"));

                            item.m_main_text = dataEmail.modifyString(cursor.getString(cursor.getColumnIndex("subject")));
                            item.m_email_address = cursor.getString(cursor.getColumnIndex("fromList"));
                            item.m_date_time = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                            item.m_is_read = (cursor.getLong(cursor.getColumnIndex("flagRead")) == 1) ? true : false;
                            if (partialAccountInfo.imIsITPolicyAccount) {
                                item.m_favorite = cursor.getInt(cursor.getColumnIndex("flagStatus"));
                            } else {
                                item.m_favorite = cursor.getInt(cursor.getColumnIndex("flagFavorite"));
                            }
                            item.m_irm = cursor.getInt(cursor.getColumnIndex("IRMLicenseFlag"));
                            int messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
                            item.m_is_sms = ((messageType & 0x100) == 0x100) ? true : false;

                            item.toList = cursor.getString(cursor.getColumnIndex("toList"));
                            item.ccList = cursor.getString(cursor.getColumnIndex("ccList"));
                            item.m_account_id = cursor.getInt(cursor.getColumnIndex("accountKey"));
                            emailItems.add(item);
                        }

                        // Send the collected items in batches of 50
                        if (emailItems.size() == 50) {
                            emailItems = getMessageBody(context, dataEmail, emailItems);
                            emailItems = makeFinalDataSet(emailItems, dataEmail, partialAccountInfo, isHiddenBodyData);
                            sendEmailData(msgType, emailItems);
                            emailItems.clear();
                        }

                        if (!cursor.moveToNext())
                            break;
                    }
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "sendOneAccountEmails : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        if (emailItems.size() != 0) {
            emailItems = getMessageBody(context, dataEmail, emailItems);
            emailItems = makeFinalDataSet(emailItems, dataEmail, partialAccountInfo, isHiddenBodyData);
            sendEmailData(msgType, emailItems);
            emailItems.clear();
        }
        return hasSentEmail;
    }

    private ArrayList<SAEmailJsonDM_FullSync.EmailItem> getMessageBody(Context context, SAEmailDataEmail dataEmail,
            ArrayList<SAEmailJsonDM_FullSync.EmailItem> emailItems) {
        StringBuffer itemIdStr = new StringBuffer();
        for (int i = 0; i < emailItems.size(); i++) {
            itemIdStr.append("messageKey = ");
            itemIdStr.append(emailItems.get(i).m_item_db_id);

            if (i < emailItems.size() - 1) {
                itemIdStr.append(" OR ");
            }
        }
        Cursor cursor = null;
        Uri BODY_URI = SAEmailConfig.getBodyUri();
        String SELECTION = itemIdStr.toString();
        try {
            cursor = sContext.getContentResolver().query(BODY_URI, null, SELECTION, null, null);

            if (cursor != null && (cursor.getCount() > 0)) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    SAEmailJsonDM_FullSync.EmailItem item = emailItems.get(i);

                    item.body_position = dataEmail.getMessageBodyPosition(item.m_item_db_id, cursor);
                    if (item.body_position != -1) {
                        item.plain_text = cursor.getString(cursor.getColumnIndex("textContent"));
                        item.html_text = cursor.getString(cursor.getColumnIndex("htmlContent"));
                    }
                }
            }

        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getMessageBody : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return emailItems;
    }

    private ArrayList<SAEmailJsonDM_FullSync.EmailItem> makeFinalDataSet(ArrayList<SAEmailJsonDM_FullSync.EmailItem> emailItems, SAEmailDataEmail dataEmail,
            SAEmailDataEmail.PartialAccountInfo partialAccountInfo, boolean isHiddenBodyData) {
        if (emailItems.size() == 0)
            return emailItems;
        else {
            for (int i = 0; i < emailItems.size(); i++) {
                SAEmailJsonDM_FullSync.EmailItem item = emailItems.get(i);

                String text_message = "<tag:thisisover-1>";
                ArrayList<SAEmailJsonDM_FullSync.AttachDataList> attachslist = new ArrayList<SAEmailJsonDM_FullSync.AttachDataList>();
                ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imagelist = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
                int m_attached_num = 0;
                boolean m_has_image = false;

                if (isHiddenBodyData == false) {
                    attachslist = dataEmail.getAttachInfo(item.m_item_db_id);
                    m_attached_num = attachslist.size();
                    String plainText = "";
                    if (item.body_position != -1) {
                        String htmlText = item.html_text;
                        plainText = item.plain_text;

                        if (htmlText != null) {
                            plainText = SAEmailDataEmailSnippet.fromHtmlTextWithImage(htmlText, htmlText.length());
                            m_has_image = SAEmailUtils.parseHtmlATag(htmlText.toUpperCase());

                            if (m_has_image == true) {
                                SAEmailNotiLogs.LogI(TAG, "body has image");
                            } else {
                                SAEmailNotiLogs.LogI(TAG, "body does not contain image");
                            }
                        }
                        if (plainText != null) {
                            boolean isOver = dataEmail.isMaxMsgLength(plainText);
                            if (isOver) {
                                // Cut the text to its first 500 characters and mark it as truncated
                                char[] temp = plainText.toCharArray();
                                char[] result = new char[500];
                                int len = Math.min(500, temp.length);
                                for (int j = 0; j < len; j++) {
                                    result[j] = temp[j];
                                }
                                plainText = new String(result, 0, len) + "<tag:thisisover500>";
                            } else {
                                if (isOver == false && !plainText.equals("")) {
                                    plainText += "<tag:thisisover-1>";
                                }
                            }
                        }
                    }
                    if (plainText != null && !plainText.equals("")) {
                        imagelist = dataEmail.getImageData(SAEmailUtils.parseImageDatafromCid(plainText), item.m_item_db_id.intValue());
                        text_message = plainText;
                    } else if (partialAccountInfo.imEmailSize != 0) {
                        text_message = "<tag:thisisover0>";
                    }
                } else {
                    text_message = "";
                }

                JSONArray m_to_list_array = new JSONArray();
                JSONArray m_cc_list_array = new JSONArray();
                int toList_length = 0;

                if (item.toList != null) {
                    String[] k = item.toList.split("\u0001");

                    for (int j = 0; j < k.length; j++) {
                        m_to_list_array.put(k[j]);
                        toList_length++;
                    }
                }

                if (item.ccList != null) {
                    String[] k = item.ccList.split("\u0001");

                    for (int j = 0; j < k.length; j++) {
                        m_cc_list_array.put(k[j]);
                        toList_length++;
                    }
                }

                item.m_attached_num = m_attached_num;
                item.m_photo = "";
                item.m_device_launch = "com.android.email";
                item.m_accessory_launch = "";
                item.m_has_image = m_has_image;
                item.m_type_distinguish = false;
                item.m_is_multiple_recipients = (toList_length > 1) ? true : false;
                item.m_numberlist = dataEmail.getPhoneNumbers(-1);
                item.m_text_message = dataEmail.modifyString(text_message);
                item.m_contact_name = "";
                item.m_imagelist = imagelist;
                item.m_attachslist = attachslist;
                item.m_to_list_array = m_to_list_array;
                item.m_cc_list_array = m_cc_list_array;
                item.m_account_name = partialAccountInfo.imAccountName;
                item.m_display_name = partialAccountInfo.imDisplayName;
                item.m_is_eas = partialAccountInfo.imIsProtocolEasAccount;
                item.m_is_itpolicy = partialAccountInfo.imIsITPolicyAccount;
                item.m_alert_type = partialAccountInfo.imAlertType;
            }
        }
        return emailItems;
    }

}
