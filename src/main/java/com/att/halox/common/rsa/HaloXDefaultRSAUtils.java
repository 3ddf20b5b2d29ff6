package com.att.halox.common.rsa;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/**
 * RSA with one 2048-bit key pair of the process; data longer than one RSA block is split into
 * blocks.
 */
class HaloXDefaultRSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 2048;
    // PKCS#1 v1.5 padding takes 11 bytes of each block
    private static final int MAX_ENCRYPT_BLOCK = KEY_SIZE / 8 - 11;
    private static final int MAX_DECRYPT_BLOCK = KEY_SIZE / 8;

    private static KeyPair keyPair;

    static synchronized void initKeyStore() {
        if (keyPair != null) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_SIZE);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean isKeyStoreReady() {
        return keyPair != null;
    }

    static byte[] encryptByPublicKeyForSpilt(byte[] data) throws GeneralSecurityException {
        return doFinalForSpilt(Cipher.ENCRYPT_MODE, keyPair.getPublic(), data, MAX_ENCRYPT_BLOCK);
    }

    static byte[] decryptByPrivateKeyForSpilt(byte[] data) throws GeneralSecurityException {
        return doFinalForSpilt(Cipher.DECRYPT_MODE, keyPair.getPrivate(), data, MAX_DECRYPT_BLOCK);
    }

    private static byte[] doFinalForSpilt(int mode, Key key, byte[] data, int blockSize) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            byte[] block = cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }
}
