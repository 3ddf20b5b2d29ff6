package com.samsung.accessory.saproviders.sagearseinterface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.samsung.accessory.saproviders.sagearseinterface.sapterminal.SapConsumerService;
import com.samsung.accessory.saproviders.sagearseinterface.sapterminal.SapTransceiver;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SapTransceiverTest {
    private final List<Boolean> connected = new ArrayList<>();
    private final SapTransceiver transceiver = new SapTransceiver(RuntimeEnvironment.getApplication(), connected::add);

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    /** The watch presents its secure element's public key when the phone authenticates it. */
    private static FakeWatch watchWithKey(byte[] key) {
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        watch.authKey = key;
        return watch;
    }

    /**
     * The SE transport (the job is not joined: nothing in the tree creates SapTransceiver): an APDU goes to the
     * watch secure element and back.
     */
    @Test
    public void apduGoesToWatchSecureElementAndBack() throws Exception {
        FakeWatch watch = watchWithKey(ReflectionHelpers.getStaticField(SapConsumerService.class, "W_SECURE_ELEMENT_HASH_USR"));
        transceiver.connectSap();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(true), connected);

        CompletableFuture<byte[]> response = CompletableFuture.supplyAsync(() -> {
            try {
                return transceiver.transmit(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        FakeWatch.Packet apdu = null;
        FakeWatch.Link link = null;
        for (int i = 0; i < 200 && apdu == null; i++) {
            Thread.sleep(5);
            link = watch.link(ReflectionHelpers.getField(transceiver, "mSapConsumerService"));
            apdu = link == null ? null : link.read();
        }
        assertEquals(SapConsumerService.SAPTERMINAL_CHANNEL_ID, apdu.channelId);
        assertTrue(apdu.secure);
        assertArrayEquals(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00}, apdu.data);
        link.send(SapConsumerService.SAPTERMINAL_CHANNEL_ID, new byte[] {(byte) 0x90, 0x00});
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, response.get());
    }

    /** A watch whose key has the stored key's size but other bytes is refused, and the caller hears so. */
    @Test
    public void watchWithOtherKeyOfSameSizeIsRefused() {
        byte[] key = ((byte[]) ReflectionHelpers.getStaticField(SapConsumerService.class, "W_SECURE_ELEMENT_HASH_USR")).clone();
        key[key.length - 1]++;
        FakeWatch watch = watchWithKey(key);
        transceiver.connectSap();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(false), connected);
        assertNull(watch.link((SAAgentV2) ReflectionHelpers.getField(transceiver, "mSapConsumerService")));
    }

    /** With two genuine watches found, the phone keeps one connection open, to the last one connected. */
    @Test
    public void twoWatchesLeaveOneConnectionOpen() {
        byte[] key = ReflectionHelpers.getStaticField(SapConsumerService.class, "W_SECURE_ELEMENT_HASH_USR");
        FakeWatch first = watchWithKey(key);
        FakeWatch second = FakeWatch.attach("Watch 2", "peer-2");
        second.authKey = key;
        transceiver.connectSap();
        shadowOf(getMainLooper()).idle();
        assertTrue(transceiver.isSapConnected());
        SAAgentV2 agent = ReflectionHelpers.getField(transceiver, "mSapConsumerService");
        assertNull(first.link(agent));
        assertNotNull(second.link(agent));
    }

    @Test
    public void watchWithOtherKeyIsNotConnected() {
        FakeWatch watch = watchWithKey(new byte[] {1, 2, 3});
        transceiver.connectSap();
        shadowOf(getMainLooper()).idle();
        assertFalse(transceiver.isSapConnected());
        assertNull(watch.link((SAAgentV2) ReflectionHelpers.getField(transceiver, "mSapConsumerService")));
    }
}
