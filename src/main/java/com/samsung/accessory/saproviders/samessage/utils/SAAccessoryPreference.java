/*
 * Persists accessory feature flags and per-device state in one private SharedPreferences file
 * named by ACCESSORY_PREFERENCES, using pairs of static setters and readers. Each setter writes
 * one key and calls commit, so the value is on disk when the call returns. Each reader opens the
 * same file, returns a fixed default when the key is absent, and logs the result. Some keys are
 * prefixed with a device string, either passed in or taken from
 * SAAccessoryConfig.getCurrentConnectedDevice(), so each device keeps its own value. The skipped
 * MMS ids are kept as a string set that is read, copied, changed and written back whole on each
 * update.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no instance state: every member is static, and each call opens the preference file again
 * instead of caching values.
 */
public class SAAccessoryPreference {
    public final static String ACCESSORY_PREFERENCES = "AccessoryPreferences";

    public final static String TAG = "GM/AccessoryPreference";

    /**
     * These two are suffixes, not full keys; setDefaultMsgGuideDialog and setOobeFinished prepend
     * the current device string, so device "X" stores under "X_default_msg_guide_dialog".
     */
    private final static String PREF_DEFAULT_MSG_GUIDE_DIALOG = "_default_msg_guide_dialog";
    private final static String PREF_OOBE_FINISHED = "_oobe_finished";

    public final static String PREF_SUPPORT_RESET_MSG = "pref_support_reset_msg";
    public final static String PREF_SUPPORT_DELETE_SYNC = "pref_support_delete_sync";
    public final static String PREF_SUPPORT_GROUPMMS = "pref_support_groupmms";
    public final static String PREF_ENABLE_SINGLE_CHAT = "pref_enable_single_chat_send";
    public final static String PREF_NEW_NOTISYMC_CONCEPT = "pref_new_notisync_concept";

    public final static String PREF_LAST_CONNECTED_DEVICE = "pref_last_connected_device";

    /**
     * Also a suffix: setMessageSyncTime and getMessageSyncTime prepend the device string passed to
     * them.
     */
    public final static String PREF_MSG_SYNC_TIME = "_msg_sync_time";
    public final static String PREF_SUPPORT_READ_DELETE_ACK = "pref_support_read_delete_ack";
    public final static String PREF_SUPPORT_RCS_IMAGE = "pref_support_rcs_image";
    public final static String PREF_SKIPPED_MMS_IDS = "pref_skipped_mms_ids";

    public final static String PREF_SUPPORT_RCS_BOT_MESSAGE = "pref_support_rcs_bot_message";

    /**
     * Stores an int rather than a boolean, so initNewNotiSyncConcept can tell a stored value apart
     * from the -1 it returns when nothing was stored.
     */
    public static void setNewNotiSyncConcept(Context context, int status){
        SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_NEW_NOTISYMC_CONCEPT,status);
        editor.commit();
    }

    /**
     * Returns -1 when the key was never written and also when opening or reading the file throws,
     * for example a ClassCastException if a non-int value sits under this key. The exception is
     * logged and not rethrown.
     */
    public static int initNewNotiSyncConcept(Context context){
        int newSyncConcept = -1;
        try{
            SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            newSyncConcept = prefs.getInt(PREF_NEW_NOTISYMC_CONCEPT, -1);
        } catch (Exception e) {
            Log.e(TAG, "initNewNotiSyncConcept e : "+e.getMessage());
        }

        Log.d(TAG, "initNewNotiSyncConcept : "+newSyncConcept );
        return newSyncConcept;
    }

    /**
     * Written with the passed context directly; the reader goes through the application context,
     * and both reach the same named file.
     */
    public static void setEnableSingleChatSend(Context context, boolean support) {
        SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_ENABLE_SINGLE_CHAT, support);
        editor.commit();
    }

    /**
     * An absent key reads as true, so single-chat sending counts as enabled until
     * setEnableSingleChatSend stores false. The initial false is returned only when the read
     * throws.
     */
    public static boolean initEnableSingleChatSend(Context context) {
        boolean enableSingleChatSend = false;

        try {
            SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            enableSingleChatSend = prefs.getBoolean(PREF_ENABLE_SINGLE_CHAT, true);
        } catch (Exception e) {
            Log.e(TAG, "initEnableSingleChatSend e : " + e.getMessage());
        }

        Log.d(TAG, "initEnableSingleChatSend : " + enableSingleChatSend);
        return enableSingleChatSend;
    }

    public static void setEnableSupportGroupMMS(Context context, boolean support) {
        SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_SUPPORT_GROUPMMS, support);
        editor.commit();
    }

    /**
     * Defaults to false both for an absent key and when the read throws. The pattern is the same
     * for the other init readers below that default to false.
     */
    public static boolean initSupportGroupMMS(Context context) {
        boolean supportGroupMMS = false;

        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            supportGroupMMS = prefs.getBoolean(PREF_SUPPORT_GROUPMMS, false);
        } catch (Exception e) {
            Log.e(TAG, "initSupportGroupMMS e : " + e.getMessage());
        }

        Log.d(TAG, "initSupportGroupMMS : " + supportGroupMMS);
        return supportGroupMMS;
    }

    public static void setSupportDeleteSync(Context context, boolean support) {
        SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_SUPPORT_DELETE_SYNC, support);
        editor.commit();
    }

    public static boolean initSupportDeleteSync(Context context) {
        boolean supportDeleteSync = false;

        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            supportDeleteSync = prefs.getBoolean(PREF_SUPPORT_DELETE_SYNC, false);
        } catch (Exception e) {
            Log.e(TAG, "initSupportDeleteSync e : " + e.getMessage());
        }

        Log.d(TAG, "initSupportDeleteSync : " + supportDeleteSync);
        return supportDeleteSync;
    }

    public static void setSupportResetMsg(Context context, boolean support) {
        SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_SUPPORT_RESET_MSG, support);
        editor.commit();
    }

    public static boolean initSupportResetMsg(Context context) {
        boolean supportDeleteSync = false;

        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            supportDeleteSync = prefs.getBoolean(PREF_SUPPORT_RESET_MSG, false);
        } catch (Exception e) {
            Log.e(TAG, "initSupportDeleteSync e : " + e.getMessage());
        }

        Log.d(TAG, "initSupportDeleteSync : " + supportDeleteSync);
        return supportDeleteSync;
    }

    /**
     * dev is stored exactly as given and logged in full; getLastConnectDevice returns an empty
     * string until this has been called.
     */
    public static void setLastConnectDevice(Context context, String dev) {
        Log.d(TAG, "setLastConnectDevice : " + dev);
        SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_LAST_CONNECTED_DEVICE, dev);
        editor.commit();

    }

    /**
     * Returns an empty string when the key is absent or the read fails. The log records
     * dev.hashCode() rather than the device string itself.
     */
    public static String getLastConnectDevice(Context context) {
        String dev = "";
        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            dev = prefs.getString(PREF_LAST_CONNECTED_DEVICE, "");
        } catch (Exception e) {
            Log.e(TAG, "getLastConnectDevice e : " + e.getMessage());
        }

        Log.d(TAG, "getLastConnectDevice : " + dev.hashCode());
        return dev;
    }

    /**
     * The key is dev followed by the suffix, so dev "A" gives "A_msg_sync_time". A null dev
     * becomes "null_msg_sync_time" through Java string concatenation, so all null callers share
     * one entry.
     */
    public static void setMessageSyncTime(Context context, String dev, long time) {
        Log.d(TAG, "setMessageSyncTime : " + dev);
        SharedPreferences prefs = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(dev + PREF_MSG_SYNC_TIME, time);
        editor.commit();

    }

    /**
     * An absent key returns -1, meaning no sync time was stored for this device. The current time
     * in milliseconds assigned first is returned only when the read throws.
     */
    public static long getMessageSyncTime(Context context, String dev) {
        long time = System.currentTimeMillis();
        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            time = prefs.getLong(dev + PREF_MSG_SYNC_TIME, -1);
        } catch (Exception e) {
            Log.e(TAG, "getMessageSyncTime e : " + e.getMessage());
        }

        Log.d(TAG, "getMessageSyncTime : " + time);
        return time;
    }

    public static void setSupportReadDeleteACK(Context context, boolean support) {
        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_SUPPORT_READ_DELETE_ACK, support);
        editor.commit();
    }

    public static boolean initSupportReadDeleteACK(Context context) {
        boolean support = false;

        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            support = prefs.getBoolean(PREF_SUPPORT_READ_DELETE_ACK, false);
        } catch (Exception e) {
            Log.e(TAG, "initSupportReadDeleteACK e : " + e.getMessage());
        }

        Log.d(TAG, "initSupportReadDeleteACK : " + support);
        return support;
    }

    public static void setSupportRcsImage(Context context, boolean support) {
        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_SUPPORT_RCS_IMAGE, support);
        editor.commit();
    }

    public static boolean initSupportRcsImage(Context context) {
        boolean support = false;

        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            support = prefs.getBoolean(PREF_SUPPORT_RCS_IMAGE, false);
        } catch (Exception e) {
            Log.e(TAG, "initSupportRcsImage e : " + e.getMessage());
        }

        Log.d(TAG, "initSupportRcsImage : " + support);
        return support;
    }

    /**
     * Read-modify-write: loads a copy of the stored set, adds msgId, and writes the whole set
     * back. A duplicate id leaves the set unchanged but is still committed.
     */
    public static void addSkippedMmsIds(Context context, String msgId) {
        Set<String> skippedIdSet = getSkippedMmsIds(context);
        skippedIdSet.add(msgId);

        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(PREF_SKIPPED_MMS_IDS, skippedIdSet);
        editor.commit();
    }

    /**
     * Copies the set returned by getStringSet, because that returned instance must not be
     * modified. Callers can then add or remove entries freely and pass the copy to putStringSet.
     * Returns an empty set when the key is absent or the read fails.
     */
    private static Set<String> getSkippedMmsIds(Context context) {
        Set<String> idSet = new HashSet<>();
        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            idSet = new HashSet<>(prefs.getStringSet(PREF_SKIPPED_MMS_IDS, idSet));
        } catch (Exception e) {
            Log.e(TAG, "getSkippedMmsIds e : " + e.getMessage());
        }

        return idSet;
    }

    /**
     * Ids are stored as decimal strings, so id 42 matches only the entry "42".
     */
    public static boolean hasSkippedMmsId(Context context, long id) {
        Set<String> skippedIdSet = getSkippedMmsIds(context);
        return skippedIdSet.contains(String.valueOf(id));
    }

    /**
     * When the id is not in the set, nothing is written and the method returns early. Otherwise
     * the reduced set is committed, and both results are logged at error level.
     */
    public static void deleteSkippedMmsId(Context context, long id) {
        Set<String> idSet = getSkippedMmsIds(context);
        boolean result = idSet.remove(String.valueOf(id));

        if (!result) {
            Log.e(TAG, "remove result : " + result);
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(PREF_SKIPPED_MMS_IDS, idSet);
        Log.e(TAG, "remove result : " + result + ", commit result : " + editor.commit());
    }

    /**
     * Writes an empty set instead of removing the key. Readers treat both cases alike, because
     * getSkippedMmsIds returns an empty set either way.
     */
    public static void deleteAllSkippedMmsIds(Context context) {
        Set<String> idSet = new HashSet<>();
        try {
            SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putStringSet(PREF_SKIPPED_MMS_IDS, idSet);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "deleteAllSkippedMmsIds e : " + e.getMessage());
        }

        Log.d(TAG, "deleteAllSkippedMmsIds");
    }

    public static void setSupportRcsBotMessage(Context context, boolean support) {
        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_SUPPORT_RCS_BOT_MESSAGE, support);
        editor.commit();
    }


    /**
     * Defaults to false when the key is absent or the read throws.
     */
    public static boolean initSupportRcsBotMessage(Context context) {
        boolean support = false;

        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            support = prefs.getBoolean(PREF_SUPPORT_RCS_BOT_MESSAGE, false);
        } catch (Exception e) {
            Log.e(TAG, "initSupportRcsBotMessage e : " + e.getMessage());
        }

        Log.d(TAG, "supportRcsBotMessage : " + support);
        return support;
    }

    /**
     * The key depends on the device SAAccessoryConfig reports as current at call time. A value
     * written here is read back only while that same device string is current. needDisableWifi is
     * the value stored.
     */
    public static void setDefaultMsgGuideDialog(Context context, boolean needDisableWifi) {
        String dev = SAAccessoryConfig.getCurrentConnectedDevice();
        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(dev + PREF_DEFAULT_MSG_GUIDE_DIALOG, needDisableWifi);
        editor.commit();
    }

    /**
     * Unlike the init readers, this has no try/catch, so an exception from getSharedPreferences or
     * getBoolean reaches the caller. An absent key gives false.
     */
    public static boolean getDefaultMsgGuideDialog(Context context) {
        String dev = SAAccessoryConfig.getCurrentConnectedDevice();
        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        boolean needDisableWifi = pref.getBoolean(dev + PREF_DEFAULT_MSG_GUIDE_DIALOG, false);
        Log.d(TAG, "getDefaultMsgGuideDialog : " + needDisableWifi);
        return needDisableWifi;
    }

    /**
     * Uses the same per-device key scheme as setDefaultMsgGuideDialog, with the _oobe_finished
     * suffix; needDisableWifi is the value stored.
     */
    public static void setOobeFinished(Context context, boolean needDisableWifi) {
        Log.d(TAG, "setOobeFinished : " + needDisableWifi);
        String dev = SAAccessoryConfig.getCurrentConnectedDevice();
        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(dev + PREF_OOBE_FINISHED, needDisableWifi);
        editor.commit();
    }

    /**
     * Returns false for any device string under which setOobeFinished has never stored a value.
     */
    public static boolean getOobeFinished(Context context) {
        String dev = SAAccessoryConfig.getCurrentConnectedDevice();
        SharedPreferences pref = context.getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        boolean needDisableWifi = pref.getBoolean(dev + PREF_OOBE_FINISHED, false);
        Log.d(TAG, "getOobeFinished : " + needDisableWifi);
        return needDisableWifi;
    }
}
