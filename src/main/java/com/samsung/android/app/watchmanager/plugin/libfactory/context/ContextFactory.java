package com.samsung.android.app.watchmanager.plugin.libfactory.context;

import com.samsung.android.app.watchmanager.plugin.libinterface.context.ContextInterface;

/**
 * Only selibrary implements the context calls; without the vendor platform registerReceiverAsUser throws NoSuchMethodException.
 */
public class ContextFactory {
    public static ContextInterface get() {
        return new com.samsung.android.app.watchmanager.plugin.selibrary.context.ContextManager();
    }
}
