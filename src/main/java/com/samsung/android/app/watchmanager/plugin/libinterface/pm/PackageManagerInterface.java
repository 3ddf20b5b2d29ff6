package com.samsung.android.app.watchmanager.plugin.libinterface.pm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Intent queries on behalf of another user.
 */
public interface PackageManagerInterface {
    List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager packageManager, Intent intent, int flags, int userId);

    List<ResolveInfo> queryIntentServicesAsUser(PackageManager packageManager, Intent intent, int flags, int userId);
}
