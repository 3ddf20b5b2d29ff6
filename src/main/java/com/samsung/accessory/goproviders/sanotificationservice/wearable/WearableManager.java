package com.samsung.accessory.goproviders.sanotificationservice.wearable;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Various notification objects contain information about actions (e.g. reply, dismiss, or remind me
 * later) that are used to respond to or manage a notification. Action information is extracted
 * from the notification object and a corresponding executor is cached.
 * A reply action is performed by launching an associated {@link android.app.PendingIntent} with the results
 * provided by the user.
 */
public class WearableManager {

    private static final String TAG = "WearableManager";
    /**
     * Ids are handed out from 3 upward and never reused by this instance, so each key in
     * mActionMap names one action of one processed notification.
     */
    private int mNextActionId;
    private Context mContext;

    private static final String ACTION_ID = "action_id";
    private static final String RESULTS = "results";
    private static final int MAX_ACTION_CAPACITY = 50;
    /**
     * Executors keyed by action id.
     */
    private final HashMap<Integer, WearableActionExecutor> mActionMap;

    /**
     * Window id to the action ids mapped to it, in the order they were added; windows keep
     * insertion order.
     */
    private final Map<String, ArrayList<Integer>> mNotiMap;

    /**
     * Constructor.
     */
    public WearableManager(Context context) {
        mNextActionId = 3;
        mContext = context;
        mNotiMap = new LinkedHashMap<String, ArrayList<Integer>>() {

            @Override
            public ArrayList<Integer> put(String key, ArrayList<Integer> value) {
                // Trimming happens only inside put, and drops the oldest ids down to the capacity.
                // For example, a list of 52 ids is stored with 50, the first two removed.
                if (value == null) {
                    return super.put(key, value);
                }
                while (value.size() > MAX_ACTION_CAPACITY) {
                    NSLog.d(TAG, "Action:: max no. reached : remove " + value.get(0));
                    WearableManager.this.mActionMap.remove(value.remove(0));
                }
                return super.put(key, value);
            }
        };
        mActionMap = new HashMap<>();
    }

    /**
     * Creates protocol for notification actions
     *
     * @param noti         source of action information.
     * @param packageName  package name to which the notification belongs to.
     * @param jsonBuilder  an instance of {@link WearableJsonBuilder}.
     * @return the protocol, or null on failure.
     */
    public String makeProtocol(Notification noti, String packageName, WearableJsonBuilder jsonBuilder) {
        try {
            //Extract actions from WearableExtender
            List<WearableAction> wearableActions = extractActions(noti);
            if (wearableActions.size() > 0) {
                for (WearableAction action : wearableActions) {
                    NSLog.d2(TAG, "makeProtocol-Put action for id : " + action.getId());
                    // Executors are registered before the JSON is built, one per extracted action.
                    mActionMap.put(action.getId(), action.getExecutor());
                }
            }

            //Extract Pages here.
            List<Notification> wearablePages = new ArrayList<>();
            // Collects nested pages depth-first: all direct pages first, then each page's own
            // pages after them.
            extractPages(noti, wearablePages, 0);
            if (wearablePages.size() > 0) {
                NSLog.v(TAG, "# Pages = " + wearablePages.size() + ", MaxDepth = 0");
            }

            //Now build JSON here. Pass in all extracted info
            String protocol = jsonBuilder.buildJson(
                    packageName,
                    wearableActions,
                    wearablePages,
                    ImageUtil.extractBackground(mContext, noti, packageName),
                    ImageUtil.extractContentIcon(mContext, noti, packageName),
                    extractHintHide(noti)
            );
            NSLog.d2(TAG, "[JSON_BUILDER] WExtender JSON :", protocol);

            return protocol;
        } catch (Exception e) {
            // Any exception, including one from the builder, gives a null protocol.
            NSLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Maps the action ids found in the protocol to the given window id.
     *
     * @param windowId id of the notification window to be mapped with the action ids
     * @param jsonStr  the protocol containing the actions
     */
    public void mapSeqNumberToWearableActions(String windowId, String jsonStr) {
        try {
            // Ids are read back from the protocol built by makeProtocol, so they match the keys it
            // put into mActionMap.
            JSONObject rootObj = new JSONObject(jsonStr);

            if (rootObj.has("actions")) {
                // Actions ID
                JSONArray wearableActions = rootObj.getJSONArray("actions");
                if (wearableActions.length() <= 0) {
                    return;
                }

                ArrayList<Integer> actionsIds = new ArrayList<>(wearableActions.length());
                for (int i = 0; i < wearableActions.length(); i++) {
                    JSONObject action = (JSONObject) wearableActions.get(i);
                    // Adding at index i on a list filled in order is an append, so ids keep the
                    // order of the "actions" array.
                    actionsIds.add(i, action.getInt(ACTION_ID));
                    NSLog.d(TAG, "Action:: actionsId " + actionsIds.get(i));
                }
                NSLog.d(TAG, "Action:: Put actionsIds for windowId ", windowId);
                // check if the windowId is already mapped to some set of actions
                if (!mNotiMap.containsKey(windowId)) {
                    mNotiMap.put(windowId, actionsIds);
                } else {

                    // append the new action ids to the ones already mapped to this windowId
                    ArrayList<Integer> prevActionsIds = mNotiMap.get(windowId);

                    // A new combined list is put instead of extending the old one in place, so the
                    // capacity check in put sees the combined size, e.g. 40 existing plus 12 new
                    // ids.
                    ArrayList<Integer> newActionsIds = new ArrayList<>(prevActionsIds.size() + actionsIds.size());
                    newActionsIds.addAll(mNotiMap.get(windowId));
                    newActionsIds.addAll(actionsIds);
                    mNotiMap.put(windowId, newActionsIds);

                    NSLog.d(TAG, "Action:: mNotiMap size : " + mNotiMap.get(windowId).size());
                }
            }
        } catch (JSONException e) {
            NSLog.e(TAG, "mapSeqNumberToWearableActions Exception", e);
        }
    }

    /**
     * Extracts action information from a notification object.
     *
     * @param noti the source of action information.
     * @return a list of {@link WearableAction}, which represents the action
     * information of the notification.
     */
    private List<WearableAction> extractActions(Notification noti) {
        List<WearableAction> wearableActions = new ArrayList<>();
        // Actions come only from the WearableExtender, not from the notification's own action
        // list; processing the same notification again gives its actions fresh ids.
        List<NotificationCompat.Action> actions = new NotificationCompat.WearableExtender(noti).getActions();
        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                // The id counter advances once per action, whether or not the protocol is later
                // built.
                WearableAction wearableAction = new WearableAction(mNextActionId++, action);
                wearableActions.add(wearableAction);
            }
        } else {
            NSLog.w(TAG, "extractActions", "Action is not Found.");
        }
        return wearableActions;
    }

    private void extractPages(Notification noti, List<Notification> wearablePages, int pageDepth) {
        List<Notification> pages = new NotificationCompat.WearableExtender(noti).getPages();
        if (pages != null && !pages.isEmpty()) {
            wearablePages.addAll(pages);
            NSLog.d(TAG, "extractPages", "Page Found. size: " + pages.size() + ", depth: " + pageDepth);
            //Iterator Page>Page
            for (Notification p : pages) {
                NSLog.d(TAG, "Extracting for = " + p.toString());
                ++pageDepth;
                extractPages(p, wearablePages, pageDepth);
            }
        }
    }

    private boolean extractHintHide(Notification noti) {
        return new NotificationCompat.WearableExtender(noti).getHintHideIcon();
    }

    /**
     * Execute the selected action
     *
     * @param notificationUnit the notification object
     * @param results          the results provided by the user.
     * @param actionId         the action id from Wearable
     * @return true if successfully performed the action; otherwise, false.
     */
    public boolean execute(NotificationUnit notificationUnit, JSONObject results, int actionId) {

        String actionType;
        try {

            // Executors stay mapped after running, so an action can run again until its window is
            // removed.
            WearableActionExecutor executor = mActionMap.get(actionId);

            if (executor == null) {
                NSLog.d(TAG, "Action:: there is no information for action id " + actionId);
                return false;
            }

            if (executor.isRemoteInputAction()) {
                // Remote-input actions require a "results" array; without it a JSONException is
                // thrown and false is returned.
                executor.executeWithResults(mContext, results.getJSONArray(RESULTS));
                actionType = "WearableRemoteInputResponse";
            } else {
                executor.execute();
                actionType = "WearableAction";
            }

            // Reports true once an executor was found and run.
            NSLog.m(TAG, "[" + actionType + "] " + notificationUnit.getPackageName() + " result : true");
            return true;
        } catch (JSONException e) {
            NSLog.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public boolean remove(String WindowId) {
        // drop the actions mapped to this WindowId
        ArrayList<Integer> actions = mNotiMap.remove(WindowId);
        if (actions == null) {
            NSLog.d(TAG, "Action", "no actions for " + WindowId);
            return false;
        }
        for (Integer key : actions) {
            NSLog.d2(TAG, "Action:: remove actionId " + key);
            mActionMap.remove(key);
        }

        NSLog.d(TAG, "Action:: remove actions for " + WindowId + " done!");
        return true;
    }
}
