package com.att.halox.common.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalvarel.IProtocol.rsa.DecryptListener;
import com.dalvarel.IProtocol.rsa.EncryptListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A string RSA-encrypted and decrypted. */
@RunWith(RobolectricTestRunner.class)
public class HaloXSecurityHolderTest {
    @Test
    public void encryptsAndDecryptsLongText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HaloXSecurityHolder holder = new HaloXSecurityHolder();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("token-").append(i).append(';');
        }
        final String[] cipher = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        holder.encrypt(text.toString(), context, new EncryptListener() {
            @Override
            public void onEncrypt(String cipherText) {
                cipher[0] = cipherText;
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        assertNotEquals(text.toString(), cipher[0]);
        assertEquals(text.toString(), holder.decrypt(cipher[0], context));
    }

    @Test
    public void decryptBeforeAnyKeyGivesTheListenerNull() throws Exception {
        // The process's key pair is made by the first encrypt; start as a process that made none.
        Field keyPair = HaloXDefaultRSAUtils.class.getDeclaredField("keyPair");
        keyPair.setAccessible(true);
        keyPair.set(null, (KeyPair) null);
        final String[] plain = {"not called"};
        final CountDownLatch done = new CountDownLatch(1);
        new HaloXSecurityHolder().decrypt("c2VjcmV0", RuntimeEnvironment.getApplication(), new DecryptListener() {
            @Override
            public void onDecrypt(String plainText) {
                plain[0] = plainText;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(plain[0]);
    }
}
