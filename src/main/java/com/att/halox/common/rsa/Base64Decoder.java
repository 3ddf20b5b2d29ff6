package com.att.halox.common.rsa;

import android.util.Base64;

/**
 * Bytes of Base64 text.
 */
class Base64Decoder {
    static byte[] decodeToBytes(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
