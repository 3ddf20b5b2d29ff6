package com.samsung.android.weather.domain.content.publish;

import org.json.JSONObject;

/**
 * Hands each published result to the registered publishers.
 */
public interface WXPublisherManager {
    /** Weather data is ready to be sent. */
    int TYPE_WEATHER = 0;
    /** The current location is saved. */
    int TYPE_CURRENT_LOCATION = 1;

    void register(WXPublisher publisher);

    void unregister(WXPublisher publisher);

    void publish(int type);

    void publish(int type, JSONObject data);

    void publishError(int type);
}
