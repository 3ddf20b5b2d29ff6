/*
 * Static helpers that answer questions about installed packages and incoming status-bar
 * notifications: whether a package is in a fixed list, an app's label, icon and version, whether
 * it is on top, and whether a notification should be dropped rather than forwarded.
 * checkIgnoreCase is the main filter. It runs a fixed sequence of tests, and the first match
 * decides. getThumbnailFromPackageName, getAppNameFromPackageName and getVersion catch their
 * exceptions and fall back to null or "unknown". The class keeps no state of its own.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.define.constant.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.voip.VoIPManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.List;

public class PackageUtil {

    private static final String TAG = "PackageUtil";

    /**
     * Exact, case-sensitive match against each entry, stopping at the first hit; a null or empty
     * packageName returns false without reading the list. Example: "a.b" against {"x", "a.b"}
     * returns true after two comparisons.
     */
    public static boolean isContainPackage(String packageName, String[] packageList) {
        boolean ret = false;

        if (!TextUtils.isEmpty(packageName)) {

            for (String pkg : packageList) {
                if (packageName.equals(pkg)) {
                    ret = true;
                    NSLog.d(TAG, "isContainPackage", packageName + " is include package");
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Loads the app icon and, for a nonzero userId on API 21 or later, passes it through
     * ImageUtil.getDrawableWithBadge before converting it to a Bitmap. Any exception, such as an
     * unknown package, is logged and gives null, as does a null drawable after badging.
     */
    public static Bitmap getThumbnailFromPackageName(Context context, String packageName, int userId) {
        Bitmap icon = null;
        try {
            PackageManager pm = context.getPackageManager();

            Drawable drawable = pm.getApplicationIcon(packageName);
            if (userId != 0 && Build.VERSION.SDK_INT >= 21) {
                // =============================================
                // Let's change it to drawable with Badge for Knox App
                // =============================================
                drawable = ImageUtil.getDrawableWithBadge(context, userId, drawable);
            }
            if (null != drawable) {
                icon = ImageUtil.convertDrawableToBitmap(drawable);
                return icon;
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getThumbnailFromPackageName", e.getMessage());
        }
        NSLog.e(TAG, "getThumbnailFromPackageName", "drawable is null");
        return null;
    }

    /**
     * Looks up the label through ApplicationInfo with no flags; any failure, such as a package
     * that is not installed, yields the literal "unknown", so callers always get a non-null
     * string.
     */
    public static String getAppNameFromPackageName(Context context, String packageName) {

        PackageManager pm;
        String resultName;

        try {
            pm = context.getPackageManager();
            ApplicationInfo cacheInfo = pm.getApplicationInfo(packageName, 0);
            resultName = pm.getApplicationLabel(cacheInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
            resultName = "unknown";
        }

        NSLog.d(TAG, "getAppNameFromPackageName", "packageName: " + packageName + ", result: " + resultName);
        return resultName;
    }

    /**
     * Asks ActivityManager for at most one running task and compares its top activity's package
     * with packageName, ignoring case. No task gives false.
     */
    static boolean isPackageInForeground(Context context, String packageName) {

        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> RunningTask = mAm.getRunningTasks(1);

        ActivityManager.RunningTaskInfo ar = null;

        if (RunningTask != null && RunningTask.size() > 0)
            ar = RunningTask.get(0);

        String activityOnTop;
        if (ar != null) {
            activityOnTop = ar.topActivity.getPackageName();
        } else {
            activityOnTop = null;
        }

        try {
            // A null packageName throws inside this try, is logged, and ends in false.
            if (activityOnTop != null)
                return packageName.equalsIgnoreCase(activityOnTop);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sets the label and thumbnail of sNotification from the first launcher activity of its
     * package, queried for the notification's user id. The icon is badged for that user and stored
     * as bytes resized to 144 by 144. If nothing resolves, the unit is left unchanged. If the
     * badged drawable is null, only the label is set.
     */
    public static void getAppInfoKnox(Context context, NotificationUnit sNotification) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(sNotification.getPackageName());

        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> apps = PackageManagerFactory.get().queryIntentActivitiesAsUser(pm, intent, 0, sNotification.getUserId());

        if (apps != null && apps.size() > 0) {
            String label = apps.get(0).activityInfo.applicationInfo.loadLabel(pm).toString();
            sNotification.setAppLabel(label);
            Drawable drawable = apps.get(0).loadIcon(pm);

            Drawable mDrawable = ImageUtil.getDrawableWithBadge(context, sNotification.getUserId(), drawable);

            if (mDrawable == null) {
                NSLog.d(TAG, "icon drawable is null -" + SharedCommonUtils.getPrivacyName(label));
            } else {
                Bitmap b = ImageUtil.convertDrawableToBitmap(mDrawable);
                sNotification.setThumbnail(ImageUtil.convertResizeBitmapToByte(b, 144, 144));

                NSLog.e(TAG, "KNOX app info LABEL : " + SharedCommonUtils.getPrivacyName(label) + " icon:" + mDrawable.toString());
            }
        }
    }

    /**
     * Returns true when sbn should be dropped. The tests run in this order: ongoing notifications,
     * media-style ones, packages in PackageList.IGNORE_PACKAGES unless tagged "low_battery",
     * reminder-package notifications whose tag contains "gm_ignore", and one third-party package
     * with a particular tag. An ongoing incoming VoIP call returns false at once, skipping every
     * later test.
     */
    public static boolean checkIgnoreCase(StatusBarNotification sbn) {
        NSLog.i(TAG, "checkIgnoreCase method is called");

        if (CommonUtil.isOnGoingNotification(sbn)) {
            if (VoIPManager.isVoIPInCommingCallNotification(sbn))
                return false;

            NSLog.w(TAG, "checkIgnoreCase", "On-Going,[" + sbn.getPackageName() + "]");
            return true;
        }

        if (isMediaStyle(sbn.getNotification())) {
            NSLog.w(TAG, "checkIgnoreCase", "This Notification is MediaStyle, let's skip it [ " + sbn.getPackageName() + "]");
            return true;
        }

        if (PackageUtil.isContainPackage(sbn.getPackageName(), PackageList.IGNORE_PACKAGES)
                && !"low_battery".equals(sbn.getTag())) {
            NSLog.w(TAG, "checkIgnoreCase", "This is an ignored package : " + sbn.getPackageName());
            return true;
        }

        if (NotificationSharedUtil.isMatchedPackage(PackageName.Samsung.Application.REMINDER, sbn.getPackageName())
                && null != sbn.getTag() && sbn.getTag().contains("gm_ignore")) {
            NSLog.w(TAG, "checkIgnoreCase", "NO_NEED_TO_FWD_GEAR noti should be ignored");
            return true;
        }

        if (null != sbn.getTag()
                && "android_auto".equals(sbn.getTag())
                && NotificationSharedUtil.isMatchedPackage(PackageName.ThirdParty.TELEGRAM, sbn.getPackageName())) {
            NSLog.w(TAG, "checkIgnoreCase", "This Notification is android_auto, let's skip it [ " + sbn.getPackageName() + "]");
            return true;
        }

        return false;
    }

    /**
     * Reads EXTRA_TEMPLATE and checks the text after the first '$'. Example:
     * "android.app.Notification$MediaStyle" splits into ["android.app.Notification",
     * "MediaStyle"], so index 1 matches. A template without '$' has no index 1, so the
     * ArrayIndexOutOfBoundsException is caught and the result is false.
     */
    private static boolean isMediaStyle(Notification noti) {
        boolean isMediaStyle = false;
        Bundle extras = NotificationCompat.getExtras(noti);
        if (null != extras) {
            String templateForWear = extras.getString(Notification.EXTRA_TEMPLATE);
            if (null != templateForWear) {

                NSLog.v(TAG, "isMediaStyle", "extra_template: " + templateForWear);

                try {
                    String[] templateSplit = templateForWear.split("\\$");
                    String templateClassType = templateSplit[1];

                    if (null != templateClassType
                            && templateClassType.equals("MediaStyle")) {
                        isMediaStyle = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return isMediaStyle;
    }

    /**
     * True only for the exact tag "gear_needed"; a null tag gives false because equals is called
     * on the literal.
     */
    public static boolean checkNeedToForward(String tag) {
        boolean result = "gear_needed".equals(tag);
        NSLog.d(TAG, "checkNeedToForward", "tag: " + tag + ", result: " + result);
        return result;
    }

    /**
     * Negates membership in PackageList.MUTE_PENDING_EXCEPTION_PACKAGES, so a null or empty name,
     * which isContainPackage rejects, returns true.
     */
    public static boolean isEnableMutePendingPackage(String sourcePackageName) {
        return (!isContainPackage(sourcePackageName, PackageList.MUTE_PENDING_EXCEPTION_PACKAGES));
    }


    /**
     * Formats this app's own version as versionName followed by versionCode in brackets, e.g.
     * "1.2.3[45]"; on any lookup failure it stays "unknown".
     */
    public static String getVersion(Context context) {
        String version = "unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName + "[" + pInfo.versionCode + "]";
        } catch (Exception e) {
            NSLog.e(TAG, "getVersion", e.getMessage());
        }
        return version;
    }
}
