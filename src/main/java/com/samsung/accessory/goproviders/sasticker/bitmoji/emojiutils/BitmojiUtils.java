/*
 * Provides static helpers for working with the Bitmoji app. They check whether its content
 * provider reports a usable state, detect older app builds by version code, and measure content
 * URIs by file size. They also keep a process-wide running total of pack sizes in the mutable
 * static packSize. ReadBitmojiTask resets that total and feeds it through setPackSize while it
 * reads old-style packs.
 */
package com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BitmojiUtils {

    private static final String TAG = BitmojiUtils.class.getSimpleName();

    private static final String bitmojiPkgName = "com.bitstrips.imoji";
    private static final int OLD_BITMOJI_APP_VERSION = 1083004694;
    /**
     * Mutable and static, so every caller in the process shares it; it only grows through
     * setPackSize until something assigns it back to 0.
     */
    public static long packSize = 0L;
    public static final double LIMITED_VERSION = 0.1d;//the oldest supported version
    public static final String PROVIDER_STATUS_NO_APP = "no_app";
    public static final String PROVIDER_STATUS_NO_AVATAR = "no_avatar";
    public static final String PROVIDER_STATUS_REDEAY = "ready";
    public static final String PROVIDER_STATUS_NO_ACCESS = "no_access";

    /**
     * A static pool of four worker threads, created when the class is first loaded and shared by
     * the whole process.
     */
    public static final Executor IMAGE_DECODING_EXECUTOR = Executors.newFixedThreadPool(4);

    public BitmojiUtils() {
    }

    public static long getPackSize() {
        return packSize;
    }

    /**
     * Adds the URI's size in bytes to the shared total; when the size lookup fails, getUriSize
     * returns 0, so the total stays unchanged.
     */
    public static void setPackSize(Context context, Uri uri) {
        long fileSize = BitmojiUtils.getUriSize(context, uri);
        packSize += fileSize;
    }

    /**
     * True only when three things hold: the status row reports version ≥ 0.1, its status is
     * neither "no_avatar" nor "no_access", and the device is a Samsung one. Any other status text,
     * including an unknown one, counts as ready. For example, version 0.1 with status "ready" on a
     * Samsung device gives true, and version 0.05 gives false whatever the status is.
     */
    public static boolean isBitmojiSupported(Context context) {
        boolean isStatusReady = false;

        Cursor queryStatus = context.getContentResolver().query(BitmojiQueryUris.status(), null, null, null, null);
        if (queryStatus == null) {
            SAEmojiStickerLog.we(TAG, "The bitmoji app is not installed");
        } else {
            try {
                // The return value is ignored. On an empty cursor the reads below throw, and the
                // catch turns that into false.
                queryStatus.moveToNext();

                double version = queryStatus.getDouble(queryStatus.getColumnIndex("version"));
                String status = queryStatus.getString(queryStatus.getColumnIndex("status"));

                SAEmojiStickerLog.wi(TAG, "Bitmoji Query version : " + version);

                if (version >= BitmojiUtils.LIMITED_VERSION) {
                    if (TextUtils.equals(status, BitmojiUtils.PROVIDER_STATUS_NO_AVATAR)) {
                        SAEmojiStickerLog.we(TAG, "An avatar have not in The bitmoji app or not login");
                    } else if (TextUtils.equals(status, BitmojiUtils.PROVIDER_STATUS_NO_ACCESS)) {
                        SAEmojiStickerLog.we(TAG, "Plugin is not authorized and cannot be accessed.");
                    } else {
                        SAEmojiStickerLog.wi(TAG, "Success for access to the bitmoji app");
                        isStatusReady = true;
                    }
                }

            } catch (Exception e) {
                SAEmojiStickerLog.we(TAG, "isBitmojiSupported error : " + e.getMessage());
            } finally {
                queryStatus.close();
            }
        }

        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        SAEmojiStickerLog.wi(TAG, "isSamsungDevice : " + isSamsungDevice);

        return isStatusReady && isSamsungDevice;
    }

    /**
     * Builds the fixed path /data/data/com.samsung.android.gearnplugin/cache/bitmoji using the
     * platform separator.
     */
    public static String getBitmojiStoragePath() {
        return File.separator + "data" +
                File.separator + "data" + File.separator +
                "com.samsung.android.gearnplugin" + File.separator +
                "cache" + File.separator +
                "bitmoji";
    }

    /**
     * A version code at or below the threshold counts as old, so a code exactly equal to the
     * threshold is old too. If the Bitmoji package is not installed, the result is false.
     */
    public static boolean isOldBitmojiApp(Context context) {
        int versionCode;
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(bitmojiPkgName, 0);
            versionCode = packageInfo.versionCode;
            SAEmojiStickerLog.wi(TAG, "Bitmoji versionCode : " + versionCode);
            if (OLD_BITMOJI_APP_VERSION >= versionCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the size that the opened descriptor reports. It returns 0 when the resolver gives no
     * descriptor or when opening or closing it throws an IOException. getStatSize reports -1 when
     * the size is unknown, and that value is passed through unchanged.
     */
    public static long getUriSize(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();

        long fileSize = 0;
        try (ParcelFileDescriptor fd = cr.openFileDescriptor(uri, "r")) {
            if (fd != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    fileSize = fd.getStatSize();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }
}
