package com.samsung.android.app.watchmanager.plugin.libinterface.settings;

import android.content.Context;

/**
 * Lock screen state of a user.
 */
public interface LockPatternInterface {
    boolean isSecure(Context context, int userId);

    int getKeyguardStoredPasswordQuality(Context context, int userId);

    boolean isLockScreenDisabled(Context context, int userId);
}
