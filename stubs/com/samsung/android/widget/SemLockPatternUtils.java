// Stand-in for the vendor's lock screen helper (SEP framework), which no registry serves; the
// platform's LockPatternUtils answers.
package com.samsung.android.widget;

import android.content.Context;

import com.android.internal.widget.LockPatternUtils;

public class SemLockPatternUtils {
    private final LockPatternUtils mLockPatternUtils;

    public SemLockPatternUtils(Context context) {
        mLockPatternUtils = new LockPatternUtils(context);
    }

    public boolean isSecure(int userId) {
        return mLockPatternUtils.isSecure(userId);
    }

    public int getKeyguardStoredPasswordQuality(int userId) {
        return mLockPatternUtils.getKeyguardStoredPasswordQuality(userId);
    }

    public boolean isLockScreenDisabled(int userId) {
        return mLockPatternUtils.isLockScreenDisabled(userId);
    }
}
