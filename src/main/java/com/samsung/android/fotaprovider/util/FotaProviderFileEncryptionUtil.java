package com.samsung.android.fotaprovider.util;

import android.content.Context;
import android.os.UserManager;

public final class FotaProviderFileEncryptionUtil {
    private FotaProviderFileEncryptionUtil() {
    }

    /**
     * False while the user has not unlocked the device after boot (direct boot), when credential
     * protected storage cannot be read.
     */
    public static boolean isUserUnlocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager == null || userManager.isUserUnlocked();
    }
}
