package com.samsung.accessory.goproviders.sacontact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.JsonReader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2ModelProvider;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2BuddyListModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2EmergencyModelProvder;
import com.samsung.accessory.goproviders.sacontact.sdk.LogsSyncManager;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FileSendingInOrder;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactVersionFeatureManager;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent that applies call log changes received from the peer and forwards local contact, log,
 * buddy and emergency changes, deferring them while checkPeerAgent() is true.
 */
public class SAContactB2ContactProviderImpl extends SAAgentV2 implements SAContactB2DBModelChangeListener,
        SAContactB2LogsModelLoader.LogsModelBuilderListener, SAContactB2FileSendingInOrder.FileSendingListener,
        SAFileTransfer.EventListener {

    private SAContactB2EmergencyModelProvder mSAEmergencyProvider;
    private SAContactB2LogsModelLoader mSALogModelLoader;
    private SAContactB2ModelProvider mSAModelProvider;

    boolean isHostSamsung = true;

    private Handler mHandler = new MessageHandler();

    private int retryCountForLogs = 0;
    private int retryCountForContacts = 0;
    private int retryCountForSAContacts = 0;

    private Context mContext;

    /**
     * The first name inside the top-level object picks the operation; any other name is ignored
     * and nothing is changed. Bytes are decoded with the platform default charset, both for the
     * log and for the reader.
     */
    private void startDBOperationParser(byte[] aData) {
        SAContactB2LogUtil.secI("SAContactProviderImpl", "startDBOperationParser aData = " + new String(aData));

        try {
            JsonReader db_gson_reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(aData)));

            db_gson_reader.beginObject();
            String tag = db_gson_reader.nextName();

            SAContactB2LogUtil.secF("SAContactProviderImpl", "startDBOperationParser tag type-->" + tag);

            if ("delete".equals(tag)) {
                deleteCallLog(db_gson_reader);
            } else if ("insert".equals(tag)) {
                InsertCallLog(db_gson_reader);
            } else if ("update".equals(tag)) {
                UpdateCallLog(db_gson_reader);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects {"rows":[{<id>:"..."},...],"table":"..."} as the value of "delete". close() also
     * closes the underlying stream, so the outer object is never finished.
     */
    private void deleteCallLog(JsonReader aJsonReader) throws IOException {
        aJsonReader.beginObject();//delete json object start for one record(table)

        ArrayList<String> logsIdsToDelete = new ArrayList<String>();

        String tag;
        tag = aJsonReader.nextName();//rows
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag rows-->" + tag);
        aJsonReader.beginArray();//rows array start

        // Each row object must hold exactly one name/value pair; a second pair makes endObject
        // throw. The name is not checked, only the value is kept as an id.
        while (aJsonReader.hasNext()) {
            aJsonReader.beginObject();
            tag = aJsonReader.nextName();//_id
            String value = aJsonReader.nextString();
            logsIdsToDelete.add(value);
            aJsonReader.endObject();
        }

        // Rows are deleted before the end of the array and the "table" field are read, so an error
        // in the trailing fields does not undo the deletion.
        if (logsIdsToDelete.size() > 0) {
            SAContactB2LogUtil.secI("SAContactProviderImpl", "logsIdsToDelete.size() > 0 going to delete");
            deleteLogsOperation(logsIdsToDelete);
        } else {
            SAContactB2LogUtil.secI("SAContactProviderImpl", "logsIdsToDelete.size() < 0 nothing to delete");

        }

        aJsonReader.endArray();//rows array end

        tag = aJsonReader.nextName();//table
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag table--> " + tag);

        String tagValue = aJsonReader.nextString();//table value
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag table value--> " + tagValue);

        aJsonReader.endObject();//delete json object end for one record

        aJsonReader.close();
    }

    /**
     * Expects {"insert":{"rows":[...],"table":"..."},"meta":{<index>:"...",<total>:"..."}}. Names
     * are consumed by position and only logged, so a reordered message fails even when every field
     * is present.
     */
    private void InsertCallLog(JsonReader aJsonReader) throws IOException {

        aJsonReader.beginObject();//calllog json object start

        String tag;

        tag = aJsonReader.nextName();//rows
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag rows-->" + tag);

        // Read data in the array
        aJsonReader.beginArray();//start array callLogList

        // Each row is written as soon as it is parsed, so rows before a malformed one stay
        // inserted.
        while (aJsonReader.hasNext()) {
            insertCallLogByOne(aJsonReader);
        }

        aJsonReader.endArray();//json array end for rows

        tag = aJsonReader.nextName();//table
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag table--> " + tag);

        String tagValue = aJsonReader.nextString();//table value
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag table value--> " + tagValue);

        aJsonReader.endObject();//end for calllog processing of single record


        tag = aJsonReader.nextName();//meta
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag meta--> " + tag);

        aJsonReader.beginObject();//start meta object

        tag = aJsonReader.nextName();//file index
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag file--> " + tag);

        tagValue = aJsonReader.nextString();//file index value
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag file index value--> " + tagValue);

        tag = aJsonReader.nextName();//total
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag total--> " + tag);

        tagValue = aJsonReader.nextString();//total value
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag total_number_of_contacts--> " + tagValue);

        aJsonReader.endObject();// end meta object

        aJsonReader.endObject();//end full json

        aJsonReader.close();

    }

    /**
     * Every value is read with nextString and unknown keys are skipped, so a row may carry extra
     * fields but no nested object or array. A "type" that is not an integer throws
     * NumberFormatException, which the IOException handler in startDBOperationParser does not
     * catch.
     */
    private void insertCallLogByOne(JsonReader aJsonReaderRows) throws IOException {

        String tag;

        aJsonReaderRows.beginObject();//start a single record

        ContentValues cv = new ContentValues();
        boolean isMissedCall = false;
        int type = -1;

        while (aJsonReaderRows.hasNext()) {
            tag = aJsonReaderRows.nextName();
            String value = aJsonReaderRows.nextString();
            if ("date".equals(tag)) {
                cv.put("date", value);
            } else if ("type".equals(tag)) {
                cv.put("type", value);
                type = Integer.valueOf(value);
                if (type == 1 || type == 5) {
                    isMissedCall = true;
                }
            } else if ("logtype".equals(tag) && isHostSamsung) {
                cv.put("logtype", value);
            } else if ("sim_id".equals(tag) && isHostSamsung) {
                cv.put("sim_id", value);
            } else if ("number".equals(tag)) {
                cv.put("number", value);
            } else if ("duration".equals(tag)) {
                cv.put("duration", value);
            } else if ("presentation".equals(tag)) {
                cv.put("presentation", value);
            }
        }

        aJsonReaderRows.endObject();//end a single record

        if (cv.size() > 0) {

            // A row of type 9 is dropped without being written; it can never count as missed,
            // since only types 1 and 5 set isMissedCall.
            if(type == 9){
                SAContactB2LogUtil.secF("SAContactProviderImpl", "Gear sent type 9 so we ignore it");
                return;
            }else {
                if (isHostSamsung) {
                    mContext.getContentResolver().insert(Uri.parse("content://logs/call"), cv);
                } else {
                    mContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI, cv);
                }
            }
        }

        // The missed-call check runs after the insert, and notifications are cancelled only when
        // the count is exactly 1.
        if (isMissedCall) {
            int mCount = SAContactB2Utils.getMissedCallCount(mContext);
            if (mCount == 1) {
                SAContactB2Utils.cancelMissedCallNotificationsAboveL(mContext);
            }
        }

    }


    /**
     * Same layout as the insert message. The broadcast is only sent once the whole message is
     * parsed, and carries an empty array when no row had an id.
     */
    private void UpdateCallLog(JsonReader aJsonReader) throws IOException {

        ArrayList<String> mList = new ArrayList<String>();

        aJsonReader.beginObject();//calllog json object start

        String tag;

        tag = aJsonReader.nextName();//rows
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag rows--> " + tag);

        aJsonReader.beginArray();//start array callLogList

        while (aJsonReader.hasNext()) {

            String mId = updateCallLogByOne(aJsonReader);

            if (!TextUtils.isEmpty(mId)) {
                SAContactB2LogUtil.secI("SAContactProviderImpl", "tag return id--> " + mId);
                mList.add(mId);
            }
        }

        aJsonReader.endArray();//json array end for rows

        tag = aJsonReader.nextName();//table
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag table--> " + tag);

        String tagValue = aJsonReader.nextString();//table value
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag table value--> " + tagValue);

        aJsonReader.endObject();//end for calllog processing of single record


        tag = aJsonReader.nextName();//meta
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag meta--> " + tag);

        aJsonReader.beginObject();//start meta object

        tag = aJsonReader.nextName();//file index
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag file--> " + tag);

        tagValue = aJsonReader.nextString();//file index value
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag file index value--> " + tagValue);

        tag = aJsonReader.nextName();//total
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag total--> " + tag);

        tagValue = aJsonReader.nextString();//total value
        SAContactB2LogUtil.secI("SAContactProviderImpl", "tag total_number_of_contacts--> " + tagValue);

        aJsonReader.endObject();// end meta object

        aJsonReader.endObject();//end full json

        aJsonReader.close();

        Intent mIntent = new Intent("com.samsung.intent.action.UPDATE_CALLLOG_FROM_GEAR");
        mIntent.putExtra("ids", mList.toArray(new String[0]));
        BroadcastHelper.sendBroadcast(mContext, mIntent);
    }

    /**
     * Returns the id even when there was nothing to update, so the caller's list can name rows
     * that were not changed.
     */
    private String updateCallLogByOne(JsonReader aJsonReaderRows) throws IOException {
        String tag;

        aJsonReaderRows.beginObject();//start a single record

        ContentValues cv = new ContentValues();
        String mId = null;
        boolean isMissedCall = false;
        int type ;

        while (aJsonReaderRows.hasNext()) {
            tag = aJsonReaderRows.nextName();
            String value = aJsonReaderRows.nextString();
            if ("date".equals(tag)) {
                cv.put("date", value);
            } else if ("type".equals(tag)) {
                cv.put("type", value);
                type = Integer.valueOf(value);
                if (type == 1 || type == 5) {
                    isMissedCall = true;

                }
            } else if ("logtype".equals(tag) && isHostSamsung) {
                cv.put("logtype", value);
            } else if ("sim_id".equals(tag) && isHostSamsung) {
                cv.put("sim_id", value);
            } else if ("number".equals(tag)) {
                cv.put("number", value);
            } else if ("duration".equals(tag)) {
                cv.put("duration", value);
            } else if ("presentation".equals(tag)) {
                cv.put("presentation", value);
            } else if ("_id".equals(tag) && isHostSamsung) {
                mId = value;
            }
        }

        aJsonReaderRows.endObject();//end a single record

        if (cv.size() > 0 && !TextUtils.isEmpty(mId)) {

            if (isHostSamsung) {

                // Unlike the insert path, the missed-call notification is cancelled before the row
                // is written.
                if (isMissedCall) {
                    int mCount = SAContactB2Utils.getMissedCallCount(mContext);
                    if (mCount == 1) {
                        SAContactB2Utils.cancelMissedCallNotificationsAboveL(mContext);
                    }
                }

                // The formatted number uses the device's default country, e.g. "2025550123" with
                // country "US" gives "(202) 555-0123".
                if (cv.containsKey("number") && !cv.containsKey("formatted_number")) {
                    String tmp_formated_number = PhoneNumberUtils.formatNumber(cv.getAsString("number"), Locale.getDefault().getCountry());
                    cv.put("formatted_number", tmp_formated_number);
                }

                // The modification time is stamped on every update sent to the logs provider.
                cv.put("last_modified", System.currentTimeMillis());

                mContext.getContentResolver().update(Uri.parse("content://logs/call"), cv, "_id = ?", new String[]{mId});

            } else {
                mContext.getContentResolver().update(CallLog.Calls.CONTENT_URI, cv, "_id = ?", new String[]{mId});
            }

        }

        return mId;
    }

    /**
     * Ids are joined with commas and the trailing comma removed, e.g. ["12","15"] gives "12,15".
     * The map entries are removed before the rows are deleted, and any exception from either step
     * is only printed.
     */
    private void deleteLogsOperation(ArrayList<String> logsIdsToDelete) {

        SAContactB2LogUtil.I("SAContactProviderImpl", "inside deleteLogsOperation");

        StringBuilder deletedIds = new StringBuilder();

        for (int i = 0; i < logsIdsToDelete.size(); i++) {
            String SubId = logsIdsToDelete.get(i);
            deletedIds.append(SubId + ",");
        }

        String idsToDelete;

        try {
            SAContactB2LogUtil.secI("SAContactProviderImpl", "deleting id--> " + deletedIds.toString());

            if (deletedIds.toString().endsWith(",")) {
                idsToDelete = deletedIds.toString().substring(0, deletedIds.toString().length() - 1);
            } else {
                idsToDelete = deletedIds.toString();
            }
            boolean result;
            mSALogModelLoader.removeIdFromMap(logsIdsToDelete);
            result = mSALogModelLoader.deleteLogs(idsToDelete);
            SAContactB2LogUtil.I("SAContactProviderImpl", "calling removeIdFromMap at end delete result " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While checkPeerAgent() returns true, the work is deferred by 2 s, at most 5 times. Removing
     * the pending message first collapses repeated calls into one. The counter is reset only on
     * the path that forwards the change, so after 5 deferrals further calls do nothing until that
     * path runs.
     */
    public void logsDataChange() {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "calling logsDataChange");

        if (checkPeerAgent()) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "retryCountForLogs = " + retryCountForLogs);
            if (retryCountForLogs < 5) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 2000L);

                retryCountForLogs++;
            }

        } else {
            if (mSALogModelLoader != null) {
                mSALogModelLoader.logsDataOnChange();
            }
            retryCountForLogs = 0;
        }
    }

    /**
     * The resume and non-resume cases use different message codes (3 and 1) but share one retry
     * counter.
     */
    public void contactDataChange(boolean isresume) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "calling contactDataChange");
        if (checkPeerAgent()) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "retryCountForContacts = " + retryCountForContacts);
            if (retryCountForContacts < 5) {
                if (isresume) {
                    mHandler.removeMessages(3);
                    mHandler.sendEmptyMessageDelayed(3, 2000L);
                } else {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 2000L);
                }
                retryCountForContacts++;
            }
        } else {
            if (mSAModelProvider != null) {
                mSAModelProvider.contactsDataOnChange(isresume);
            }
            retryCountForContacts = 0;
        }
    }

    /**
     * Same retry rule as logsDataChange, with message code 11 and its own counter.
     */
    public void contactSADataChange() {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "calling contactSADataChange");
        if (checkPeerAgent()) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "retryCountForSAContacts = " + retryCountForSAContacts);
            if (retryCountForSAContacts < 5) {
                mHandler.removeMessages(11);
                mHandler.sendEmptyMessageDelayed(11, 2000L);
                retryCountForSAContacts++;
            }
        } else {
            if (mSAModelProvider != null) {
                mSAModelProvider.contactsSADataOnChange();
            }
            retryCountForSAContacts = 0;
        }
    }


    /**
     * The argument must be a SAContactB2BuddyListModel, or the cast throws. strRawContactId must
     * be at least as long as getContactId().
     */
    public void BuddyDataChange(Object sa_msgBuddyList) {
        JSONObject jsonObject_rsp = new JSONObject();

        SAContactB2LogUtil.secF("SAContactProviderImpl", "BuddyDataChange");
        SAContactB2BuddyListModel buddylist = (SAContactB2BuddyListModel) sa_msgBuddyList;

        for (int i = 0; i < buddylist.getContactId().length; i++) {

            SAContactB2LogUtil.secI("SAContactProviderImpl", "str_ContactId_list =" + buddylist.str_ContactId_list);
            SAContactB2LogUtil.secI("SAContactProviderImpl", "buddylist.getContactId()[i] =" + buddylist.getContactId()[i]);
            // Without a model provider the raw contact ids are left as they were.
            if (null != mSAModelProvider) {
                StringBuilder strRawContactId = mSAModelProvider.getValidRawContactIds(new StringBuilder(buddylist.getContactId()[i]));
                buddylist.strRawContactId[i] = strRawContactId.toString();
                SAContactB2LogUtil.secI("SAContactProviderImpl", "contact id = " + buddylist.getContactId()[i]);
                SAContactB2LogUtil.secI("SAContactProviderImpl", "raw contact id list = " + strRawContactId.toString());

            }
        }

        try {

            // A response is sent only for a non-empty requestId. It must parse as an integer; a
            // NumberFormatException is not caught here.
            if (buddylist.str_requestId != null && !(buddylist.str_requestId.equals(""))) {

                jsonObject_rsp.put("msgId", "contacts-getbuddy-rsp");
                jsonObject_rsp.put("requestId", Integer.parseInt(buddylist.str_requestId));
                jsonObject_rsp.put("buddyList", buddylist.toJSONArray());

                if (buddylist.isWithRawContact && mSAModelProvider != null) {
                    SAContactB2LogUtil.secI("SAContactProviderImpl", "Send raw contact");
                    jsonObject_rsp.put("rawContacts", mSAModelProvider.BuddyDataOnChange(sa_msgBuddyList));// with raw contact
                } else {
                    // This warning is also logged when isWithRawContact is false.
                    SAContactB2LogUtil.secW("SAContactProviderImpl", "buddylist.isWithRawContact && mSAModelProvider == null");
                }
                this.onSecureSendMessage(jsonObject_rsp.toString());
                SAContactB2LogUtil.secI("SAContactProviderImpl", "Send buddy list Message");
            } else {
                SAContactB2LogUtil.secW("SAContactProviderImpl", "buddylist.str_requestId is null");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emergency data is only handled when isHostSamsung is set.
     */
    public void emergencyDataChange() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "calling emergencyDataOnChange");
        if (isHostSamsung) {
            if (mSAEmergencyProvider != null) {
                mSAEmergencyProvider.emergencyDataOnChange();
            }
        }
    }
    public void emergencyDataResume() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "calling emergencyDataOnInit");
        if (isHostSamsung) {
            if (mSAEmergencyProvider != null) {
                mSAEmergencyProvider.initEmergencyContactModelProvider(true);
            }
        }
    }

    /**
     * The option value 1 maps to "true", any other value to "false", sent as a string with a fixed
     * requestId of "1".
     */
    private void messageLogOptionChanged() {
        SAContactB2LogUtil.I("SAContactProviderImpl", "calling messageLogOptionChanged");
        JSONObject jsonObject_rsp = null;
        String result = "failure";
        String value;

        try {
            value = ((new LogsSyncManager(this.mContext, isHostSamsung).getIsShowMsgLogsOption() == 1) ? "true" : "false");
            SAContactB2LogUtil.I("SAContactProviderImpl", "messageLogOptionChanged value = " + value);
            jsonObject_rsp = new JSONObject();
            jsonObject_rsp.put("msgId", "contacts-showmessagelogs-req");
            jsonObject_rsp.put("value", value);
            jsonObject_rsp.put("requestId", "1");
            result = "success";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject_rsp != null) {
            SAContactB2LogUtil.I("SAContactProviderImpl", "messageLogOptionChanged jsonObject_rsp = " + jsonObject_rsp.toString());
            this.onSendMessage(jsonObject_rsp.toString());
        }
        SAContactB2LogUtil.I("SAContactProviderImpl", "messageLogOptionChanged result = " + result);

        // Reschedules message 0 after 1 s, replacing any pending one. The checkPeerAgent() result
        // is ignored, and retryCountForLogs is not touched.
        if (SAContactB2Utils.isLogSyncEnabled()) {
            checkPeerAgent();
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    /**
     * Static, so the values are shared by every instance of this agent.
     */
    private static String mAccountName = null;
    private static String mAccountType = null;

    private void requestMoveContacts() {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "calling requestMoveContacts");
        JSONObject jsonObject_rsp = null;
        String result = "failure";
        try {
            jsonObject_rsp = new JSONObject();
            // "cancel" in either field, in any case, selects the delete message; a null field
            // compares false and selects the get message.
            if ("cancel".equalsIgnoreCase(mAccountName) || "cancel".equalsIgnoreCase(mAccountType)) {
                if (SAContactVersionFeatureManager.getInstance().isIndicateNeededForOOBESync()) {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "requestMoveContacts -- IND_DELETE_GEAR_CONTACTS");
                    jsonObject_rsp.put("msgId", "contacts-deletegearcontactsonoobe-ind");
                } else {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "requestMoveContacts -- REQ_DELETE_GEAR_CONTACTS");
                    jsonObject_rsp.put("msgId", "contacts-deletegearcontacts-req");
                }
            } else {
                if (SAContactVersionFeatureManager.getInstance().isIndicateNeededForOOBESync()) {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "requestMoveContacts -- IND_GET_GEAR_CONTACTS");
                    jsonObject_rsp.put("msgId", "contacts-addcontactsonoobeready-ind");
                } else {
                    SAContactB2LogUtil.I("SAContactProviderImpl", "requestMoveContacts -- REQ_GET_GEAR_CONTACTS");
                    jsonObject_rsp.put("msgId", "contacts-getgearcontacts-req");
                }
            }
            result = "success";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject_rsp != null) {
            this.onSendMessage(jsonObject_rsp.toString());
        }
        SAContactB2LogUtil.I("SAContactProviderImpl", "requestMoveContacts result = " + result);
    }

}
