/*
 * Answers three lock-screen questions for a given user: whether a secure lock is set, what
 * password quality is stored, and whether the lock screen is disabled. Each call builds a new
 * SemLockPatternUtils from the context and delegates to it, so nothing is cached between calls.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.settings;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.settings.LockPatternInterface;
import com.samsung.android.widget.SemLockPatternUtils;

/**
 * @hide
 */
public class LockPattern implements LockPatternInterface {

    @Override
    public boolean isSecure(Context context, int userId) {
        return new SemLockPatternUtils(context).isSecure(userId);
    }

    @Override
    public int getKeyguardStoredPasswordQuality(Context context, int userHandle) {
        return new SemLockPatternUtils(context).getKeyguardStoredPasswordQuality(userHandle);
    }

    @Override
    public boolean isLockScreenDisabled(Context context, int userId) {
        return new SemLockPatternUtils(context).isLockScreenDisabled(userId);
    }
}
