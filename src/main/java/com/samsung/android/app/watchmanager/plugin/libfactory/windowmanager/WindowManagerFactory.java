package com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager;

import com.samsung.android.app.watchmanager.plugin.libinterface.windowmanager.IWindowManagerInterface;

/**
 * Only selibrary implements the window manager calls; without the vendor platform its calls find nothing and do nothing.
 */
public class WindowManagerFactory {
    public static IWindowManagerInterface get() {
        return new com.samsung.android.app.watchmanager.plugin.selibrary.windowmanager.WindowManager();
    }
}
