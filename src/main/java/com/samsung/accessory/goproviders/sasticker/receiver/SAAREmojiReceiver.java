/*
 * Handles avatar sticker package broadcasts, acting only when the "extra_type" extra contains "B1"
 * and the "extra_process_no" extra is 1, 2 or 3. Process 1 saves the package name in the
 * "package_name_sticker_pref" preferences. Process 3 reads that saved name back: when it matches,
 * the broadcast is ignored, and otherwise the package's current preview images are compared with
 * the database's image names and the ones now missing are marked deleted. Process 2 marks rows for
 * the package as deleted in one call. A process-1 broadcast for a package therefore makes the next
 * process-3 broadcast for the same package a no-op.
 */
package com.samsung.accessory.goproviders.sasticker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiDatabaseWrapper;
import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.HMApplication;

import java.util.ArrayList;

public class SAAREmojiReceiver extends BroadcastReceiver {

    private static final String TAG = SAAREmojiReceiver.class
            .getSimpleName();

    /**
     * Bundle keys the sender must use; a missing int or boolean key reads as 0 or false, and a
     * missing string key as null.
     */
    private static final String INTENT_STICKER_PROCESS_EXTRA_PROCESS = "extra_process_no";
    private static final String INTENT_STICKER_PROCESS_EXTRA_TYPE = "extra_type";
    private static final String INTENT_STICKER_PROCESS_EXTRA_PACKAGE_NAME = "extra_package_name";
    private static final String INTENT_STICKER_PROCESS_EXTRA_VERSION_CODE = "extra_version_code";
    private static final String INTENT_STICKER_PROCESS_EXTRA_VERSION_NAME = "extra_version_name";
    private static final String INTENT_STICKER_PROCESS_EXTRA_VERSION_IS_AVATAR = "extra_is_avatar";
    private static final String INTENT_STICKER_PROCESS_EXTRA_CONTENT_NAME = "extra_content_name";

    /**
     * Matched with contains rather than equals, so any type string that includes "B1" takes the
     * avatar path.
     */
    private static final String TYPE_B1 = "B1";

    @Override
    public void onReceive(Context context, Intent intent) {
        SAEmojiStickerLog.d(TAG, "onReceive ");

        if (intent == null) {
            Log.d(TAG, "intent is null ");
            return;
        }
        // A null action is only logged and processing continues, because every decision below
        // comes from the extras, not the action.
        if (intent.getAction() == null) {
            Log.d(TAG, "intent action is null");
        }
        SAEmojiStickerLog.d(TAG, "action = "
                + intent.getAction());

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Log.d(TAG, "intent extras are null");
            return;
        }
        // A missing process number reads as 0, which matches none of the branches below, so such a
        // broadcast changes nothing.
        int process = bundle.getInt(INTENT_STICKER_PROCESS_EXTRA_PROCESS);
        String type = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_TYPE);

        String curPackage = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_PACKAGE_NAME);
        String versionCode = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_VERSION_CODE);
        String versionName = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_VERSION_NAME);
        boolean iSAvatar = bundle.getBoolean(INTENT_STICKER_PROCESS_EXTRA_VERSION_IS_AVATAR);
        String contentName = bundle.getString(INTENT_STICKER_PROCESS_EXTRA_CONTENT_NAME);
        SAEmojiStickerLog
                .d(TAG, "Process Number: " + process + " Type: " + type + " Package Name: " + curPackage +
                        " Version Code: " + versionCode + " Version Name: " + versionName + " isAvatar: " + iSAvatar +
                        " Content Name: " + contentName);

        /**
         * If Type is B1, it belongs to Avatar
         */
        if (type != null && type.contains(TYPE_B1)) {
            // Process 2 and 3 use the package name for database lookups and string comparison, so
            // they stop here without it; process 1 is let through even with a null name.
            if ((process == 2 || process == 3) && curPackage == null) {
                SAEmojiStickerLog.d(TAG, "Package name is null... Return");
                return;
            }
            // Passes null as the image name and false as the active flag, unlike the process-3
            // path, which passes one image name per call.
            if (process == 2) {
                /**
                 *  first Param - context
                 *  Second Param - package name
                 *  Third Param - imageName
                 *  Fourth Param - isActive
                 */
                ArEmojiDatabaseWrapper.getInstance().setRowsAsDeleted(context, curPackage, null, false);
            } else if (process == 3) {
                //Check the old saved package name against the received package name..
                String result = HMApplication.getAppContext().getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE).getString("sticker_added_package_name", "");
                SAEmojiStickerLog.d(TAG, "Saved package name: " + result);
                // The saved value defaults to "", so with nothing saved a non-null package name
                // never matches; the saved value is not cleared here, so every later process-3
                // broadcast for that same package is also ignored until process 1 saves another
                // name.
                if(curPackage.equals(result)) {
                    SAEmojiStickerLog.d(TAG, "Avatar add case... Ignoring");
                } else {
                    SAEmojiStickerLog.d(TAG, "Update or uninstall case..");
                    ArrayList<String> listPreviewImages;
                    ArrayList<String> listPreviewImagesDB;
                    ArrayList<String> insertList = null;
                    ArrayList<String> deleteList = null;
                    // The second list comes from the database filtered by this package with 2 as
                    // the third argument; either list may be null.
                    listPreviewImages = ArEmojiUtil.getArrayListOfPreviewImagesFromPackageName(context, curPackage);
                    listPreviewImagesDB = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(context, curPackage, 2);
                    // Copies are taken because removeAll mutates its receiver, and both originals
                    // are still needed as the subtraction source for the other copy; null or empty
                    // sources leave the copy null.
                    if (listPreviewImages != null && listPreviewImages.size() > 0) {
                        insertList = (ArrayList<String>) listPreviewImages.clone();
                    }
                    Log.d(TAG, "Clone 1");
                    if (listPreviewImagesDB != null && listPreviewImagesDB.size() > 0) {
                        deleteList = (ArrayList<String>) listPreviewImagesDB.clone();
                    }
                    Log.d(TAG, "Clone 2");
                    // insertList becomes package images minus database images, and deleteList
                    // becomes database images minus package images; for example package {a,b,c}
                    // and database {b,c,d} give insertList {a} and deleteList {d}. The size checks
                    // are always true, so only the null checks matter.
                    if (insertList != null && insertList.size() >= 0 && listPreviewImagesDB != null && listPreviewImagesDB.size() >= 0) {
                        insertList.removeAll(listPreviewImagesDB);
                    }
                    if (deleteList != null && deleteList.size() >= 0 && listPreviewImages != null && listPreviewImages.size() >= 0) {
                        deleteList.removeAll(listPreviewImages);
                    }
                    if (insertList != null && insertList.size() >= 0) {
                        Log.d(TAG, "List Inserted: " + insertList);
                    }
                    // When the package list is null or empty, deleteList keeps every database
                    // image, so all of them are marked deleted one by one.
                    if (deleteList != null && deleteList.size() >= 0) {

                        Log.d(TAG, "List deleted: " + deleteList);
                        for (String deleteImageName : deleteList) {
                            /**
                             *  first Param - context
                             *  Second Param - package name
                             *  Third Param - imageName
                             *  Fourth Param - isActive
                             */
                            ArEmojiDatabaseWrapper.getInstance().setRowsAsDeleted(context, curPackage, deleteImageName, false);
                        }
                    }
                }
            } else if (process == 1) {
                // Writes to the same preference file and key that the process-3 branch reads;
                // apply commits in the background without blocking onReceive.
                SharedPreferences sharedPref = HMApplication.getAppContext().getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("sticker_added_package_name", curPackage);
                editor.apply();
                SAEmojiStickerLog.d(TAG, "Saved package name in pref");
            }
        } else {
            // Reached when the type extra is missing or does not contain "B1".
            SAEmojiStickerLog.d(TAG, "Type is not input... Return");
        }
    }
}
