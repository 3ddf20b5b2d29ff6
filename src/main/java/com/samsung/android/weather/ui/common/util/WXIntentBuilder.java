package com.samsung.android.weather.ui.common.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that the weather screens send to other apps.
 */
public class WXIntentBuilder {
    private WXIntentBuilder() {
    }

    /** Opens the package's page in the Galaxy Store. */
    public static Intent getSamsungAppsIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + packageName));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }
}
