/*
 * Reads and writes rows of a paired-device registry through a content provider at
 * BaseContentProvider.DEVICE_CONTENT_URI, matching rows mostly on the bt_id column. Writers build
 * ContentValues and call ContentResolver.update; addDeviceRegistryData falls back to insert only
 * when its update matched zero rows. Several writers first read the current row with
 * queryDevicebyDeviceIdRegistryData so they can skip a write that would change nothing, and the
 * connection-state writers broadcast only after an update changed at least one row. Every query
 * method turns cursor rows into DeviceRegistryData with one of two constructors, picked by whether
 * the cursor has more than eight columns. When an update throws IllegalArgumentException, most
 * writers call sendUpdateDBRequestIntent, and printAllDeviceData dumps the whole table only on eng
 * builds.
 */
package com.samsung.android.uhm.framework.appregistry;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state: every instance method reaches the provider through the Context it is
 * given. Instances are therefore interchangeable, and updateDeviceRegistryConnectionState makes a
 * new one for each call.
 */
public class RegistryDbManagerWithProvider {
    private static final String TAG = "RegistryDbManagerWithProvider";

    /**
     * Upserts one device keyed by bt_id. It tries an update first and inserts only when no row
     * matched. The returned Uri is non-null only after a successful insert, so updating an
     * existing row also yields null. A null argument returns null and does no database work.
     */
    public Uri addDeviceRegistryData(DeviceRegistryData deviceRegistryData, Context cxt) {
        Uri uri = null;
        Log.i(TAG, "addDeviceRegistryData() DeviceRegistryData=" + deviceRegistryData);
        if (deviceRegistryData != null) {
            // bt_id is the key for both the update selection and the later last-launch marking, so
            // a row without it could never be found again; a missing name is rejected the same
            // way.
            if (TextUtils.isEmpty(deviceRegistryData.deviceName) || TextUtils.isEmpty(deviceRegistryData.deviceBtID)) {
                Log.i(TAG, "addDeviceRegistryData: device not valid");
                return null;
            }
            ContentValues cv = new ContentValues();
            cv.put("device_name", deviceRegistryData.deviceName);
            // Optional columns are added only when set. On the update path, a row's stored fixed
            // name or model name is then left as it is rather than overwritten with NULL.
            if (deviceRegistryData.deviceFixedName != null) {
                cv.put("device_fixed_name", deviceRegistryData.deviceFixedName);
            }
            cv.put("bt_id", deviceRegistryData.deviceBtID);
            cv.put("package_name", deviceRegistryData.packagename);
            cv.put("last_launch", deviceRegistryData.lastLaunch);
            // A null value is stored as the string "false". On the update path this overwrites any
            // value already stored for an existing row.
            if (deviceRegistryData.neckletAutoConnection == null) {
                cv.put("necklet_auto_connection", "false");
            } else {
                cv.put("necklet_auto_connection", deviceRegistryData.neckletAutoConnection);
            }
            if (deviceRegistryData.deviceModelName != null) {
                cv.put("model_name", deviceRegistryData.deviceModelName);
            }
            // Zero is treated as "not supplied", so this path can set auto_switch on a row but
            // never reset it to 0.
            if (deviceRegistryData.deviceFeatureAutoSwitch != 0) {
                cv.put("auto_switch", deviceRegistryData.deviceFeatureAutoSwitch);
            }

            // The -1 start marks an update that threw, as distinct from one that matched nothing.
            // Only an exact count of 0 leads to an insert, so no insert is tried after an
            // exception.
            int updated = -1;
            Log.i(TAG, "addDeviceRegistryData: try to do update, if it's faled then let's do insert");
            try {
                updated = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "bt_id = ?", new String[]{deviceRegistryData.deviceBtID});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "addDeviceRegistryData: update count is " + updated);

            if (updated == 0) {
                // connected is added only for a fresh row. Re-adding a known device keeps its
                // stored connection state, which changes only through the
                // updateDeviceConnectionState overloads.
                cv.put("connected", deviceRegistryData.isConnected);
                try {
                    // Any exception from insert is logged and swallowed, leaving uri null.
                    uri = cxt.getContentResolver().insert(BaseContentProvider.DEVICE_CONTENT_URI, cv);
                } catch (Exception e) {
                    Log.e(TAG, "error addDeviceRegistryData");
                }
            }
            // Runs on both paths and replaces the last_launch value just written with the
            // single-row marking. For example, re-adding B while A holds last_launch 1 ends with A
            // at 0 and B at 1. If the insert failed and no B row exists, no row holds 1
            // afterwards.
            updateDeviceLastLaunchRegistryData(deviceRegistryData.deviceBtID, cxt);
            printAllDeviceData("addDeviceRegistryData", cxt);
            Log.i(TAG, "addDeviceRegistryData, result = " + uri);
        }
        return uri;
    }

    /**
     * Renames every row with this bt_id. A null or empty name returns 0 with no database call. On
     * IllegalArgumentException the count stays 0 and a database update request is broadcast.
     */
    public int updateDeviceNameRegistryData(String deviceId, String deviceName, Context cxt) {
        Log.i(TAG, "updateDeviceNameRegistryData() deviceName : " + deviceName);
        int updated = 0;
        if (TextUtils.isEmpty(deviceName)) {
            return updated;
        }
        ContentValues cv = new ContentValues();
        cv.put("device_name", deviceName);
        try {
            updated = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "bt_id = ?", new String[]{deviceId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(cxt);
        }
        printAllDeviceData("updateDeviceNameRegistryData", cxt);
        Log.i(TAG, "updateDeviceNameRegistryData, count:" + updated);
        return updated;
    }

    /**
     * Returns 0 without writing when the lookup fails or finds no row, when the first row is null,
     * or when its connected value already equals _connected. Otherwise it returns the update
     * count, or -1 if the update threw. For example, with a stored 1, a call with 1 returns 0 and
     * sends nothing, while a call with 0 writes and broadcasts.
     */
    public int updateDeviceConnectionState(String deviceId, int _connected, Context cxt) {
        int updated = -1;
        Log.i(TAG, "updateDeviceConnectionState() deviceId=" + deviceId + "  connected=" + _connected);
        // A null result, from a query that threw, is handled the same as an empty list.
        List<DeviceRegistryData> aSelectedRegistryData = queryDevicebyDeviceIdRegistryData(deviceId, cxt);
        DeviceRegistryData deviceRegistryData;
        if (aSelectedRegistryData == null || aSelectedRegistryData.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionState() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        } else {
            // Only the first matching row is compared, but the update below applies to every row
            // with this bt_id.
            deviceRegistryData = aSelectedRegistryData.get(0);
            if (deviceRegistryData == null) {
                Log.e(TAG, "updateDeviceConnectionState() : device is null.");
                return 0;
            }
            if (deviceRegistryData.isConnected == _connected) {
                Log.e(TAG, "updateDeviceConnectionState() : connection state is same.");
                return 0;
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("connected", _connected);
        try {
            updated = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "bt_id = ?", new String[]{deviceId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(cxt);
        }

        Log.i(TAG, "updateDeviceConnectionState: count is " + updated);
        // The broadcast goes out only when a row actually changed. It therefore never fires on the
        // early returns or after an update that threw.
        if (updated > 0) {
            Log.i(TAG, "updateDeviceConnectionState: updated. SendBroadcast!");
            // packagename comes from the row read before the update.
            // sendConnectionStateUpdateBroadcast logs it but puts only deviceId and connected into
            // the intent extras.
            sendConnectionStateUpdateBroadcast(cxt, deviceId, _connected, deviceRegistryData.packagename);
        }
        printAllDeviceData("updateDeviceConnectionState", cxt);
        return updated;
    }

    /**
     * Sends the connection-change action with two extras, "deviceId" as a String and "connected"
     * as an int, through BroadcastHelper.
     */
    private void sendConnectionStateUpdateBroadcast(Context cxt, String deviceId, int _connected, String packageName) {
        Log.i(TAG, "updateDeviceConnectionState: updated. deviceId = " + deviceId + ", _connected = " + _connected + ", packageName = " + packageName);
        Intent intent = new Intent("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        final Bundle extras = new Bundle();
        extras.putString("deviceId", deviceId);
        extras.putInt("connected", _connected);
        intent.putExtras(extras);
        BroadcastHelper.sendBroadcast(cxt, intent);
    }

    /**
     * Stores the link type as text in reserved_a: connectedType 2 becomes "SCS" and any other
     * value becomes "BT". Returns 0 when no row exists or the stored text already matches, and -1
     * if the update threw. Unlike the other writers, a failure here sends no database update
     * request.
     */
    public int updateDeviceConnectionType(String deviceId, int connectedType, Context cxt) {
        int count = -1;
        String connecteTypeString = "BT";
        if (connectedType == 2) {
            connecteTypeString = "SCS";
        }
        Log.i(TAG, "updateDeviceConnectionState() deviceId=" + deviceId + "  connecteTypeString=" + connecteTypeString);

        DeviceRegistryData deviceRegistryData;
        List<DeviceRegistryData> aSelectedRegistryData = queryDevicebyDeviceIdRegistryData(deviceId, cxt);
        if (aSelectedRegistryData == null || aSelectedRegistryData.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionState() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        } else {
            deviceRegistryData = aSelectedRegistryData.get(0);
            // The comparison ignores case, so a stored "bt" with connectedType 1 returns 0 without
            // a write. A null first row skips this check and the update goes ahead.
            if (deviceRegistryData != null && connecteTypeString.equalsIgnoreCase(deviceRegistryData.reserved_a)) {
                Log.e(TAG, "updateDeviceConnectionState() : _connectedType is same.");
                return 0;
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("reserved_a", connecteTypeString);
        try {
            count = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "bt_id = ?", new String[]{deviceId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        printAllDeviceData("updateDeviceConnectionState", cxt);
        return count;
    }

    /**
     * Returns 0 when deviceId has no row, and -1 if the update threw. The agreement is the user's,
     * not a watch's, so every row gets it and the last launched watch's row always holds it.
     */
    public int updateMarketingAgreement(String deviceId, String agree, Context cxt) {
        int count = -1;
        // The lookup only decides whether to proceed. The value written below does not depend on
        // deviceId.
        List<DeviceRegistryData> aSelectedRegistryData = queryDevicebyDeviceIdRegistryData(deviceId, cxt);
        if (aSelectedRegistryData == null || aSelectedRegistryData.size() == 0) {
            Log.e(TAG, "updateMarketingAgreement() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv.put("reserved_b", agree);
        try {
            // With a null selection the provider updates the whole table. The returned count is
            // the number of all rows; for example, three registered devices give 3.
            count = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(cxt);
        }
        return count;
    }

    /**
     * Writes name, fixed name, connection state, model name and auto_switch together for one
     * bt_id, with the same return values and broadcast rule as the three-argument overload.
     */
    public int updateDeviceConnectionState(String deviceId, String _deviceName, String _deviceFixedName, int _connected, String _deviceModelName, int _autoSwitch, Context cxt) {
        int count = -1;
        Log.i(TAG, "updateDeviceConnectionState() deviceId=" + deviceId + " _devicename=" + _deviceName + "  connected=" + _connected + " _deviceModelName=" + _deviceModelName + " _autoSwitch=" + _autoSwitch);

        DeviceRegistryData deviceRegistryData;
        List<DeviceRegistryData> aSelectedRegistryData = queryDevicebyDeviceIdRegistryData(deviceId, cxt);
        if (aSelectedRegistryData == null || aSelectedRegistryData.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionState() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        } else {
            deviceRegistryData = aSelectedRegistryData.get(0);
            if (deviceRegistryData == null) {
                Log.e(TAG, "updateDeviceConnectionState() : device is null.");
                return 0;
            }
            // _deviceName must be non-null, since equals is called on it. The write is skipped
            // only when both the connection state and the name match. A call that changes only the
            // fixed name, model name or auto_switch therefore returns 0 and stores nothing.
            if (deviceRegistryData != null && deviceRegistryData.isConnected == _connected && _deviceName.equals(deviceRegistryData.deviceName)) {
                Log.e(TAG, "updateDeviceConnectionState() : connection state is same.");
                return 0;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("device_name", _deviceName);
        // Unlike addDeviceRegistryData, this path writes null fixed or model names as NULL and
        // stores an auto_switch of 0 as given.
        cv.put("device_fixed_name", _deviceFixedName);
        cv.put("connected", _connected);
        cv.put("model_name", _deviceModelName);
        cv.put("auto_switch", _autoSwitch);
        try {
            count = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "bt_id = ?", new String[]{deviceId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(cxt);
        }
        Log.i(TAG, "updateDeviceConnectionState: count is " + count);
        if (count > 0) {
            sendConnectionStateUpdateBroadcast(cxt, deviceId, _connected, deviceRegistryData.packagename);
        }

        printAllDeviceData("updateDeviceConnectionState", cxt);
        return count;
    }

    /**
     * Matches on package_name, so one call can change several device rows, but only the first
     * row's state is compared. It sends no broadcast and does not dump the table. The count starts
     * at 0, so an update that threw also returns 0.
     */
    public int updateDeviceConnectionByPackageName(String packageName, int _connected, Context cxt) {
        int count = 0;
        Log.i(TAG, "updateDeviceConnectionByPackageName() packageName=" + packageName + "  connected=" + _connected);

        DeviceRegistryData deviceRegistryData;
        List<DeviceRegistryData> aSelectedRegistryData = queryDevicebyPackageNameRegistryData(packageName, cxt);
        if (aSelectedRegistryData == null || aSelectedRegistryData.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionByPackageName() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        } else {
            deviceRegistryData = aSelectedRegistryData.get(0);
            if (deviceRegistryData != null && deviceRegistryData.isConnected == _connected) {
                Log.e(TAG, "updateDeviceConnectionByPackageName() : connection state is same.");
                return 0;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("connected", _connected);
        try {
            count = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "package_name = ?", new String[]{packageName});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(cxt);
        }
        Log.i(TAG, "updateDeviceConnectionByPackageName updated count : " + count);
        return count;
    }

    /**
     * Stores isAvailable exactly as passed, null included, on every row with this bt_id. A null
     * deviceId returns 0 with no database call.
     */
    public int updateDeviceFeatureNeckletAutoConnection(String deviceId, String isAvailable, Context cxt) {
        int count = 0;
        Log.i(TAG, "updateDeviceFeatureNeckletAutoConnection() deviceId=" + deviceId + "  isAvailable=" + isAvailable);
        if (deviceId == null) {
            return count;
        }
        ContentValues cv = new ContentValues();
        cv.put("necklet_auto_connection", isAvailable);
        try {
            count = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "bt_id = ?", new String[]{deviceId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(cxt);
        }
        printAllDeviceData("updateDeviceFeatureNeckletAutoConnection", cxt);
        Log.i(TAG, "updateDeviceFeatureNeckletAutoConnection, count:" + count);
        return count;
    }

    /**
     * Makes deviceId the last-launched device with two separate updates, and the returned count
     * comes from the second one only. Example: rows A=1 and B=0, called with B, give a first count
     * of 1, a second count of 1, a return of 1, and then A=0 and B=1. If no row has this bt_id,
     * the first step still clears the old mark and the method returns 0.
     */
    public int updateDeviceLastLaunchRegistryData(String deviceId, Context cxt) {
        int count = 0;
        Log.i(TAG, "updateDeviceLastLaunchRegistryData() deviceId=" + deviceId);

        if (deviceId == null) {
            return count;
        }

        // Clear the flag on every device, then set it on the given one
        ContentValues cv = new ContentValues();
        cv.put("last_launch", 0);
        try {
            // A failure in this clearing step is only logged, without a database update request,
            // and the method still goes on to set the new mark.
            count = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "last_launch = 1", null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "updateDeviceLastLaunchRegistryData_1, count:" + count);

        // Clearing leaves last_launch as the only column for the second update.
        cv.clear();
        cv.put("last_launch", 1);
        try {
            count = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, cv, "bt_id = ?", new String[]{deviceId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(cxt);
        }
        printAllDeviceData("updateDeviceLastLaunchRegistryData", cxt);
        Log.i(TAG, "updateDeviceLastLaunchRegistryData_2, count:" + count);
        return count;
    }

    /**
     * Writes a connected value of 1 for deviceId through the static helper, and returns that
     * helper's result.
     */
    public static int updateDeviceRegistryDisconnected(Context context, String deviceId) {
        return updateDeviceRegistryConnectionState(context, deviceId, 1);
    }

    /**
     * Static entry point for callers without an instance. Return values and the broadcast follow
     * the three-argument updateDeviceConnectionState.
     */
    public static int updateDeviceRegistryConnectionState(Context context, String deviceId, int connectionState) {
        Log.i(TAG, "updateDeviceRegistryConnectionState:" + deviceId + ", connectionState = " + connectionState);
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        int ret = dbManager.updateDeviceConnectionState(deviceId, connectionState, context);
        return ret;
    }

    /**
     * Returns an empty list for a null packageName, null when the query throws, and otherwise one
     * object per matching row, possibly none.
     */
    public List<DeviceRegistryData> queryDevicebyPackageNameRegistryData(String packageName, Context cxt) {
        List<DeviceRegistryData> queryResult = new ArrayList<DeviceRegistryData>();
        Log.i(TAG, "queryDevicebyPackageNameRegistryData() packageName=" + packageName);
        Cursor cursor = null;
        if (packageName == null) {
            Log.i(TAG, "queryDevicebyPackageNameRegistryData, size = " + queryResult.size());
            return queryResult;
        }
        try {
            cursor = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, "package_name = ?", new String[]{packageName}, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A null cursor or a cursor with no rows leaves the list empty, which then reaches the
        // caller as an empty result rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            String package_name;
            String btID;
            String deviceName;
            String neckletAutoConnection;
            String device_fixed_name;
            int lastLaunch;
            int connected;
            String deviceModelName;
            String reservedA;
            String reservedB;
            int deviceFeatureAutoSwitch;

            do {
                // More than eight columns selects the eleven-value constructor, which also reads
                // model_name, reserved_a, reserved_b and auto_switch. Otherwise only the seven
                // base columns are read and passed to the shorter constructor.
                if (cursor.getColumnCount() > 8) {
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    deviceModelName = cursor.getString(cursor.getColumnIndex("model_name"));
                    reservedA = cursor.getString(cursor.getColumnIndex("reserved_a"));
                    reservedB = cursor.getString(cursor.getColumnIndex("reserved_b"));
                    deviceFeatureAutoSwitch = cursor.getInt(cursor.getColumnIndex("auto_switch"));
                    queryResult.add(new DeviceRegistryData(package_name, deviceName, device_fixed_name, btID, lastLaunch, connected, neckletAutoConnection,
                            deviceModelName, reservedA, reservedB, deviceFeatureAutoSwitch));
                } else {
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    queryResult.add(new DeviceRegistryData(package_name, deviceName, btID, lastLaunch, connected, neckletAutoConnection, device_fixed_name));
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            // The cursor is closed only after every row has been copied into DeviceRegistryData
            // objects, so the returned list does not depend on it.
            cursor.close();
        }
        Log.i(TAG, "queryDevicebyPackageNameRegistryData, size = " + queryResult.size());
        return queryResult;
    }

    /**
     * Maps rows with the same two-constructor rule as the other queries. A null deviceId or null
     * context yields an empty list, and a query that throws yields null. Writers in this class
     * read only element 0 of the result.
     */
    public List<DeviceRegistryData> queryDevicebyDeviceIdRegistryData(String deviceId, Context cxt) {
        String package_name;
        String deviceName;
        String neckletAutoConnection;
        String device_fixed_name;
        int lastLaunch;
        int connected;

        String btID;
        String deviceModelName;
        String reservedA;
        String reservedB;
        int deviceFeatureAutoSwitch;

        List<DeviceRegistryData> queryResult = new ArrayList<DeviceRegistryData>();
        Log.e(TAG, "queryDevicebyDeviceIdRegistryData() deviceId=" + deviceId + ", ctx = " + cxt);
        Cursor cursor = null;

        if (deviceId == null || cxt == null) {
            Log.i(TAG, "queryDevicebyDeviceIdRegistryData, size = " + queryResult.size());
            return queryResult;
        }
        try {
            // bt_id is passed as a bound argument to the "?" placeholder rather than joined into
            // the selection text.
            cursor = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, "bt_id = ?", new String[]{deviceId}, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (cursor != null && cursor.moveToFirst()) {
            DeviceRegistryData data;
            do {
                if (cursor.getColumnCount() > 8) {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    deviceModelName = cursor.getString(cursor.getColumnIndex("model_name"));
                    reservedA = cursor.getString(cursor.getColumnIndex("reserved_a"));
                    reservedB = cursor.getString(cursor.getColumnIndex("reserved_b"));
                    deviceFeatureAutoSwitch = cursor.getInt(cursor.getColumnIndex("auto_switch"));

                    data = new DeviceRegistryData(package_name, deviceName, device_fixed_name, btID, lastLaunch, connected, neckletAutoConnection,
                            deviceModelName, reservedA, reservedB, deviceFeatureAutoSwitch);
                    queryResult.add(data);
                    Log.i(TAG, "DeviceRegistryData : " + data);
                } else {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));

                    data = new DeviceRegistryData(package_name, deviceName, btID, lastLaunch, connected, neckletAutoConnection, device_fixed_name);
                    queryResult.add(data);
                    Log.i(TAG, "DeviceRegistryData : " + data);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.i(TAG, "queryDevicebyDeviceIdRegistryData, size = " + queryResult.size());
        return queryResult;
    }

    /**
     * Matches only rows whose auto_switch is exactly 1, so other non-zero values stored by the
     * update paths are not returned. Unlike the deviceId query, there is no null check on the
     * context.
     */
    public List<DeviceRegistryData> queryDevicebyAutoSwitchFeatureRegistryData(Context cxt) {
        String package_name;
        String deviceName;
        String neckletAutoConnection;
        String device_fixed_name;
        int lastLaunch;
        int connected;

        String btID;
        String deviceModelName;
        String reservedA;
        String reservedB;
        int deviceFeatureAutoSwitch;

        List<DeviceRegistryData> queryResult = new ArrayList<DeviceRegistryData>();
        Log.e(TAG, "queryDevicebyAutoSwitchFeatureRegistryData()");
        Cursor cursor = null;
        try {
            // The selection carries a literal value, so no selection arguments are passed.
            cursor = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, "auto_switch = 1", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (cursor != null && cursor.moveToFirst()) {
            DeviceRegistryData data;
            do {
                if (cursor.getColumnCount() > 8) {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    deviceModelName = cursor.getString(cursor.getColumnIndex("model_name"));
                    reservedA = cursor.getString(cursor.getColumnIndex("reserved_a"));
                    reservedB = cursor.getString(cursor.getColumnIndex("reserved_b"));
                    deviceFeatureAutoSwitch = cursor.getInt(cursor.getColumnIndex("auto_switch"));

                    data = new DeviceRegistryData(package_name, deviceName, device_fixed_name, btID, lastLaunch, connected, neckletAutoConnection,
                            deviceModelName, reservedA, reservedB, deviceFeatureAutoSwitch);
                    queryResult.add(data);
                    Log.i(TAG, "DeviceRegistryData : " + data);
                } else {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));

                    data = new DeviceRegistryData(package_name, deviceName, btID, lastLaunch, connected, neckletAutoConnection, device_fixed_name);
                    queryResult.add(data);
                    Log.i(TAG, "DeviceRegistryData : " + data);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Reports the size of the auto_switch result under the deviceId query's label.
        Log.i(TAG, "queryDevicebyDeviceIdRegistryData, size = " + queryResult.size());
        return queryResult;
    }

    /**
     * Reads the whole table with no selection. It returns null when the query throws and an empty
     * list when the table is empty, and printAllDeviceData relies on this for its dump.
     */
    public List<DeviceRegistryData> queryAllDeviceRegistryData(Context cxt) {
        List<DeviceRegistryData> queryResult = new ArrayList<DeviceRegistryData>();
        Log.i(TAG, "queryAllDeviceRegistryData()");
        Cursor cursor = null;
        try {
            cursor = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (cursor != null && cursor.moveToFirst()) {
            String package_name;
            String deviceName;
            String btID;
            String neckletAutoConnection;
            String device_fixed_name;
            int lastLaunch;
            int connected;
            String deviceModelName;
            String reservedA;
            String reservedB;
            int deviceFeatureAutoSwitch;
            do {
                if (cursor.getColumnCount() > 8) {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    deviceModelName = cursor.getString(cursor.getColumnIndex("model_name"));
                    reservedA = cursor.getString(cursor.getColumnIndex("reserved_a"));
                    reservedB = cursor.getString(cursor.getColumnIndex("reserved_b"));
                    deviceFeatureAutoSwitch = cursor.getInt(cursor.getColumnIndex("auto_switch"));

                    queryResult.add(new DeviceRegistryData(package_name, deviceName, device_fixed_name, btID, lastLaunch, connected, neckletAutoConnection,
                            deviceModelName, reservedA, reservedB, deviceFeatureAutoSwitch));
                } else {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));

                    queryResult.add(new DeviceRegistryData(package_name, deviceName, btID, lastLaunch, connected, neckletAutoConnection, device_fixed_name));
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.i(TAG, "queryAllDeviceRegistryData, size = " + queryResult.size());
        return queryResult;
    }

    /**
     * Returns every row whose last_launch is exactly 1, as a list. The list is empty when no row
     * is marked, and null is returned when the query throws.
     */
    public List<DeviceRegistryData> queryLastLaunchDeviceRegistryData(Context cxt) {
        List<DeviceRegistryData> queryResult = new ArrayList<DeviceRegistryData>();
        String package_name;
        String deviceName;
        String neckletAutoConnection;
        String device_fixed_name;
        int lastLaunch;
        int connected;

        String btID;
        String deviceModelName;
        String reservedA;
        String reservedB;
        int deviceFeatureAutoSwitch;

        Log.i(TAG, "queryLastLaunchDeviceRegistryData()");
        Cursor cursor = null;
        try {
            // Uses the query overload that also takes a cancellation signal, here null, so the
            // call cannot be cancelled.
            cursor = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, "last_launch = 1", null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getColumnCount() > 8) {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    deviceModelName = cursor.getString(cursor.getColumnIndex("model_name"));
                    reservedA = cursor.getString(cursor.getColumnIndex("reserved_a"));
                    reservedB = cursor.getString(cursor.getColumnIndex("reserved_b"));
                    deviceFeatureAutoSwitch = cursor.getInt(cursor.getColumnIndex("auto_switch"));

                    queryResult.add(new DeviceRegistryData(package_name, deviceName, device_fixed_name, btID, lastLaunch, connected, neckletAutoConnection,
                            deviceModelName, reservedA, reservedB, deviceFeatureAutoSwitch));
                } else {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    btID = cursor.getString(cursor.getColumnIndex("bt_id"));
                    lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    connected = cursor.getInt(cursor.getColumnIndex("connected"));
                    neckletAutoConnection = cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));
                    device_fixed_name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));

                    queryResult.add(new DeviceRegistryData(package_name, deviceName, btID, lastLaunch, connected, neckletAutoConnection, device_fixed_name));
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.i(TAG, "queryLastLaunchDeviceRegistryData, size = " + queryResult.size());
        return queryResult;
    }

    /**
     * Deletes every row with this bt_id. A null id returns 0 with no database call, and only
     * IllegalArgumentException from the delete is caught.
     */
    public int deleteDeviceRegistryDataDeviceID(String deviceID, Context cxt) {
        int rowsDeleted = 0;
        Log.i(TAG, "deleteDeviceRegistryDataDeviceID() deviceID=" + deviceID);
        if (deviceID == null) {
            return rowsDeleted;
        }

        // Same result as building the array with deviceID directly: a single bound argument for
        // the "?" placeholder.
        String[] selectionArgs = {""};
        selectionArgs[0] = deviceID;

        try {
            rowsDeleted = cxt.getContentResolver().delete(BaseContentProvider.DEVICE_CONTENT_URI, "bt_id=?", selectionArgs);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        printAllDeviceData("deleteDeviceRegistryData", cxt);
        Log.i(TAG, "deleteDeviceRegistryData, rowsDeleted:" + rowsDeleted);

        // The detach notice goes out only when at least one row was removed, so deleting an
        // unknown id sends nothing.
        if (rowsDeleted != 0) {
            Intent intent = new Intent("com.samsung.android.gearplugin.fmm.action.DEVICE_DETACHED");
            intent.putExtra("device_id", deviceID);
            // The explicit component limits delivery to that receiver class within the caller's
            // own package. The intent is sent with Context.sendBroadcast directly rather than
            // through BroadcastHelper.
            intent.setComponent(new ComponentName(cxt, "com.samsung.android.hostmanager.fmm.receiver.FmmConnectionReceiver"));
            cxt.sendBroadcast(intent);
        }

        return rowsDeleted;
    }

    /**
     * Returns before any query on non-eng builds, so the extra full-table read runs only there. A
     * null list from a failed query logs nothing.
     */
    public void printAllDeviceData(String function, Context context) {
        if (!DEBUGGABLE()) {
            return;
        }
        List<DeviceRegistryData> deviceRegistryDataList = queryAllDeviceRegistryData(context);
        if (deviceRegistryDataList != null) {
            Log.i(TAG, "DB:: called from " + function);
            Log.i(TAG, "DB:: Device list!!");
            Iterator<DeviceRegistryData> iterator = deviceRegistryDataList.iterator();
            while (iterator.hasNext()) {
                DeviceRegistryData deviceRegistryData = iterator.next();
                Log.i(TAG, "DB:: " + deviceRegistryData);
            }
        }
    }

    /**
     * Compares Build.TYPE with "eng" exactly, so build types such as "user" or "userdebug" give
     * false.
     */
    public static boolean isEngBuild() {
        return Build.TYPE.equals("eng");
    }

    /**
     * A NoSuchMethodError from the build check is caught and logged at verbose level, and the
     * result stays false.
     */
    public static final boolean DEBUGGABLE() {
        boolean condition = false;
        try {
            condition = isEngBuild();
        } catch (NoSuchMethodError e) {
            Log.v(TAG, e.toString());
        }
        return condition;
    }

    /**
     * Broadcasts a database update request only when FileEncryptionUtils reports the user as
     * unlocked. Otherwise the call logs and returns without sending anything or retrying.
     */
    public static void sendUpdateDBRequestIntent(Context context) {
        boolean isUserUnlock = FileEncryptionUtils.isUserUnlocked(context);
        Log.i(TAG, "sendUpdateDBRequestIntent() userUnlocked : " + isUserUnlock);

        if (isUserUnlock) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.hostmanager.REQUEST_UPDATE_DB");
            BroadcastHelper.sendBroadcast(context, intent);
        }
    }
}
