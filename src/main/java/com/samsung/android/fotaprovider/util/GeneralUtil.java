package com.samsung.android.fotaprovider.util;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.samsung.android.fotaprovider.log.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GeneralUtil {
    private static final Pattern DEVICE_ID = Pattern.compile("(\"(?:from|deviceId)\"\\s*:\\s*\")([^\"]*)(\")");
    private static final long SCREEN_ON_MILLIS = 3000L;

    private GeneralUtil() {
    }

    /**
     * Hides all but the last four characters of each device id ("from" or "deviceId") in the text.
     */
    public static String maskDeviceId(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = DEVICE_ID.matcher(text);
        StringBuffer masked = new StringBuffer();
        while (matcher.find()) {
            String id = matcher.group(2);
            int keep = Math.min(4, id.length());
            String hidden = "*".repeat(id.length() - keep) + id.substring(id.length() - keep);
            matcher.appendReplacement(masked, Matcher.quoteReplacement(matcher.group(1) + hidden + matcher.group(3)));
        }
        matcher.appendTail(masked);
        return masked.toString();
    }

    @SuppressWarnings("deprecation")
    public static void turnScreenOn() {
        Context context = FotaProviderInitializer.getContext();
        PowerManager powerManager = context == null ? null : context.getSystemService(PowerManager.class);
        if (powerManager == null) {
            Log.W("cannot turn screen on");
            return;
        }
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FotaProvider:ScreenOn");
        wakeLock.acquire(SCREEN_ON_MILLIS);
    }

    public static String convertMillisToDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
