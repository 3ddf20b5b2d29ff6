package com.dalvarel.IProtocol.rsa;

/**
 * Receives the plain text of an asynchronous decryption, null on failure.
 */
public interface DecryptListener {
    void onDecrypt(String plainText);
}
