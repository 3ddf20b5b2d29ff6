package com.samsung.accessory.goproviders.samusictransfer;

import android.app.Application;

/**
 * The music transfer part's hold on the application, given at app start by
 * GoProviderApplication.init.
 */
public class TransferMusicApplication {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
