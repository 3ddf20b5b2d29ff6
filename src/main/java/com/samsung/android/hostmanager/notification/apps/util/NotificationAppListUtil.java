package com.samsung.android.hostmanager.notification.apps.util;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.DefaultOnAppList;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.CscUtil;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers over the notification app maps of the app list repository.
 */
public class NotificationAppListUtil {
    private static final String TAG = "NotificationAppListUtil";

    /** Fixed ids of the predefined (virtual) entries; other apps get generated ids above them. */
    private static final List<String> PREDEFINED_APPS = Arrays.asList("call", "missed_call", "messages", "email",
            "alarm", "calendar", "reminder");
    private static final int FIRST_GENERATED_ID = 100;

    public static int getPredefinedAppId(String packageName) {
        int index = PREDEFINED_APPS.indexOf(packageName);
        return index >= 0 ? index + 1 : -1;
    }

    /** One more than the highest id in use, and never one of the predefined ids. */
    public static int generateAppID(NotificationApp app, HashMap<NotificationApp.Key, NotificationApp> map) {
        int id = FIRST_GENERATED_ID - 1;
        for (NotificationApp other : map.values()) {
            id = Math.max(id, other.getAppId());
        }
        return id + 1;
    }

    /** Ids that stand for no listed entry: none on this phone. */
    public static NotificationApp findExceptionCasePackage(Context context, int appId) {
        return null;
    }

    public static NotificationApp getNotificationAppByAppId(HashMap<NotificationApp.Key, NotificationApp> map, int appId) {
        for (NotificationApp app : map.values()) {
            if (app.getAppId() == appId) {
                return app;
            }
        }
        return null;
    }

    public static ArrayList<NotificationApp> getMarkedAppList(HashMap<NotificationApp.Key, NotificationApp> map) {
        ArrayList<NotificationApp> marked = new ArrayList<>();
        for (NotificationApp app : map.values()) {
            if (app.getMark()) {
                marked.add(app);
            }
        }
        return marked;
    }

    /** By label, ignoring case; apps without a label last. */
    public static ArrayList<NotificationApp> sortingAppList(ArrayList<NotificationApp> appList) {
        Collections.sort(appList, (a, b) -> {
            String l1 = Utils.emptyIfNull(a.getLabel());
            String l2 = Utils.emptyIfNull(b.getLabel());
            if (l1.isEmpty() != l2.isEmpty()) {
                return l1.isEmpty() ? 1 : -1;
            }
            return l1.compareToIgnoreCase(l2);
        });
        return appList;
    }

    /** A virtual entry named virtualName that stands for the phone app packageName. */
    public static NotificationApp createVirtualApp(Context context, String packageName, String virtualName) {
        NotificationApp app = new NotificationApp(0, packageName, Utils.emptyIfNull(PackageUtil.getPackageLabel(context, packageName)));
        app.setVirtualPackageName(virtualName);
        return app;
    }

    /** The apps on by default: the maker's list, the region's messengers by MCC, and the carrier's. */
    public static ArrayList<String> getDefaultOnPackageList(String mcc, String watchCsc) {
        ArrayList<String> list = new ArrayList<>(Utils.isSamsungDevice() ? DefaultOnAppList.SAMSUNG_DEFAULT : DefaultOnAppList.NON_SAMSUNG_DEFAULT);
        if (!TextUtils.isEmpty(mcc)) {
            if (mcc.equals("450")) {
                list.addAll(DefaultOnAppList.KOREA);
            } else if (mcc.equals("460")) {
                list.addAll(DefaultOnAppList.CHINA);
            } else if (mcc.startsWith("40")) {
                list.addAll(DefaultOnAppList.WEST_SOUTH_ASIA);
            } else if (mcc.startsWith("41") || mcc.startsWith("42")) {
                list.addAll(DefaultOnAppList.MIDDLE_EAST);
            } else if (mcc.startsWith("2")) {
                list.addAll(DefaultOnAppList.EUROPE_CIS);
            } else if (mcc.startsWith("3") || mcc.startsWith("7")) {
                list.addAll(DefaultOnAppList.AMERICA);
            } else if (mcc.startsWith("4") || mcc.startsWith("5")) {
                list.addAll(DefaultOnAppList.EAST_SOUTH_ASIA);
            } else if (mcc.startsWith("6")) {
                list.addAll(DefaultOnAppList.AFRICA);
            }
        }
        if (!TextUtils.isEmpty(watchCsc) && CscUtil.isSkt(watchCsc)) {
            list.addAll(DefaultOnAppList.SKT);
        }
        return list;
    }

    public static boolean isDefaultOnApp(List<String> defaultOnList, String packageName) {
        return defaultOnList != null && defaultOnList.contains(packageName);
    }

    /** Tells the watch the app's state; a greyed-out app is held off and not sent. */
    public static void checkAndSendJson(NotificationApp app, String deviceId) {
        if (app != null && !app.isWatchApp() && !app.getGreyOut()) {
            BroadcastUtil.sendAppMarkedMessage(deviceId, app);
        }
    }

    /** Greys the app out with the given mark, keeping its own mark for restoreGreyOut. */
    public static void setGreyOut(NotificationApp app, boolean mark, String deviceId) {
        if (app != null && !app.getGreyOut()) {
            app.setMarkOnGreyOut(app.getMark());
            app.setMark(mark, 3);
            BroadcastUtil.sendAppMarkedMessage(deviceId, app);
            app.setGreyOut(true);
        }
    }

    public static void restoreGreyOut(NotificationApp app, String deviceId) {
        if (app != null && app.getGreyOut()) {
            app.setGreyOut(false);
            app.setMark(app.getMarkOnGreyOut(), 3);
            checkAndSendJson(app, deviceId);
        }
    }

    public static ArrayList<MyAppsSetup> getWatchAppList(String deviceId) {
        return new ArrayList<>(IUHostManager.getInstance().getMyAppsSetup(deviceId));
    }

    /** Takes the phone's current label of each real app; virtual entries keep their label source's. */
    public static void updateAppName(Context context, HashMap<NotificationApp.Key, NotificationApp> map) {
        for (NotificationApp app : map.values()) {
            updateAppNameForNotificationApp(context, app);
        }
    }

    public static void updateAppNameForNotificationApp(Context context, NotificationApp app) {
        String packageName = app.isVirtualApp() ? app.getRealPackageName() : app.getPackageName();
        String label = PackageUtil.getPackageLabel(context, packageName);
        if (!TextUtils.isEmpty(label)) {
            app.setLabel(label);
        }
    }

    public static void updateWatchAppName(HashMap<NotificationApp.Key, NotificationApp> map, List<MyAppsSetup> watchApps) {
        Map<String, String> names = new HashMap<>();
        for (MyAppsSetup setup : watchApps) {
            names.put(setup.getPackageName(), setup.getName());
        }
        for (NotificationApp app : map.values()) {
            String name = names.get(app.getPackageName());
            if (name != null) {
                app.setLabel(name);
            }
        }
    }
}
