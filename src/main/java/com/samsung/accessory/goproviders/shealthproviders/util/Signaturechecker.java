package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Trust check before health data is handed to another package: it must be signed as this
 * application is.
 */
public class Signaturechecker {
    public static boolean checkSignature(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
