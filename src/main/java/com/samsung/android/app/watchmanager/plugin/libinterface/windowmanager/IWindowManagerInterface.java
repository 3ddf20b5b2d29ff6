package com.samsung.android.app.watchmanager.plugin.libinterface.windowmanager;

import android.app.KeyguardManager;
import android.view.Window;

/**
 * Keyguard dismissal, the status bar on notifications, and the cover state.
 */
public interface IWindowManagerInterface {
    boolean isCoverOpen();

    void enableStatusBarOpenByNotification(Window window);

    void dismissKeyguard();

    void dismissKeyguard(KeyguardManager keyguardManager);
}
