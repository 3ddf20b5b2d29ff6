package com.samsung.accessory.saproviders.saemail.backend;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailFTService;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailProviderImpl extends SAAgentV2 {

    private static String TAG = "SAEmailProviderImpl";
    private static String mConnectedPeerId = "0";
    public static SAEmailFTService mSAEmailFTService;
    private static Context sContext;
    private SAPeerAgent mPeerAgent;

    private void sendNotifcationItemUpdate(String pkgName, int[] notificationItemId, int notiId) {
        
        SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate :: " + pkgName);
        
        int[] userGmailMessageID = { -1 };

        // The fallback {-1} keeps the indexing below from failing on a null or empty array.
        if (notificationItemId == null || notificationItemId.length == 0)
            notificationItemId = userGmailMessageID;

        // Only the exact package name "email" gets past this check; any other value returns
        // without resetting counts or broadcasting.
        if (pkgName == null || pkgName.equals("") || !pkgName.equals("email")) {
            SAEmailNotiLogs.LogE(TAG, "pkgName is null or no value");
            return;
        }
        
        SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate pkg :: " + pkgName);
        
        final int notificationId = notiId;
        // The reset runs on another thread, so it has no guaranteed order relative to the
        // broadcast below.
        SAEmailUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                resetNewCount(notificationId);
                resetNewMessageFlag();
            }
        });
        
        // The package name put into the broadcast depends on the email app variant: the provider
        // or sync package for the new app, the legacy package otherwise.
        String applicationName = SAEmailConfig.isNewEmail() ? (SAEmailConfig.isOneApkEmail() ? 
                "com.samsung.android.email.provider" : "com.samsung.android.email.sync") : 
                                                                    "com.android.email";
        Uri uri = SAEmailConfig.getMessageUri();
        // Only the first id in the array is looked up and checked. A null or empty array arrives
        // here as {-1}, which matches no row, so the broadcast carries item id 0.
        String WHERE_MESSAGEKEY = "_id" + "=" + notificationItemId[0];
        Cursor messageCursor = null;
        try {
            messageCursor = sContext.getContentResolver().query(uri, null, WHERE_MESSAGEKEY, null,
                    null);
            if (messageCursor == null || messageCursor.getCount() == 0) {
                // message has been deleted
                notificationItemId[0] = 0;
                SAEmailNotiLogs.LogI(TAG,"Original message is deleted");
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendNotifcationItemUpdate : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(messageCursor);
        }
        
        Intent intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM", null);
        intent.putExtra("NOTIFICATION_PACKAGE_NAME", applicationName);
        intent.putExtra("NOTIFICATION_ITEM_ID", notificationItemId);
        intent.putExtra("NOTIFICATION_ITEM_URI", "");
        intent.putExtra("NOTIFICATION_ID", notificationId);
        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    

    private void sendRemoteWipeMessage() {
        // The connection is requested before the write, which always targets mConnectedPeerId.
        requestConnect();
        SAEmailNotiLogs.LogI(TAG,"sendRemoteWipeMessage :: ");

        SAEmailJsonDM_DeviceToGear.EasRemoteWipeMessage data = new SAEmailJsonDM_DeviceToGear.EasRemoteWipeMessage(getSeqId());

        String dataStr = null;
        try {
            dataStr = data.toJSON().toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SAEmailNotiLogs.LogI(TAG,">>> Text sendRemoteWipeMessage : " + dataStr);
        // The message was built with the sequence id before this increment, so the next message
        // gets the following value.
        increaseSeqId();
        // The listener broadcasts "was sent" for both a successful and a failed write, because
        // bSuccess is not checked.
        SAEmailJsonDataModel.SendFinishedListener sendFinishedListener = new SAEmailJsonDataModel.SendFinishedListener() {
            @Override
            public void onFinished(boolean bSuccess) {
                Intent wipeIntent = new Intent("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE_WAS_SENT");
                BroadcastHelper.sendBroadcast(sContext, wipeIntent);
            }
        };
        // If serialization failed, nothing is written and the listener never runs, so no "was
        // sent" broadcast goes out. The sequence id has already been increased either way.
        if (dataStr != null)
            write(mConnectedPeerId, dataStr, sendFinishedListener);
    }

    /*
     * Method to send AttachmentDownloadRes
     */
    public void sendAttachmentRes(long attachmentId, long originalMsgId, String ftSubId,
            boolean bResult) {
        // Attachment policies are looked up per message before the response is built, and are sent
        // along with it.
        JSONObject attPolicies = getAttPolicies(originalMsgId);
        sendAttachmentRes(attachmentId, originalMsgId, ftSubId, bResult, attPolicies);
    }

    /*
     * Method to send AttachmentDownloadRes
     */
    private void sendAttachmentRes(long attachmentId, long originalMsgId, String ftSubId,
            boolean bResult, JSONObject attPolicies) {
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentRes :: ");
        // AttachmentDownloadRes
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessageParam contentParam = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessageParam(
                attachmentId, originalMsgId, ftSubId, bResult, attPolicies);
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessage jsonMsg = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessage(
                contentParam, getSeqId());
        
        sendData(jsonMsg);
    }
    
    private void sendAttachmentDownloadRes(Intent intent) {
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentDownloadRes :: ");
        long attachmentID = -1;
        long originalID = -1;
        originalID = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
        // Inline-image requests take no action in this method; only regular attachments are looked
        // up and queued.
        Boolean resIsInline = intent.getBooleanExtra("MESSAGE_SHOW_IMAGE", false);
        if (!resIsInline) {
            String fileName = intent.getStringExtra("ATTACHMENT_NAME");

            Cursor cursor = null;
            long fileSize = -1;
            String mineType = "";
            String contentURI = "";

            Uri uri = SAEmailConfig.getAttachmentUri();

            String[] projections = SAEmailConfig.ATTACHMENT_DOWNLOAD_PROJ;

            // the file name is bound as an argument so quotes in it cannot break the query
            String where = "fileName" + " = ?" + " AND "
                    + "messageKey" + "= " + originalID;
            String[] whereArgs = new String[] { fileName };

            try {
                cursor = sContext.getContentResolver().query(uri, projections, where, whereArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        contentURI = cursor.getString(
                                cursor.getColumnIndex("contentUri"));
                        attachmentID = cursor.getLong(
                                cursor.getColumnIndex("_id"));
                        mineType = cursor.getString(
                                cursor.getColumnIndex("mimeType"));
                        fileSize = cursor.getLong(cursor.getColumnIndex("size"));
                        SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadRes contentUri :: " +contentURI);
                    }
                }
            } catch (Exception e) {
                SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadRes : " + e.toString());
            } finally {
                SAEmailUtils.closeCursor(cursor);
            }
            // The service is bound first because mSAEmailFTService is the shared static reference
            // used on the next line.
            bindHMServiceIfNeeded();
            // If no row matched, the defaults go through unchanged: an empty content URI,
            // attachment id -1 and size -1.
            mSAEmailFTService.addFilestoSend(mPeerAgent,contentURI, fileName,originalID, attachmentID, mineType, fileSize);
        }
    }

    /*
     * Handles an AttachmentCheckReq and answers with AttachmentCheckRes
     */
    private void sendAttachmentCheckReq(String recvStr) {
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentCheckReq :: " +recvStr);
        // If parsing fails, both ids stay 0 and the query looks up _id = 0.
        long attachmentId = 0;
        long originalMsgId = 0;
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessage serverSyncMessage = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessage();
        try {
            serverSyncMessage.fromJSON(recvStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessageParam contentParam;
        try {
            contentParam = (SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessageParam) serverSyncMessage.getAttachmentCheckReqMessageParam();
            attachmentId = contentParam.getAttachmentId();
            originalMsgId= contentParam.getOriginalMsgId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor cursor = null;
        String contentURI="";
        Uri uri = SAEmailConfig.getAttachmentUri();
        String[] projections = SAEmailConfig.ATTACHMENT_CHECK_PROJ;
        String where = "_id" + " = " + attachmentId;
        
        try {
            cursor = sContext.getContentResolver().query(uri, projections, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    contentURI = cursor.getString(cursor.getColumnIndex("contentUri"));
                    SAEmailNotiLogs.LogE(TAG,"sendAttachmentCheckReq contentUri :: " +contentURI);
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendAttachmentCheckReq : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        boolean bRes = (contentURI == null) ? false : true;
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentCheckRes :: ");
        // AttachmentCheckRes
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessageParam contentParamRes = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessageParam(
                attachmentId, originalMsgId, bRes);
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessage jsonMsg = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessage(
                contentParamRes, getSeqId());
        
        sendData(jsonMsg);
    }

    /*
     * Handles an AttachmentDownloadReq
     */
    private void sendAttachmentDownloadReq(String recvStr) {
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentDownloadReq :: " +recvStr);
        long attachmentId = 0;
        long originalMsgId = 0;
        long fileSize = -1;
        String mineType = "";
        String contentURI = "";
        String fname="";
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessage serverSyncMessage = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessage();
        try {
            serverSyncMessage.fromJSON(recvStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessageParam contentParam;
        try {
            contentParam = (SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessageParam) serverSyncMessage.getAttachmentDownloadReqMessageParam();
            attachmentId = contentParam.getAttachmentId();
            originalMsgId= contentParam.getOriginalMsgId();
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadReq1 : " + e.toString());
        }

        Cursor cursor = null;
        JSONObject attPolicies = getAttPolicies(originalMsgId);
        boolean bAttTransfer = true;
        // If the policy object has no "AttachmentsEnabled" key, the JSONException is caught and
        // the transfer stays allowed.
        try {
            bAttTransfer = attPolicies.getBoolean("AttachmentsEnabled");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        // When attachments are disabled, a negative response with an empty ftSubId is sent at once
        // and the file lookup is skipped.
        if(bAttTransfer == false) {
            sendAttachmentRes(attachmentId, originalMsgId, "", false, attPolicies);
            return;
        }
        
        Uri uri = SAEmailConfig.getAttachmentUri();
        String[] projections = SAEmailConfig.ATTACHMENT_DOWNLOAD_PROJ;
        String where = "_id" + " = " + attachmentId;

        try {
            cursor = sContext.getContentResolver().query(uri, projections, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    contentURI = cursor.getString(
                            cursor.getColumnIndex("contentUri"));
                    fname = cursor.getString(
                            cursor.getColumnIndex("fileName"));
                    mineType = cursor.getString(
                            cursor.getColumnIndex("mimeType"));
                    fileSize = cursor.getLong(cursor.getColumnIndex("size"));
                    SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadRes contentUri :: " +contentURI);
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadReq2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        
        // contentURI becomes null only when a row was found and its contentUri column is null. The
        // empty-string default from "no row found" goes on to the file transfer branch.
        if(contentURI == null) {
            // attachment is not on the device yet, ask the email app to download it
            SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadReq :: " + attachmentId + "-_-" + originalMsgId);
            Intent intent = new Intent("com.samsung.android.email.intent.action.DOWNLOAD_ATTACHMENT_FROM_OTHER_DEVICE", null);
            // Both ids are passed so the email app can download this one attachment.
            intent.putExtra("EXTRA_ATTACHMENT_ID", attachmentId);
            intent.putExtra("EXTRA_MESSAGE_ITEM_ID", originalMsgId);
            BroadcastHelper.sendBroadcast(sContext, intent);
        } else {
            bindHMServiceIfNeeded();
            mSAEmailFTService.addFilestoSend(mPeerAgent,contentURI, fname,originalMsgId, attachmentId, mineType, fileSize);
        }
    }

    /*
     * Handles an InlineImageDownloadReq
     */
    private void sendInlineImageDownloadReq(String recvStr) {
        SAEmailNotiLogs.LogI(TAG,"sendInlineImageDownloadReq :: " +recvStr);
        long originalMsgId = 0;
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessage serverSyncMessage = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessage();
        try {
            serverSyncMessage.fromJSON(recvStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessageParam contentParam;
        try {
            contentParam = (SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessageParam) serverSyncMessage.getInlineImageDownloadReqMessageParam();
            originalMsgId = contentParam.getOriginalMsgId();
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadReq1 : " + e.toString());
        }

        Cursor cursor = null;
        String contentURI="";
        Uri uri = SAEmailConfig.getAttachmentUri();
        String[] projections = SAEmailConfig.INLINE_DOWNLOAD_REQ_PROJ;
        // "==" is accepted as equality in SQLite. Only inline rows of this message are scanned.
        String where = "isInline" + " == 1 AND " 
                         + "messageKey" + " = " + originalMsgId;
        
        try {
            cursor = sContext.getContentResolver().query(uri, projections, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // The loop stops at the first inline image with no local file. Only one
                    // download broadcast is sent per request, however many images are missing.
                    do {
                        contentURI = cursor.getString(cursor.getColumnIndex(
                                "contentUri"));

                        if (contentURI == null) {
                            // inline image is not on the device yet, ask the email app to download it
                            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadReq :: " + originalMsgId);
                            Intent intent = new Intent("com.samsung.android.email.intent.action.DOWNLOAD_ATTACHMENT_FROM_OTHER_DEVICE", null);
                            // No attachment id is given, so the request covers the message as a
                            // whole rather than one image.
                            intent.putExtra("EXTRA_MESSAGE_ITEM_ID", originalMsgId);
                            BroadcastHelper.sendBroadcast(sContext, intent);
                            break;
                        } else {
                            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadReq contentUri :: " + contentURI);
                        }
                    } while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadReq2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        // A response is sent only if the last row checked had a local file, or if no inline rows
        // were found at all (the "" default). Otherwise the reply waits for the download that was
        // requested.
        if (contentURI != null) {
            sendInlineImageDownloadRes(originalMsgId);
        }
    }

    /*
     * Method to send InlineImageDownloadRes
     */
    private void sendInlineImageDownloadRes(long originalMsgId) {
        SAEmailNotiLogs.LogI(TAG,"sendInlineImageDownloadRes :: ");

        // Parsing ContentID from the Attachment Table
        ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imageDataList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
        Cursor cursor = null;
        List<String> contentIdList = new ArrayList<String>();
        Uri uri = SAEmailConfig.getAttachmentUri();
        String[] projections = SAEmailConfig.INLINE_DOWNLOAD_RES_PROJ;
        // This query has no isInline filter, so content ids of all attachments of the message are
        // collected, including null ones.
        String where = "messageKey" + "= " + originalMsgId;
        
        try {
            cursor = sContext.getContentResolver().query(uri, projections, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String contentId = cursor.getString(cursor.getColumnIndex(
                                "contentId"));
                        contentIdList.add(contentId);
                        SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadRes contentId :: " + contentId);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadRes : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        // Get ImageDataList using ContentId
        SAEmailDataEmail data = new SAEmailDataEmail(sContext);
        // If no content ids were found, one placeholder entry with empty fields and size 0 is
        // sent, so the response list is never empty.
        if (contentIdList.size() > 0) {
            imageDataList = data.getImageData(contentIdList, originalMsgId);
        } else {
            SAEmailJsonDM_FullSync.ImageDataList dt = new SAEmailJsonDM_FullSync.ImageDataList();
            dt.setContentData("");
            dt.setContentId("");
            dt.setContentName("");
            dt.setContentSize(0);
            dt.setContentType("");
            imageDataList.add(dt);
        }
        // InlineImageDownloadRes
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessageParam contentParamRes = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessageParam(
                originalMsgId, imageDataList);
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessage jsonMsg = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessage(
                contentParamRes, getSeqId());
        
        sendData(jsonMsg);
    }
}
