/*
 * Keeps settings for album sync in one SharedPreferences object: a set of enabled album ids,
 * mirrored in memory and stored under a single string-set key, plus flag, time, limit and rolling
 * transaction-id values. getAlbumSettings hands out one shared instance per preferences object,
 * and the constructor loads the set. Methods that change the set lock it, reload it from
 * preferences, apply the change and commit it back. getSelectedAlbumsList builds a display string
 * by taking the bucket part of each enabled id and looking up its title in the media store through
 * getAlbumIdtoAlbumTitle.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SAGallerySettings {
    private static final String TAG =
        SAGallerySettings.class.getSimpleName();

    /**
     * Keyed by the preferences object itself. It is volatile so a thread that skips the lock in
     * the first null check still sees a fully built map.
     */
    private static volatile HashMap<SharedPreferences, SAGallerySettings> singletons;

    /**
     * There is one instance per SharedPreferences object, and a later call with the same object
     * returns the same instance. The map is created and accessed under the class lock.
     */
    public static SAGallerySettings getAlbumSettings(SharedPreferences sp) {
        // The unlocked check skips the lock once the map exists. The check repeated inside the
        // lock stops two threads that both saw null from each creating a map.
        if (singletons == null) {
            synchronized (SAGallerySettings.class) {
                if (singletons == null) {
                    singletons = new HashMap<>();
                }
            }
        }

        synchronized (SAGallerySettings.class) {
            if (!singletons.containsKey(sp)) {
                singletons.put(sp, new SAGallerySettings(sp));
            }

            return singletons.get(sp);
        }
    }

    /**
     * In-memory copy of the stored set, and also the lock for every set operation here. Because
     * the field is public, outside code that touches it should hold the same lock.
     */
    public final HashSet<String> mEnabledAlbums;

    public void readEnabledAlbums() {
        synchronized (mEnabledAlbums) {
            readEnabledAlbumsLocked();
        }
    }

    public boolean isAlbumEnabled(String titleId) {
        synchronized (mEnabledAlbums) {
            return mEnabledAlbums.contains(titleId);
        }
    }

    public boolean areAllEnabled(Collection<String> mediaGroupIds) {
        synchronized (mEnabledAlbums) {
            return mEnabledAlbums.containsAll(mediaGroupIds);
        }
    }

    public void setAlbumEnabled(String titleId, boolean bEnabled) {
        // The early exit compares against the cached set without reloading it. When the album is
        // already in the requested state, nothing is read or written.
        if (isAlbumEnabled(titleId) == bEnabled) {
            return;
        }

        synchronized (mEnabledAlbums) {
            // Reloading first makes the add or remove apply to what is currently stored, not to an
            // older in-memory copy.
            readEnabledAlbumsLocked();
            if (bEnabled) {
                mEnabledAlbums.add(titleId);
            } else {
                mEnabledAlbums.remove(titleId);
            }
            writeEnabledAlbumsLocked();
        }
    }

    public int getEnabledAlbumCount() {
        return mEnabledAlbums.size();
    }

    public void disableAllAlbums() {
        synchronized (mEnabledAlbums) {
            mEnabledAlbums.clear();
            writeEnabledAlbumsLocked();
        }
    }

    /**
     * This replaces the set rather than adding to it: any id not in titleIds ends up disabled.
     */
    public void enableAllAlbums(Collection<String> titleIds) {
        synchronized (mEnabledAlbums) {
            mEnabledAlbums.clear();
            mEnabledAlbums.addAll(titleIds);
            writeEnabledAlbumsLocked();
        }
    }

    public void pruneObsoleteSettings(Collection<String> mediaGroupIds) {
        synchronized (mEnabledAlbums) {
            // Fast path with no write. For example, enabled {a,b} with ids {a,b,c} returns here.
            // Enabled {a,b} with ids {a,c} reloads, keeps {a} and commits.
            if (mediaGroupIds.containsAll(mEnabledAlbums)) {
                return;
            }

            readEnabledAlbumsLocked();

            mEnabledAlbums.retainAll(mediaGroupIds);

            writeEnabledAlbumsLocked();
        }
    }

    private SAGallerySettings(SharedPreferences sp) {
        mSettings = sp;

        mEnabledAlbums = new HashSet<>();

        readEnabledAlbums();
    }

    private void readEnabledAlbumsLocked() {
        // A null default marks a missing key, and a missing key leaves the set empty.
        Set<String> enabledAlbums = mSettings.getStringSet("Enabled Album Set", null);
        mEnabledAlbums.clear();

        if (enabledAlbums != null) {
            mEnabledAlbums.addAll(enabledAlbums);
        }
    }

    private void writeEnabledAlbumsLocked() {
        SharedPreferences.Editor editor = mSettings.edit();
        // A copy is stored so that later changes to mEnabledAlbums never alter the set object
        // handed to the editor. commit writes synchronously, so the caller's lock is held through
        // the disk write.
        editor.putStringSet("Enabled Album Set", new HashSet<>(mEnabledAlbums));
        editor.commit();
    }

    public void writeAutoSyncLocked(boolean bEnable) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("AutoSync OnOff", bEnable);
        editor.commit();
    }

    public boolean readAutoSyncLocked() {
        // Auto sync counts as off until it is first written.
        return mSettings.getBoolean("AutoSync OnOff", false);
    }

    public void writeLastAutoSyncTimeLocked(long lastTime) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putLong("Last Sync Time", lastTime);
        editor.commit();
    }

    public long readLastAutoSyncTimeLocked() {
        // Returns 0 when no sync time was ever stored.
        return mSettings.getLong("Last Sync Time", 0);
    }

    public void writeIsFirstAfterInstall(boolean enable) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("First After Install", enable);
        editor.commit();
    }

    public boolean readIsFirstAfterInstallLocked() {
        // Returns true until the flag is first written.
        return mSettings.getBoolean("First After Install", true);
    }
    private final SharedPreferences mSettings;

    /**
     * Several read and write methods above use the same string literals rather than these
     * constants, so changing a constant does not change the key those methods use.
     */
    private static final String ENABLE_AUTOSYNC = "AutoSync OnOff";
    private static final String LAST_SYNC_TIME = "Last Sync Time";
    private static final String ALBUM_SET = "Enabled Album Set";
    private static final String FIRST_AFETER_INSTALL = "First After Install";
    private static final String IMAGE_LIMIT_NUMBER = "Image limit number";
    private static final Uri AUTHORITY_URI = Uri.parse("content://secmedia/images/media");

    private static final int TRANSACTION_ID_INITIAL = 1;
    private static final int TRANSACTION_ID_MAX = 999;
    private static final String PREF_KEY_TRANSACTION_ID = "TransactionId";

    private static final String PREF_KEY_SHOULD_SHOW_AUTO_SYNC_CONFIRM_DIALOG = "ShouldShowAutoSyncConfirmDialog";

    public String getSelectedAlbumsList(Context mContext) {
        StringBuilder mSelectedAlbumsList = new StringBuilder();
        String albumbName;
        Iterator<String> iterator;
        synchronized (mEnabledAlbums) {
            // Iterates a snapshot taken under the lock, so the slow media queries below run
            // without holding it.
            iterator = new HashSet<>(mEnabledAlbums).iterator();
        }
        String language = mContext.getResources().getConfiguration().locale.getLanguage();

        while (iterator.hasNext()) {
            String mEnableAlbum = iterator.next();
            // Each stored id must contain a colon. The second colon-separated field is the bucket
            // id, so "x:123:y" looks up "123", and an id with no colon throws
            // ArrayIndexOutOfBoundsException.
            String[] splits = mEnableAlbum.split(":");
            String albumID = splits[1];
            albumbName = getAlbumIdtoAlbumTitle(mContext, albumID);

            // An empty title means the bucket lookup found no row or failed. That album is skipped
            // and adds no separator.
            if(albumbName != null && !"".equals(albumbName)) {
                if (mSelectedAlbumsList.length() > 0) {
                    // A Japanese locale uses an ideographic comma as the separator.
                    if ("ja".equals(language)) {
                        mSelectedAlbumsList.append("、 ");
                    } else {
                        mSelectedAlbumsList.append(", ");
                    }
                }

                if(SAGalleryAppFeatures.isSamsungDevice()) {
                    String sdCardPath = SAGalleryAppFeatures.getSdCardPath(mContext);
                    // Takes the last path segment of the SD card path, so "/storage/card" gives
                    // "card". An album with exactly that title is shown with the localized SD card
                    // label instead.
                    String sdCardName = sdCardPath.substring(sdCardPath.lastIndexOf("/") + 1, sdCardPath.length());
                    if(albumbName.equals(sdCardName)) {
                        albumbName = mContext.getString(R.string.sd_card);
                    }
                }
                mSelectedAlbumsList.append(albumbName);
            }
        }

        // When no album produced a title, the localized "none" string is returned instead of an
        // empty string.
        if ("".equals(mSelectedAlbumsList.toString())) {
            albumbName = mContext.getString(R.string.media_none);
        } else {
            albumbName = mSelectedAlbumsList.toString();
        }
        return albumbName;
    }

    /**
     * Returns "" when the query yields no row or throws. Only the first row is used, because the
     * loop breaks after one pass.
     */
    public String getAlbumIdtoAlbumTitle(Context context, String bucketId) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The alternate content URI is used only on Samsung devices at API level 29 exactly.
        if (SAGalleryAppFeatures.isSamsungDevice() && Build.VERSION.SDK_INT == 29) {
            uri = AUTHORITY_URI;
        }
        uri.buildUpon().appendQueryParameter("limit", "1").build();
        final String[] projection = {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        String selection = MediaStore.MediaColumns.BUCKET_ID + " = ?";
        String[] selectionArgs = {bucketId};
        // On Samsung devices the favorite bucket is matched by the is_favorite column instead of
        // by bucket id, and this selection takes no arguments.
        if (SAGalleryAppFeatures.isSamsungDevice() && bucketId.equals(SAGalleryAppFeatures.FAVORITE_IMAGE_BUCKET_ID)) {
            selection = "is_favorite= 1";
            selectionArgs = null;
        }

        Cursor cursor = null;
        String displayName = "";
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

            while (cursor != null && cursor.moveToNext()) {
                final int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The camera and favorite buckets get localized names, but only when the query
                // returned at least one row.
                if (bucketId.equals(SAGalleryAppFeatures.getBucketId(SAGalleryAppFeatures.CAMERA_IMAGE_BUCKET_NAME))) {
                    displayName = context.getString(R.string.camera_folder_name);
                } else if (bucketId.equals(SAGalleryAppFeatures.FAVORITE_IMAGE_BUCKET_ID)) {
                    displayName = context.getString(R.string.favorite_album);
                } else {
                    displayName = cursor.getString(0);

                    // When the bucket display name is null, the title is derived from the file
                    // path in DATA. getColumnIndex gives -1 if that column is absent, and then the
                    // name stays null.
                    if (displayName == null && dataIndex >= 0) {
                        displayName = SAGalleryAppFeatures.getTitleAlbum(cursor.getString(dataIndex));
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return displayName;
    }

    public boolean readShouldShowAutoSyncConfirmDialog() {
        // With no preferences object, the dialog counts as should-show. This is also the default
        // when the key is missing.
        return mSettings != null
                ? mSettings.getBoolean(PREF_KEY_SHOULD_SHOW_AUTO_SYNC_CONFIRM_DIALOG, true)
                : true;
    }

    public void writeShouldShowAutoSyncConfirmDialog(boolean value) {
        if (mSettings != null) {
            SharedPreferences.Editor editor = mSettings.edit();
            if (editor != null) {
                editor.putBoolean(PREF_KEY_SHOULD_SHOW_AUTO_SYNC_CONFIRM_DIALOG, value);
                editor.commit();
            }
        }
    }

    /**
     * Read current transaction ID from SharedPreferences
     * and update SharedPreferences with the next transaction ID at the same time.
     *
     * The next transaction ID can be in range [1,999].
     *
     * @return transaction ID
     */
    public synchronized int readTransactionId() {
        // The method is synchronized on this instance, so a read and the write of the next id
        // cannot interleave between threads. With no stored key it returns 1 and stores 2. A
        // stored 999 returns 999 and wraps to 1. Without preferences it always returns 1 and
        // stores nothing.
        int transaction = TRANSACTION_ID_INITIAL;
        if (mSettings != null) {
            transaction = mSettings.getInt(PREF_KEY_TRANSACTION_ID, TRANSACTION_ID_INITIAL);
            writeTransactionId(transaction + 1 > TRANSACTION_ID_MAX? TRANSACTION_ID_INITIAL : transaction + 1);
        }
        return transaction;
    }

    /**
     * Write transaction ID in SharedPreferences
     *
     * @param value transaction ID
     */
    private void writeTransactionId(int value) {
        if (mSettings != null) {
            SharedPreferences.Editor editor = mSettings.edit();
            if (editor != null) {
                editor.putInt(PREF_KEY_TRANSACTION_ID, value);
                editor.commit();
            }
        }
    }

    public int getImageLimitNumber() {
        // Returns 200 both when the key is unset and when there is no preferences object.
        return mSettings != null
                ? mSettings.getInt(IMAGE_LIMIT_NUMBER, 200)
                : 200;
    }

    public void setImageLimitNumber(int number) {
        Log.i(TAG, "setImageLimitNumber");
        if (mSettings != null) {
            SharedPreferences.Editor editor = mSettings.edit();
            if (editor != null) {
                editor.putInt(IMAGE_LIMIT_NUMBER, number);
                editor.commit();
                Log.i(TAG, "setImageLimitNumber number = " + number);
            }
        }
    }
}
