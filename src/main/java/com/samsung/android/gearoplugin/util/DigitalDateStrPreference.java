/*
 * Stores strings and booleans by key in one private SharedPreferences file and reads them back
 * with a fallback default. Writes go through apply, so later reads in this process see the new
 * value at once while the disk write happens in the background.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DigitalDateStrPreference {

    private static String PREF_NAME = "com.samsung.android.gearoplugin.digitaldatestring";
    private String TAG = "DigitalDateStrPreference";
    Context mContext;

    public DigitalDateStrPreference(Context context) {
        mContext = context;
    }

    public void put(String key, String value) {
        Log.i(TAG, "put value - " + value);
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String getValue(String key, String dftValue) {
        Log.i(TAG, "getValue");
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        try {
            // Returns dftValue when the key is absent. It also returns dftValue when the stored
            // value has another type, because SharedPreferences then throws ClassCastException.
            return pref.getString(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }
    public void put(String key, boolean value) {
        Log.i(TAG, "put value - " + value);
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public boolean getValue(String key, boolean dftValue) {
        Log.i(TAG, "getValue() dftValue: " + dftValue);
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, mContext.MODE_PRIVATE);
        try {
            // Same fallback as the string getter: a missing key or a stored value that is not a
            // boolean yields dftValue.
            return pref.getBoolean(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }
}
