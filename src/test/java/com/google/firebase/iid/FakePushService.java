package com.google.firebase.iid;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The push service's side for tests: Firebase started as the program starts it, by the manifest's
 * FirebaseInitProvider with the options of the program's resources (Android creates the provider
 * before the application, Robolectric on its first use), and the token Play services gave for a
 * sender kept where Firebase keeps it, so that FirebaseInstanceId.getToken answers it without Play
 * services or network.
 */
public final class FakePushService {
    private FakePushService() {
    }

    public static FirebaseApp start(Context context, String senderId, String token) {
        FirebaseInstanceId.clearInstancesForTest(); // its token store is static: open it on this test's context
        for (FirebaseApp earlier : FirebaseApp.getApps(context)) {
            earlier.delete(); // an app of an earlier test holds that test's context
        }
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".firebaseinitprovider").close();
        FirebaseApp app = FirebaseApp.getInstance();
        new Store(context).saveToken("", senderId, "*", token, new Metadata(context).getAppVersionCode());
        return app;
    }

    /** Other tests run with no Firebase app left from this one. */
    public static void stop(FirebaseApp app) {
        app.delete();
        FirebaseInstanceId.clearInstancesForTest();
    }
}
