package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1-128 of AT_MAC (RFC 4187 section 10.15): the first 16 bytes, as hex.
 */
public class HmacSha1Signature {
    public static String calculateRFC2104HMAC(byte[] data, byte[] key)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] full = mac.doFinal(data);
        byte[] result = new byte[16];
        System.arraycopy(full, 0, result, 0, 16);
        return StrUtils.bytesToHexString(result);
    }
}
