package com.att.halox.common.core;

import android.content.Context;

/**
 * Finds the app's plugins and runs them by ID.
 */
public interface HaloXPluginManager {
    void destroyPlugin(Context context);

    void invokePlugin(Context context, String pluginID, String apiID, Object dataCallBack);

    boolean isPluginAvaiable(String pluginID);
}
