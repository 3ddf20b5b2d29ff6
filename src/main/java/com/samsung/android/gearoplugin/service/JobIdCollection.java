package com.samsung.android.gearoplugin.service;

/**
 * Ids of the jobs that the app schedules with JobScheduler.
 */
public class JobIdCollection {
    /** The one id of SmartService's jobs: a new job replaces a pending one. */
    public static final int JOBID_COMMON = 1000;
}
