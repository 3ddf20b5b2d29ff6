package com.samsung.android.esimmanager.subscription.util;

import android.util.Base64;

/**
 * Conversions between bytes, hex text and Base64 used by the EAP-AKA and token code.
 */
public class StrUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String s) {
        if (s == null) {
            return null;
        }
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String stringToBase64(String s) {
        if (s == null) {
            return null;
        }
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    public static String hexStringToBase64(String s) {
        return Base64.encodeToString(hexStringToBytes(s), Base64.NO_WRAP);
    }

    public static String base64ToHexString(String s) {
        return bytesToHexString(Base64.decode(s, Base64.DEFAULT));
    }
}
