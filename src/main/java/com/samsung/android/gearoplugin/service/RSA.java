/*
 * Produces a Base64 HMAC-SHA256 tag for a string, keyed with the hex form of the SHA-256 digest of
 * a fixed string.
 */
package com.samsung.android.gearoplugin.service;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RSA {

    /**
     * Returns the 32-byte HMAC-SHA256 of input. A missing algorithm is logged and gives null,
     * while a rejected key throws InvalidKeyException.
     */
    public static byte[] getHmacHash(byte[] key, byte[] input) throws InvalidKeyException {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);

            return mac.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            Log.w("RSA", e.getMessage());
            return null;
        }
    }

    public static String getParamHash(String macBase) throws NoSuchAlgorithmException {
        String paramHash = "";
        try {
            if (macBase == null) {
                return "";
            }
            String key = "PLACEHOLDER_KEY";
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] baseKey = key.getBytes();

            byte[] digestOfPassword = md.digest(baseKey);
            // The digest is read as a signed BigInteger, so the hex text loses leading zeros and
            // starts with "-" when the first byte is 0x80 or above; a digest starting 0x0A gives
            // text starting "a". Any failure is printed and returns an empty string.
            paramHash = Base64.encodeToString(getHmacHash(new BigInteger(digestOfPassword).toString(16)
                    .getBytes(), macBase.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramHash;
    }
}
