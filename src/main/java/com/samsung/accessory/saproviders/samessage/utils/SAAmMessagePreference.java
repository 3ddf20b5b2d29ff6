/*
 * Tracks ids of sent SMS and MMS messages in two static in-memory sets mirrored to the private
 * AmMessagePreferences file, and stores three boolean MMS settings in the same file.
 * loadSentMessageIds fills the sets from storage and needs to run first. isSentMsgId consults only
 * memory, and each add or delete writes the whole in-memory set back, so an add before loading
 * replaces the stored list with just the new ids. Callers pick a list by passing KEY_SENT_SMS or
 * KEY_SENT_MMS; any other key is ignored. The settings go through small private getBoolean and
 * setBoolean helpers.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.HashSet;

public class SAAmMessagePreference {
    public final static String AM_PREFERENCES = "AmMessagePreferences"; // SharedPreferences
    public final static String TAG = "GM/AmMessagePreference";

    // Setting MMS auto receive
    private final static String KEY_SETTING_AUTO_RETRIEVE = "setting_auto_retrieve";
    // Setting MMS group_mms
    private final static String KEY_SETTING_GROUP_MMS_STATUS = "setting_group_mms_status";
    // Setting MMS allow text on galaxy devices
    private final static String KEY_SETTING_ALLOW_TEXT_ON_GALAXY_DEVICES = "setting_allow_text_on_galaxy_devices";

    public static final String KEY_SENT_SMS = "sent_sms_list";
    public static final String KEY_SENT_MMS = "sent_mms_list";
    /**
     * Process-wide static state that starts empty; loadSentMessageIds replaces both sets with
     * copies of what is stored.
     */
    private static HashSet<String> sSentSmsList = new HashSet<>();
    private static HashSet<String> sSentMmsList = new HashSet<>();


    /**
     * An unknown key changes nothing and writes nothing. Adding an id that is already present
     * leaves the set the same but still commits it.
     */
    public static void addSentMsgIds(Context context, String key, String msgId) {
        Log.i(TAG, "add prefKey : " + key + ", msgId : " + msgId);
        if (KEY_SENT_SMS.equals(key)) {
            sSentSmsList.add(msgId);
            updatePreference(context, KEY_SENT_SMS, sSentSmsList);
        } else if (KEY_SENT_MMS.equals(key)) {
            sSentMmsList.add(msgId);
            updatePreference(context, KEY_SENT_MMS, sSentMmsList);
        }
    }

    /**
     * Passes the live static set to putStringSet and commits synchronously; the commit result is
     * not checked.
     */
    private static void updatePreference(Context context, String key, HashSet<String> value) {
        Log.i(TAG, "updatePreference : " + value.size());
        SharedPreferences pref = context.getSharedPreferences(AM_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    public static void loadSentMessageIds(Context context) {
        // Separate defaults so the SMS and MMS lists never share one set
        HashSet<String> defaultSmsIds = new HashSet<>();
        HashSet<String> defaultMmsIds = new HashSet<>();
        try {
            SharedPreferences pref = context.getSharedPreferences(
                    SAAmMessagePreference.AM_PREFERENCES, Context.MODE_PRIVATE);
            // Wraps each stored set in a new HashSet so the static lists can change without
            // touching the instance getStringSet returned. If the read throws, the lists keep
            // their previous contents.
            sSentSmsList = new HashSet<>(pref.getStringSet(KEY_SENT_SMS, defaultSmsIds));
            sSentMmsList = new HashSet<>(pref.getStringSet(KEY_SENT_MMS, defaultMmsIds));
            Log.i(TAG, "SentMsgIds sms:" + sSentSmsList.size() + ", mms:" + sSentMmsList.size());
        } catch (Exception e) {
            Log.e(TAG, "loadSentMsgIds e : " + e.getMessage());
        }
    }

    /**
     * Checks memory only. Returns false for an id not yet loaded or added, and for any unknown
     * key.
     */
    public static boolean isSentMsgId(String prefKey, long id) {
        if (KEY_SENT_SMS.equals(prefKey)) {
            return sSentSmsList.contains(String.valueOf(id));
        } else if (KEY_SENT_MMS.equals(prefKey)) {
            return sSentMmsList.contains(String.valueOf(id));
        }

        return false;
    }

    /**
     * Removes every id numerically at or below id: with {"5","9","12"} and id 9, "5" and "9" go
     * and "12" stays. Matches are collected first and removed after the loop, because removing
     * from a HashSet while iterating it throws ConcurrentModificationException. An empty list
     * returns without writing. A stored value that is not a decimal long makes parseLong throw out
     * of this method.
     */
    public static void deleteSentMsgUnderId(Context context, String prefKey, long id) {
        HashSet<String> ids = new HashSet<>();
        if (KEY_SENT_SMS.equals(prefKey)) {
            if (sSentSmsList.isEmpty()){
                return;
            }
            for (String value : sSentSmsList) {
                if (id >= Long.parseLong(value)) {
                    ids.add(value);
                }
            }
            sSentSmsList.removeAll(ids);
            updatePreference(context, KEY_SENT_SMS, sSentSmsList);
        } else if (KEY_SENT_MMS.equals(prefKey)) {
            if (sSentMmsList.isEmpty()){
                return;
            }
            for (String s : sSentMmsList) {
                if (id >= Long.parseLong(s)) {
                    ids.add(s);
                }
            }
            sSentMmsList.removeAll(ids);
            updatePreference(context, KEY_SENT_MMS, sSentMmsList);
        }
    }

    /**
     * Memory is cleared before the write, so the lists stay empty even if the write fails; only
     * the log records the failure.
     */
    public static void deleteAllSentMsgIds(Context context) {
        sSentSmsList.clear();
        sSentMmsList.clear();
        try {
            SharedPreferences pref = context.getSharedPreferences(
                    SAAmMessagePreference.AM_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putStringSet(KEY_SENT_SMS, sSentSmsList);
            edit.putStringSet(KEY_SENT_MMS, sSentMmsList);
            edit.commit();
        } catch (Exception e) {
            Log.e(TAG, "deleteAllSentMsgIds e : " + e.getMessage());
        }
        Log.i(TAG, "deleteAllSentMsgIds");
    }

    /**
     * Commits synchronously and ignores whether the write succeeded.
     */
    private static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(
                SAAmMessagePreference.AM_PREFERENCES, Context.MODE_PRIVATE);
        pref.edit().putBoolean(key, value).commit();
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences(
                SAAmMessagePreference.AM_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    public static void setSettingAutoRetrieve(Context context, boolean bRetrieve) {
        Log.d(TAG, "setSettingAutoRetrieve : " + bRetrieve);
        setBoolean(context, KEY_SETTING_AUTO_RETRIEVE, bRetrieve);
    }

    public static boolean getSettingAutoRetrieve(Context context) {
        // Each of the three settings reads as false until its setter has stored a value.
        boolean bRetrieve = getBoolean(context, KEY_SETTING_AUTO_RETRIEVE, false);
        Log.d(TAG, "getSettingAutoRetrieve : " + bRetrieve);
        return bRetrieve;
    }

    public static void setSettingGroupMmsStatus(Context context, boolean bRetrieve) {
        Log.d(TAG, "setSettingGroupMmsStatus : " + bRetrieve);
        setBoolean(context, KEY_SETTING_GROUP_MMS_STATUS, bRetrieve);
    }

    public static boolean getSettingGroupMmsStatus(Context context) {
        boolean bRetrieve = getBoolean(context, KEY_SETTING_GROUP_MMS_STATUS, false);
        Log.d(TAG, "getSettingGroupMmsStatus : " + bRetrieve);
        return bRetrieve;
    }

    public static void setSettingAllowTextOnGalaxyDevices(Context context, boolean bRetrieve) {
        Log.d(TAG, "setSettingAllowTextOnGalaxyDevices : " + bRetrieve);
        setBoolean(context, KEY_SETTING_ALLOW_TEXT_ON_GALAXY_DEVICES, bRetrieve);
    }

    public static boolean getSettingAllowTextOnGalaxyDevices(Context context) {
        boolean bRetrieve = getBoolean(context, KEY_SETTING_ALLOW_TEXT_ON_GALAXY_DEVICES, false);
        Log.d(TAG, "getSettingAllowTextOnGalaxyDevices : " + bRetrieve);
        return bRetrieve;
    }

}
