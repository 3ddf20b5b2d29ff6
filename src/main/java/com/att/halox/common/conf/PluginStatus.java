package com.att.halox.common.conf;

/**
 * Steps of a plugin call, told to a PluginListener.
 */
public enum PluginStatus {
    PLUGIN_PREPROCESS,
    PLUGIN_FOUND,
    PLUGIN_INVOKE_COMPLETE,
    PLUGIN_NOT_FOUND
}
