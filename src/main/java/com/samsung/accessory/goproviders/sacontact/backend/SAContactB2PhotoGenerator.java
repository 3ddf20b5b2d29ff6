/*
 * Collects the photo rows for a list of raw contact ids and hands them to a change-type listener
 * as JSON. The ids are split into batches of at most 200. For each batch a parameterised selection
 * is built and run through either ContactPhotoSyncManager or SAContactDBManager. Each non-empty
 * result becomes one JSON array of contact-builder objects, one per photo row, which is wrapped
 * with its count and passed to onChangeTypeLoadComplete under "photo". The listener must be set
 * before either prepare method runs, and both prepare methods empty the shared id list when they
 * finish.
 */
package com.samsung.accessory.goproviders.sacontact.backend;

import android.content.Context;

import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ChangeTypeBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ChangeTypeModelListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ContactBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DataRowModel;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBManager;
import com.samsung.accessory.goproviders.sacontact.sdk.ContactPhotoSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.PhotoData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2PhotoGenerator {
    private Context mContext;
    private final String TAG = "PhotoGenerator";

    private ContactPhotoSyncManager mSyncManager;
    private SAContactB2ChangeTypeModelListener mChangeTypeModelListener;
    /**
     * Held by reference, not copied, so the prepare methods empty the very list the caller passed
     * to the constructor.
     */
    private ArrayList<String> mRawContactIdsList;
    /**
     * Upper bound on ids per query; each query binds this many ids plus one mimetype argument.
     */
    private static final int RAW_CONTACTS_IN_SINGLE_DATA_QUERY  = 200;
    /**
     * Mirrors the last value passed to setSendChangedPhotoOnly; the sync manager is handed its own
     * copy of the flag.
     */
    public boolean sendChangedPhotoOnly = false;

    /**
     * Package-private. invokedByDel is passed only to the ContactPhotoSyncManager created here,
     * which is the source preparePhotoListModel queries.
     */
    SAContactB2PhotoGenerator(Context context, ArrayList<String> rawContactIdsList, boolean invokedByDel){
        mContext = context;
        mRawContactIdsList = rawContactIdsList;
        mSyncManager = new ContactPhotoSyncManager(context, invokedByDel);
    }

    /*
     * Set Photo sending
     */
    public void setSendChangedPhotoOnly(boolean isSet) {
        // The flag is stored here and also forwarded to the sync manager that
        // preparePhotoListModel reads from.
        sendChangedPhotoOnly = isSet;
        if(mSyncManager != null) {
            SAContactB2LogUtil.I(TAG, "mSyncManager is not null!->" + isSet);
            mSyncManager.setSendChangedPhotoOnly(isSet);
        } else {
            SAContactB2LogUtil.E(TAG, "mSyncManager is null!");
        }
    }

    /**
     * Must be called before either prepare method, because preparePhotoListFile calls the listener
     * without a null check.
     */
    public void setContactRowMedelBuilderListener(SAContactB2ChangeTypeModelListener changeTypeModelListener){
        mChangeTypeModelListener = changeTypeModelListener;
    }

    /**
     * Reads photo rows from the sync manager batch by batch. An empty id list gives zero batches,
     * so no query runs and the listener is never called.
     */
    public void preparePhotoListModel(){
        String rawContactselection = "";
        String mimetypeSelection = "";

        SAContactB2LogUtil.I(TAG, "preparePhotoListModel : " + mRawContactIdsList.size());

        int totalNumberOfContacts = mRawContactIdsList.size();
        int batchCount;
        int dataQueryPlusMimetypeSelectionCount;

        // Ceiling division: 450 ids gives 450 % 200 = 50, so 2 + 1 = 3 batches; 400 ids gives
        // exactly 2.
        if (totalNumberOfContacts % RAW_CONTACTS_IN_SINGLE_DATA_QUERY == 0) {
            batchCount = (totalNumberOfContacts / RAW_CONTACTS_IN_SINGLE_DATA_QUERY);
        } else {
            batchCount = (totalNumberOfContacts / RAW_CONTACTS_IN_SINGLE_DATA_QUERY) + 1;
        }

        for (int i = 0; i < batchCount; i++) {
            int startIndex = (i * RAW_CONTACTS_IN_SINGLE_DATA_QUERY);
            int endIndex;
            // The last batch may be short: for 450 ids, batch 2 starts at 400 and endIndex becomes
            // 50. Despite its name, endIndex is the batch size, not an index.
            if (startIndex + RAW_CONTACTS_IN_SINGLE_DATA_QUERY <= totalNumberOfContacts ) {
                endIndex = RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
            } else {
                endIndex = totalNumberOfContacts - startIndex;
            }

            // Holds one slot per id plus a final slot for the mimetype argument, matching the
            // order of the ? placeholders.
            dataQueryPlusMimetypeSelectionCount = endIndex + 1;
            String[] rawContactSelection = new String[dataQueryPlusMimetypeSelectionCount];

            rawContactselection = "data15 IS NOT NULL AND raw_contact_id IN (";

            // Adds endIndex-1 "?, " placeholders, and the closing "?)" below covers the last id,
            // so a batch of 3 yields "IN (?, ?, ?)".
            for (int l = 0; l < endIndex-1; l++) {
                rawContactselection = rawContactselection + "?, ";
                rawContactSelection[l] = mRawContactIdsList.get(startIndex + l);
            }
            rawContactSelection[endIndex-1] = mRawContactIdsList.get(startIndex + endIndex -1);
            rawContactselection = rawContactselection + "?)";

            // The photo mimetype is the last bind argument because " AND mimetype IN (?)" is
            // appended after the id list.
            rawContactSelection[dataQueryPlusMimetypeSelectionCount-1] = "vnd.android.cursor.item/photo";
            mimetypeSelection = " AND mimetype IN (?)";

            rawContactselection = rawContactselection + mimetypeSelection;
            ArrayList<PhotoData> photoDataArray = mSyncManager.getPhotoData(rawContactselection, rawContactSelection);
            // A null result skips the batch entirely; an empty result skips only the JSON step.
            if (photoDataArray != null) {
                if (photoDataArray.size() > 0) {
                    JSONArray contactListForType = prepareTableRowInfoModel(photoDataArray);
                    preparePhotoListFile(contactListForType);
                }

                if(photoDataArray != null) {
                    photoDataArray.clear();
                }
            }
        }

        SAContactB2LogUtil.I(TAG, "Clearing the Photo raw contact ids");

        // Empties the caller's list, so ids must be supplied again before another run produces
        // anything.
        mRawContactIdsList.clear();
    }

    // Gets photo data from SAContactDB to prepare the photo message
    public void preparePhotoListModelForSAContactDB(){
        String rawContactselection = "";
        String mimetypeSelection = "";

        SAContactB2LogUtil.I(TAG, "preparePhotoListModelForSAContactDB : " + mRawContactIdsList.size());

        int totalNumberOfContacts = mRawContactIdsList.size();
        int batchCount;
        int dataQueryPlusMimetypeSelectionCount;

        if (totalNumberOfContacts % RAW_CONTACTS_IN_SINGLE_DATA_QUERY == 0) {
            batchCount = (totalNumberOfContacts / RAW_CONTACTS_IN_SINGLE_DATA_QUERY);
        } else {
            batchCount = (totalNumberOfContacts / RAW_CONTACTS_IN_SINGLE_DATA_QUERY) + 1;
        }

        for (int i = 0; i < batchCount; i++) {
            int startIndex = (i * RAW_CONTACTS_IN_SINGLE_DATA_QUERY);
            int endIndex;
            if (startIndex + RAW_CONTACTS_IN_SINGLE_DATA_QUERY <= totalNumberOfContacts ) {
                endIndex = RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
            } else {
                endIndex = totalNumberOfContacts - startIndex;
            }

            dataQueryPlusMimetypeSelectionCount = endIndex + 1;
            String[] rawContactSelection = new String[dataQueryPlusMimetypeSelectionCount];

            rawContactselection = "data15 IS NOT NULL AND raw_contact_id IN (";

            for (int l = 0; l < endIndex-1; l++) {
                rawContactselection = rawContactselection + "?, ";
                rawContactSelection[l] = mRawContactIdsList.get(startIndex + l);
            }
            rawContactSelection[endIndex-1] = mRawContactIdsList.get(startIndex + endIndex -1);
            rawContactselection = rawContactselection + "?)";

            rawContactSelection[dataQueryPlusMimetypeSelectionCount-1] = "vnd.android.cursor.item/photo";
            mimetypeSelection = " AND mimetype IN (?)";

            rawContactselection = rawContactselection + mimetypeSelection;
            // This is the only difference from preparePhotoListModel: rows come from
            // SAContactDBManager's singleton rather than the sync manager.
            ArrayList<PhotoData> photoDataArray = SAContactDBManager.getInstance().getPhotoData(rawContactselection, rawContactSelection);
            if (photoDataArray != null) {
                if (photoDataArray.size() > 0) {
                    JSONArray contactListForType = prepareTableRowInfoModel(photoDataArray);
                    preparePhotoListFile(contactListForType);
                }

                if(photoDataArray != null) {
                    photoDataArray.clear();
                }
            }
        }

        SAContactB2LogUtil.I(TAG, "Clearing the Photo raw contact ids");

        mRawContactIdsList.clear();
    }

    /**
     * Wraps the per-row array with its length as number_of_raw_contacts and passes it to the
     * listener. Null or empty input returns without calling the listener. If toJSON throws, the
     * listener is still called, with an empty JSONObject.
     */
    private void preparePhotoListFile(JSONArray imageRawContactArray) {
        JSONObject photoJSON;
        if(imageRawContactArray == null) {
            return;
        }

        SAContactB2LogUtil.I(TAG, "preparePhotoListFile() Photo Array Size = " + imageRawContactArray.length());
        if(imageRawContactArray.length() < 1) {
            return;
        }

        SAContactB2ChangeTypeBuilderModel photoListModel = new SAContactB2ChangeTypeBuilderModel(imageRawContactArray.length(), imageRawContactArray);
        photoJSON = new JSONObject();
        try {
            photoJSON = photoListModel.toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mChangeTypeModelListener.onChangeTypeLoadComplete(photoJSON, "photo");
    }

    /**
     * Builds one contact-builder object per PhotoData, each holding a data_list with a single
     * photo JSON. When the cache DB is supported, the data id and data version also go into the
     * row. Rows whose conversion throws JSONException or NumberFormatException are skipped, so the
     * result can be shorter than the input. The input list is emptied before returning.
     */
    private JSONArray prepareTableRowInfoModel(ArrayList<PhotoData> photoDataArray) {
        SAContactB2LogUtil.I(TAG, "prepareTableRowInfoModel()");
        String rawContactId = "";
        byte[] data15 = null;
        String mimetype = "";
        String data_id = "";
        int data_version = 0;

        JSONArray tableRowList = null;
        JSONObject photoModelJSON = new JSONObject();
        tableRowList = new JSONArray();
        JSONArray imageRawContactArray = new JSONArray();

        for (int index = 0; index < photoDataArray.size(); index++) {
            PhotoData photoData = photoDataArray.get(index);
            mimetype = photoData.getMimetype();
            rawContactId = photoData.getRawContactId();
            data_id = photoData.getDataId();

            SAContactB2LogUtil.secI(TAG, "Photo Model Raw contact id : " + rawContactId);

            data15 = photoData.getData15();
            data_version = photoData.getDataVersion();

            try {
                SAContactB2DataRowModel template = null;
                if(SAContactB2Utils.isSupportCacheDB()) {
                    template = new SAContactB2DataRowModel(rawContactId,mimetype,data15,data_id,String.valueOf(data_version));
                } else {
                    template = new SAContactB2DataRowModel(rawContactId,mimetype,data15);
                }
                photoModelJSON = template.toPhotoJSON();
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }

            JSONArray temp = new JSONArray();
            temp.put(photoModelJSON);
            imageRawContactArray.put(getContactBuilderObject(temp));
        }
        photoDataArray.clear();
        return imageRawContactArray;
    }

    /**
     * Passes null as the raw contact, so the resulting object has only a data_list key. If toJSON
     * throws, an empty JSONObject is returned instead.
     */
    private JSONObject getContactBuilderObject(JSONArray TableRowInfoJsonArray) {
        JSONObject contactBuilderJSONObject = null;
        SAContactB2ContactBuilderModel contactBuilderModel = new SAContactB2ContactBuilderModel(null, TableRowInfoJsonArray);
        contactBuilderJSONObject = new JSONObject();
        try {
            contactBuilderJSONObject = contactBuilderModel.toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactBuilderJSONObject;
    }

    /**
     * Static delegate to ContactPhotoSyncManager that needs no generator instance.
     */
    public static void resetPhotoData(Context context) {
        ContactPhotoSyncManager.resetPhotoData(context);
    }
}
