package com.sec.android.crop.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers of the crop screens.
 */
public class Utils {
    private static final String TAG = "Utils";

    /** Closes the stream, if any, and only logs a failure. */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.w(TAG, "close fail", e);
        }
    }

    private static final long POLY64REV = 0x95AC9329AC4BC9B5L;
    private static final long INITIALCRC = 0xFFFFFFFFFFFFFFFFL;
    private static final long[] sCrcTable = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long part = i;
            for (int j = 0; j < 8; j++) {
                part = (part >> 1) ^ ((part & 1) != 0 ? POLY64REV : 0);
            }
            sCrcTable[i] = part;
        }
    }

    /** 64-bit CRC of the bytes, used as a cache key. */
    public static long crc64Long(byte[] buffer) {
        long crc = INITIALCRC;
        for (byte b : buffer) {
            crc = sCrcTable[(((int) crc) ^ b) & 0xff] ^ (crc >> 8);
        }
        return crc;
    }

    public static int clamp(int x, int min, int max) {
        return x > max ? max : Math.max(x, min);
    }

    public static float clamp(float x, float min, float max) {
        return x > max ? max : Math.max(x, min);
    }

    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
