/*
 * Keeps app registry rows, keyed by package name, in tables that BaseContentProvider addresses
 * through APP_CONTENT_URI and DEVICE_CONTENT_URI. Writes follow an update-then-insert pattern:
 * update by package_name, and insert only when exactly zero rows matched.
 * updateAppUpdateCancelCount reuses addAppRegistryData to create a missing row and then repeats
 * its own update. Resolver RuntimeExceptions are caught and printed, so callers get a sentinel
 * value instead of an exception. printAllAppData dumps the table to the log only when Build.TYPE
 * is "eng".
 */
package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state, so every method depends only on its arguments and the provider's contents.
 */
public class RegistryAppsDBManager {
    public static final String TAG = RegistryAppsDBManager.class.getSimpleName();

    public RegistryAppsDBManager() {
    }

    /**
     * Returns the new row's Uri only when a row was inserted. It returns null when data is null,
     * when the package name is empty, when an existing row was updated, or when the insert threw.
     */
    public Uri addAppRegistryData(AppRegistryData data, Context cxt) {
        Log.i(TAG, "addAppRegistryData() AppRegistryData="+data);

        if(data==null) {
            return null;
        }

        Uri result = null;
        // TextUtils.isEmpty treats null and "" alike, so both skip the write.
        if (TextUtils.isEmpty(data.packagename)) {
            Log.i(TAG, "addAppRegistryData: device not valid");
        } else {
            ContentValues values = new ContentValues();
            values.put("package_name", data.packagename);
            values.put("app_name", data.appName);
            values.put("version", data.version);
            values.put("bt_id", data.deviceId);

            // A non-null image must be a BitmapDrawable, and this cast sits outside both try
            // blocks.
            if(data.image!=null) {
                Bitmap bitmap = ((BitmapDrawable) data.image).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is stored as PNG bytes in the image column; PNG is lossless, so the
                // quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] bitmapdata = stream.toByteArray();
                values.put("image", bitmapdata);
            }

            // If the update throws, the count stays -1, and the insert below is skipped because it
            // runs only on exactly 0.
            int updateCount = -1;
            try {
                updateCount = cxt.getContentResolver().update(BaseContentProvider.APP_CONTENT_URI, values, "package_name = ?", new String[]{data.packagename});
            }catch(RuntimeException re){
                re.printStackTrace();
            }
            Log.i(TAG, "addAppRegistryData() **** update count is " + updateCount);
            if (updateCount == 0) {
                try {
                    result = cxt.getContentResolver().insert(BaseContentProvider.APP_CONTENT_URI, values);
                }catch(RuntimeException re){
                    re.printStackTrace();
                }
            }
            printAllAppData("addAppRegistryData", cxt);
            Log.i(TAG, "addAppRegistryData, result = " + result);
        }
        return result;
    }

    /**
     * Returns an empty list when the cursor is null or the query throws, and never returns null.
     */
    public List<AppRegistryData> queryAllAppRegistryData(Context cxt) {
        List<AppRegistryData> itemSet = new ArrayList<AppRegistryData>();
        Cursor cursor = null;
        try {
            cursor = cxt.getContentResolver().query(BaseContentProvider.APP_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        AppRegistryData data = new AppRegistryData(cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("app_name")),
                                cursor.getString(cursor.getColumnIndex("version")),
                                cursor.getString(cursor.getColumnIndex("bt_id")));

                        // update_cancel_count is optional. When the column is absent, the index is
                        // -1 and the field keeps whatever value the constructor gave it.
                        int updateCancelCountIdx = cursor.getColumnIndex("update_cancel_count");
                        if(updateCancelCountIdx>=0)
                            data.updateCancelCount = cursor.getInt(updateCancelCountIdx);

                        itemSet.add(data);
                    } while (cursor.moveToNext());
                }
            }else if (cursor == null) {
                Log.e(TAG, "queryAllAppRegistryData, cursor is NULL");
            }
        }catch(RuntimeException re){
            re.printStackTrace();
        }

        // The cursor is closed here for both the normal and the caught-exception paths.
        if (cursor != null) {
            cursor.close();
        }
        Log.i(TAG, "queryAllAppRegistryData, size = " + itemSet.size());
        return itemSet;
    }

    /**
     * Returns -1 when packageName is empty, when no row matches, when the column is absent, or
     * when the query throws. Otherwise it reads only the first matching row.
     */
    public int queryAppUpdateCancelCount(String packageName, Context cxt) {
        Log.i(TAG, "queryAppUpdateCancelCount() packageName : "+packageName);
        Cursor cursor = null;
        int result = -1;
        if(!TextUtils.isEmpty(packageName)) {
            try {
                cursor = cxt.getContentResolver().query(BaseContentProvider.APP_CONTENT_URI, null, "package_name = ?", new String[]{packageName}, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int updateCancelCountIdx = cursor.getColumnIndex("update_cancel_count");
                        if(updateCancelCountIdx>=0) {
                            result = cursor.getInt(updateCancelCountIdx);
                        }
                    }
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Log.i(TAG, "queryAppUpdateCancelCount() update cancel count = "+result);
        return result;
    }

    /**
     * Returns the count from the first update only, so 0 means a row had to be created and -1
     * means the update threw.
     */
    public int updateAppUpdateCancelCount(String packageName, int count, Context cxt) {
        Log.i(TAG, "updateAppUpdateCancelCount() starts.. packageName="+packageName+" update cancel count="+count );
        ContentValues values = new ContentValues();
        values.put("update_cancel_count", count);

        int updateCount = -1;
        try {
            updateCount = cxt.getContentResolver().update(BaseContentProvider.APP_CONTENT_URI, values, "package_name = ?", new String[]{packageName});
        }catch(RuntimeException re){
            re.printStackTrace();
        }
        Log.i(TAG, "updateAppUpdateCancelCount() **** update count:" + updateCount);
        //if packagename not exists in APPS table add it
        if (updateCount == 0) {
            // addAppRegistryData writes package_name, app_name, version and bt_id but not
            // update_cancel_count. The second update below is therefore what stores the count on
            // the new row.
            AppRegistryData data = new AppRegistryData(packageName);
            data.updateCancelCount = count;
            addAppRegistryData(data, cxt);
            try {
                // The result of this second update is not returned or logged.
                cxt.getContentResolver().update(BaseContentProvider.APP_CONTENT_URI, values, "package_name = ?", new String[]{packageName});
            }catch(RuntimeException re){
                re.printStackTrace();
            }
        }else{
            printAllAppData("updateAppUpdateCancelCount", cxt);
        }
        return updateCount;
    }

    /**
     * Deletes the package from the device table first, then from the app table. The returned value
     * is the app-table count; it is the device-table count if the second delete throws, and 0 for
     * a null packageName.
     */
    public int deleteAppRegistryData(String packageName, Context cxt) {
        Log.i(TAG, "deleteAppRegistryData() packageName="+packageName);
        int result = 0;
        if (packageName != null) {
            // Although named projection, this array holds the selection argument for both deletes.
            String[] projection = {packageName};
            try{
                result = cxt.getContentResolver().delete(BaseContentProvider.DEVICE_CONTENT_URI, "package_name=?", projection);
            }catch(RuntimeException re){
                re.printStackTrace();
            }

            Log.i(TAG, "deleteAppRegistryData, DEVICE_CONTENT rowsDeleted:" + result);
            try{
                result = cxt.getContentResolver().delete(BaseContentProvider.APP_CONTENT_URI, "package_name=?", projection);
            }catch(RuntimeException re){
                re.printStackTrace();
            }
            Log.i(TAG, "deleteAppRegistryData, APP_CONTENT rowsDeleted:" + result);
            printAllAppData("deleteAppRegistryData", cxt);
        }
        return result;
    }

    /**
     * The log argument only labels the caller in the dump; in non-eng builds this method performs
     * no query at all.
     */
    public void printAllAppData(String log, Context cxt) {
        if (DEBUGGABLE()) {
            List<AppRegistryData> appList = queryAllAppRegistryData(cxt);
            Log.i(TAG, "printAllAppData() DB:: called from " + log + "appList : " + appList);
            if (appList != null) {
                for (int n = 0, m = appList.size(); n < m; n++) {
                    Log.i(TAG, "[indx : " + n + "]" + appList.get(n));
                }
            }
        }
    }

    /**
     * A NoSuchMethodError from the check is logged and treated as not debuggable, so the method
     * returns false.
     */
    public static final boolean DEBUGGABLE() {
        boolean isEngBuild = false;
        try {
            isEngBuild = isEngBuild();
        } catch (NoSuchMethodError e) {
            Log.v(TAG, e.toString());
        }
        return isEngBuild;
    }

    public static boolean isEngBuild() {
        // This is an exact, case-sensitive match against "eng", so other build types such as
        // "userdebug" return false.
        return android.os.Build.TYPE.equals("eng");
    }
}
