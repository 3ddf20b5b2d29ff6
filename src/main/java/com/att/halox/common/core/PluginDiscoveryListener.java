package com.att.halox.common.core;

import com.att.halox.common.bridge.BridgeReflect;
import com.dalvarel.IProtocol.bridge.IPlugin;

/**
 * Told each plugin that discovery finds: an IPlugin, or an object called by reflection.
 */
public interface PluginDiscoveryListener {
    void onXPluginFound(IPlugin pluginObj);

    void onObjectBasedPluginFound(BridgeReflect bridgeReflect);
}
