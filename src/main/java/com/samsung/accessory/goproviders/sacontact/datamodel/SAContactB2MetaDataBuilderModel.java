/*
 * Holds the metadata sent with a contact insertion split across several files: the total contact
 * count and this file's position among the files. toJSON writes both. fromJSON restores only the
 * count.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2MetaDataBuilderModel implements SAContactB2JsonSerializable {

    private int mTotalNumberOfInsertionContacts; // total number of contacts need to be
                                                 // inserted
    private int mFileIndex; // this is file current index
    private int mTotalFiles; // Total splitted files

    public SAContactB2MetaDataBuilderModel(int totalNumberOfInsert,
            int totalFiles, int fileIndex) {
        mTotalNumberOfInsertionContacts = totalNumberOfInsert;
        mTotalFiles = totalFiles;
        mFileIndex = fileIndex;

    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("total_number_of_contacts", mTotalNumberOfInsertionContacts);
        // Packs index and total into one string; for example index 2 of 5 files gives "2:5".
        jsonObject.put("file_index", mFileIndex + ":" + mTotalFiles);
        return jsonObject;
    }

    /**
     * Only the count is read back; mFileIndex and mTotalFiles keep their constructor values.
     */
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        mTotalNumberOfInsertionContacts = jsonObj.getInt("total_number_of_contacts");
    }

}
