package com.samsung.android.gearoplugin.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.gearoplugin.HostManagerApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A marketing (PepperMint) push reaches the app's screens as the MESSAGE_RECEIVED broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class HMSmpFcmServiceTest {
    @Test
    public void pushIsRelayedToTheScreens() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", "smp-sender");
        bundle.putString("ppmt", "{\"type\":\"notification\",\"extra\":{\"title\":\"Sale\"}}");
        Robolectric.setupService(HMSmpFcmService.class).onMessageReceived(new RemoteMessage(bundle));

        Intent sent = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("MESSAGE_RECEIVED".equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertEquals("smp-sender", sent.getStringExtra("SENDERID_EXTRA"));
        assertEquals("notification", new JSONObject(new JSONObject(sent.getStringExtra("DATA_EXTRA")).getString("ppmt")).getString("type"));
    }
}
