package com.dalvarel.IProtocol.bridge;

import android.content.Context;

/**
 * A plugin found in the app: it names itself and runs one API with the caller's callback.
 */
public interface IPlugin {
    String PluginID();

    Object runPlugin(String apiID, Context context, Object callback);
}
