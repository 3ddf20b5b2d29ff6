package com.samsung.android.weather.domain.source.bNr;

/**
 * Backs up and restores the saved cities and settings.
 */
public interface WXBackupNRestore {
}
