package com.att.halox.common.pluginBoss;

/**
 * Forgets a loaded plugin.
 */
public interface PluginMemeryUninstaller {
    void uninstallPlugin(String pluginID);
}
