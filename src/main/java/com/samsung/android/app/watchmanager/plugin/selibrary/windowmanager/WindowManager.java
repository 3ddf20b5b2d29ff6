/*
 * Implements the plugin window-manager interface with mostly fixed behaviour. The cover is always
 * reported as closed, and the status-bar hook does nothing. The no-argument keyguard dismissal
 * goes to ExceptionUtil. The overload taking a KeyguardManager invokes semDismissKeyguard on it by
 * name through ReflectUtil.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.windowmanager;

import android.app.KeyguardManager;
import android.util.Log;
import android.view.Window;

import com.samsung.android.app.watchmanager.plugin.libinterface.windowmanager.IWindowManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import com.samsung.android.app.watchmanager.plugin.selibrary.util.ExceptionUtil;

public class WindowManager
implements IWindowManagerInterface {
    @Override
    public boolean isCoverOpen() {
        return false;
    }

    @Override
    public void enableStatusBarOpenByNotification(Window _window) {
    }

    @Override
    public void dismissKeyguard() {
        ExceptionUtil.throwException("dismissKeyguard");
    }

    @Override
    public void dismissKeyguard(KeyguardManager kgm) {
        Log.i("WindowManager", "libse dismissKeyguard");
        // The method is looked up by its string name, so a missing or renamed platform method
        // shows up only at run time, not at compile time.
        ReflectUtil.callMethod(kgm, "semDismissKeyguard");
    }
}
