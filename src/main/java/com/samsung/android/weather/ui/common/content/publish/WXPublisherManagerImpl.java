package com.samsung.android.weather.ui.common.content.publish;

import com.samsung.android.weather.domain.content.publish.WXPublisher;
import com.samsung.android.weather.domain.content.publish.WXPublisherManager;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide: hands every published result to each registered publisher in turn.
 */
public class WXPublisherManagerImpl implements WXPublisherManager {
    private static final WXPublisherManagerImpl INSTANCE = new WXPublisherManagerImpl();

    private final List<WXPublisher> mPublishers = new CopyOnWriteArrayList<>();

    public static WXPublisherManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void register(WXPublisher publisher) {
        if (!mPublishers.contains(publisher)) {
            mPublishers.add(publisher);
        }
    }

    @Override
    public void unregister(WXPublisher publisher) {
        mPublishers.remove(publisher);
    }

    @Override
    public void publish(int type) {
        publish(type, null);
    }

    @Override
    public void publish(int type, JSONObject data) {
        for (WXPublisher publisher : mPublishers) {
            publisher.publish(type, false, data);
        }
    }

    @Override
    public void publishError(int type) {
        for (WXPublisher publisher : mPublishers) {
            publisher.publish(type, true, null);
        }
    }
}
