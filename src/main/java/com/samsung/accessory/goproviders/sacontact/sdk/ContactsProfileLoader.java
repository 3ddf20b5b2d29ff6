package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

/**
 * Reads the device owner's profile from the ContactsContract profile tables.
 */
public class ContactsProfileLoader implements BaseProfileLoader {
    private static final String OERDER_BY_DATA_TABLE = "lookup DESC";
    private static final String[] PROJECTION_DATA_TABLE = {
    	"mimetype", 
    	"contact_id", 
    	"raw_contact_id", 
    	"starred", 
    	"is_primary", 
    	"is_super_primary", 
    	"data1", 
    	"data2", 
    	"data3", 
    	"data4", 
    	"data5", 
    	"data6", 
    	"data7", 
    	"data8", 
    	"data9", 
    	"data15", 
    	"photo_id", 
    	"name_raw_contact_id"
    };
    private static final String TAG = "ContactsProfileLoader";
    Context mContext;

    public ContactsProfileLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public ArrayList<DataTableEntries> getProfileData() {
        SAContactB2LogUtil.I(TAG, "getProfileData() ");
        Uri withAppendedPath = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");
        ArrayList<DataTableEntries> arrayList = new ArrayList<>();
        try {
            Cursor query = this.mContext.getContentResolver().query(withAppendedPath, PROJECTION_DATA_TABLE, null, null, OERDER_BY_DATA_TABLE);
            if (query != null) {
                try {
                    SAContactB2LogUtil.I(TAG, "size of cursor getData-->" + query.getCount());
                    // The same holder is reused for each row, and the list only ever receives
                    // clones of it.
                    DataTableEntries dataTableEntries = new DataTableEntries();
                    while (query.moveToNext()) {
                        // Columns read with getColumnIndexOrThrow are required, and a missing one
                        // ends the load. The data and photo columns use getColumnIndex instead.
                        dataTableEntries.setmMIMEtype(query.getString(query.getColumnIndexOrThrow("mimetype")));
                        dataTableEntries.setmRawContactId(query.getString(query.getColumnIndexOrThrow("raw_contact_id")));
                        dataTableEntries.setmStarred(query.getInt(query.getColumnIndexOrThrow("starred")));
                        dataTableEntries.setmIsPrimary(query.getInt(query.getColumnIndexOrThrow("is_primary")));
                        dataTableEntries.setmIsSuperPrimary(query.getInt(query.getColumnIndexOrThrow("is_super_primary")));
                        dataTableEntries.setMdata1(query.getString(query.getColumnIndex("data1")));
                        dataTableEntries.setMdata2(query.getString(query.getColumnIndex("data2")));
                        dataTableEntries.setMdata3(query.getString(query.getColumnIndex("data3")));
                        dataTableEntries.setMdata4(query.getString(query.getColumnIndex("data4")));
                        dataTableEntries.setMdata5(query.getString(query.getColumnIndex("data5")));
                        dataTableEntries.setMdata6(query.getString(query.getColumnIndex("data6")));
                        dataTableEntries.setMdata7(query.getString(query.getColumnIndex("data7")));
                        dataTableEntries.setMdata8(query.getString(query.getColumnIndex("data8")));
                        dataTableEntries.setMdata9(query.getString(query.getColumnIndex("data9")));
                        dataTableEntries.setMdata9(query.getString(query.getColumnIndex("data9")));
                        dataTableEntries.setMdata15(query.getBlob(query.getColumnIndex("data15")));
                        dataTableEntries.setmPhotoId(query.getInt(query.getColumnIndex("photo_id")));
                        dataTableEntries.setmContactId(query.getString(query.getColumnIndexOrThrow("contact_id")));
                        dataTableEntries.setDisplayRawContactId(query.getString(query.getColumnIndex("name_raw_contact_id")));
                        arrayList.add(dataTableEntries.clone());
                    }
                } catch (Throwable t) {
                    if (query != null) {
                        try {
                            query.close();
                        } catch (Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                    }
                    throw t;
                }
            }
            if (query != null) {
                query.close();
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }
        return arrayList;
    }

    @Override
    public ProfileData getProfileRepresentData() {
        SAContactB2LogUtil.I(TAG, "getProfileRepresentData: ");
        ProfileData profileData = new ProfileData();
        try {
            Cursor query = this.mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[]{"display_name", "name_raw_contact_id", "photo_file_id"}, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        profileData.setDisplayName(query.getString(query.getColumnIndexOrThrow("display_name")));
                        profileData.setDisplayName_id(query.getString(query.getColumnIndexOrThrow("name_raw_contact_id")));
                        profileData.setDisplayPhoto_id(query.getString(query.getColumnIndexOrThrow("photo_file_id")));
                        if (query != null) {
                            query.close();
                        }
                        return profileData;
                    }
                    SAContactB2LogUtil.E(TAG, "getProfileRepresentData, cursor is empty!");
                } catch (Throwable t) {
                    if (query != null) {
                        try {
                            query.close();
                        } catch (Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                    }
                    throw t;
                }
            } else {
                SAContactB2LogUtil.E(TAG, "getProfileRepresentData, cursor = null");
            }
            if (query != null) {
                query.close();
            }
            return null;
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
            return null;
        }
    }
}
