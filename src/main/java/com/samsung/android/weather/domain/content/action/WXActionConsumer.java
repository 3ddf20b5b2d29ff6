package com.samsung.android.weather.domain.content.action;

/**
 * Runs one action of the weather module; it gets the action's name.
 */
public interface WXActionConsumer {
    void accept(Object o);
}
