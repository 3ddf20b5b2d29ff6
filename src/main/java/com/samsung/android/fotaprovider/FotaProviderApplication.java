package com.samsung.android.fotaprovider;

import android.content.Context;

import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Entry of the FOTA provider inside the host application: init keeps the context that the agent and
 * the database use, terminate releases the accessory connection.
 */
public final class FotaProviderApplication {
    private FotaProviderApplication() {
    }

    public static void init(Context context) {
        Log.I("FotaProvider init");
        FotaProviderInitializer.setContext(context);
    }

    public static void terminate(Context context) {
        Log.I("FotaProvider terminate");
        AccessoryController.getInstance().getConnectionController().releaseConnection();
    }
}
