/*
 * Stand-in for the vendor's push-marketing (SMP) SDK's activity-lifecycle hook (a marketing
 * service, not rebuilt): it only counts the app's started activities; nothing is reported.
 */
package com.samsung.android.sdk.smp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class SmpActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int mStarted;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
