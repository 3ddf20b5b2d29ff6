package com.samsung.android.hostmanager.constant;

/**
 * Values of the watch's settings as the watch names them.
 */
public class SettingConstant {
    /** The sound modes, in the order of the sound-mode list that the settings screen shows. */
    public static final String[] SOUNDMODE = {"sound", "vibrate", "mute"};
}
