package com.att.halox.common.pluginBoss;

import com.att.halox.common.core.PluginDiscoveryListener;

/**
 * Looks at one class of the app and reports it to the listener when it is a plugin.
 */
public interface ClzzProcessor {
    void processClazz(Class clzz, PluginDiscoveryListener pluginDiscoveryListener);
}
