/*
 * Answers action requests that arrive as ActionMessage objects; only messages of type
 * REQ_ACTION_MESSAGE are handled. Each request is dispatched by its feature string to a handler
 * that performs the action and fills in a response. The response is serialized with Gson into a
 * RES_ACTION_MESSAGE intent and handed to a strategy from HealthServiceMessageActionContext, which
 * executes it and then sends it to the provider. The context, upgrade manager and preferences are
 * created lazily, and the handlers rely on mContext having been set by parseIncomingMessage.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.ActionMessage;
import com.samsung.accessory.goproviders.shealthproviders.plugintracker.WearableSummaryActivity;
import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.AppStateManager;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.UpgradeManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityLaunch;

public class ActionMessageConnector {

    private static final String TAG = "SHealth_Provider - ActionMessageConnector";

    private Context mContext = null;
    /**
     * Static, so once any notification request has loaded it, every connector shares one
     * preferences instance.
     */
    private static SharedPreferences mSharedPreferences;

    private UpgradeManager mUpgradeManager = null;

    public void parseIncomingMessage(final ActionMessage message) {
        WLOG.i(TAG, "parseIncomingMessage()");

        // Set once and reused; every handler below reads mContext, so they must run after this
        // point.
        if (mContext == null) {
            mContext = ShealthProvidersApplication.getAppContext();
        }

        // Messages of any other type are ignored, and no response is sent.
        if ("com.samsung.health.REQ_ACTION_MESSAGE".equals(message.getAction_message_type())) {
            ActionMessage responseMessage = new ActionMessage();
            responseMessage.setAction_message_type("com.samsung.health.RES_ACTION_MESSAGE");

            String feature = message.getAction_message_feature();
            WLOG.i(TAG, "parseIncomingMessage() : MessageFeature = " + feature);

            // A null feature is treated as an unknown feature.
            switch (feature == null ? "" : feature) {
                // The launch handler sets neither feature nor result, so its response carries only
                // the message type.
                case "launchSamsungHealth": {
                    onReceiveLaunch();
                    break;
                }
                case "notification": {
                    onReceiveNotification(responseMessage);
                    break;
                }
                case "tileViewer": {
                    onReceiveTile(responseMessage, message);
                    break;
                }
                case "storeLink": {
                    onReceiveStore(responseMessage);
                    break;
                }
                // Unknown or null features still get a response, marked undefined and bad_request.
                default:
                    responseMessage.setAction_message_feature("undefined");
                    responseMessage.setAction_message_result("bad_request");
                    break;
            }

            String responseData = new Gson().toJson(responseMessage);
            WLOG.i(TAG, "parseIncomingMessage() : ResponseData = " + responseData);

            Intent intent = new Intent();
            intent.setAction("com.samsung.health.RES_ACTION_MESSAGE");
            intent.putExtra("RES_ACTION_DATA", responseData);

            // If createStrategy leaves actionStrategy null, the response is dropped; otherwise
            // execute runs before sendMessageToProvider.
            HealthServiceMessageActionContext mActionContext = new HealthServiceMessageActionContext();
            mActionContext.createStrategy();
            if (mActionContext.actionStrategy != null) {
                mActionContext.actionStrategy.execute(intent, ShealthProvidersApplication.getAppContext());
                mActionContext.actionStrategy.sendMessageToProvider();
            }

        }
    }

    private void onReceiveNotification(ActionMessage responseMessage) {
        responseMessage.setAction_message_feature("notification");
        if (mUpgradeManager == null) {
            mUpgradeManager = new UpgradeManager(mContext);
        }

        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShealthProvidersApplication.getAppContext());
        }

        // A missing status ends the handler early, so the response has a feature but no result.
        String healthStatus = mSharedPreferences.getString("health_status", null);

        if (healthStatus == null) {
            WLOG.e(TAG, "parseIncomingMessage() : InstallStatus is not set");
            return;
        } else {
            WLOG.i(TAG, "parseIncomingMessage() : InstallStatus = " + healthStatus);
        }

        // The installed and uninstalled cases make the same notification call but set different
        // app states (Upgrade or Install). Any other status leaves the result unset.
        if ("installed".equals(healthStatus)) {
            AppStateManager.getInstance().setState(AppStateManager.StateType.Upgrade, true);
            mUpgradeManager.showNotification(mContext, mUpgradeManager.getInstalledStore(), 501);
            responseMessage.setAction_message_result("completed");
        } else if ("uninstalled".equals(healthStatus)) {
            AppStateManager.getInstance().setState(AppStateManager.StateType.Install, true);
            mUpgradeManager.showNotification(mContext, mUpgradeManager.getInstalledStore(), 501);
            responseMessage.setAction_message_result("completed");
        }
    }

    /**
     * Wakes the screen, then starts the store activity that UpgradeManager builds for the
     * installed store. The result is marked completed only after startActivity returns.
     */
    private void onReceiveStore(ActionMessage responseMessage) {
        FunctionUtil.screenOn(mContext);

        responseMessage.setAction_message_feature("storeLink");

        if (mUpgradeManager == null) {
            mUpgradeManager = new UpgradeManager(mContext);
        }

        // Launch Store
        mContext.startActivity(mUpgradeManager.getIntent(mUpgradeManager.getInstalledStore()));
        responseMessage.setAction_message_result("completed");
    }

    private void onReceiveTile(ActionMessage responseMessage, final ActionMessage message) {
        WLOG.i(TAG, "parseIncomingMessage() : [TILE] ActionMessage = " + message.toString());

        responseMessage.setAction_message_feature("tileViewer");
        // Work is posted to the main looper, so setVoltSyncResult runs on the main thread after
        // this method returns. The timestamp is taken when the runnable runs, not when the message
        // arrived.
        Handler mHandler = new Handler(mContext.getMainLooper());

        // A message without data is still forwarded, with the success flag false, and is answered
        // with bad_request.
        if (message.getData() != null) {
            responseMessage.setAction_message_result("completed");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    WLOG.i(TAG, "parseIncomingMessage() : [NORMAL] TimeStamp = " + System.currentTimeMillis());
                    message.setTimeStamp(System.currentTimeMillis());
                    WearableSummaryActivity.getInstance().setVoltSyncResult(message, true, false);
                }
            });
        } else {
            responseMessage.setAction_message_result("bad_request");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    WLOG.i(TAG, "parseIncomingMessage() : [BAD_REQUEST] TimeStamp = " + System.currentTimeMillis());
                    message.setTimeStamp(System.currentTimeMillis());
                    WearableSummaryActivity.getInstance().setVoltSyncResult(message, false, false);
                }
            });
        }
    }

    /**
     * Wakes the screen, then asks HealthConnectivityLaunch to open the dashboard view, passing
     * this package, this class name and the wearable id from GearTypeFinder.
     */
    private void onReceiveLaunch() {
        FunctionUtil.screenOn(mContext);

        HealthConnectivityLaunch.launchSamsungHealth(mContext, mContext.getPackageName(), ActionMessageConnector.class.getSimpleName(), "app.main",
                GearTypeFinder.getInstance().getWearableBtId(), "view", "dashboard");
    }
}
