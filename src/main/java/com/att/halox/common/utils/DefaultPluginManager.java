/*
 * Keeps a process-wide plugin registry and dispatches plugin calls. The first
 * getHaloXPluginManager call builds the single instance, and its constructor runs discovery
 * synchronously. The discovery listener fills two static maps keyed by plugin id: one for IPlugin
 * implementations and one for BridgeReflect entries that are called through reflection.
 * invokePlugin looks an id up in the IPlugin map first, then in the bridge map, and reports
 * progress through PluginStatus values when the callback is a PluginListener.
 * pluginMemeryUninstaller removes an id from both maps.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.bridge.BridgeReflect;
import com.att.halox.common.conf.PluginStatus;
import com.att.halox.common.core.HaloXPluginManager;
import com.att.halox.common.core.PluginDiscoveryListener;
import com.att.halox.common.core.PluginListener;
import com.att.halox.common.pluginBoss.ClazzUtils;
import com.att.halox.common.pluginBoss.PluginMemeryUninstaller;
import com.dalvarel.IProtocol.bridge.IPlugin;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import com.dalvarel.itool.SystemUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

class DefaultPluginManager implements HaloXPluginManager {
    /**
     * Built in the constructor with the processors from ClazzUtils, and used once by initPlugins.
     */
    private final PluginFinder jarPluginFinder;
    private final Context context;
    /**
     * Created on the first call only. Later calls ignore their Context argument, so the instance
     * keeps the first Context.
     */
    private static HaloXPluginManager haloXPluginManager;


    /**
     * Filled by onObjectBasedPluginFound. A later find with the same id replaces the earlier
     * entry.
     */
    private static final Map<String, BridgeReflect> obj_plugins = new HashMap<>();

    /**
     * Consulted before obj_plugins in both invokePlugin and isPluginAvaiable, so an id present in
     * both maps resolves to the IPlugin.
     */
    private static final Map<String, IPlugin> iPlugins = new HashMap<>();


    /**
     * A null or empty id is ignored. Otherwise the id is dropped from both maps, so
     * isPluginAvaiable returns false for it afterwards.
     */
    public static PluginMemeryUninstaller pluginMemeryUninstaller = new PluginMemeryUninstaller() {
        @Override
        public void uninstallPlugin(String pluginID) {

            if (SystemUtil.isTxtEmpty(pluginID))
                return;
            iPlugins.remove(pluginID);
            obj_plugins.remove(pluginID);

        }
    };


    /**
     * Routes each log level to the matching LogUtils method; plugins receive it through
     * PluginCallBack.logProvider.
     */
    public static final UniversalLogSupporter LOG_SUPPORTER = new UniversalLogSupporter() {
        @Override
        public void w(String TAG, String msg) {
            LogUtils.w(TAG, msg);

        }

        @Override
        public void e(String TAG, String msg) {
            LogUtils.e(TAG, msg);
        }

        @Override
        public void d(String TAG, String msg) {
            LogUtils.d(TAG, msg);
        }

        @Override
        public void i(String TAG, String msg) {
            LogUtils.i(TAG, msg);

        }

        @Override
        public void v(String TAG, String msg) {
            LogUtils.v(TAG, msg);

        }


    };


    private DefaultPluginManager(Context context) {
        this.context = context;
        jarPluginFinder = new DefaultPluginDiscover(ClazzUtils.getClzzProcessors());
        // Discovery runs to completion inside the constructor, so both maps are filled by the time
        // the first getHaloXPluginManager call returns.
        initPlugins();
    }

    public static HaloXPluginManager getHaloXPluginManager(Context context) {

        if (haloXPluginManager == null)
            haloXPluginManager = new DefaultPluginManager(context);
        return haloXPluginManager;
    }

    private void initPlugins() {

        jarPluginFinder.discoverPlugin(context, pluginDiscoveryListener);


    }


    /**
     * Static, so every discovery writes into the same static maps.
     */
    private static final PluginDiscoveryListener pluginDiscoveryListener = new PluginDiscoveryListener() {
        @Override
        public void onXPluginFound(IPlugin pluginObj) {


            iPlugins.put(pluginObj.PluginID(), pluginObj);


        }

        @Override
        public void onObjectBasedPluginFound(BridgeReflect bridgeReflect) {
            obj_plugins.put(bridgeReflect.getPlugin_id(), bridgeReflect);
        }
    };

    public PluginDiscoveryListener getPluginDiscoveryListener() {
        return pluginDiscoveryListener;
    }

    @Override
    public void destroyPlugin(Context context) {
    }


    @Override
    public void invokePlugin(final Context context, String pluginID, String apiID, final Object dataCallBack) {


        LogUtils.d(DefaultPluginManager.class.getSimpleName(), "plugin details XPlugin:" + iPlugins.size() + ",independent Plugins:" + obj_plugins.size());


        // With an empty id the listener gets only PLUGIN_NOT_FOUND, without a PLUGIN_PREPROCESS
        // first.
        if (SystemUtil.isTxtEmpty(pluginID)) {
            if (dataCallBack != null && dataCallBack instanceof PluginListener)
                ((PluginListener) dataCallBack).onPluginStatus(PluginStatus.PLUGIN_NOT_FOUND);
            LogUtils.e(DefaultPluginManager.class.getSimpleName(), "pluginID is null in invokePlugin...");
            return;
        }

        // A null callback is only logged; the plugin is still invoked, with null as its callback.
        if (dataCallBack == null) {
            LogUtils.e(DefaultPluginManager.class.getSimpleName(), "the fourth paramter of OAuthContext.invokePlugin(Context context,String pluginID,String flag,Object data) is null! not going to delivery response by PluginCallBack callback!");

        }

        // For an id found in iPlugins, a PluginListener sees PLUGIN_PREPROCESS, then PLUGIN_FOUND,
        // then PLUGIN_INVOKE_COMPLETE.
        if (dataCallBack != null && dataCallBack instanceof PluginListener)
            ((PluginListener) dataCallBack).onPluginStatus(PluginStatus.PLUGIN_PREPROCESS);
        IPlugin iPLugin = iPlugins.get(pluginID);
        if (iPLugin != null) {
            if (dataCallBack != null && dataCallBack instanceof PluginListener) {
                LogUtils.d(DefaultPluginManager.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_FOUND in targetPlugin");
                ((PluginListener) dataCallBack).onPluginStatus(PluginStatus.PLUGIN_FOUND);

            }
            LogUtils.d(DefaultPluginManager.class.getSimpleName(), "found the plugin :" + pluginID + ",start to invoke the plugin....");
            // The return value is only logged; results reach the caller through dataCallBack.
            // Exceptions from runPlugin are not caught here.
            Object object = iPLugin.runPlugin(apiID, context, dataCallBack);
            LogUtils.d(DefaultPluginManager.class.getSimpleName(), "plugin invoking Successfully,invokePlugin response is:" + object);

            if (dataCallBack != null && dataCallBack instanceof PluginListener) {
                LogUtils.d(DefaultPluginManager.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_FOUND in targetPlugin");
                ((PluginListener) dataCallBack).onPluginStatus(PluginStatus.PLUGIN_INVOKE_COMPLETE);

            }


        } else {

            // For an id found in neither map, the listener sees PLUGIN_PREPROCESS and then
            // PLUGIN_NOT_FOUND.
            final BridgeReflect bridgeReflect = obj_plugins.get(pluginID);
            if (bridgeReflect == null) {
                LogUtils.e(DefaultPluginManager.class.getSimpleName(), "bridgeReflect is null in invokePlugin,invalid pluginID:" + pluginID + " or plugin is not installed in your project,please copy the proper plugin jar file and past into your libs directory!");
                if (dataCallBack != null && dataCallBack instanceof PluginListener) {
                    LogUtils.d(DefaultPluginManager.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_NOT_FOUND  in bridgeReflect");
                    ((PluginListener) dataCallBack).onPluginStatus(PluginStatus.PLUGIN_NOT_FOUND);

                }
                return;
            }

            try {
                if (dataCallBack != null && dataCallBack instanceof PluginListener) {
                    LogUtils.d(DefaultPluginManager.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_FOUND  in bridgeReflect");
                    ((PluginListener) dataCallBack).onPluginStatus(PluginStatus.PLUGIN_FOUND);

                }

                LogUtils.d(DefaultPluginManager.class.getSimpleName(), "found the plugin IMethod,start to invoke the plugin....");
                // The reflected method is invoked on the stored object with apiID, context and
                // dataCallBack, in that order.
                Object resp = bridgeReflect.getlMethod_runPlugin().invoke(bridgeReflect.getObjectItself(), apiID, context, dataCallBack);
                LogUtils.d(DefaultPluginManager.class.getSimpleName(), "plugin invoking Successfully on IMethod ,response is:" + resp);

                if (dataCallBack != null && dataCallBack instanceof PluginListener) {
                    LogUtils.d(DefaultPluginManager.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_INVOKE_COMPLETE  in bridgeReflect");
                    ((PluginListener) dataCallBack).onPluginStatus(PluginStatus.PLUGIN_INVOKE_COMPLETE);

                }


            } catch (IllegalAccessException e) {
                LogUtils.e(DefaultPluginManager.class.getSimpleName(), e.getMessage());

            } catch (IllegalArgumentException e) {
                LogUtils.e(DefaultPluginManager.class.getSimpleName(), e.getMessage());

            } catch (InvocationTargetException e) {
                LogUtils.e(DefaultPluginManager.class.getSimpleName(), e.getMessage());

            }


        }

    }

    /**
     * Returns true when the id is in either map. A null id finds nothing unless null was stored as
     * a key.
     */
    @Override
    public boolean isPluginAvaiable(String pluginID) {
        IPlugin iPLugin = iPlugins.get(pluginID);
        if (iPLugin != null)
            return true;
        BridgeReflect bridgeReflect = obj_plugins.get(pluginID);
        if (bridgeReflect != null)
            return true;
        return false;
    }


}
