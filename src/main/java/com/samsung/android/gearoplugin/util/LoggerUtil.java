package com.samsung.android.gearoplugin.util;

/**
 * The screens' name for the host manager's feature-usage logger: insertLog and Builder are those of
 * com.samsung.android.hostmanager.utils.LoggerUtil.
 */
public class LoggerUtil extends com.samsung.android.hostmanager.utils.LoggerUtil {
}
