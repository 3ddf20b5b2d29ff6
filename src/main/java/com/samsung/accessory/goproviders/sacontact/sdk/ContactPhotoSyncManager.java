/*
 * Tracks which contact photos have already been sent and loads photo bytes for contacts and the
 * user profile. The constructor restores a map from raw contact id to PhotoData that
 * PhotoDataSerializable persisted, and reads a provider version from another package's meta-data.
 * getPhotoData then compares each queried photo row's data_version with that map, returns the rows
 * that differ and writes the map back. The hasHighDefinitionPhoto and getHighDefinitionPhoto
 * methods choose between the contacts provider and SAProfileLoader.PROFILE_SINGLE_URI from that
 * version and an account check, and they scale images that are not GIFs to the requested size.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.PhotoData;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.PhotoDataSerializable;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactPhotoSyncManager {
    private static final String TAG = "ContactPhotoSyncManager";
    /**
     * Photo rows are read from the general Data table, and callers narrow it with their own
     * selection in getPhotoData.
     */
    private final Uri DATA_URI = ContactsContract.Data.CONTENT_URI;
    private Context mContext;
    /**
     * Keyed by raw contact id, each entry holds the last PhotoData returned for that id; later
     * calls compare against its data version. It is non-null once the constructor has run.
     */
    HashMap<Integer, PhotoData> mPhotoSyncedMap;
    /**
     * data15 carries the photo blob, and data_version is the row's version counter that the
     * provider bumps on edits, which lets unchanged photos be skipped.
     */
    String[] mProjection = new String[]{"raw_contact_id", "mimetype", "data15", "data_version"};
    /**
     * Read once from meta-data in the constructor. It is 0 when the package or the key is absent,
     * which makes isSAProfileProviderSupported return false.
     */
    private final float SAProviderVersion;
    /**
     * When true, getPhotoData returns only photos whose version differs from the map and then
     * persists the map. When false, every matching row is returned and the map is kept only in
     * memory.
     */
    private boolean sendChangedPhotoOnly;

    public ContactPhotoSyncManager(Context context, boolean isPhotoSyncSupported) {
        this.sendChangedPhotoOnly = false;
        this.sendChangedPhotoOnly = isPhotoSyncSupported;
        SAContactB2LogUtil.I(TAG, "ContactPhotoSyncManager constructor: sendChangedPhotoOnly->" + this.sendChangedPhotoOnly);
        this.mContext = context;
        // getPhotoData uses the map directly, so it is loaded here before any other method can
        // run.
        readDataVersionHashMap();
        ApplicationInfo applicationInfo = null;
        try {
            // If the package is missing, applicationInfo stays null and the version below stays 0.
            applicationInfo = this.mContext.getPackageManager().getApplicationInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        float f = 0.0f;
        if (applicationInfo != null) {
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                f = bundle.getFloat("ProfileProviderVersion", 0.0f);
            }
        }
        this.SAProviderVersion = f;
    }

    public boolean isSendChangedPhotoOnly() {
        return this.sendChangedPhotoOnly;
    }

    /**
     * Takes effect on the next getPhotoData call; the map loaded in the constructor is kept either
     * way.
     */
    public void setSendChangedPhotoOnly(boolean sendChangedPhotoOnly) {
        SAContactB2LogUtil.I(TAG, "setSendChangedPhotoOnly->" + sendChangedPhotoOnly);
        this.sendChangedPhotoOnly = sendChangedPhotoOnly;
    }

    /**
     * Queries Data with the caller's selection and returns a PhotoData copy for each row that
     * needs sync. Example with sendChangedPhotoOnly true and a map entry for id 7 at version 3: a
     * row for id 7 at version 3 is skipped, while one at version 4 is returned and moves the entry
     * to 4. An id absent from the map is always returned. Any exception is logged, and the rows
     * gathered before it are returned.
     */
    public ArrayList<PhotoData> getPhotoData(String selection, String[] selectionArgs) {
        ArrayList<PhotoData> photoDataList = new ArrayList<>();
        SAContactB2LogUtil.I(TAG, "getPhotoData");
        try {
            Cursor cursor = this.mContext.getContentResolver().query(this.DATA_URI, this.mProjection, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    SAContactB2LogUtil.I(TAG, "cursor count:  " + cursor.getCount());
                    // One instance is refilled for each synced row, so it is cloned both into the
                    // map and into the result; storing the instance itself would make every entry
                    // share the last row's values.
                    PhotoData photoData = new PhotoData();
                    boolean photoUpdated = false;
                    while (cursor.moveToNext()) {
                        int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("data_version"));
                        int rawContactId = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("raw_contact_id"))).intValue();
                        boolean syncRequired;
                        // With sendChangedPhotoOnly false this branch is never taken, so every row
                        // counts as new.
                        if (this.sendChangedPhotoOnly && this.mPhotoSyncedMap.containsKey(rawContactId)) {
                            SAContactB2LogUtil.secI(TAG, "Raw_Contact_Id: " + rawContactId + ", data_Version: " + dataVersion + "- map value-->+" + this.mPhotoSyncedMap.get(rawContactId).getDataVersion());
                            PhotoData syncedPhotoData = this.mPhotoSyncedMap.get(rawContactId);
                            syncRequired = syncedPhotoData == null || syncedPhotoData.getDataVersion() != dataVersion;
                        } else {
                            SAContactB2LogUtil.W(TAG, "New photo image for raw_contact_id: " + rawContactId);
                            syncRequired = true;
                        }
                        if (syncRequired) {
                            SAContactB2LogUtil.I(TAG, "Photo sync required Raw_Contact_Id: " + rawContactId + ", current data version: " + dataVersion);
                            photoData.setMimetype(cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
                            photoData.setRawContactId(cursor.getString(cursor.getColumnIndexOrThrow("raw_contact_id")));
                            photoData.setData15(cursor.getBlob(cursor.getColumnIndex("data15")));
                            photoData.setDataVersion(dataVersion);
                            // The map is updated even when sendChangedPhotoOnly is false, but
                            // those entries reach storage only when a later call in changed-only
                            // mode finds a change and saves the whole map.
                            this.mPhotoSyncedMap.put(rawContactId, photoData.clone());
                            photoDataList.add(photoData.clone());
                            photoUpdated = true;
                        }
                    }
                    // The file is rewritten only in changed-only mode and only when at least one
                    // row changed. An exception inside the loop skips this write, so the saved map
                    // can lag the in-memory one.
                    if (this.sendChangedPhotoOnly && photoUpdated) {
                        updateDataVersionHashMap();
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
        return photoDataList;
    }

    private void readDataVersionHashMap() {
        // A null result or a null stored map falls through to an empty map, so every photo is then
        // treated as new.
        PhotoDataSerializable savedPhotoData = PhotoDataSerializable.readSerializeObject(this.mContext);
        SAContactB2LogUtil.I(TAG, "readDataVersionHashMap");
        if (savedPhotoData != null) {
            this.mPhotoSyncedMap = savedPhotoData.getPhotoSyncedMap();
        }
        if (this.mPhotoSyncedMap == null) {
            this.mPhotoSyncedMap = new HashMap<>();
        }
    }

    private void updateDataVersionHashMap() {
        // Serializes the whole map, not just the entries changed in this call.
        PhotoDataSerializable photoDataSerializable = new PhotoDataSerializable();
        photoDataSerializable.setPhotoSyncedMap(this.mPhotoSyncedMap);
        PhotoDataSerializable.writeSerializableObject(this.mContext, photoDataSerializable);
    }

    /**
     * Deletes the persisted map so that an instance created later starts empty and sends every
     * photo; an instance already running keeps its in-memory map.
     */
    public static void resetPhotoData(Context context) {
        SAContactB2LogUtil.secI(TAG, "resetPhotoData");
        PhotoDataSerializable.deleteDataSerializableFile(context);
    }

    /**
     * Example: a meta-data version of 1.1 or 1.2 gives true, while 1.0 or the default 0 gives
     * false.
     */
    private boolean isSAProfileProviderSupported() {
        StringBuilder sb = new StringBuilder();
        sb.append("isSAProfileProviderSupported : ");
        sb.append(this.SAProviderVersion);
        sb.append(" ");
        sb.append(this.SAProviderVersion >= 1.1f);
        SAContactB2LogUtil.I(TAG, sb.toString());
        return this.SAProviderVersion >= 1.1f;
    }

    /**
     * Profile raw contact ids are routed to the profile data table, because the general Data table
     * does not serve profile rows. The result is true when at least one row for the id has a
     * non-null data14; a null cursor gives false.
     */
    public boolean hasHighDefinitionPhoto(long rawContactId) {
        Uri uri;
        boolean isProfileId = ContactsContract.isProfileId(rawContactId);
        SAContactB2LogUtil.secI(TAG, "hasHighDefinitionPhoto - isProfile : " + isProfileId);
        if (isProfileId) {
            uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "profile/data");
        } else {
            uri = ContactsContract.Data.CONTENT_URI;
        }
        boolean hasPhoto = false;
        Cursor cursor = this.mContext.getContentResolver().query(uri, new String[]{"_id"}, "raw_contact_id=?AND data14 IS NOT NULL", new String[]{String.valueOf(rawContactId)}, null);
        if (cursor != null && cursor.getCount() != 0) {
            hasPhoto = true;
        }
        SAContactB2LogUtil.I(TAG, "hasHighDefinitionPhoto returnValue : " + hasPhoto);
        if (cursor != null) {
            cursor.close();
        }
        return hasPhoto;
    }

    public boolean hasHighDefinitionPhotoForProfile(long rawContactId) {
        // The profile provider is used only when its version is at least 1.1 and at least one
        // account of the com.osp.app.signin type exists. Otherwise the contacts profile is checked
        // the same way as any raw contact.
        boolean hasSamsungAccount = AccountManager.get(this.mContext.getApplicationContext()).getAccountsByType("com.osp.app.signin").length > 0;
        return (isSAProfileProviderSupported() && hasSamsungAccount) ? hasHighDefinitionPhotoSAProfile() : hasHighDefinitionPhoto(rawContactId);
    }

    /**
     * True when the single-profile query returns any row with a photo blob; a null cursor or any
     * exception gives false.
     */
    private boolean hasHighDefinitionPhotoSAProfile() {
        boolean hasPhoto = false;
        try {
            Cursor cursor = this.mContext.getContentResolver().query(SAProfileLoader.PROFILE_SINGLE_URI, new String[]{"_id"}, "contact_photo_blob IS NOT NULL", 
            	null, null);
            try {
                if (cursor != null) {
                    if (cursor.getCount() != 0) {
                    	hasPhoto = true;
                    }
                }
                SAContactB2LogUtil.I(TAG, "hasHighDefinitionPhotoSAProfile returnValue : " + hasPhoto);
                if (cursor != null) {
                    cursor.close();
                }
                return hasPhoto;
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
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "getSingleProfileData : " + e.getMessage());
        }
        return hasPhoto;
    }

    /**
     * Decodes the bytes, scales them to exactly width by height whatever the source aspect ratio,
     * and re-encodes them as JPEG at quality 100. Callers pass only non-empty arrays, and the
     * bytes must decode into a Bitmap for the scaling step to succeed.
     */
    private byte[] getCompressedImageBytes(byte[] arr, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
        Bitmap scale = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        scale.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Returns photo bytes scaled to width by height, or GIF bytes unchanged. It returns null when
     * there is no photo, the photo is empty, or reading fails. Profile requests go to
     * getHighDefinitionPhotoForSAProfile under the same version and account conditions as
     * hasHighDefinitionPhotoForProfile, and rawContactId is not used for profile requests.
     */
    public byte[] getHighDefinitionPhoto(long rawContactId, int width, int height, boolean isProfile) {
        ByteArrayOutputStream photoStream;
        boolean hasSamsungAccount = AccountManager.get(this.mContext.getApplicationContext()).getAccountsByType("com.osp.app.signin").length > 0;
        try {
            Uri uri;
            AssetFileDescriptor photoFileDescriptor = null;
            if (isProfile) {
                if (isSAProfileProviderSupported() && hasSamsungAccount) {
                    return getHighDefinitionPhotoForSAProfile(width, height);
                } else {
                    uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "display_photo");
                }
            } else {
                // display_photo under a raw contact is its full-size photo file, which is opened
                // below as a stream.
                uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), "display_photo");
            }
            ContentResolver contentResolver = this.mContext.getContentResolver();
            if (contentResolver != null) {
                photoFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
            }
            if (photoFileDescriptor == null) {
                return null;
            }
            // Copies the whole file into memory in 16 KB chunks before any decoding.
            byte[] buffer = new byte[16384];
            FileInputStream inputStream = photoFileDescriptor.createInputStream();
            photoStream = new ByteArrayOutputStream();
            try {
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    photoStream.write(buffer, 0, read);
                }
                byte[] photoBytes = photoStream.toByteArray();
                byte[] bytes;
                
                if (photoBytes != null && photoBytes.length > 0) {
                	boolean isGif = isAGIFImage(photoBytes);
                    
                	// GIF bytes skip scaling, since decoding them into a Bitmap and re-encoding as
                	// JPEG would keep only a single frame.
                	if (!isGif) {
                        bytes = getCompressedImageBytes(photoBytes, width, height);
                    } else {
                    	bytes = photoBytes;
                    }
                } else {
                	bytes = null;
                }
                return bytes;
            } finally {
                inputStream.close();
                photoFileDescriptor.close();
            }
        } catch (FileNotFoundException e) {
            SAContactB2LogUtil.W(TAG, "getHighDefinitionPhoto->FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            SAContactB2LogUtil.E(TAG, "getHighDefinitionPhoto->IOException");
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads only the first row's contact_photo_blob. An empty cursor, a null or empty blob, or any
     * exception returns null.
     */
    private byte[] getHighDefinitionPhotoForSAProfile(int width, int height) {
        byte[] bytes = null;
        try {
            Cursor cursor = mContext.getContentResolver().query(SAProfileLoader.PROFILE_SINGLE_URI, new String[]{"contact_photo_blob"}, null, null, null);
            try {
                if (cursor != null && cursor.getCount() != 0) {
                	if (cursor.moveToFirst()) {
                		byte[] byteArray = 
                				cursor.getBlob(cursor.getColumnIndex("contact_photo_blob"));
                		if (byteArray != null && byteArray.length > 0) {
                			bytes = isAGIFImage(byteArray) ? byteArray : 
                    			getCompressedImageBytes(byteArray, width, height);
                        }
                	}
                }
                if (cursor != null) {
                	cursor.close();
                }
                return bytes;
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
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "getHighDefinitionPhotoSAProfile : " + e.getMessage());
        }
        return bytes;
    }

    /**
     * Looks for the GIF signature in the first three bytes, compared case-insensitively after
     * decoding them with the default charset. Arrays shorter than three bytes are never treated as
     * GIF.
     */
    private boolean isAGIFImage(byte[] image) {
        boolean isGif = false;
        if (image.length >= 3) {
            String header = new String(image, 0, 3);
            if (!TextUtils.isEmpty(header) && "GIF".equalsIgnoreCase(header)) {
                isGif = true;
            }
        }
        SAContactB2LogUtil.I(TAG, "isAGIFImage skipCompressing : " + isGif);
        return isGif;
    }
}
