package com.samsung.android.gearoplugin;

/**
 * A screen view, handed its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
