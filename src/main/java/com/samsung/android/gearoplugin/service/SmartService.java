/*
 * Starts work described by an Intent, either as a plain service or, from Android 8.0 on, as a
 * JobScheduler job run by CommonJobService. The job path needs an explicit component whose class
 * is an IntentHandler. It flattens the intent's extras into a PersistableBundle and adds the
 * handler class name and action under EXTRA_JOB_HANDLER and EXTRA_INTENT_ACTION. The bundle
 * helpers convert between Bundle and PersistableBundle for a fixed set of value types and render a
 * Bundle as JSON.
 */
package com.samsung.android.gearoplugin.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.security.InvalidParameterException;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartService {

    public static final String EXTRA_JOB_HANDLER = "EXTRA_JOB_HANDLER";
    public static final String EXTRA_INTENT_ACTION = "EXTRA_INTENT_ACTION";

    private static final String TAG = "SmartService";

    /**
     * Below API 26 the intent goes to Context.startService unchanged; from API 26 on it is turned
     * into a job instead.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startNormalService(context, intent);
        } else {
            startJobService(context, intent);
        }
    }

    public static void startNormalService(Context context, Intent intent) {
        context.startService(intent);
    }

    public static void startJobService(Context context, Intent intent) {

        if (intent.getComponent() == null) {
            Log.e(TAG, "startService - Component is NULL. Can't start JobService");
            return;
        }

        String className = intent.getComponent().getClassName();

        // Only verifies that the component can be instantiated as an IntentHandler
        try {
            // The class is loaded and built through its no-argument constructor only to prove it
            // is an IntentHandler, and the instance is discarded. A missing class, one without an
            // accessible no-argument constructor, or one of another type throws
            // InvalidParameterException.
            IntentHandler intentHandler = (IntentHandler) Class.forName(intent.getComponent().getClassName()).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InvalidParameterException("Not found " + className);
        } catch (InstantiationException | ClassCastException | IllegalAccessException e) {
            Log.e(TAG, "startJobService - error: " + e);
            throw new InvalidParameterException("Intent component " + className
                    + " is not extended IntentHandler to handle a job");
        }

        String className_intentHandler = intent.getComponent().getClassName();
        Bundle bundle = intent.getExtras();
        // copyBundle throws a RuntimeException if any extra has an unsupported type; an intent
        // with no extras gives a bundle holding only the two keys added below.
        PersistableBundle persistableBundle = toPersistableBundle(bundle);
        persistableBundle.putString(EXTRA_JOB_HANDLER, className_intentHandler);
        persistableBundle.putString(EXTRA_INTENT_ACTION, intent.getAction());

        ComponentName componentName = new ComponentName(context, CommonJobService.class);
        // Every call uses the same job id, and JobScheduler replaces a pending job with an equal
        // id, so a second call before the first job runs supersedes it. The 3000 ms override
        // deadline makes the job due after at most three seconds.
        JobInfo jobInfo = new JobInfo.Builder(JobIdCollection.JOBID_COMMON, componentName)
                .setExtras(persistableBundle)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setPersisted(false)
                .setRequiresCharging(false)
                .setOverrideDeadline(3000)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        Log.e(TAG, "pendingjobs size : " + jobScheduler.getAllPendingJobs().size());
        // More than 90 pending jobs cancels every job of this app before scheduling, including
        // jobs with other ids.
        if (jobScheduler.getAllPendingJobs().size() > 90) {
            jobScheduler.cancelAll();
        }
        int schedule = jobScheduler.schedule(jobInfo);
        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), which is why the log below
        // tests schedule > 0.
        if (schedule == JobScheduler.RESULT_FAILURE) {
            Log.e(TAG, "startService - Fail to schedule the job: " + className_intentHandler);
        }
        Log.d(TAG, String.format("[FW Scheduler] scheduled a framework job. Success? %s id: %d created id: %d - %s",
                schedule > 0, schedule, JobIdCollection.JOBID_COMMON, className_intentHandler));
    }

    /**
     * A null bundle yields an empty PersistableBundle.
     */
    public static PersistableBundle toPersistableBundle(final Bundle bundle) {
        PersistableBundle persistableBundle = new PersistableBundle();
        copyBundle(bundle, persistableBundle);
        return persistableBundle;
    }

    public static Bundle toBundle(final PersistableBundle persistableBundle) {
        Bundle bundle = new Bundle();
        copyBundle(persistableBundle, bundle);
        return bundle;
    }

    /**
     * A null bundle gives an empty string rather than "{}". Each value passes through
     * JSONObject.wrap, and a key whose put throws JSONException is printed and skipped.
     */
    public static String toJson(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * A null source copies nothing. Strings, booleans, ints, longs, doubles and their arrays are
     * copied; boxed arrays are unboxed with ArrayUtils.toPrimitive, so Integer[]{1, 2} becomes
     * int[]{1, 2}. Any other value, including null, a float or a Parcelable, stops the copy with a
     * RuntimeException naming the key and leaves the target partly filled.
     */
    private static void copyBundle(final BaseBundle fromBundle, final BaseBundle toBundle) {
        if (fromBundle == null) {
            return;
        }

        for (String key : fromBundle.keySet()) {
            Object obj = fromBundle.get(key);

            if (obj instanceof String) {
                toBundle.putString(key, (String) obj);
            } else if (obj instanceof String[]) {
                toBundle.putStringArray(key, (String[]) obj);
            } else if (obj instanceof Boolean) {
                toBundle.putBoolean(key, (Boolean) obj);
            } else if (obj instanceof Boolean[] || obj instanceof boolean[]) {
                toBundle.putBooleanArray(key, obj instanceof boolean[] ? (boolean[]) obj : ArrayUtils.toPrimitive((Boolean[]) obj));
            } else if (obj instanceof Integer) {
                toBundle.putInt(key, (Integer) obj);
            } else if (obj instanceof Integer[] || obj instanceof int[] ) {
                toBundle.putIntArray(key, obj instanceof int[] ? (int[]) obj : ArrayUtils.toPrimitive((Integer[]) obj));
            } else if (obj instanceof Long) {
                toBundle.putLong(key, (Long) obj);
            } else if (obj instanceof Long[] || obj instanceof long[]) {
                toBundle.putLongArray(key, obj instanceof long[] ? (long[]) obj : ArrayUtils.toPrimitive((Long[]) obj));
            } else if (obj instanceof Double) {
                toBundle.putDouble(key, (Double) obj);
            } else if (obj instanceof Double[] || obj instanceof double[]) {
                toBundle.putDoubleArray(key, obj instanceof double[] ? (double[]) obj : ArrayUtils.toPrimitive((Double[]) obj));
            } else {
                throw new RuntimeException("Not support type of key " + key);
            }
        }
    }
}
