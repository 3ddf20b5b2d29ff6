package com.att.halox.common.pluginBoss;

import android.content.Context;

import com.att.halox.common.bridge.BridgeReflect;
import com.att.halox.common.core.PluginDiscoveryListener;
import com.dalvarel.IProtocol.bridge.IPlugin;

import java.lang.reflect.Method;

/**
 * The class processors of plugin discovery: one for IPlugin classes, one for classes that only
 * have the plugin methods PluginID() and runPlugin(String, Context, Object).
 */
public class ClazzUtils {
    public static ClzzProcessor[] getClzzProcessors() {
        return new ClzzProcessor[]{new ClzzProcessor() {
            @Override
            public void processClazz(Class clzz, PluginDiscoveryListener listener) {
                if (!IPlugin.class.isAssignableFrom(clzz)) {
                    return;
                }
                try {
                    listener.onXPluginFound((IPlugin) clzz.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    // a plugin without a public no-argument constructor cannot be loaded
                }
            }
        }, new ClzzProcessor() {
            @Override
            public void processClazz(Class clzz, PluginDiscoveryListener listener) {
                if (IPlugin.class.isAssignableFrom(clzz)) {
                    return;
                }
                try {
                    Method pluginId = clzz.getMethod("PluginID");
                    Method runPlugin = clzz.getMethod("runPlugin", String.class, Context.class, Object.class);
                    Object plugin = clzz.getDeclaredConstructor().newInstance();
                    listener.onObjectBasedPluginFound(new BridgeReflect(String.valueOf(pluginId.invoke(plugin)), plugin, runPlugin));
                } catch (ReflectiveOperationException e) {
                    // not a plugin
                }
            }
        }};
    }
}
