/*
 * Holds one device's backup summary, parsed from a JSON object: its name, id, last backup
 * timestamp and the list of backed-up items. The items' sizes are summed into mTotalSize.
 * getDeviceIdJSSON builds a JSON object that carries only the id.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceItem {
    private static final String TAG = "DeviceItem";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_DEVICE_LAST_BACKUP_TIMESTAMP = "timestamp";
    public static final String KEY_DEVICE_BACKUP_ITEM_LIST = "backup_item_list";

    public String mDeviceName;
    public String watchModelNo;
    public String mDeviceId;
    public long mTimeStamp;
    public List<BackupItem> mBackupItemList;
    public long mTotalSize;

    /**
     * Fields are read in order. On a JSONException, the fields read so far are kept and the rest
     * keep their defaults: null, or 0 for numbers.
     */
    public DeviceItem(final JSONObject jo) {

        try {
            mDeviceName = jo.getString(DeviceItem.KEY_DEVICE_NAME);
            mDeviceId = jo.getString(DeviceItem.KEY_DEVICE_ID);
            mTimeStamp = jo.getLong(DeviceItem.KEY_DEVICE_LAST_BACKUP_TIMESTAMP);
            // Concatenating with an empty string turns the stored value into its JSON text, which
            // is what BackupUtils.getBackupItemsFromJSON takes.
            mBackupItemList = BackupUtils.getBackupItemsFromJSON("" + jo.get(DeviceItem.KEY_DEVICE_BACKUP_ITEM_LIST));
            Log.i(TAG, "DeviceItem mDeviceName : " + mDeviceName + " mBackupItemList = " + mBackupItemList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The total is summed only when a list was produced; otherwise mTotalSize stays 0.
        // Example: items of 100 and 250 give a total of 350.
        if (mBackupItemList != null) {
            for (int i = 0; i < mBackupItemList.size(); i++) {
                mTotalSize += mBackupItemList.get(i).backupSize;

            }
        }
    }

    /**
     * Returns an object holding only the device_id key. With org.json, putting a null id leaves
     * the object empty.
     */
    public JSONObject getDeviceIdJSSON() {
        JSONObject jo_deviceid = new JSONObject();

        try {
            jo_deviceid.put(KEY_DEVICE_ID, mDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo_deviceid;
    }
}
