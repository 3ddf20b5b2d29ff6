package com.samsung.android.pushHandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * HM-5: a push message's data and a new push token are relayed as broadcasts. The tree holds no
 * Firebase project's settings: the token test gives its own.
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
    public void newTokenIsAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp firebase = FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1234567890:android:0123456789abcdef")
                .setApiKey("AIzaSyA00000000000000000000000000000000").setProjectId("watch-plugin").setGcmSenderId("1234567890").build());
        try {
            Robolectric.setupService(FCMListenerService.class).onNewToken("token-1");
        } finally {
            firebase.delete(); // other tests run without a Firebase project, as the program does
        }

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("REGISTRATION_COMPLETE", sent.get(0).getAction());
        assertEquals("com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH", sent.get(1).getAction());
    }
}
