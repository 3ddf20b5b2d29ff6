package com.att.halox.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.att.halox.common.conf.PluginStatus;
import com.att.halox.common.core.PluginListener;
import com.att.halox.common.pluginBoss.ClazzUtils;
import com.att.halox.common.pluginBoss.ClzzProcessor;
import com.dalvarel.IProtocol.bridge.IPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SDK plugins found and invoked. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPluginManagerTest {
    public static class EchoPlugin implements IPlugin {
        @Override
        public String PluginID() {
            return "EchoPlugin";
        }

        @Override
        public Object runPlugin(String apiID, Context context, Object callback) {
            ((StatusRecorder) callback).statuses.add("run " + apiID);
            return apiID;
        }
    }

    static class StatusRecorder implements PluginListener {
        final List<String> statuses = new ArrayList<>();

        @Override
        public void onPluginStatus(PluginStatus status) {
            statuses.add(status.name());
        }
    }

    @Test
    public void findsAndInvokesPlugins() {
        Context context = RuntimeEnvironment.getApplication();
        DefaultPluginManager manager = (DefaultPluginManager) DefaultPluginManager.getHaloXPluginManager(context);
        StatusRecorder unknown = new StatusRecorder();
        manager.invokePlugin(context, "NoSuchPlugin", "PROD", unknown);
        assertEquals("[PLUGIN_PREPROCESS, PLUGIN_NOT_FOUND]", unknown.statuses.toString());

        for (ClzzProcessor processor : ClazzUtils.getClzzProcessors()) {
            processor.processClazz(EchoPlugin.class, manager.getPluginDiscoveryListener());
        }
        assertTrue(manager.isPluginAvaiable("EchoPlugin"));
        StatusRecorder found = new StatusRecorder();
        manager.invokePlugin(context, "EchoPlugin", "STAGE", found);
        assertEquals("[PLUGIN_PREPROCESS, PLUGIN_FOUND, run STAGE, PLUGIN_INVOKE_COMPLETE]", found.statuses.toString());
    }
}
