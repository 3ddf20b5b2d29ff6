package com.google.firebase.iid;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * The push service's side for tests: Firebase started with a project of the test's own (the tree
 * holds none), and the token Play services gave for a sender kept where Firebase keeps it, so that
 * FirebaseInstanceId.getToken answers it without Play services or network.
 */
public final class FakePushService {
    private FakePushService() {
    }

    public static FirebaseApp start(Context context, String senderId, String token) {
        FirebaseInstanceId.clearInstancesForTest(); // its token store is static: open it on this test's context
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1234567890:android:0123456789abcdef").setApiKey("AIzaSyA00000000000000000000000000000000")
                .setProjectId("watch-plugin").setGcmSenderId("1234567890").build());
        new Store(context).saveToken("", senderId, "*", token, new Metadata(context).getAppVersionCode());
        return app;
    }

    /** Other tests run without a Firebase project, as the program does. */
    public static void stop(FirebaseApp app) {
        app.delete();
        FirebaseInstanceId.clearInstancesForTest();
    }
}
