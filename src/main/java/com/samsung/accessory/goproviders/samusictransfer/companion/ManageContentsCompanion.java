package com.samsung.accessory.goproviders.samusictransfer.companion;

import android.app.Application;

/**
 * The content-transfer (music and gallery) companion's hold on the application, given at app
 * start by GoProviderApplication.init.
 */
public class ManageContentsCompanion {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
