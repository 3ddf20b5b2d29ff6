package com.samsung.android.gearoplugin.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * Runs the jobs that SmartService schedules: rebuilds the intent (action and extras) from the
 * job's extras and hands it to a new instance of the IntentHandler class that they name, on a
 * worker thread.
 */
public class CommonJobService extends JobService {

    private static final String TAG = "CommonJobService";

    @Override
    public boolean onStartJob(final JobParameters params) {
        PersistableBundle extras = params.getExtras();
        final String handlerName = extras.getString(SmartService.EXTRA_JOB_HANDLER);
        final IntentHandler intentHandler;
        try {
            intentHandler = (IntentHandler) Class.forName(handlerName).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException
                | NullPointerException e) {
            Log.e(TAG, "onStartJob - no IntentHandler " + handlerName + ": " + e);
            return false;
        }
        Bundle bundle = SmartService.toBundle(extras);
        bundle.remove(SmartService.EXTRA_JOB_HANDLER);
        bundle.remove(SmartService.EXTRA_INTENT_ACTION);
        final Intent intent = new Intent(extras.getString(SmartService.EXTRA_INTENT_ACTION));
        intent.setClassName(this, handlerName);
        intent.putExtras(bundle);
        new Thread(new Runnable() {
            @Override
            public void run() {
                intentHandler.onHandleIntent(getApplicationContext(), intent);
                jobFinished(params, false);
            }
        }, TAG).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
