/*
 * Schedules and runs a JobScheduler job that fires when rows under the calendar Events content URI
 * change. When the job runs, it sends an EVENT_CONTENT_URI_CHANGED intent to the provider agent
 * through the accessory SDK and then registers itself again. A content-trigger job fires once per
 * scheduling, so each run has to re-register for later changes to be noticed.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;

public class SACalendarSyncJob extends JobService {

    private static final String TAG = "CalendarSyncJob";
    private static final int JOB_ID = 998;

    public static void register(Context context) {
        // Content URI triggers need API 24, so on older releases no job is scheduled and nothing
        // is logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;

        try {
            // FLAG_NOTIFY_FOR_DESCENDANTS makes changes to any individual event URI fire the job.
            // The 1000 ms update delay lets changes that arrive within one second share a single
            // run.
            JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, SACalendarSyncJob.class))
                    .addTriggerContentUri(
                            new JobInfo.TriggerContentUri(CalendarContract.Events.CONTENT_URI,
                                    JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                    .setTriggerContentUpdateDelay(1000)
                    .build();

            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            if (jobScheduler != null) {
                jobScheduler.schedule(job);
            }

        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "job is not scheduled due to unexpected IllegalArgumentException");
        }
        // This line is logged even after the catch above or when no scheduler was returned, so it
        // does not confirm that scheduling succeeded.
        Log.i(TAG, "Calendar sync job is scheduled");
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.i(TAG, "Calendar sync job is started");

        final Intent startProviderImplServiceIntent = new Intent(getApplicationContext(), SACalendarProviderImpl.class);
        // The provider receives this action string as the notice that calendar events changed. No
        // data URI is attached.
        startProviderImplServiceIntent.setAction("com.samsung.android.calendar.EVENT_CONTENT_URI_CHANGED");

        SAAgentV2.requestAgent(getApplicationContext(), SACalendarProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {

            @Override
            public void onAgentAvailable(SAAgentV2 sAAgentV2) {
                ((SACalendarProviderImpl) sAAgentV2).onStartCommand(startProviderImplServiceIntent, 0, 0);
            }

            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "ERROR _____");
            }

        });

        // Re-registers under the same JOB_ID so the next content change starts the job again.
        register(this);

        // Returning false marks the job as finished right away. The agent request runs
        // asynchronously and the job does not wait for it.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // No reschedule is requested if the system stops the job, because the next onStartJob
        // registers it again anyway.
        return false;
    }
}
