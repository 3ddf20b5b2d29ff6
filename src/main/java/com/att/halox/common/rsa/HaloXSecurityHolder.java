/*
 * Encrypts and decrypts strings with RSA, but only in builds made for Android smart devices.
 * Encryption first initialises the RSA engine from an Android Context. It then encrypts the
 * plaintext bytes with the public-key split routine and Base64-encodes the result. Decryption
 * Base64-decodes its input and decrypts it with the private-key split routine. Every failure
 * returns null, except a key store that is not ready, which makes synchronous decrypt throw. The
 * listener overloads run the blocking versions through HeavyTaskRunner and hand the result, or
 * null, to the listener.
 */
package com.att.halox.common.rsa;

import android.content.Context;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.utils.LogUtils;
import com.dalvarel.IProtocol.rsa.DecryptListener;
import com.dalvarel.IProtocol.rsa.EncryptListener;
import com.dalvarel.MyConveyor.core.Tasker;
import com.dalvarel.MyConveyor.util.HeavyTaskRunner;
import com.dalvarel.itool.SystemUtil;

class HaloXSecurityHolder implements HaloXRSA {

    @Override
    public String encrypt(String plainText, Object context) {

        // Any other release value ends the call with null before any argument is looked at.
        if (!ReleaseID.DROID_SMART_DEVICE.equals(SdkConfiguration.make_Release)) {
            LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), "the build is not for droid smart device in HaloXSecurityHolder A1!");
            return null;
        }

        if (context == null || !(context instanceof Context)) {
            LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), "the second parameter of HaloXSecurityHolder.encrypt() is not android.content.Context type or the the second parameter is null !");
            return null;
        }

        if (SystemUtil.isTxtEmpty(plainText))
            return null;

        // The engine is initialised on every encryption with the Context checked above. Decrypt
        // does not initialise it; it only checks isKeyStoreReady.
        HaloXSecurityAgent.initializeRSAEngine((Context) context);
        try {

            // getBytes uses the platform default charset, and decrypt rebuilds the text with new
            // String in that same default, so a round trip depends on both sides sharing it.
            byte[] base64Data = HaloXDefaultRSAUtils.encryptByPublicKeyForSpilt(
                    plainText.getBytes());
            String cipherText = Base64Encoder.encode(base64Data);
            return cipherText;
        } catch (Exception e) {

            // Any exception becomes null, so a caller cannot tell a failed encryption from empty
            // input or a wrong build.
            return null;

        }
    }


    @Override
    public String decrypt(String cipherText, Object context) {
        if (!ReleaseID.DROID_SMART_DEVICE.equals(SdkConfiguration.make_Release)) {
            LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), "the build is not for droid smart device in HaloXSecurityHolder A2!");
            return null;
        }

        if (SystemUtil.isTxtEmpty(cipherText))
            return null;
        // Here the context is only checked for null; it is neither type-checked nor used
        // afterwards.
        if (context == null)
            return null;

        // This check sits outside the try, so the exception reaches synchronous callers; only the
        // listener overload converts it to null.
        if (!HaloXDefaultRSAUtils.isKeyStoreReady())
            throw new IllegalArgumentException("keyStore is not initialized,please take the decryption first !");
        try {
            byte[] originalData = HaloXDefaultRSAUtils.decryptByPrivateKeyForSpilt(Base64Decoder.decodeToBytes(cipherText));
            String originalContent = new String(originalData);
            return originalContent;
        } catch (Exception e) {
            return null;

        }


    }


    @Override
    public void encrypt(final String plainText, final Object context, final EncryptListener encryptListener) {

        if (encryptListener == null)
            return;
        // The listener is called from inside the background task with the blocking result, which
        // is null on every failure path.
        HeavyTaskRunner.runTask(new Tasker() {
            @Override
            public void onTask() {
                String cipherText = encrypt(plainText, context);//blocking operation
                encryptListener.onEncrypt(cipherText);

            }
        });


    }

    @Override
    public void decrypt(final String cipherText, final Object context, final DecryptListener decryptListener) {

        // Without a listener nothing is scheduled. The IllegalArgumentException from decrypt is
        // caught inside the background task, and the listener receives null.
        if (decryptListener == null)
            return;

        HeavyTaskRunner.runTask(new Tasker() {
            @Override
            public void onTask() {
                String plainText;
                try {
                    plainText = decrypt(cipherText, context);//blocking operation
                } catch (IllegalArgumentException e) {
                    plainText = null;
                }
                decryptListener.onDecrypt(plainText);

            }
        });


    }


}
