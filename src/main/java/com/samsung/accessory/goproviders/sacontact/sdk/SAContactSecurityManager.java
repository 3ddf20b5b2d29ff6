package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES key that the provider shares with the watch (handed over on the secure channel), and
 * the packing of what it sends in files: deflated when compression is asked for, then encrypted
 * as AES/CBC/PKCS5 with the 16-byte IV in front, in Base64, since the files are written as text. The key is kept in private preferences so that
 * it survives until a new watch is paired. The two flags follow the last message from the watch.
 */
public class SAContactSecurityManager {
    private static final String PREFERENCE = "sacontact_security";
    private static final String KEY = "key";
    public static boolean isEncryptionSupported = false;
    public static boolean isComPressionRequired = false;
    private static SecretKey sSecretKey;

    /** Makes a new key for a newly paired watch and keeps it. */
    public static synchronized void generateKey(Context context) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        sSecretKey = generator.generateKey();
        context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString(KEY, Base64.encodeToString(sSecretKey.getEncoded(), Base64.NO_WRAP)).apply();
    }

    /** Loads the kept key, or makes one when none was kept. */
    public static synchronized void readKey(Context context) throws Exception {
        String stored = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString(KEY, null);
        if (stored == null) {
            generateKey(context);
        } else {
            sSecretKey = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
    }

    public static synchronized SecretKey getSecretKey() {
        return sSecretKey;
    }

    /** The data as sent: unchanged without encryption, else (deflated and) encrypted. */
    public static byte[] encryptData(byte[] data, boolean encrypt) {
        if (!encrypt) {
            return data;
        }
        try {
            byte[] plain = data;
            if (isComPressionRequired) {
                ByteArrayOutputStream deflated = new ByteArrayOutputStream();
                try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
                    out.write(data);
                }
                plain = deflated.toByteArray();
            }
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encode(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }
}
