package com.dalvarel.IProtocol.rsa;

/**
 * Receives the cipher text of an asynchronous encryption, null on failure.
 */
public interface EncryptListener {
    void onEncrypt(String cipherText);
}
