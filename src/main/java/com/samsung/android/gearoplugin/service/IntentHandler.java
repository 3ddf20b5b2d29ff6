package com.samsung.android.gearoplugin.service;

import android.content.Context;
import android.content.Intent;

/**
 * Work that SmartService queues as a job from Android O on: the intent's component names a
 * subclass with a public no-argument constructor, and CommonJobService runs its onHandleIntent
 * with the intent rebuilt from the job's extras.
 */
public abstract class IntentHandler {

    public abstract void onHandleIntent(Context context, Intent intent);
}
