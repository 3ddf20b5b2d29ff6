/*
 * Keeps one process-wide list of pending data strings, which getInstance creates lazily and hands
 * to every caller. removePendingData deletes entries by prefix. tearDown empties the list and
 * drops it, so the next getInstance starts a fresh one.
 */
package com.samsung.accessory.goproviders.sacallhandler.model;

import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;

import java.util.ArrayList;

public class SACallPendingDataRepository {


    private static ArrayList<String> sPendingArrayList = null;

    private static final String TAG = "SACallPendingDataRepository";

    public static ArrayList<String> getInstance() {
        if (null == sPendingArrayList) {
            sPendingArrayList = new ArrayList<String>();
        }

        return sPendingArrayList;
    }
    public static void removePendingData(String idToMatch) {
        String removedIndex = "";
        if (null != sPendingArrayList && !sPendingArrayList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // Walks from the end so that removing an element does not shift the indices still to
            // be visited. For example, with ["a1","b","a2"] and "a" it removes index 2, then index
            // 0, and logs "2 0 ".
            for (int i = sPendingArrayList.size() - 1; i > -1; i--) {
                if (sPendingArrayList.get(i) != null && sPendingArrayList.get(i).startsWith(idToMatch)) {
                    stringBuilder.append(i);
                    stringBuilder.append(" ");
                    sPendingArrayList.remove(i);
                }
            }
            removedIndex = stringBuilder.toString();
            if (!TextUtils.isEmpty((removedIndex))) {
                CSLog.i(TAG, "removePendingData, removed pending data index " + removedIndex +
                        "starts with (" + idToMatch + ")");
            }
        }
    }

    public static void tearDown() {
        if (null != sPendingArrayList) {
            sPendingArrayList.clear();
        }
        sPendingArrayList = null;
    }
}
