package com.samsung.android.gearoplugin.activity;

/**
 * Contract of the main screen's settings tab.
 */
public interface SettingTab {
    interface View {
    }
}
