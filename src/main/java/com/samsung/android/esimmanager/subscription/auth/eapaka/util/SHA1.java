package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest (the EAP-AKA master key, RFC 4187 section 7).
 */
public class SHA1 {
    private final MessageDigest mDigest;

    public SHA1() {
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data) {
        mDigest.update(data);
    }

    public void digest(byte[] out) {
        System.arraycopy(mDigest.digest(), 0, out, 0, 20);
    }
}
