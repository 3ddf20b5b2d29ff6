/*
 * Resolves app icons for notification settings: cached icon file paths, drawables for a package in
 * the main user or another profile, a call app icon, and an icon bitmap fetched from the connected
 * watch. getIconDrawableByPackage is the main entry. For user 0 it goes through the package
 * manager and tries the icon-tray icon first when Utils.isSamsungDevice() is true. Any other user
 * id goes to getOtherWorkSpaceIconByPackage, which finds the matching profile and can pass the
 * result through getBitmapWithUserBadge. Failures are logged and become null, so callers get a
 * null Drawable or Bitmap rather than an exception.
 */
package com.samsung.android.gearoplugin.activity.notification.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.SemPackageManager;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.service.Util.AsyncExecutor;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.List;

public class NotificationIconUtil {
    private static final String TAG = "NotificationIconUtil";

    /**
     * The file sits in the app's private files directory, and only non-zero user ids get a suffix.
     * For example, package "a.b" with user 10 gives dataDir/files/a.b_10.png, and with user 0
     * gives dataDir/files/a.b.png. This keeps profile copies of one package apart; only the path
     * string is built, and the file's existence is not checked.
     */
    public static String getAppIconName(Context context, String packageName, int userId) {

        String fileName;
        if (userId != 0) {
            fileName = context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + "_" + userId + ".png";
        } else {
            fileName = context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + ".png";
        }
        return fileName;
    }

    /**
     * Returns null when every lookup fails; addBadge is used only when userId is non-zero.
     */
    public static Drawable getIconDrawableByPackage(Context context, String packageName, int userId, boolean addBadge) {
        Drawable getDrawable = null;
        // All package manager calls below use realPackage, the name mapped through
        // NotificationSharedUtil.getRealPackageName; the incoming name appears only in the log.
        String realPackage = NotificationSharedUtil.getRealPackageName(packageName);
        NSLog.i(TAG, "getIconDrawableByPackage", "packageName: " + packageName + " realPackage : " + realPackage);

        if (userId == 0) {
            /*
             * On Samsung devices the icon tray icon is tried first; otherwise, or if it
             * is unavailable, the regular application icon is used.
             */
            try {
                // Because Error is caught as well as Exception, a linkage error from this call is
                // only logged, and the getApplicationIcon attempt below still runs.
                if (Utils.isSamsungDevice()) {
                    getDrawable = SemPackageManager.
                            semGetApplicationIconForIconTray(context.getPackageManager(), realPackage, 1);
                }
            } catch (Exception | Error e) {
                NSLog.e(TAG, "getIconDrawableByPackage exception in " +
                        "semGetApplicationIconForIconTray", e.getMessage());
            }

            try {
                // Reached off the icon-tray path, or when that lookup returned null or threw; a
                // package that can't be found throws and is caught, leaving null.
                if (getDrawable == null) {
                    NSLog.i(TAG, "getIconDrawableByPackage", "drawable is null!");
                    getDrawable = context.getPackageManager().getApplicationIcon(realPackage);
                }
            } catch (Exception | Error e) {
                NSLog.e(TAG, "getIconDrawableByPackage exception in " +
                        "getApplicationIcon", e.getMessage());
            }
        } else {
            try {
                // The helper catches its own exceptions and returns null, so this catch is a
                // second guard.
                getDrawable = getOtherWorkSpaceIconByPackage(context, realPackage, userId, addBadge);
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.e(TAG, "getIconDrawableByPackage exception", e.getMessage());
            }
        }

        return getDrawable;
    }

    /**
     * On API 26 and later it picks the LauncherApps profile whose id equals userId and loads that
     * profile's ApplicationInfo. Earlier releases query the package's launcher activities as that
     * user instead. Returns null when no profile matches, the app info or activity list is
     * missing, or anything throws.
     */
    private static Drawable getOtherWorkSpaceIconByPackage(Context context, String packageName, int userId, boolean addBadge) {
        NSLog.i(TAG, "getOtherWorkSpaceIconByPackage", "method is called");
        Drawable getDrawable = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                if (launcherApps != null) {
                    List<UserHandle> users = launcherApps.getProfiles();
                    UserHandle userHandle = null;
                    for (UserHandle user : users) {
                        // Each profile handle is turned into a numeric id for comparison with
                        // userId; the first match wins.
                        int otherUserId = UserHandleFactory.get().getIdentifier(user);
                        if (otherUserId == userId) {
                            userHandle = user;
                            break;
                        }
                    }
                    // A userId that isn't among the profiles visible to LauncherApps has no handle
                    // to query, so this returns null with no fallback.
                    if (userHandle == null) {
                        return null;
                    }
                    ApplicationInfo appInfo = launcherApps.getApplicationInfo(packageName, 0, userHandle);
                    if (appInfo != null) {
                        try {
                            if (Utils.isSamsungDevice()) {
                                getDrawable = SemPackageManager
                                        .semGetApplicationIconForIconTray(context.getPackageManager(), appInfo, 1);
                            }
                        } catch (Exception | Error e) {
                            NSLog.e(TAG, "getOtherWorkSpaceIconByPackage", e.getMessage());
                        }
                        // Fallback when the icon-tray path is not taken, or when it returned null
                        // or threw.
                        if (getDrawable == null) {
                            getDrawable = appInfo.loadIcon(context.getPackageManager());
                        }
                        // getBitmapWithUserBadge returns the drawable unchanged when it can't find
                        // the profile, so asking for a badge never loses the icon.
                        return addBadge ? getBitmapWithUserBadge(context, userId, getDrawable) : getDrawable;
                    } else {
                        NSLog.e(TAG, "getOtherWorkSpaceIconByPackage", "appInfo is null");
                    }
                }
            } else {
                // The MAIN/LAUNCHER intent is limited to the package and resolved as userId. Only
                // the first match's icon is used, so for a package with several launcher
                // activities the result follows the order of the returned list.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainIntent.setPackage(packageName);
                List<ResolveInfo> appInfoList =
                        PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), mainIntent, 0, userId);
                // A null or empty list is logged and falls through to the final return null.
                if (appInfoList != null && appInfoList.size() > 0) {
                    getDrawable = appInfoList.get(0).loadIcon(context.getPackageManager());
                    return addBadge ? getBitmapWithUserBadge(context, userId, getDrawable) : getDrawable;
                } else {
                    NSLog.e(TAG, "getOtherWorkSpaceIconByPackage", "totalAppInfo is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "getOtherWorkSpaceIconByPackage", e.getMessage());
        }
        return null;
    }

    /**
     * When Utils.isSamsungDevice() is true, tries the DialtactsActivity icon of DIALER on API 24
     * and later, or of DIALER_OLD before that. A null result, or skipping that step, falls back to
     * the PackageName.Google.CALL package icon without a badge. userId affects only that fallback.
     */
    public static Drawable getCallAppIconDrawable(Context context, int userId) {
        Drawable getDrawable = null;
        if (Utils.isSamsungDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getDrawable = getIconDrawableByActivityName(context, PackageName.Samsung.Application.DIALER, PackageName.Samsung.Application.DIALER + ".DialtactsActivity");
            } else {
                getDrawable = getIconDrawableByActivityName(context, PackageName.Samsung.Application.DIALER_OLD, PackageName.Samsung.Application.DIALER_OLD + ".DialtactsActivity");
            }
        }
        if (getDrawable == null) {
            getDrawable = getIconDrawableByPackage(context, PackageName.Google.CALL, userId, false);
        }
        return getDrawable;
    }

    /**
     * Resolves the explicit component with flags 0; an unresolvable component gives a null
     * ResolveInfo and so a null drawable, and exceptions are logged and also give null.
     */
    private static Drawable getIconDrawableByActivityName(Context context, String packageName, String activity) {
        Drawable getDrawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activity));
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                getDrawable = resolveInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "getIconDrawableByActivity", e.getMessage());
        }
        return getDrawable;
    }

    /**
     * Asks HostManagerInterface for the bytes of the app's watch icon file on the current device.
     * When bytes exist, AsyncExecutor copies them to a file in the background while they are
     * decoded right away on the calling thread. Returns null when no bytes come back or
     * BitmapFactory can't decode them; the copy is scheduled even if decoding fails.
     */
    public static Bitmap getBitmapByWatchAppPackageName(final Context context, final NotificationApp app) {
        Bitmap getBitmap = null;
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        final byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(deviceId, app.getWatchAppIconFileName());
        if (imgData != null) {
            AsyncExecutor.run(new AsyncExecutor.Task() {
                @Override
                public Object run() {
                    HostManagerUtils.copyAppImageFile(context, app.getWatchAppIconFileName(), imgData);
                    return null;
                }
            });
            getBitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        }
        return getBitmap;
    }

    /**
     * Finds userId among UserManager.getUserProfiles() and returns the package manager's badged
     * copy of the drawable. The original drawable is returned when the service is missing, the
     * list is null, no profile matches, or a NullPointerException is thrown.
     */
    private static Drawable getBitmapWithUserBadge(Context context, int userId, Drawable drawable) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null) {
            try {
                List<UserHandle> profiles = userManager.getUserProfiles();
                if (profiles != null) {
                    UserHandle userHandle = null;
                    for (UserHandle user : profiles) {
                        int otherUserId = UserHandleFactory.get().getIdentifier(user);
                        if (otherUserId == userId) {
                            userHandle = user;
                            break;
                        }
                    }
                    if (userHandle != null) {
                        return context.getPackageManager().getUserBadgedIcon(drawable, userHandle);
                    }
                }
            } catch (NullPointerException ex) {
                Log.e(TAG, "getUserProfiles() returns NULL Pointer!", ex);
            }
        }
        return drawable;
    }
}
