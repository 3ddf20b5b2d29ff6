package com.samsung.android.gearoplugin.service.galaxyapps;

/**
 * The Samsung Pay companion packages that the store flow downloads and installs; the names travel
 * as text in intents and broadcasts.
 */
public enum AppType {
    CA,
    GM,
    MP_FULL,
    MP_MINI,
    PUSH,
    TPK
}
