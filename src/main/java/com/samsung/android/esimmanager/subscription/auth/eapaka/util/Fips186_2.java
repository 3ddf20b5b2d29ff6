package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

/**
 * The pseudo-random function of FIPS 186-2 change notice 1 that EAP-AKA uses to expand the master
 * key into K_encr, K_aut, MSK and EMSK (RFC 4187 section 7 and appendix A).
 */
public class Fips186_2 {
    private static final int[] IV = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};

    /**
     * Fills out (a multiple of 40 bytes) from the 20-byte key.
     */
    public static void fips186_2_prf2(byte[] key, byte[] out) {
        byte[] xkey = key.clone();
        int pos = 0;
        while (pos < out.length) {
            for (int i = 0; i < 2 && pos < out.length; i++) {
                byte[] w = g(xkey);
                // XKEY = (1 + XKEY + w_i) mod 2^160
                int carry = 1;
                for (int k = 19; k >= 0; k--) {
                    int sum = (xkey[k] & 0xFF) + (w[k] & 0xFF) + carry;
                    xkey[k] = (byte) sum;
                    carry = sum >> 8;
                }
                int n = Math.min(20, out.length - pos);
                System.arraycopy(w, 0, out, pos, n);
                pos += n;
            }
        }
    }

    /**
     * G(t, c): one SHA-1 compression of the zero-padded 64-byte block c from the standard
     * initial state.
     */
    private static byte[] g(byte[] c) {
        int[] w = new int[80];
        byte[] block = new byte[64];
        System.arraycopy(c, 0, block, 0, c.length);
        for (int i = 0; i < 16; i++) {
            w[i] = ((block[i * 4] & 0xFF) << 24) | ((block[i * 4 + 1] & 0xFF) << 16)
                    | ((block[i * 4 + 2] & 0xFF) << 8) | (block[i * 4 + 3] & 0xFF);
        }
        for (int i = 16; i < 80; i++) {
            w[i] = Integer.rotateLeft(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
        }
        int a = IV[0], b = IV[1], cc = IV[2], d = IV[3], e = IV[4];
        for (int i = 0; i < 80; i++) {
            int f, k;
            if (i < 20) {
                f = (b & cc) | (~b & d);
                k = 0x5A827999;
            } else if (i < 40) {
                f = b ^ cc ^ d;
                k = 0x6ED9EBA1;
            } else if (i < 60) {
                f = (b & cc) | (b & d) | (cc & d);
                k = 0x8F1BBCDC;
            } else {
                f = b ^ cc ^ d;
                k = 0xCA62C1D6;
            }
            int temp = Integer.rotateLeft(a, 5) + f + e + k + w[i];
            e = d;
            d = cc;
            cc = Integer.rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        int[] h = {IV[0] + a, IV[1] + b, IV[2] + cc, IV[3] + d, IV[4] + e};
        byte[] result = new byte[20];
        for (int i = 0; i < 5; i++) {
            result[i * 4] = (byte) (h[i] >>> 24);
            result[i * 4 + 1] = (byte) (h[i] >>> 16);
            result[i * 4 + 2] = (byte) (h[i] >>> 8);
            result[i * 4 + 3] = (byte) h[i];
        }
        return result;
    }
}
