package com.samsung.accessory.goproviders.sacontact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import com.samsung.accessory.goproviders.sacontact.backend.SAContactB2LogsModelLoader;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FileSendingInOrder;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent for the contacts provider. The methods shown turn a JSON list of raw contacts into one
 * batch of Contacts provider inserts and report the outcome as "success" or "failure".
 */
public class SAContactB2ContactProviderImpl extends SAAgentV2 implements SAContactB2DBModelChangeListener,
        SAContactB2LogsModelLoader.LogsModelBuilderListener, SAContactB2FileSendingInOrder.FileSendingListener,
        SAFileTransfer.EventListener {

    private Context mContext;
    /**
     * Static, so every instance shares them. The move path uses them only when both name and type
     * are non-empty.
     */
    private static String mAccountName = null;
    private static String mAccountType = null;

    /**
     * Imports contacts from op and reports the result in two ways: the FINISH_MOVE_CONTACTS
     * broadcast and the "contacts-addcontactsonoobe-rsp" response. A null op returns before either
     * is sent. A missing "requestId" is allowed and is reported as null.
     */
    private void startMoveContacts(Object op) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "calling startMoveContacts");
        String resultString = "failure";
        String requestId = null;

        if (op == null) {
            SAContactB2LogUtil.W("SAContactProviderImpl", "startMoveContacts obj is null");
            return;
        }

        // Built before parsing so that the success path and both catch paths broadcast the same
        // action.
        Intent intent = new Intent("com.samsung.accessory.goproviders.action.FINISH_MOVE_CONTACTS");
        try {
            JSONObject move_obj = (JSONObject) op;
            if (move_obj.has("requestId")) {
                requestId = move_obj.getString("requestId");
            }
            JSONArray array = move_obj.getJSONObject("rawContacts")
                    .getJSONArray("raw_contact_list");

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Index that the raw contact insert will have in the batch. Each data row of this
                // contact refers back to it for RAW_CONTACT_ID. For example, a first contact with
                // two data rows uses indexes 0, 1 and 2, so the second raw contact gets index 3.
                // The raw contact must be added before its data rows, or the index would be wrong.
                int backRefIdx = operations.size();
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI);
                // If either account field is empty, both are written as null rather than mixed.
                if (!TextUtils.isEmpty(mAccountName) && !TextUtils.isEmpty(mAccountType)) {
                    builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, mAccountName);
                    builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, mAccountType);
                } else {
                    builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
                    builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
                }
                operations.add(builder.build());
                JSONObject rawContactObj = array.getJSONObject(i);
                JSONArray dataArray = rawContactObj.getJSONArray("data_list");
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject dataObj = dataArray.getJSONObject(j);
                    JSONObject obj = (JSONObject) dataObj.getJSONObject("data");
                    ContentValues values = new ContentValues();
                    boolean isNameField = false;
                    boolean isPhoneField = false;

                    // Name keys win. An object holding both "first" and "number" is stored only as
                    // a name. An object with none of these keys leaves values empty, yet a data
                    // row is still added below.
                    if (obj.has("first")
                            || obj.has("middle")
                            || obj.has("last")) {
                        isNameField = true;
                    } else if (obj.has("type")
                            || obj.has("number")) {
                        isPhoneField = true;
                    }

                    if (isNameField) {
                        String firstName = null;
                        String middleName = null;
                        String lastName = null;

                        if (obj.has("first")) {
                            firstName = obj.getString("first");
                        }
                        if (obj.has("middle")) {
                            middleName = obj.getString("middle");
                        }
                        if (obj.has("last")) {
                            lastName = obj.getString("last");
                        }
                        // MIMETYPE is set whenever any name key is present, even if all of them
                        // are empty strings. Only the non-empty parts are then stored.
                        if (firstName != null || middleName != null || lastName != null) {
                            values.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        }

                        if (!TextUtils.isEmpty(firstName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
                        }
                        if (!TextUtils.isEmpty(middleName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
                        }
                        if (!TextUtils.isEmpty(lastName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
                        }

                    } else if (isPhoneField) {
                        String number = null;
                        // -1 means "type" was absent, so Phone.TYPE is left unset. Any other
                        // integer is passed through as is.
                        int type = -1;

                        if (obj.has("type")) {
                            type = obj.getInt("type");
                        }
                        if (obj.has("number")) {
                            number = obj.getString("number");
                        }

                        // With an empty or missing number, no MIMETYPE or NUMBER is put, even if
                        // "type" was given.
                        if (!TextUtils.isEmpty(number)) {
                            values.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                            if (type != -1) {
                                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
                            }
                            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
                        }
                    }
                    // One data insert is added per data_list entry, whatever values ended up
                    // holding.
                    operations.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                    backRefIdx)
                            .withValues(values).build());
                }
            }
            ContentProviderResult[] results = null;
            try {
                results = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (RuntimeException | RemoteException | OperationApplicationException e) {
                SAContactB2LogUtil.E("SAContactProviderImpl", "Failed to store new contact", e);
            }
            // results stays null only when applyBatch threw, so "success" means the whole batch
            // call returned.
            resultString = (results == null) ? "failure" : "success";
            intent.putExtra("result", resultString);
            BroadcastHelper.sendBroadcast(mContext, intent);
        } catch (JSONException e) {
            SAContactB2LogUtil.E("SAContactProviderImpl", "startMoveContacts JSONException:", e);
            intent.putExtra("result", "failure");
            BroadcastHelper.sendBroadcast(mContext, intent);
        } catch (NullPointerException e) {
            SAContactB2LogUtil.E("SAContactProviderImpl", "startMoveContacts NullPointerException:", e);
            intent.putExtra("result", "failure");
            BroadcastHelper.sendBroadcast(mContext, intent);
        }
        SAContactB2LogUtil.I("SAContactProviderImpl", "startMoveContacts result=" + resultString);
        // Sent on every path past the null check, even after a parse failure. In that case
        // resultString is still "failure".
        responseAddContacts("contacts-addcontactsonoobe-rsp", requestId, resultString);
    }

    /**
     * Same import as startMoveContacts, with three differences. The account comes from the stored
     * default preference. "requestId" is required. No broadcast is sent, only the
     * "contacts-addcontacts-rsp" response.
     */
    private void startAddContacts(Object op) {
        SAContactB2LogUtil.secF("SAContactProviderImpl", "calling startAddContacts");
        String resultString = "failure";
        String requestId = null;

        if (op == null) {
            SAContactB2LogUtil.E("SAContactProviderImpl", "startAddContacts obj is null");
            return;
        }

        SharedPreferences prefs = mContext.getSharedPreferences(
                "contacts_shared_preference",
                Context.MODE_PRIVATE);
        // Read on every call, so a changed preference applies to the next request. When the
        // preference is unset, the default "EMPTY" is tokenized as an account name with a null
        // type.
        String accountNameAndtype = prefs.getString("contacts_default_account_preference", "EMPTY");
        SAContactB2LogUtil.secI("SAContactProviderImpl", "startAddContacts  defaultAccount : " + accountNameAndtype);
        StringTokenizer st = null;
        String accountName = null;
        String accountType = null;
        if (!TextUtils.isEmpty(accountNameAndtype)) {
            // Expects "name/type", e.g. "acct/type" gives accountName "acct" and accountType
            // "type". StringTokenizer skips empty tokens, so "/type" yields accountName "type" and
            // a null type. Tokens after the second are ignored.
            st = new StringTokenizer(accountNameAndtype, "/");
            if (st.hasMoreElements() == true) {
                accountName = st.nextToken();
            }
            if (st.hasMoreElements() == true) {
                accountType = st.nextToken();
            }
        }
        SAContactB2LogUtil.secI("SAContactProviderImpl", "startAddContacts  accountName : " + accountName);
        SAContactB2LogUtil.secI("SAContactProviderImpl", "startAddContacts  accountType : " + accountType);
        try {
            JSONObject move_obj = (JSONObject) op;
            SAContactB2LogUtil.secI("SAContactProviderImpl", "startAddContacts obj : " + move_obj.toString());
            // getString throws if the key is absent. The catch below then leaves requestId null
            // and the result "failure".
            requestId = move_obj.getString("requestId");
            JSONArray array = move_obj.getJSONObject("rawContacts")
                    .getJSONArray("raw_contact_list");

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                int backRefIdx = operations.size();
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI);
                // Written as is, including null, unlike the move path, which pairs both or
                // neither.
                builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);
                builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
                operations.add(builder.build());
                JSONObject rawContactObj = array.getJSONObject(i);
                JSONArray dataArray = rawContactObj.getJSONArray("data_list");
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject dataObj = dataArray.getJSONObject(j);
                    JSONObject obj = (JSONObject) dataObj.getJSONObject("data");
                    ContentValues values = new ContentValues();
                    boolean isNameField = false;
                    boolean isPhoneField = false;

                    if (obj.has("first")
                            || obj.has("middle")
                            || obj.has("last")) {
                        isNameField = true;
                    } else if (obj.has("type")
                            || obj.has("number")) {
                        isPhoneField = true;
                    }

                    if (isNameField) {
                        String firstName = null;
                        String middleName = null;
                        String lastName = null;

                        if (obj.has("first")) {
                            firstName = obj.getString("first");
                        }
                        if (obj.has("middle")) {
                            middleName = obj.getString("middle");
                        }
                        if (obj.has("last")) {
                            lastName = obj.getString("last");
                        }
                        if (firstName != null || middleName != null || lastName != null) {
                            values.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        }

                        if (!TextUtils.isEmpty(firstName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
                        }
                        if (!TextUtils.isEmpty(middleName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
                        }
                        if (!TextUtils.isEmpty(lastName)) {
                            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
                        }

                    } else if (isPhoneField) {
                        String number = null;
                        int type = -1;

                        if (obj.has("type")) {
                            type = obj.getInt("type");
                        }
                        if (obj.has("number")) {
                            number = obj.getString("number");
                        }

                        if (!TextUtils.isEmpty(number)) {
                            values.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                            if (type != -1) {
                                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
                            }
                            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
                        }
                    }
                    operations.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                    backRefIdx)
                            .withValues(values).build());
                }
            }
            ContentProviderResult[] results = null;
            try {
                results = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (RuntimeException | RemoteException | OperationApplicationException e) {
                SAContactB2LogUtil.E("SAContactProviderImpl", "Failed to store new contact", e);
            }
            // Only reached if parsing succeeded. A JSON or null-pointer failure keeps the initial
            // "failure".
            resultString = (results == null) ? "failure" : "success";
        } catch (JSONException e) {
            SAContactB2LogUtil.E("SAContactProviderImpl", "startAddContacts JSONException:", e);
        } catch (NullPointerException e) {
            SAContactB2LogUtil.E("SAContactProviderImpl", "startAddContacts NullPointerException:", e);
        }
        SAContactB2LogUtil.I("SAContactProviderImpl", "startAddContacts result = " + resultString);
        responseAddContacts("contacts-addcontacts-rsp", requestId, resultString);
    }
}
