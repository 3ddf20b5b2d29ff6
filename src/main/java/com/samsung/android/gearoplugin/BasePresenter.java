package com.samsung.android.gearoplugin;

/**
 * A screen presenter, started when its view is ready.
 */
public interface BasePresenter {
    void start();
}
