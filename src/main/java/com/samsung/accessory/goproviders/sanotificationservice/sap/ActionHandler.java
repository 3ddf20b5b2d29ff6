/*
 * Keeps, for each notification window id, a list of actions so that a pending intent or the remote
 * inputs of one action can be looked up later by its action id. The map is static and shared by
 * every instance. The constructor creates it only if it is absent, and destroy() empties it and
 * drops it. An instance must therefore be constructed after any destroy() and before actions are
 * added or looked up.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.app.PendingIntent;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

import java.util.HashMap;
import java.util.List;

public class ActionHandler {

    private static final String TAG = "ActionHandler";
    /**
     * Null until the first constructor call, and null again after destroy().
     */
    private static volatile HashMap<String, List<NotificationAction>> actionMap;

    ActionHandler() {
        if (actionMap == null) {
            actionMap = new HashMap<>();
        }
    }

    public static void destroy() {
        if (actionMap != null) {
            actionMap.clear();
            actionMap = null;
        }
    }

    PendingIntent getIntentByActionIdAndWindowId(int actionId, String windowId) {
        // A window id with no list, or with an empty list, logs an error and yields null.
        // Otherwise the first action whose id matches wins, and no match also yields null.
        List<NotificationAction> actionList = actionMap.get(windowId);
        if (actionList == null || actionList.size() == 0) {
            NSLog.e(TAG, "getIntentByActionIdAndWindowId", "No action found for Notification having windowId: " + windowId);
            return null;
        }
        for (int i = 0; i < actionList.size(); i++) {
            if (actionList.get(i).getId() == actionId) {
                NSLog.d(TAG, "getIntentByActionIdAndWindowId", "Pending Intent found for windowId: " + windowId + ", actionId :" + actionId);
                return actionList.get(i).getPendingIntent();
            }
        }
        return null;
    }

    boolean addActions(List<NotificationAction> actionList, String windowId) {
        // Null or empty lists and a null window id are rejected with false. A second call for the
        // same window id replaces the earlier list; it does not merge with it.
        if (actionList != null && actionList.size() > 0 && windowId != null) {
            actionMap.put(windowId, actionList);
            NSLog.d2(TAG, "addActions", "Actions added successfully for windowId: " + windowId);
            return true;
        } else  {
            return false;
        }
    }

    void deleteActionsByWindowId(String windowId) {
        if (actionMap.containsKey(windowId)) {
            actionMap.remove(windowId);
            NSLog.d2(TAG, "deleteActionsByWindowId", "Actions deleted for windowId: " + windowId);
        }
    }

    RemoteInput[] getRemoteInputs(int actionId, String windowId) {
        // Same lookup as getIntentByActionIdAndWindowId, but it returns the matching action's
        // remote inputs instead of its pending intent.
        List<NotificationAction> actionList = actionMap.get(windowId);
        if (actionList == null || actionList.size() == 0) {
            NSLog.e(TAG, "getRemoteInputs", "No action found for Notification having windowId: " + windowId);
            return null;
        }
        for (int i = 0; i < actionList.size(); i++) {
            if (actionList.get(i).getId() == actionId) {
                NSLog.d(TAG, "getRemoteInputs", "RemoteInputs found for windowId: " + windowId + ", actionId:" + actionId);
                return actionList.get(i).getRemoteInputs();
            }
        }
        return null;
    }
}
