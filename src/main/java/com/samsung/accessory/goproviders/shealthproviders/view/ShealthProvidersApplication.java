package com.samsung.accessory.goproviders.shealthproviders.view;

import android.content.Context;

import com.samsung.accessory.goproviders.GoProviderApplication;

/**
 * The health providers' name for the application context: the one that GoProviderApplication.init
 * was given.
 */
public class ShealthProvidersApplication {
    public static Context getAppContext() {
        return GoProviderApplication.getAppContext();
    }
}
