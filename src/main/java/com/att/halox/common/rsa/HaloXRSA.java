package com.att.halox.common.rsa;

import com.dalvarel.IProtocol.rsa.DecryptListener;
import com.dalvarel.IProtocol.rsa.EncryptListener;

/**
 * RSA encryption of text, blocking or with a listener; the context is the platform's.
 */
public interface HaloXRSA {
    String encrypt(String plainText, Object context);

    String decrypt(String cipherText, Object context);

    void encrypt(String plainText, Object context, EncryptListener encryptListener);

    void decrypt(String cipherText, Object context, DecryptListener decryptListener);
}
