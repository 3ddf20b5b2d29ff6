/*
 * Resolves the activities and services that match an intent for a given user by reflectively
 * calling sem-prefixed per-user query methods on the platform PackageManager.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.pm;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

import java.util.List;

public class PackageManager implements PackageManagerInterface {

    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(android.content.pm.PackageManager packageManager, Intent intent, int flag, int user) {
        // The untyped result is cast to List<ResolveInfo> without a check, so a null result comes
        // back as null.
        return (List<ResolveInfo>) ReflectUtil.callMethod(packageManager, "semQueryIntentActivitiesAsUser", intent, flag, user);
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(android.content.pm.PackageManager packageManager, Intent intent, int flag, int user) {
        // Same pattern as the activity query, with the same flag and user arguments.
        return (List<ResolveInfo>) ReflectUtil.callMethod(packageManager, "semQueryIntentServicesAsUser", intent, flag, user);
    }
}
