package com.samsung.android.gearoplugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** SmartService's jobs: queued with JobScheduler, then run by CommonJobService through the named IntentHandler. */
@RunWith(RobolectricTestRunner.class)
public class SmartServiceTest {

    public static class RecordingHandler extends IntentHandler {
        static Intent sReceived;
        static CountDownLatch sDone;

        @Override
        public void onHandleIntent(Context context, Intent intent) {
            sReceived = intent;
            sDone.countDown();
        }
    }

    @Test
    public void queuedJobRunsTheHandlerWithTheIntent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("test.ACTION_SYNC");
        intent.setClassName(context, RecordingHandler.class.getName());
        intent.putExtra("deviceId", "AA:BB");
        intent.putExtra("count", 3);

        SmartService.startService(context, intent);

        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(CommonJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobIdCollection.JOBID_COMMON, job.getId());

        RecordingHandler.sDone = new CountDownLatch(1);
        CommonJobService service = Robolectric.setupService(CommonJobService.class);
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        assertTrue(service.onStartJob(params));
        assertTrue(RecordingHandler.sDone.await(5, TimeUnit.SECONDS));

        Intent received = RecordingHandler.sReceived;
        assertEquals("test.ACTION_SYNC", received.getAction());
        assertEquals("AA:BB", received.getStringExtra("deviceId"));
        assertEquals(3, received.getIntExtra("count", 0));
        assertFalse(received.hasExtra(SmartService.EXTRA_JOB_HANDLER));
    }

    @Test(expected = RuntimeException.class)
    public void extraThatAJobCannotCarryIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("test.ACTION_SYNC");
        intent.setClassName(context, RecordingHandler.class.getName());
        intent.putExtra("bounds", new Rect());

        SmartService.startService(context, intent);
    }

    @Test
    public void jobNamingNoHandlerIsNotRun() {
        JobParameters params = new JobParameters(null, null, JobIdCollection.JOBID_COMMON,
                new android.os.PersistableBundle(), null, null, 0, false, false, false, null, null, null);
        assertFalse(Robolectric.setupService(CommonJobService.class).onStartJob(params));
    }
}
