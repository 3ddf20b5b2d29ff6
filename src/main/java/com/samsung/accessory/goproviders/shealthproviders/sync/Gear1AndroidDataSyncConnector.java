/*
 * Turns incoming Gear1 messages into intents that are handed to DataCommunicationUtil for S
 * Health. parseIncomingMessage picks one branch by the message's response string, or last by its
 * request string. A sync response may have its results sorted, is sent as JSON, is followed by an
 * internal notice and then resets the pedometer alarm. A replace-synced-data command is
 * acknowledged with the text of arg, and a pedometer-sync command sends a setting-sync action
 * chosen by SDK level. The only state is the Context given at construction.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data.Gear1Message;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data.Gear1MessageResult;
import com.samsung.accessory.goproviders.shealthproviders.util.CommunicationComparator;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.PedometerUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class Gear1AndroidDataSyncConnector {
    /**
     * May be null; the pedometer alarm resets are skipped in that case.
     */
    private Context mContext;
    private static final String TAG = "SHealth_Provider - Gear1AndroidDataSyncConnector";

    public Gear1AndroidDataSyncConnector(Context context) {
        this.mContext = context;
    }

    /**
     * The "param" extra is added only when param is non-null, so the pedometer branch sends an
     * intent with the action alone.
     */
    private void sendSHealthData(final String action, final String param) {
        WLOG.i(TAG, "sendSHealthData() : Action = " + action);
        WLOG.i(TAG, "sendSHealthData() : Param = " + param);

        Intent bodySensorIntent = new Intent(action);
        if (param != null) {
            bodySensorIntent.putExtra("param", param);
        }
        DataCommunicationUtil.getInstance().sendParsedData(bodySensorIntent);
    }

    /**
     * Formats epoch milliseconds in the default time zone; used only for logging result times.
     */
    private String convertTimeString(final long time) {
        Date timeCreated = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return formatter.format(timeCreated).toString();
    }

    /**
     * Only the first matching branch runs, and a message matching none of the three strings sends
     * nothing. arg is used only in the replace branch, where toString is called on it, so it must
     * be non-null there.
     */
    public void parseIncomingMessage(final Gear1Message message, final Object arg) {

        final String responseMessage = message.getResponseMessage();
        final String requestMessage = message.getRequestMessage();
        WLOG.i(TAG, "[WEARABLE_FLOW] parseIncomingMessage() : ResponseMessage = " + responseMessage);
        WLOG.i(TAG, "[WEARABLE_FLOW] parseIncomingMessage() : RequestMessage = " + requestMessage);

        if ("shealth-get-req".equals(responseMessage)) {

            // Sort the records only if SHealth version is 3.0 or greater
            if (FunctionUtil.isShealthSyncStatusForGear1() == 3) {

                WLOG.i(TAG, "parseIncomingMessage() : SHealth version is 3.0 or greater. Will reorder the Gear1 results");

                if (message.getResults() != null && message.getResults().size() > 0) {
                    int resultsCount = message.getResults().size();
                    message.setResponseCode(message.getResponseCode());
                    // Sorts the results list in place, so the JSON built below carries the sorted
                    // order; the loop after it only logs each result and its creation time.
                    Collections.sort(message.getResults(), new CommunicationComparator());
                    Gear1MessageResult resultObj = null;
                    for (int index = 0; index < resultsCount; index++) {
                        resultObj = message.getResults().get(index);
                        WLOG.i(TAG, "parseIncomingMessage() : Value = " + resultObj);
                        WLOG.i(TAG, "parseIncomingMessage() : Time = " + convertTimeString(resultObj.getTimeCreated()));
                    }
                }

            } else {
                WLOG.i(TAG, "parseIncomingMessage() : SHealth version is less than 3.0. Will NOT reorder the Gear1 results");
            }

            // Serializes the whole message, results included, as the intent's param.
            sendSHealthData("com.sec.android.app.shealth.RSP_SYNC", new Gson().toJson(message));

            FunctionUtil.sendDataToInternal("com.sec.android.app.shealth.RSP_SYNC_internal");

            if (mContext != null) {
                PedometerUtil.getInstance().resetAlarmOnSync(mContext);
            }
        } else if ("shealth-replacesynceddata-cmd".equals(responseMessage)) {
            sendSHealthData("com.sec.android.app.shealth.ACK_REPLACE_SYNCED_DATA", arg.toString());
            if (mContext != null) {
                PedometerUtil.getInstance().resetAlarmOnSync(mContext);
            }
        } else if ("pedometer-sync-cmd".equals(message.getRequestMessage())) {
            // Levels above 23 use the vendor-prefixed action, while level 23 itself and below use
            // the android-prefixed one.
            if (Build.VERSION.SDK_INT > 23) // Android M
            sendSHealthData("com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC", null);
            else
                sendSHealthData("android.intent.action.PEDOMETER_SETTING_SYNC", null);
        }
    }
}
