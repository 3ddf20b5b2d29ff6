package com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper;

/**
 * The library's reflection helper under the name this package uses.
 */
public class ReflectUtil extends com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil {
}
