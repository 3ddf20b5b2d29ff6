package com.samsung.android.weather.ui.common.content.precondition;

import javax.security.auth.Destroyable;

/**
 * Asks the user for a condition that does not hold (a dialog, a permission request).
 */
public interface WXPreconditionGrantUI extends Destroyable {
    void show(WXPrecondition condition);
}
