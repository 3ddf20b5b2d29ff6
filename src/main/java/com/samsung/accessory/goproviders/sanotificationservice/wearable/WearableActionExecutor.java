package com.samsung.accessory.goproviders.sanotificationservice.wearable;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents information required to perform a {@link WearableAction}.
 */
class WearableActionExecutor {

    private final static String TAG = "WearableActionExecutor";
    private final static String KEY = "key";
    private final static String VALUE = "value";

    private final PendingIntent mActionIntent;
    private final RemoteInput[] mRemoteInputs;

    /**
     * Constructor.
     * @param actionIntent the pending intent of a remote action.
     * @param remoteInputs the remote inputs of the action.
     */
    WearableActionExecutor(PendingIntent actionIntent, RemoteInput[] remoteInputs) {
        mActionIntent = actionIntent;
        mRemoteInputs = remoteInputs;
    }

    /**
     * Checks whether the action requires a user input.
     * @return true if the action is a remote input action; otherwise, false.
     */
    public boolean isRemoteInputAction() {
        return mRemoteInputs != null;
    }

    /**
     * Executes the action which doesn't require a user input.
     * @return true if successfully performed the action; otherwise, false.
     */
    public boolean execute() {
        try {
            // A null intent still counts as success: nothing is sent and true is returned.
            if (mActionIntent != null) {
                mActionIntent.send();
            }
            return true;

        } catch (PendingIntent.CanceledException e) {
            // The pending intent has been canceled.
            NSLog.w(TAG, "execute", "the pendingintent is canceled.");
            return false;
        }
    }

    /**
     * Executes the action which requires a user input.
     * @param context the context of this application.
     * @param results the user inputs to perform the action.
     */
    public void executeWithResults(Context context, JSONArray results) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();

        try {
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                String key = result.getString(KEY);
                String value = result.getString(VALUE);
                NSLog.i(TAG, String.format("key : %s, value : %s", key, value));
                // Every result becomes a CharSequence in the bundle passed to addResultsToIntent;
                // a repeated key keeps its last value.
                extras.putCharSequence(result.getString(KEY), result.getString(VALUE));
                // These two keys are also set as ordinary String extras on the fill-in intent,
                // besides the remote-input results bundle.
                if (key.equals("line.sticker.id") || key.equals("line.sticker.package.id")) {
                    intent.putExtra(key, value);
                }
            }

            // Requires mRemoteInputs to be non-null; WearableManager calls this only when
            // isRemoteInputAction is true. A missing result is only logged, and the intent is
            // still sent.
            for (RemoteInput remoteInput : mRemoteInputs) {
                if (!extras.containsKey(remoteInput.getResultKey())) {
                    NSLog.e(TAG, "executeWithResults", "no results for key '"
                            + remoteInput.getResultKey() + "'.");
                }
            }

            // The fill-in intent carries the results and is sent with request code 0.
            RemoteInput.addResultsToIntent(mRemoteInputs, intent, extras);

            // Send the pending intent with the data for the reply.
            mActionIntent.send(context, 0, intent);

        } catch (JSONException e) {
            // Failures are only printed; the method returns normally either way.
            e.printStackTrace();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
