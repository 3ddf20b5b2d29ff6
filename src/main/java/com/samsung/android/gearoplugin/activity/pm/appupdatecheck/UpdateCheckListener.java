/*
 * Callback that reports whether an update check found that an update is needed.
 */
package com.samsung.android.gearoplugin.activity.pm.appupdatecheck;

public interface UpdateCheckListener {
    void onDataChanged(boolean isNeedUpdate);
}
