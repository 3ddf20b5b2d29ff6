package com.samsung.android.weather.infrastructure.content.rubin;

import android.net.Uri;

/**
 * Where the customization service (the Rubin app) answers calls.
 */
public class CustomizationServiceConstant {
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.samsung.android.rubin.app.customizationservice");

    private CustomizationServiceConstant() {
    }
}
