/*
 * Static helpers that convert between strings, big-endian byte arrays, numbers, bitmaps, Bundles
 * and JSON, and that parse a version string and format bytes as hex. The methods share no state.
 * The int, long and short encoders write big-endian bytes that the matching decoders read back.
 * Most decoders catch their own exceptions and return a fixed fallback (null, an empty string, 0,
 * -999 or -1.0) instead of throwing.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

import java.util.Collection;
import java.util.Formatter;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {
    private static final String TAG = "ConvertUtil";

    public ConvertUtil() {
    }

    /**
     * Returns the UTF-8 bytes, or null for a null or empty string, so a zero-length array is never
     * returned.
     */
    public static byte[] stringToByte(String str) {
        try {
            if (str != null && str.length() > 0) {
                return str.getBytes("UTF-8");
            }
        } catch (Exception e) {
            NSLog.e(TAG, "stringToByte", e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads only the first four bytes, big-endian: {0x00,0x00,0x01,0x02} with shifts 24, 16, 8 and
     * 0 gives 258. A null array returns -999, and an array shorter than four bytes fails on the
     * index and also returns -999.
     */
    public static int byteArrayToInt(byte[] b) {
        int value = -999;
        if (b != null) {
            int shift = 0;
            value = 0;

            for (int i = 0; i < 4; ++i) {
                shift = (4 - 1 - i) * 8;

                try {
                    // Masking with 255 stops a negative byte from sign-extending, so 0xFF adds 255
                    // rather than -1.
                    value += (b[i] & 255) << shift;
                } catch (Exception e) {
                    NSLog.e(TAG, "byteArrayToInt", e.getMessage());
                    e.printStackTrace();
                    return -999;
                }
            }
        }

        return value;
    }

    /**
     * Same fold over the first three bytes with shifts 16, 8 and 0, so results range from 0 to
     * 16777215. Null input, or fewer than three bytes, gives -999.
     */
    public static int threeByteArrayToInt(byte[] b) {
        int value = -999;
        if (b != null) {
            int shift = 0;
            value = 0;

            for (int i = 0; i < 3; ++i) {
                shift = (3 - 1 - i) * 8;

                try {
                    value += (b[i] & 255) << shift;
                } catch (Exception e) {
                    NSLog.e(TAG, "threeByteArrayToInt", e.getMessage());
                    e.printStackTrace();
                    return -999;
                }
            }
        }

        return value;
    }

    /**
     * Two-byte form: {0x01,0x00} gives 256. Null input or a one-byte array gives -999.
     */
    public static int twoByteArrayToInt(byte[] b) {
        int value = -999;
        if (b != null) {
            int shift = 0;
            value = 0;

            for (int i = 0; i < 2; ++i) {
                shift = (2 - 1 - i) * 8;

                try {
                    value += (b[i] & 255) << shift;
                } catch (Exception e) {
                    NSLog.e(TAG, "twoByteArrayToInt", e.getMessage());
                    e.printStackTrace();
                    return -999;
                }
            }
        }

        return value;
    }

    /**
     * Folds every byte big-endian with no length limit: {0x01,0x00} gives 256, and null or empty
     * input gives 0. With more than eight bytes the leading ones are shifted out, so only the last
     * eight count.
     */
    public static long byteArrayToLong(byte[] bytes) {
        long result = 0L;
        if (bytes != null) {
            try {
                int length = bytes.length;

                for (int index = 0; index < length; ++index) {
                    byte b = bytes[index];
                    result = result << 8 | (b & 255);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }

        return result;
    }

    /**
     * Null input gives null. BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap byteArrayToBitmap(byte[] b) {
        Bitmap bitmap = null;
        if (b != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            } catch (Exception e) {
                NSLog.e(TAG, "byteArrayToBitmap", e.getMessage());
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Null input or a decoding failure gives an empty string, not null.
     */
    public static String byteArrayToString(byte[] b) {
        String sValue = "";
        if (b != null) {
            try {
                sValue = new String(b, "UTF-8");
            } catch (Exception e) {
                NSLog.e(TAG, "byteArrayToString", e.getMessage());
                e.printStackTrace();
            }
        }

        return sValue;
    }

    /**
     * The bundle must not be null, since its key set is read directly. Each value goes through
     * JSONObject.wrap. A key whose put fails is logged and skipped, and the other keys are still
     * written.
     */
    public static String ConvertBundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();

        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                NSLog.e(TAG, "ConvertBundleToJson", e.getMessage());
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    /**
     * Null input or any exception gives null. JSON types, boxed primitives, strings, Uri and UUID
     * pass through unchanged. Collections and arrays become a JSONArray, and maps become a
     * JSONObject. Other classes from java./javax. packages, or loaded with a null class loader,
     * become their toString(). All remaining objects are returned as they are.
     */
    private static Object jwrap(Object o) {
        if (o == null) {
            return null;
        } else {
            try {
                if (!(o instanceof JSONObject) && !(o instanceof JSONArray) && !(o instanceof Byte) && !(o instanceof Uri) && !(o instanceof Character) && !(o instanceof UUID) && !(o instanceof Short) && !(o instanceof Integer) && !(o instanceof Long) && !(o instanceof Boolean) && !(o instanceof Float) && !(o instanceof Double) && !(o instanceof String)) {
                    if (o instanceof Collection) {
                        return new JSONArray((Collection) o);
                    }

                    if (o.getClass().isArray()) {
                        return new JSONArray(o);
                    }

                    if (o instanceof Map) {
                        return new JSONObject((Map) o);
                    }

                    String stringObject;
                    Package objectPackage = o.getClass().getPackage();
                    if (objectPackage != null) {
                        stringObject = objectPackage.getName();
                    } else {
                        stringObject = "";
                    }

                    if (!stringObject.startsWith("java.") && !stringObject.startsWith("javax.") && o.getClass().getClassLoader() != null) {
                        return o;
                    }

                    return o.toString();
                } else {
                    return o;
                }
            } catch (Exception e) {
                NSLog.e(TAG, "jwrap", e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Keeps the text up to and including the first dot and parses it: "4.0.0" becomes "4." and
     * then 4.0. Empty input returns -1.0. With no dot, indexOf gives -1, so the substring is
     * empty, parsing throws and -1.0 is returned.
     */
    public static double convertGearOSVersionToDouble(String version) {
        NSLog.v(TAG, "convertGearOSVersionToDouble", "version: " + version);
        double tizenVersion = -1.0D;

        try {
            if (TextUtils.isEmpty(version)) {
                NSLog.e(TAG, "convertGearOSVersionToDouble", "Gear OS version is null");
                return -1.0D;
            }

            int versionLength = version.indexOf(".");
            tizenVersion = Double.valueOf(version.substring(0, versionLength + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tizenVersion;
    }

    /**
     * length must not exceed bytes.length, or indexing throws. {0x0A,(byte)0xFF} with length 2
     * gives "0x 0a ff", because %x prints a negative Byte as unsigned.
     */
    public static String bytesToHexString(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        Formatter f = new Formatter(hex);
        f.format("0x");

        for (int i = 0; i < length; ++i) {
            f.format(" %02x", bytes[i]);
        }

        f.close();
        return hex.toString();
    }

    /**
     * 258 becomes {0,0,1,2}, which byteArrayToInt reads back as 258.
     */
    public static byte[] integerToByte(int i) {
        byte[] b = new byte[]{(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i};
        return b;
    }

    /**
     * Eight bytes, most significant first, which byteArrayToLong reads back to the same value.
     */
    public static byte[] longToByte(long l) {
        byte[] b = new byte[]{(byte) (l >>> 56), (byte) (l >>> 48), (byte) (l >>> 40), (byte) (l >>> 32), (byte) (l >>> 24), (byte) (l >>> 16), (byte) (l >>> 8), (byte) l};
        return b;
    }

    /**
     * 256 becomes {1,0}, which twoByteArrayToInt reads back as 256.
     */
    static byte[] shortToByte(short s) {
        byte[] b = new byte[]{(byte) (s >>> 8), (byte) s};
        return b;
    }
}
