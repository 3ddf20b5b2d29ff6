package com.samsung.android.fotaprovider;

import android.content.Context;

/**
 * Holds the application context of the FOTA provider and the name of its accessory agent.
 */
public final class FotaProviderInitializer {
    public static final String TAG_NAME = "FotaProviderAgent";

    private static Context sContext;

    private FotaProviderInitializer() {
    }

    static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
