/*
 * Lets plugin finders skip PC release builds: discoverPlugin returns early for PC and otherwise
 * calls the subclass's doPluginDiscover synchronously with the same arguments.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.core.PluginDiscoveryListener;

public abstract class DroidDeviceLogicPluginFinder implements PluginFinder {


    @Override
    public void discoverPlugin(Context context, PluginDiscoveryListener pluginDiscoveryListener) {
        LogUtils.e(DefaultPluginManager.class.getSimpleName(), " in DroidDeviceLogicPluginFinder .......");

        if (ReleaseID.PC.equals(SdkConfiguration.make_Release)) {
            LogUtils.e(DefaultPluginManager.class.getSimpleName(), " in PC plateform,just giveup in DroidDeviceLogicPluginFinder  .......");
            return;
        }
        doPluginDiscover(context, pluginDiscoveryListener);

    }

    /**
     * Implemented by subclasses to do the actual scan. discoverPlugin calls it only after the PC
     * check passes.
     */
    abstract public void doPluginDiscover(Context context, PluginDiscoveryListener pluginDiscoveryListener);
}
