/*
 * Waits two seconds on a background thread and then, unless cancelled by that time, starts a
 * contacts sync from the last saved timestamp.
 */
package com.samsung.accessory.goproviders.sacontact.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

public class SAContactSyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "SAContactSyncTask";
    private Context mContext;
    private static final int PENDING_THROTTLE_TIMEOUT = 2000;

    public SAContactSyncTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The delay leaves room to cancel the task before any work starts. An interrupt only
            // ends the wait early.
            Thread.sleep(PENDING_THROTTLE_TIMEOUT);
        } catch (InterruptedException ie) {
            // do nothing
        }

        if (!isCancelled()) {
            SAContactB2LogUtil.I(TAG, "SAContactSyncTask doInBackground()");

            SharedPreferences lastUpdatedSharedPreference = mContext.getSharedPreferences("skipped_contacts_preference", Activity.MODE_PRIVATE);
            // 0 is passed when no timestamp has been saved yet.
            long lastUpdatedTSForContacts = lastUpdatedSharedPreference.getLong("lastUpdatedTime_contacts_db", 0);

            SAContactDBSyncManager.startSync(mContext, lastUpdatedTSForContacts);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
