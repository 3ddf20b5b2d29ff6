package com.samsung.android.hostmanager.pm.model;

import android.net.Uri;

/**
 * A watch app waiting in the InstallationQueue: its package, the downloaded file and who asked.
 */
public interface IWearableApplication {
    void setDownloadedPath(String path);

    void setDownloadedPath(Uri uri);

    String getDownloadedPath();

    Uri getDownloadedUri();

    void setFromWhere(int fromWhere);

    int getFromWhere();

    void setWgtInApk(boolean wgtInApk);

    void setPackageName(String packageName);

    String getPackageName();
}
