/*
 * Reads the device owner's profile from the contacts provider for the BaseProfileLoader interface.
 * getProfileData copies every row of the profile data table into DataTableEntries objects.
 * getProfileRepresentData reads the profile's display name, the raw contact that supplies that
 * name, and its photo file id. Neither method keeps state between calls, and each one opens, reads
 * and closes its own cursor.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

public class ContactsProfileLoader implements BaseProfileLoader {
    /**
     * Profile data rows are sorted by lookup key in descending order.
     */
    private static final String OERDER_BY_DATA_TABLE = "lookup DESC";
    /**
     * Covers the generic data1 to data9 columns plus data15, which holds the photo bytes on photo
     * rows; data10 to data14 are not read.
     */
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
        Uri profileDataUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");
        ArrayList<DataTableEntries> profileDataList = new ArrayList<>();
        try {
            Cursor cursor = this.mContext.getContentResolver().query(profileDataUri, PROJECTION_DATA_TABLE, null, null, OERDER_BY_DATA_TABLE);
            if (cursor != null) {
                try {
                    SAContactB2LogUtil.I(TAG, "size of cursor getData-->" + cursor.getCount());
                    // Reused for every row, so each row is cloned before being added; adding the
                    // instance itself would leave every list entry equal to the last row.
                    DataTableEntries dataTableEntries = new DataTableEntries();
                    while (cursor.moveToNext()) {
                        dataTableEntries.setmMIMEtype(cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
                        dataTableEntries.setmRawContactId(cursor.getString(cursor.getColumnIndexOrThrow("raw_contact_id")));
                        dataTableEntries.setmStarred(cursor.getInt(cursor.getColumnIndexOrThrow("starred")));
                        dataTableEntries.setmIsPrimary(cursor.getInt(cursor.getColumnIndexOrThrow("is_primary")));
                        dataTableEntries.setmIsSuperPrimary(cursor.getInt(cursor.getColumnIndexOrThrow("is_super_primary")));
                        dataTableEntries.setMdata1(cursor.getString(cursor.getColumnIndex("data1")));
                        dataTableEntries.setMdata2(cursor.getString(cursor.getColumnIndex("data2")));
                        dataTableEntries.setMdata3(cursor.getString(cursor.getColumnIndex("data3")));
                        dataTableEntries.setMdata4(cursor.getString(cursor.getColumnIndex("data4")));
                        dataTableEntries.setMdata5(cursor.getString(cursor.getColumnIndex("data5")));
                        dataTableEntries.setMdata6(cursor.getString(cursor.getColumnIndex("data6")));
                        dataTableEntries.setMdata7(cursor.getString(cursor.getColumnIndex("data7")));
                        dataTableEntries.setMdata8(cursor.getString(cursor.getColumnIndex("data8")));
                        dataTableEntries.setMdata9(cursor.getString(cursor.getColumnIndex("data9")));
                        dataTableEntries.setMdata9(cursor.getString(cursor.getColumnIndex("data9")));
                        dataTableEntries.setMdata15(cursor.getBlob(cursor.getColumnIndex("data15")));
                        dataTableEntries.setmPhotoId(cursor.getInt(cursor.getColumnIndex("photo_id")));
                        dataTableEntries.setmContactId(cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
                        dataTableEntries.setDisplayRawContactId(cursor.getString(cursor.getColumnIndex("name_raw_contact_id")));
                        profileDataList.add(dataTableEntries.clone());
                    }
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                    }
                    throw t;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }
        return profileDataList;
    }

    @Override
    public ProfileData getProfileRepresentData() {
        SAContactB2LogUtil.I(TAG, "getProfileRepresentData: ");
        ProfileData profileData = new ProfileData();
        try {
            Cursor cursor = this.mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[]{"display_name", "name_raw_contact_id", "photo_file_id"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        profileData.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
                        profileData.setDisplayName_id(cursor.getString(cursor.getColumnIndexOrThrow("name_raw_contact_id")));
                        profileData.setDisplayPhoto_id(cursor.getString(cursor.getColumnIndexOrThrow("photo_file_id")));
                        // The cursor is closed here because this return skips the close that
                        // follows the try block.
                        if (cursor != null) {
                            cursor.close();
                        }
                        return profileData;
                    }
                    SAContactB2LogUtil.E(TAG, "getProfileRepresentData, cursor is empty!");
                } catch (Throwable t) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                    }
                    throw t;
                }
            } else {
                SAContactB2LogUtil.E(TAG, "getProfileRepresentData, cursor = null");
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
            return null;
        }
    }
}
