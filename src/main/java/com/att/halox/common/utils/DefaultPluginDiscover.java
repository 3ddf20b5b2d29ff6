/*
 * Loads each class name that HaloXUtils.getAllClasses reports for the Context and skips abstract
 * ones, which includes interfaces. It then offers each remaining class to every non-null
 * ClzzProcessor together with the discovery listener; the processors decide what counts as a
 * plugin. A PC release, a null argument or an empty class list ends the scan early. A class that
 * fails to load is logged and skipped, so one bad entry does not stop the scan.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.core.PluginDiscoveryListener;
import com.att.halox.common.pluginBoss.ClzzProcessor;

import java.lang.reflect.Modifier;
import java.util.List;

class DefaultPluginDiscover extends DroidDeviceLogicPluginFinder {
    /**
     * The array may be null or contain null entries; both are tolerated in the loop below.
     */
    private final ClzzProcessor[] clzzProcessors;

    public DefaultPluginDiscover(ClzzProcessor[] clzzProcessors) {
        this.clzzProcessors = clzzProcessors;
    }

    @Override
    public void doPluginDiscover(Context context, PluginDiscoveryListener pluginDiscoveryListener) {

        LogUtils.e(DefaultPluginManager.class.getSimpleName(), " in DefaultPluginDiscover .......");


        // The parent's discoverPlugin already filters PC builds; repeating the check also covers
        // direct calls.
        if (ReleaseID.PC.equals(SdkConfiguration.make_Release)) {
            LogUtils.e(DefaultPluginManager.class.getSimpleName(), " in PC plateform,just giveup in discoverPlugin  .......");
            return;
        }

        if (context == null || pluginDiscoveryListener == null) {
            LogUtils.e(DefaultPluginManager.class.getSimpleName(), "context or PluginDiscoveryListener is null in discoverPlugin.......");
            return;
        }
        List<String> clzs = HaloXUtils.getAllClasses(context);
        if (clzs == null || clzs.isEmpty()) {
            LogUtils.e(DefaultPluginManager.class.getSimpleName(), "clzs is empty.....!");
            return;
        }

        LogUtils.d(DefaultPluginManager.class.getSimpleName(), "the size of clzs:" + clzs.size());
        for (String clz : clzs) {
            LogUtils.d(DefaultPluginManager.class.getSimpleName(), "the clz======>:" + clz);

            try {
                // Class.forName runs static initialisers. A failure there surfaces as a
                // LinkageError such as ExceptionInInitializerError and is caught below.
                Class clzz = Class.forName(clz);


                int modifiers = clzz.getModifiers();
                // skip abstract classes
                if (Modifier.isAbstract(modifiers)) {
                    LogUtils.e(DefaultPluginManager.class.getSimpleName(), clzz + " is Abstract.....!");

                    continue;
                }

                if (clzzProcessors != null && clzzProcessors.length > 0) {

                    for (ClzzProcessor clzzProcessor : clzzProcessors) {
                        if (clzzProcessor != null)
                            clzzProcessor.processClazz(clzz, pluginDiscoveryListener);
                    }
                }


            } catch (ClassNotFoundException | LinkageError e) {
                LogUtils.e(DefaultPluginManager.class.getSimpleName(), e.getMessage());

            }
        }


    }

}
