package com.samsung.android.gearoplugin.activity.watchapps;

/**
 * The watch apps screen as the main screen and the settings search open it (HMWatchAppsFragment).
 */
public class HMManagerAppsFragment extends HMWatchAppsFragment {
}
