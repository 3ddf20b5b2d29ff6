/*
 * Keeps, for each device id, a list of clock package names in shared preferences, stored as a JSON
 * array string. The key is "preference_category.new_clock_list" followed by the device id.
 * addNewClock and removeNewClock each read the list with getNewClockList, change it and write the
 * whole list back with setNewClockList, so every change rewrites the full list.
 */
package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to store clock package name in
 * shared preference to display New category.
 */
public class CategoryNewClockAdapter {

    /**
     * Created lazily by the synchronized getInstance. The instance holds no data of its own; all
     * state lives in the preferences.
     */
    public static CategoryNewClockAdapter mCategoryNewBadgeAdapter = null;
    public static final String TAG = CategoryNewClockAdapter.class.getSimpleName();
    public static final String PREFERENCE_CATEGOTY = "preference_category";
    /**
     * The device id is appended directly to this key: for example, id "abc" gives
     * "preference_category.new_clock_listabc".
     */
    public static final String NEW_CLOCK_LIST = PREFERENCE_CATEGOTY + ".new_clock_list";

    /* we maintain only one instance through out the application */
    public static synchronized CategoryNewClockAdapter getInstance() {
        if (mCategoryNewBadgeAdapter == null) {
            mCategoryNewBadgeAdapter = new CategoryNewClockAdapter();
        }
       return mCategoryNewBadgeAdapter;

    }

    public void addNewClock(Context context, String packageName, String mDeviceId){
        android.util.Log.d(TAG, "addNewClock() packageName:: "+packageName+" deviceId::" + mDeviceId);
        ArrayList<String> list = getNewClockList(context, mDeviceId);
        if (list == null) {
            android.util.Log.e(TAG, "Fail to addNewClock:: getNewClockList is null");
            return;
        }
        // A name already present is not added again, so the list behaves as an ordered set.
        if(!list.contains(packageName)) {
            list.add(packageName);
        }
        android.util.Log.d(TAG, "addNewClock() result:: "+list.toString());
        setNewClockList(context, list, mDeviceId);
    }

    public boolean removeNewClock(Context context, String packageName, String mDeviceId){
        android.util.Log.d(TAG, "removeNewClock() packageName:: "+packageName+" deviceId::" + mDeviceId);
        ArrayList<String> list = getNewClockList(context, mDeviceId);
        if (list == null) {
            android.util.Log.e(TAG, "Fail to removeNewClock:: getNewClockList is null");
            return false;
        }
        // remove drops only the first match and returns false if the name was absent; the list is
        // written back in either case.
        boolean ret= list.remove(packageName);
        android.util.Log.d(TAG, "removeNewClock() result:: "+list.toString());
        setNewClockList(context, list, mDeviceId);
        return ret;
    }

    public ArrayList<String> getNewClockList(Context context, String mDeviceId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_CATEGOTY, Context.MODE_PRIVATE);

        // Reads through the plain context's preferences; a missing key gives null, which leads to
        // an empty list.
        String json = preferences.getString(NEW_CLOCK_LIST + mDeviceId, null);
        ArrayList<String> newBadgeList = new ArrayList<String>();

        if (json != null) {
            try {
                JSONArray clockJarray = new JSONArray(json);
                for (int i = 0; i < clockJarray.length(); i++) {
                    // optString turns a JSON null element into the text "null", which this check
                    // filters out.
                    String str = clockJarray.optString(i);
                    if (!str.equals("null"))
                        newBadgeList.add(str);
                }
            } catch (JSONException e) {
                // A malformed stored string fails in the JSONArray constructor, so the method
                // returns an empty list.
                e.printStackTrace();
            }
        } else {
            android.util.Log.d(TAG, "getNewClockList json is null");
        }
        return newBadgeList;
    }

    public void setNewClockList(Context context, ArrayList<String> newClockList, String mDeviceId) {
        android.util.Log.d(TAG, "setNewClockList() newClockList : " + newClockList +" deviceId : " + mDeviceId);
        // Writes through the context returned by FileEncryptionUtils.getEncryptionContext.
        SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(PREFERENCE_CATEGOTY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < newClockList.size(); i++)
            jsonArray.put(newClockList.get(i));

        // An empty list stores null under the key, which getNewClockList reads back as an empty
        // list.
        if (newClockList.isEmpty()) {
            editor.putString(NEW_CLOCK_LIST + mDeviceId, null);
        } else {
            editor.putString(NEW_CLOCK_LIST + mDeviceId, jsonArray.toString());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // reporting no result.
        editor.apply();
    }
}
