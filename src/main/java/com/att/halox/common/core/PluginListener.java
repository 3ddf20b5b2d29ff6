package com.att.halox.common.core;

import com.att.halox.common.conf.PluginStatus;

/**
 * A plugin callback that is also told each step of the call.
 */
public interface PluginListener {
    void onPluginStatus(PluginStatus status);
}
