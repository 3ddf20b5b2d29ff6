package com.samsung.android.pushHandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HM-5: a push message's data is relayed as a broadcast. (A new token comes only from a configured
 * Firebase project, which the tree does not hold.)
 */
@RunWith(RobolectricTestRunner.class)
public class FCMListenerServiceTest {
    @Test
    public void messageDataIsBroadcast() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender7");
        bundle.putString("cmd", "sync");
        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(bundle));

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("MESSAGE_RECEIVED", sent.getAction());
        assertEquals("sync", new JSONObject(sent.getStringExtra("DATA_EXTRA")).getString("cmd"));
        assertEquals("sender7", sent.getStringExtra("SENDERID_EXTRA"));
    }
}
