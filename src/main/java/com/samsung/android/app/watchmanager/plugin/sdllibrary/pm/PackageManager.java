/*
 * Queries activities and services for a given user by asking ReflectUtil from the userhandle
 * package to call the same-named PackageManager methods. Each query is logged under the
 * PackageManager tag, and the results are cast to List<ResolveInfo> and returned unchanged.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.pm;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.userhandle.ReflectUtil;

import java.util.List;

public class PackageManager implements PackageManagerInterface {

    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(android.content.pm.PackageManager pm, Intent intent, int flags, int userId) {
        Log.i("PackageManager", "libsdl queryIntentActivitiesAsUser");
        // flags and userId are boxed to Integer so they can travel as varargs.
        Object objActivities = ReflectUtil.callMethod(pm, "queryIntentActivitiesAsUser", intent, flags, userId);
        // A null result passes through as null, while a result that is not a List would throw
        // ClassCastException here.
        List<ResolveInfo> activities = (List<ResolveInfo>) objActivities;
        return activities;
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(android.content.pm.PackageManager pm, Intent intent, int flags, int userId) {
        Log.i("PackageManager", "libsdl queryIntentServicesAsUser");
        Object objServices = ReflectUtil.callMethod(pm, "queryIntentServicesAsUser", intent, flags, userId);
        List<ResolveInfo> services = (List<ResolveInfo>) objServices;
        return services;
    }
}
