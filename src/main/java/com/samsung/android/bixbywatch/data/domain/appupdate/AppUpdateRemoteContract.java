package com.samsung.android.bixbywatch.data.domain.appupdate;

/**
 * Asks the server for the newest version of an app.
 */
public interface AppUpdateRemoteContract {
    void getAppVersion(String packageName);
}
