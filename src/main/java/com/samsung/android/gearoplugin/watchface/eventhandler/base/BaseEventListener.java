package com.samsung.android.gearoplugin.watchface.eventhandler.base;

/**
 * The type every watch-face event listener extends; a BaseEventHandler holds one and casts it to its own listener type.
 */
public interface BaseEventListener {
}
