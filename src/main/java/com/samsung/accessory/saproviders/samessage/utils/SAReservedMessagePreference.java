/*
 * Stores one set of reserved message ids per message type in a private SharedPreferences file,
 * with each id saved as the decimal string of its long value. An event-type int maps to a Type,
 * and that Type's ordinal selects the preference key. addReservedMsgIds and deleteReservedMsgIds
 * read the stored set through getReservedMsgIds, which returns a modifiable copy. They then change
 * that copy and write it back with commit.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SAReservedMessagePreference {
    public static final String RESERVED_MESSAGE_PREFERENCES = "ReservedMessagePreferences";
    public static final String TAG = "GM/ReserveMsgPreference";

    /**
     * Index i must stay aligned with Type ordinal i (SMS 0, MMS 1, CHAT 2, FT 3), so reordering
     * either one remaps stored data.
     */
    private static final String[] KEY_SET_RESERVED_MESSAGE_LIST = new String[] {"sms_reserved_message_list", "mms_reserved_message_list", "chat_reserved_message_list", "ft_reserved_message_list"};

    private enum Type {
        SMS, MMS, CHAT, FT
    }

    // maps a delivery event type to the stored message type
    private static Type getTypeOfEvent(int eventType) {
        // Event types other than 1, 0, 7 and 8 give null. Every method except
        // deleteAllReservedMsgIds then does nothing, and getReservedMsgIds returns null; for
        // example eventType 7 gives CHAT and key index 2.
        Type type = null;
        if (eventType == 1) {
            type = Type.SMS;
        } else if (eventType == 0) {
            type = Type.MMS;
        } else if(eventType == 7) {
            type = Type.CHAT;
        } else if(eventType == 8) {
            type = Type.FT;
        }
        return type;
    }

    public static void putReservedMsgIds(Context context, int eventType, Set<String> reservedMsgIds) {
        Type type = getTypeOfEvent(eventType);
        // An empty set is ignored, so this method can never clear a list; clearing happens only
        // through deleteReservedMsgIds and deleteAllReservedMsgIds.
        if(reservedMsgIds == null || reservedMsgIds.isEmpty() || type == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(RESERVED_MESSAGE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(KEY_SET_RESERVED_MESSAGE_LIST[type.ordinal()], reservedMsgIds);
        // commit writes synchronously; its success result is discarded.
        editor.commit();
    }

    public static void addReservedMsgIds(Context context, int eventType, List<Long> reservedMsgIds) {
        Type type = getTypeOfEvent(eventType);
        if(reservedMsgIds == null || type == null) {
            return;
        }

        // Merges into the stored ids, so duplicates collapse; for example stored {"5"} plus [5, 7]
        // gives {"5", "7"}. If both are empty, the write is skipped by putReservedMsgIds.
        Set<String> msgIds = getReservedMsgIds(context, eventType);
        if(msgIds == null) {
            msgIds = new HashSet<String>();
        }

        for (Long id : reservedMsgIds) {
            msgIds.add(String.valueOf(id.longValue()));
        }

        putReservedMsgIds(context, eventType, msgIds);
    }

    public static Set<String> getReservedMsgIds(Context context, int eventType) {
        Type type = getTypeOfEvent(eventType);
        if(type == null) {
            return null;
        }

        // Also the default when the key is absent, and what is returned if the read throws.
        Set<String> msgIds = new HashSet<String>();

        try {
            // copy, since the set returned by SharedPreferences must not be modified
            msgIds = new HashSet<String>(context.getApplicationContext().getSharedPreferences(RESERVED_MESSAGE_PREFERENCES, Context.MODE_PRIVATE).getStringSet(KEY_SET_RESERVED_MESSAGE_LIST[type.ordinal()], msgIds));
        } catch (Exception e) {
            Log.e(TAG, "getReservedMsgIds e : " + e.getMessage());
        }

        return msgIds;
    }

    public static void deleteReservedMsgIds(Context context, int eventType, List<Long> reservedMsgIds) {
        if(reservedMsgIds == null) {
            return;
        }

        Type type = getTypeOfEvent(eventType);
        Set<String> msgIds = getReservedMsgIds(context, eventType);

        if(type == null || msgIds == null || msgIds.isEmpty()) {
            return;
        }

        Set<String> removeIds = new HashSet<String>();
        for (Long id : reservedMsgIds) {
            removeIds.add(String.valueOf(id.longValue()));
        }

        // removeAll returns false when none of the given ids were stored, and then nothing is
        // written; for example stored {"5", "7"} minus [7, 9] leaves {"5"}, which is saved.
        boolean result = msgIds.removeAll(removeIds);
        if (!result) {
            Log.e(TAG, "remove result : " + result);
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(RESERVED_MESSAGE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // This may write an empty set, which is the normal way a list becomes empty.
        editor.putStringSet(KEY_SET_RESERVED_MESSAGE_LIST[type.ordinal()], msgIds);
        editor.commit();
    }

    public static void deleteAllReservedMsgIds(Context context) {
        HashSet<String> emptyHashSet = new HashSet<String>();

        // Each key gets its own edit and commit, so a failure on one type is logged and the
        // remaining types are still cleared.
        for(Type type : Type.values()) {
            try {
                SharedPreferences pref = context.getSharedPreferences(RESERVED_MESSAGE_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putStringSet(KEY_SET_RESERVED_MESSAGE_LIST[type.ordinal()], emptyHashSet);
                editor.commit();
            } catch (Exception e) {
                Log.e(TAG, "deleteAllReservedMsgIds : " + type + ", e : " + e.getMessage());
            }
        }
        Log.d(TAG, "deleteAllReservedMsgIds");
    }
}
