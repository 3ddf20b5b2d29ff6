package com.samsung.android.gearoplugin.activity;

/**
 * A fragment that decides what Back does in its host activity: true lets the activity finish,
 * false means the fragment consumed the press.
 */
public interface IBackPressListener {
    boolean onBackPressed();
}
