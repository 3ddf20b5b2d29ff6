package com.samsung.android.weather.ui.common.content.precondition;

/**
 * The conditions of a check, in order; null after the last one.
 */
public interface WXPreconditionProvider {
    WXPrecondition getFirst(WXPreconditionManager manager);

    WXPrecondition getNext(WXPrecondition current, WXPreconditionManager manager);
}
