/*
 * Takes the telephony result for a message the accessory asked to send and reports it back to the
 * accessory. handleSendResponse picks the SMS or MMS path from the telephony URI prefix. Each path
 * loads the local send record by draft id, reads the telephony row, updates the local sms/mms
 * record with status, SIM slot and host item id, and may log the sent message for deleted-message
 * sync. It then sends a RespondMessageStatusModel through SASapServiceManager. The MMS path also
 * deletes the record's JSON file once it is done.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.io.File;

public class SAMessageSendResponse {
    private static final String TAG = "GM/SAMessageSendResponse";

    private static final String URI_SMS = Sms.CONTENT_URI.toString();
    private static final String URI_MMS = Mms.CONTENT_URI.toString();
    private static final String TYPE = "type";
    private static final String TYPE_SMS = "sms";
    private static final String TYPE_MMS = "mms";
    private static final String[] SMS_PROJECTION = new String[] {
        Sms._ID, Sms.ADDRESS, Sms.DATE, Sms.BODY, Sms.SUBSCRIPTION_ID };

    private static final String[] MMS_PROJECTION = new String[] {
        Mms._ID, Mms.MESSAGE_BOX, Mms.DATE, Mms.MESSAGE_ID,
        Mms.TRANSACTION_ID };

    /**
     * A null telephony URI returns without reporting anything. A URI matching neither prefix is
     * only logged.
     */
    public static void handleSendResponse(String uri_draftId, String uri_telephony, int status) {
        if (uri_telephony == null)
            return;

        if (uri_telephony.startsWith(URI_SMS)) {
            sendSmsResponse(uri_draftId, uri_telephony, status);
        } else if (uri_telephony.startsWith(URI_MMS)) {
            sendMmsResponse(uri_draftId, uri_telephony, status);
        } else {
            Log.e(TAG, "handleSendResponse uri : " + uri_telephony);
        }
    }

    public static void sendSmsResponse(String uri_draftId, String uri_telephony, int getStatus) {
        Log.i(TAG, "sendSmsResponse");

        Context context = SAProvidersApp.getContext();
        SASmsProvider smsProvider = new SASmsProvider(context);

        ContentValues dbData = smsProvider.getSendDataInfoByDraftId(uri_draftId);
        if (dbData == null) {
            Log.e(TAG, "sendSmsResponse values is null");
            return;
        }
        int msgId = -1;
        long hostItemId = -1;
        int accMsgId = -1;
        // These defaults stand when the local record lacks a key: slot 0 and an empty body.
        int simSlot = 0;
        String bodyContent ="";

        if (dbData.containsKey("_id")) {
            msgId = dbData.getAsInteger("_id");
        }
        if (dbData.containsKey("accMsgId")) {
            accMsgId = dbData.getAsInteger("accMsgId");
        }
        if (dbData.containsKey("simId")) {
            simSlot = dbData.getAsInteger("simId");
        }
        // The accessory message id and the local row id must both be positive. A record missing
        // either key keeps -1 and is skipped with no report sent.
        if (accMsgId <= 0 || msgId <= 0) {
            Log.e(TAG, "skip sendResponse, accMsgId: "+accMsgId+", msgId: "+msgId);
            return;
        }
        Uri uri_sms = Uri.parse(uri_telephony);
        if (uri_sms.getLastPathSegment() != null) {
            hostItemId = Long.parseLong(uri_sms.getLastPathSegment());
        }

        // A failed status returns early, without reading telephony and without updating the local
        // record. It reports the locally stored body with the current time.
        if (getStatus == Sms.MESSAGE_TYPE_FAILED) {
            Log.e(TAG, "sms outgoing failed");

            if (dbData.containsKey("msgbody")) {
                bodyContent = dbData.getAsString("msgbody");
            }
            long failedTime = System.currentTimeMillis();

            sendSmsRespondMessageStatus(accMsgId, Sms.MESSAGE_TYPE_FAILED, bodyContent, hostItemId, TYPE_SMS, failedTime, simSlot);

            return;
        }

        ContentValues telephonySmsMetaValues = getTelephonySmsData(context, uri_sms);

        long sentTime = System.currentTimeMillis();

        int sendStatus = Sms.MESSAGE_TYPE_FAILED;
        String number = "";

        // The message counts as sent only when the telephony row was found, and then its address,
        // date and body are used. If the row is missing, the status stays failed and the body
        // comes from the local record.
        if (telephonySmsMetaValues.size() > 0) {
            sendStatus = Sms.MESSAGE_TYPE_SENT;
            number = telephonySmsMetaValues.getAsString(Sms.ADDRESS);
            sentTime = telephonySmsMetaValues.getAsLong(Sms.DATE).longValue();
            bodyContent = telephonySmsMetaValues.getAsString(Sms.BODY);
        } else {
            if (dbData.containsKey("msgbody")) {
                bodyContent = dbData.getAsString("msgbody");
            }
        }

        // The local record is updated only when it has a type; updateMessageProvider further
        // restricts this to "sms" or "mms".
        if (dbData.containsKey(TYPE)) {
            String type = dbData.getAsString(TYPE);
            updateMessageProvider(context, type, msgId, sendStatus, hostItemId, simSlot);
        }

        // A message is logged for deleted-message sync only when it was actually found as sent,
        // using the telephony address and date.
        if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
            if (sendStatus == Sms.MESSAGE_TYPE_SENT) {
                SAAccessoryDbHelper.insertMsgRequestByGear(context, 1, hostItemId, 2, number, sentTime, null, null);
            }
        }

        sendSmsRespondMessageStatus(accMsgId, sendStatus, bodyContent, hostItemId, TYPE_SMS, sentTime, simSlot);
    }

    private static void sendSmsRespondMessageStatus(int accMsgId, int sendStatus, String bodyContent, long hostItemId, String type, long sentTime, int simSlot) {
        SASapServiceManager.getInstance().sendData(new SAMessageTransactionDataModel.RespondMessageStatusModel(accMsgId, sendStatus, bodyContent, hostItemId, type, sentTime, simSlot));
    }

    /**
     * Reads only the first row of the telephony SMS URI. The returned values are empty when the
     * cursor is null or has no rows, which callers treat as not sent, and try-with-resources
     * closes the cursor.
     */
    private static ContentValues getTelephonySmsData(Context context, Uri smsUri) {
        ContentValues cv = new ContentValues();
        try (Cursor mCursor = context.getContentResolver().query(smsUri, SMS_PROJECTION, null, null, null)) {
            if (mCursor != null && mCursor.moveToNext()) {
                cv.put(Sms.BODY, mCursor.getString(mCursor.getColumnIndex(Sms.BODY)));
                cv.put(Sms.DATE, mCursor.getLong(mCursor.getColumnIndex(Sms.DATE)));
                cv.put(Sms.ADDRESS, mCursor.getString(mCursor.getColumnIndex(Sms.ADDRESS)));
                cv.put(Sms.SUBSCRIPTION_ID, mCursor.getInt(mCursor.getColumnIndex(Sms.SUBSCRIPTION_ID)));
            }
        }
        return cv;
    }

    /**
     * Any type other than "sms" or "mms" is ignored. The type string also names the table that
     * SASmsProvider updates.
     */
    private static void updateMessageProvider(Context context, String type, int id, int status, long hostItemId, int simslot) {
        if(TYPE_SMS.equals(type) || TYPE_MMS.equals(type)) {
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("simId", simslot);
            values.put("itemId", hostItemId);
            String where = "_id=" + id;
            new SASmsProvider(context).update(type, values, where, null);
        }
    }

    /**
     * Follows the same steps as the SMS path, but timestamps are kept in seconds, the report
     * carries the MMS message and transaction ids, and the record's JSON file is deleted at the
     * end.
     */
    public static void sendMmsResponse(String uri_draftId, String uri_telephony, int getStatus) {
        Log.i(TAG, "sendMmsResponse");

        Context context = SAProvidersApp.getContext();
        SASmsProvider smsProvider = new SASmsProvider(context);
        ContentValues dbData = smsProvider.getSendDataInfoByDraftId(uri_draftId);
        if (dbData == null) {
            Log.e(TAG, "sendMmsResponse values is null");
            return;
        }
        int msgId = -1;
        long hostItemId = -1;
        int accMsgId = -1;
        int simSlot = 0;
        long sentTime = 0;
        String m_id = "";
        String tr_id = "";
        String json_name = "";
        if (dbData.containsKey("_id")) {
            msgId = dbData.getAsInteger("_id");
        }
        if (dbData.containsKey("accMsgId")) {
            accMsgId = dbData.getAsInteger("accMsgId");
        }
        if (dbData.containsKey("simId")) {
            simSlot = dbData.getAsInteger("simId");
        }
        if (dbData.containsKey("json_name")) {
            json_name = dbData.getAsString("json_name");
        }

        if (accMsgId <= 0 || msgId <= 0) {
            Log.e(TAG, "skip sendResponse, accMsgId: "+accMsgId+", msgId: "+msgId);
            return;
        }
        Uri uri_mms = Uri.parse(uri_telephony);
        if (uri_mms.getLastPathSegment() != null) {
            hostItemId = Long.parseLong(uri_mms.getLastPathSegment());
        }
        // The time is in seconds to match the MMS date column, and sendMmsRespondMessageStatus
        // multiplies it back by 1000. For example, 12345678 ms becomes 12345 s and is reported as
        // 12345000 ms.
        sentTime = System.currentTimeMillis()/1000L;

        // On failure the report carries empty message and transaction ids and the local record is
        // not updated. This return also comes before the JSON file deletion, so the file is kept.
        if (getStatus == Mms.MESSAGE_BOX_FAILED) {
            Log.e(TAG, "mms outgoing failed");
            sendMmsRespondMessageStatus(accMsgId, hostItemId, getStatus, TYPE_MMS, simSlot, sentTime, "", "");
            return;
        }

        ContentValues telephonyMmsMetaValues = getTelephonyMmsData(context, uri_mms);

        int sendStatus = Mms.MESSAGE_BOX_FAILED;

        String number = "";
        // A found telephony row marks the message as sent, and its date in seconds replaces the
        // current time.
        if (telephonyMmsMetaValues.size() > 0) {
            sendStatus = Mms.MESSAGE_BOX_SENT;
            sentTime = telephonyMmsMetaValues.getAsLong(Mms.DATE).longValue();
        }
        if (telephonyMmsMetaValues.containsKey(Mms.MESSAGE_ID)) {
            m_id = telephonyMmsMetaValues.getAsString(Mms.MESSAGE_ID);
        }
        if (telephonyMmsMetaValues.containsKey(Mms.TRANSACTION_ID)) {
            tr_id = telephonyMmsMetaValues.getAsString(Mms.TRANSACTION_ID);
        }

        // The local record gets sendStatus, which comes from the telephony lookup. The
        // deleted-sync check and the report below use the getStatus the caller passed in.
        if (dbData.containsKey(TYPE)) {
            String type = dbData.getAsString(TYPE);
            updateMessageProvider(context, type, msgId, sendStatus, hostItemId, simSlot);
        }

        if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
            if (getStatus == Mms.MESSAGE_BOX_SENT) {
                // For MMS the number comes from the local record, not from telephony, and it stays
                // empty if the record has no number key.
                if (dbData.containsKey("number")) {
                    number = dbData.getAsString("number");
                }
                SAAccessoryDbHelper.insertMsgRequestByGear(context, 0, hostItemId, 2, number, sentTime, m_id, null);
            }
        }

        sendMmsRespondMessageStatus(accMsgId, hostItemId, getStatus, TYPE_MMS, simSlot, sentTime, m_id, tr_id);

        // The JSON file named in the local record is deleted only if it exists. The result is
        // logged and not acted on.
        if (!TextUtils.isEmpty(json_name)) {
            File json_file = new File(json_name);
            if (json_file.exists()) {
                boolean success = json_file.delete();
                Log.i(TAG, "sendMms finish.. delete file = " + json_name + "success " + success);
            }
        }
    }

    /**
     * Like getTelephonySmsData, this reads only the first row and returns empty values when
     * nothing is found. The date is read as stored in the MMS table, in seconds.
     */
    private static ContentValues getTelephonyMmsData(Context context, Uri mmsUri) {
        ContentValues cv = new ContentValues();
        try (Cursor mCursor = context.getContentResolver().query(mmsUri, MMS_PROJECTION, null, null, null)) {
            if (mCursor != null && mCursor.moveToNext()) {
                cv.put(Mms.MESSAGE_BOX, mCursor.getInt(mCursor.getColumnIndex(Mms.MESSAGE_BOX)));
                cv.put(Mms.DATE, mCursor.getLong(mCursor.getColumnIndex(Mms.DATE)));
                cv.put(Mms.MESSAGE_ID, mCursor.getString(mCursor.getColumnIndex(Mms.MESSAGE_ID)));
                cv.put(Mms.TRANSACTION_ID, mCursor.getString(mCursor.getColumnIndex(Mms.TRANSACTION_ID)));
            }
        }
        return cv;
    }

    /**
     * sentTime arrives in seconds and is converted to milliseconds here, so the accessory receives
     * milliseconds as it does on the SMS path.
     */
    private static void sendMmsRespondMessageStatus(int accMsgId, long hostItemId, int sendStatus, String type, int simSlot, long sentTime, String messageID, String transactionID) {
        SASapServiceManager.getInstance().sendData(new SAMessageTransactionDataModel.RespondMessageStatusModel(accMsgId, hostItemId, sendStatus, type, simSlot, sentTime * 1000L, messageID, transactionID));
    }
}
