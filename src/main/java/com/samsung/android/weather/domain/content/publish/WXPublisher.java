package com.samsung.android.weather.domain.content.publish;

import org.json.JSONObject;

/**
 * Takes the results that the weather module publishes, for example to send them to the watch.
 */
public interface WXPublisher {
    /** data is null when the result carries none. */
    void publish(int type, boolean error, JSONObject data);
}
