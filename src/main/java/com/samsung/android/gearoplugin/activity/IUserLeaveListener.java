package com.samsung.android.gearoplugin.activity;

/**
 * A fragment told when the user leaves its host activity (Home or Recents).
 */
public interface IUserLeaveListener {
    void onUserLeaveHint();
}
