// Stand-in for the push part of the carrier's Halo sign-in SDK (a sign-in service, not rebuilt):
// it keeps the last push token handed to it.
package com.att.cso.numbersync.MKapp.halo.push;

import android.content.Context;

public class PushTokenUtil {
    private static PushTokenUtil instance;

    private String pushToken;

    public static synchronized PushTokenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PushTokenUtil();
        }
        return instance;
    }

    public void handlePushToken(String token) {
        pushToken = token;
    }
}
