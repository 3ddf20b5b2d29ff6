package com.samsung.android.weather.ui.common.content.action;

import com.samsung.android.weather.domain.content.action.WXActionConsumer;
import com.samsung.android.weather.domain.content.action.WXActionManager;
import com.samsung.android.weather.infrastructure.debug.SLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each action's consumer on the caller's thread; a failing consumer is logged, so that one
 * bad action does not stop the caller.
 */
public class WXActionManagerImpl implements WXActionManager {
    private final Map<String, WXActionConsumer> mConsumers = new HashMap<>();

    @Override
    public synchronized void register(String action, WXActionConsumer consumer) {
        mConsumers.put(action, consumer);
    }

    @Override
    public synchronized void clear() {
        mConsumers.clear();
    }

    @Override
    public void subscribe(String action) {
        WXActionConsumer consumer;
        synchronized (this) {
            consumer = mConsumers.get(action);
        }
        if (consumer == null) {
            SLog.d("", "no consumer for action : " + action);
            return;
        }
        try {
            consumer.accept(action);
        } catch (RuntimeException e) {
            SLog.e("", "action " + action + " failed : " + e, e);
        }
    }
}
