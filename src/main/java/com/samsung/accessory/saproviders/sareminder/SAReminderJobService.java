/*
 * Turns an incoming intent into a scheduled job and, when the job runs, hands its data to the
 * SAReminderProviderImpl agent. scheduleJob copies the intent's action, msgId, sequence number and
 * payload location into persistable extras; onStartJob turns them back into a Bundle, requests the
 * agent, registers a finish listener and calls onStartCommand. The job stays active until the
 * provider reports onFinish or the agent request fails, and both end it without rescheduling.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sareminder.utils.SAJsonUtils;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAReminderJobService extends JobService {
    private static final String TAG = "SAReminderJobService";
    /**
     * Each message gets its own id counted down from this one, so scheduling a later message does
     * not replace a job still pending with an earlier one.
     */
    private static final int JOB_ID = Integer.MAX_VALUE - 1103;
    /**
     * Shared by all calls in this process and starts again at 0 when the process restarts.
     */
    private static int sJobCount = 0;

    public static void scheduleJob(Context context, Intent intent) {
        ComponentName componentName = new ComponentName(context, SAReminderJobService.class);
        JobInfo.Builder jobInfo = new JobInfo.Builder(JOB_ID - sJobCount++, componentName);
        // No constraints are set, and the override deadline makes the scheduler run the job within
        // 500 ms.
        jobInfo.setOverrideDeadline(500L);

        PersistableBundle extras = new PersistableBundle();

        Bundle data = intent.getExtras();
        if (data == null) {
            SALog.e(TAG, "onStartCommand() extras : " + intent.getExtras());
            return;
        }

        extras.putString("action", intent.getAction());
        extras.putString("msgId", data.getString("msgId"));

        String filePath = intent.getStringExtra("json_file_uri");
        SAJsonUtils.deleteOldCacheFile(context);

        // PersistableBundle cannot hold a byte array, so raw rep_data is written to a cache file
        // and only its path travels with the job; a file URI from the intent is passed through as
        // is.
        if (!TextUtils.isEmpty(filePath)) {
            extras.putString("json_file_uri", filePath);
        } else {
            extras.putString("rep_data_path", SAJsonUtils.writeRepDataToCache(context, data.getByteArray("rep_data")));
        }

        // getInt gives 0 when the sender set no sequence number.
        extras.putInt("sequence_number", data.getInt("sequence_number"));
        jobInfo.setExtras(extras);

        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.schedule(jobInfo.build());
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        SALog.i(TAG, "onStartJob");
        PersistableBundle extras = params.getExtras();
        // The provider takes a plain Bundle, so the persistable extras are copied into one.
        final Bundle bundle = new Bundle(extras);

        SAAgentV2.requestAgent(getApplicationContext(), SAReminderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                SAReminderProviderImpl provider = (SAReminderProviderImpl) agent;
                // The listener is set before onStartCommand so that a finish reported during that
                // call still ends the job.
                provider.setOnListener(new SAReminderProviderImpl.Listener() {
                    @Override
                    public void onFinish() {
                        SALog.i(TAG, "onFinish");
                        jobFinished(params, false);
                    }
                });
                provider.onStartCommand(bundle);
                SALog.i(TAG, "onAgentAvailable");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SALog.e(TAG, "ERROR _____");
                jobFinished(params, false);
            }
        });
        // True keeps the job running after this method returns, until jobFinished is called from
        // one of the callbacks.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        SALog.i(TAG, "onStopJob");
        // False tells the scheduler not to retry the job if the system stops it early.
        return false;
    }
}
