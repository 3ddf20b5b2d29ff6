package com.samsung.android.pushHandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FakePushService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message's data and a new push token are relayed as broadcasts.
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

    @Test
    public void newTokenIsAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp firebase = FakePushService.start(app, "YOUR_FCM_SENDER_ID", "token-1");
        try {
            FCMListenerService service = Robolectric.setupService(FCMListenerService.class);
            // the messaging service hands a new token over on its own thread, not the main one
            Thread handler = new Thread(() -> service.onNewToken("token-1"));
            handler.start();
            handler.join();
        } finally {
            FakePushService.stop(firebase);
        }

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("REGISTRATION_COMPLETE", sent.get(0).getAction());
        assertEquals("token-1", sent.get(0).getStringExtra("TOKEN_EXTRA"));
        assertEquals("com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH", sent.get(1).getAction());
    }
}
