/*
 * Holds static helpers for the notification service. They cover device-state checks (screen,
 * keyguard, cover, desktop mode, network), waking the screen and launching apps or PendingIntents,
 * MD5 hashing, and turning notification text into length-limited strings or HTML. Several helpers
 * combine: isDeviceActive uses the screen, keyguard and desktop-mode checks, and the launch
 * helpers call wakeUpScreen before anything else. Samsung-only behaviour is gated on a
 * manufacturer check, and here that check treats two model codes as non-Samsung.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    private static final String TAG = "CommonUtil";

    public static boolean gIsInitDone;

    private static final int S_OS_SDK_VERSION = 31;
    private final static String NEVER_UPDATED = "never updated";
    private static final String STRING_ELLIPSIS = "...";

    /**
     * -1 marks a time that was never set. Any other value is treated as epoch milliseconds and
     * formatted in the default time zone, e.g. "03-14 09:05:07.123". A new formatter is made on
     * each call, so no SimpleDateFormat state is shared between threads.
     */
    public static String getTimeToStringFormat(long time) {
        if (time == -1) {
            return NEVER_UPDATED;
        }
        Date date = new Date(time);
        SimpleDateFormat dtFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        return dtFormat.format(date);
    }

    /**
     * The manufacturer match ignores case, but the models listed in isSamsungGEDModel return false
     * even though they are made by Samsung.
     */
    public static boolean isSamsungDevice() {
        if (isSamsungGEDModel()) {
            return false;
        } else {
            return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
        }
    }

    private static boolean isSamsungGEDModel(){
        String sMODEL = Build.MODEL;
        if (sMODEL != null) {
            // The test uses contains, so model strings with extra suffixes also match.
            if (sMODEL.contains("SM-G900FG") || sMODEL.contains("GT-I9505G")) {
                NSLog.d(TAG, "isSamsungGEDModel", "true "+sMODEL);
                return true;
            }
        }
        return false;
    }

    /**
     * The same package always maps to the same int. The value can be negative, and two packages
     * can collide because String.hashCode is not unique.
     */
    public static int generateGearAppID(String pkg) {
            return ("Tizen" + pkg).hashCode();
    }

    /**
     * The device counts as active when the screen is interactive and the keyguard is not locked.
     * On Samsung devices the cover must also be open, and desktop mode returns true before any of
     * these checks apply.
     */
    public static boolean isDeviceActive(Context context) {
        boolean bScreen = isScreenOn(context);
        boolean bLock = isKeyLocked(context);
        boolean bCover = false;

        if (isSamsungDevice()) {
            boolean isDesktopMode = isDesktopMode(context);
            bCover = DeviceStatus.getInstance().getCoverOpenStatus();
            
            if (isDesktopMode) {
                NSLog.d(TAG, "isDeviceActive", "isDesktopMode is true");
                return true;
            }
            
            NSLog.d(TAG, "isDeviceActive", "isScreenOn: " + bScreen + ", isKeyLocked: " + bLock
                    + ", isCoverOpen: " + bCover);

            return bCover && bScreen && !bLock;
        } else {
            NSLog.d(TAG, "isDeviceActive", "isScreenOn: " + bScreen + ", isKeyLocked: " + bLock);
            return bScreen && !bLock;
        }
    }

    /**
     * When PowerManager is unavailable, the screen is reported as off.
     */
    private static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            return pm.isInteractive();
        }

        return false;
    }

    /**
     * Any active network counts, whether or not it is actually connected.
     */
    public static boolean getInternetStatus(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivity != null) {
            info = connectivity.getActiveNetworkInfo();
        }
        return (info != null);
    }

    /**
     * The screen is woken even when packagename is empty. The launch is skipped only when the app
     * is in the foreground and the device is unlocked. If the app is in the background, the
     * new-task and single-top flags are added; if it is in the foreground but the device is
     * locked, it is launched without those flags.
     */
    public static void LaunchAppFromPackageName(Context context, final String packagename) {
        wakeUpScreen(context);

        if (TextUtils.isEmpty(packagename)) {
            NSLog.e(TAG, "LaunchAppFromPackageName", "packageName is null");
            return;
        }

        Intent launchApp = context.getPackageManager().getLaunchIntentForPackage(packagename);
        boolean bForeGround = PackageUtil.isPackageInForeground(context, packagename);

        if (!bForeGround) {
            NSLog.d(TAG, "LaunchAppFromPackageName", "package in background");
            if (launchApp != null) {
                launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        boolean bLock = isKeyLocked(context);
        NSLog.d(TAG, "LaunchAppFromPackageName", "bLock: " + bLock + ", bForeGround: " + bForeGround);
        if (!bLock && bForeGround) {
            NSLog.d(TAG, "LaunchAppFromPackageName", "package in foregfound and unlocked");
        } else {
            if (launchApp != null) {
                startActivity(context, launchApp);
            } else {
                NSLog.d(TAG, "LaunchAppFromPackageName", "intent null");
            }
        }
    }

    /**
     * A missing target activity is printed and swallowed, so callers get no failure signal.
     */
    private static void startActivity(Context context, Intent launchApp) {
        try {
            context.startActivity(launchApp);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once send() does not throw, and false after any exception.
     */
    public static boolean launchPendingIntent(PendingIntent pIntent) {
        try {
            NSLog.i(TAG, "launchPendingIntent -- send calling");
            pIntent.send();
            return true;
        } catch (Exception e) {
            NSLog.e(TAG, "launchPendingIntent", e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the package has no launch intent. Request code 1 with FLAG_UPDATE_CURRENT
     * means repeated calls for the same launch intent reuse one immutable PendingIntent instead of
     * creating new ones.
     */
    public static PendingIntent getPendingIntentByPackageName(String packageName) {
        NSLog.i(TAG, "getPendingIntentByPackageNameForAndroid13AndAbove - package: "+packageName);
        PendingIntent pendingIntent = null;
        PackageManager pm = HMApplication.getAppContext().getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            NSLog.e(TAG, "getPendingIntentByPackageName", "launch intent null");
            return pendingIntent;
        }
        Intent pushIntent = new Intent(launchIntent);
        pendingIntent = PendingIntent.getActivity(HMApplication.getAppContext(), 1, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        return pendingIntent;
    }

    public static String getPackageNameFromWindowID(String windowID) {
        NSLog.i(TAG, "getPackageNameFromWindowID - windowID: "+windowID);
        // windowID is '|'-separated; the package name is the second field
        String packageName = "";
        // For example, "a|com.example.app|b" gives "com.example.app". An ID without '|' has no
        // second element, and the array access throws.
        String windowDetails[] = windowID.split("\\|");
        packageName = windowDetails[1];
        NSLog.i(TAG, "returning - "+windowDetails[1]);
        return packageName;
    }

    /**
     * The caller's string travels in a fill-in intent under "extra_action_data". The method
     * returns true when send succeeds and false after any exception.
     */
    public static boolean launchPendingIntentWithExtras(Context context, PendingIntent pIntent, String extra) {
        Intent lastIntent = new Intent();
        lastIntent.putExtra("extra_action_data", extra);
        try {
            pIntent.send(context, 0, lastIntent);
            return true;
        } catch (Exception e) {
            NSLog.d(TAG, "launchPendingIntent", e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("InvalidWakeLockTag")
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {
            dismissKeyguard(context);
        } else {
            DeviceStatus ds = DeviceStatus.getInstance();
            ds.setWakeUpFromNotification(true);
            WakeLock wl = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, ":CommonUtil");
            wl.acquire(5000);
            NSLog.d(TAG, "wakelocked. Now calling dismiss()");
        }
    }

    /**
     * Use to only as to quick check if there is some device lock present.
     * Cannot distinguish between "secure" lock mechanism and "swipe".
     */
    private static boolean isKeyLocked(Context context) {
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null) {
            return km.isKeyguardLocked();
        }
        return false;
    }

    @SuppressLint("InlinedApi")
    public static void dismissKeyguard(Context context) {
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(km);
    } // dismissKeyguard

    /**
     * Returns the MD5 digest as lower-case hex of an unsigned BigInteger, so leading zero nibbles
     * are dropped. A digest starting 0x0a… gives a string starting with "a", and the result can be
     * shorter than 32 characters.
     */
    public static String generateHash(byte[] item){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(item);
            byte[] digest = md.digest();
            BigInteger bi = new BigInteger(1, digest);
            String hashNumber = bi.toString(16);
            return hashNumber;
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The class-name test is exact, so subclasses and other Spanned types take the plain-string
     * branch. Text longer than 2048 characters is cut to 2047; for example, 3000 characters become
     * 2047. Spannable text is converted to HTML, its span tags are removed, and the marker prefix
     * is added if hasPrefix is set.
     */
    public static String makeHtmlStringWithTags(Object text, Boolean hasPrefix, int postfixForDebugging){
        if (text.getClass().getSimpleName().equals("SpannableString")) {
            SpannableString spannable = new SpannableString((CharSequence)text);
            String ret;
            if (spannable.length() > 2048) {
                spannable = new SpannableString(spannable.subSequence(0, 2048 - 1));
            }
            String html = Html.toHtml(spannable);
            NSLog.privateInfo(TAG, "[span][" + postfixForDebugging + "] before : " + html,
                    "[span][" + postfixForDebugging + "] before : " + "private content");

            //Deleting Tags <span></span> and other specific span content
            Pattern pattern = Pattern.compile("<span[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher m = pattern.matcher(html);
            html = m.replaceAll("");
            pattern = Pattern.compile("</span>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            m = pattern.matcher(html);
            html = m.replaceAll("");

            NSLog.privateInfo(TAG, "[span][" + postfixForDebugging + "] after : " + html,
                    "[span][" + postfixForDebugging + "] after : " + "private content");

            if(hasPrefix){
                ret = "<*#samsung.v1.span#>".concat(html);
                NSLog.privateInfo(TAG, "[span][" + postfixForDebugging + "] ret : " + ret,
                        "[span][" + postfixForDebugging + "] ret : " + "private content");
            } else {
                ret = html;
            }

            return ret;

        } else {
            String str = text.toString();
            if (str.length() > 2048) {
                str = str.substring(0, 2048 - 1);
            }
            return str;
        }
    }

    /**
     * Works like makeHtmlStringWithTags but keeps span tags, cuts at textLength - 1, and adds the
     * prefix only to non-empty spannable text. Plain strings also get "..." appended: with
     * textLength 10, a 15-character string becomes 9 characters plus "...", 12 in total.
     * textLength must be at least 1 whenever the text is longer than textLength.
     */
    public static String makeHtmlString(Object str, Boolean hasPrefix, int textLength){
        if (str.getClass().getSimpleName().equals("SpannableString")) {
            SpannableString spannable = new SpannableString((CharSequence)str);
            String ret;
            if (spannable.length() > textLength) {
                spannable = new SpannableString(spannable.subSequence(0, textLength - 1));
            }
            String html = Html.toHtml(spannable);
            if(hasPrefix && spannable.length() > 0){
                ret = "<*#samsung.v1.span#>".concat(html);
            } else {
                ret = html;
            }
            return ret;
        } else {
            String s = str.toString();
            if (s.length() > textLength) {
                s = s.substring(0, textLength - 1) + STRING_ELLIPSIS;
            }
            return s;
        }
    }

    /**
     * Uses the same 2048-character limit as makeHtmlStringWithTags.
     */
    public static String makeHtmlString(Object str, Boolean hasPrefix){
        return makeHtmlString(str, hasPrefix, 2048);
    }

    /**
     * Errors are caught as well as exceptions, so a device without the desktop-mode classes
     * reports false instead of crashing. A desktop-mode state value of 3 or more counts as
     * enabled.
     */
    private static boolean isDesktopMode(Context context) {
        boolean result = false;
        try {
            if(Utils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SemDesktopModeManager manager = context.getSystemService(SemDesktopModeManager.class);
                if (manager != null) {
                    SemDesktopModeState semDesktopModeState = manager.getDesktopModeState();
                    if(semDesktopModeState.enabled >= 3) {
                        result = true;
                    }
                } else {
                    NSLog.e(TAG, "isDesktopMode manager is null");
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "isDesktopMode exception: " + e.getMessage());
        } catch (Error error) {
            NSLog.e(TAG, "isDesktopMode error: " + error.getMessage());
        }
        return result;
    }

    private static boolean isForeground(StatusBarNotification sbn) {
        if ((sbn.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isOnGoingNotification(StatusBarNotification sbn) {
        NSLog.d(TAG, "sbn.isOngoing(): " + sbn.isOngoing() + " isForeground(sbn) " + isForeground(sbn));
        // Above SDK 31, a foreground-service notification counts as ongoing even when the
        // status-bar notification itself is not marked ongoing. Otherwise the method returns
        // sbn.isOngoing().
        if (Build.VERSION.SDK_INT > S_OS_SDK_VERSION
                && isForeground(sbn)) {
            return true;
        }
        return sbn.isOngoing();
    }
} // def CommonUtil
