package com.att.halox.common.rsa;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
class Base64Encoder {
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
