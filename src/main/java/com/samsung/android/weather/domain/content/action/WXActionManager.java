package com.samsung.android.weather.domain.content.action;

/**
 * Maps action names to their consumers and runs the consumer of an action that comes in.
 */
public interface WXActionManager {
    void register(String action, WXActionConsumer consumer);

    void clear();

    /** Runs the consumer registered for the action; an unknown action is dropped. */
    void subscribe(String action);
}
