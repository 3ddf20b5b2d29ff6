package com.samsung.android.gearoplugin.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the system's "show button background" accessibility setting and reports each change
 * while a listener is set.
 */
public class ShowButtonBackgroundSettingObserver extends ContentObserver {
    private static final String SHOW_BUTTON_BACKGROUND = "show_button_background";
    private static final Uri SETTING_URI = Settings.System.getUriFor(SHOW_BUTTON_BACKGROUND);

    private final ContentResolver mContentResolver;
    private OnSettingValueChangeListener mListener;

    public interface OnSettingValueChangeListener {
        void onChange(boolean showButtonShape);
    }

    public ShowButtonBackgroundSettingObserver(ContentResolver contentResolver) {
        super(new Handler(Looper.getMainLooper()));
        mContentResolver = contentResolver;
    }

    /** Starts watching with a listener, stops with null. */
    public void setOnContentChangeListener(OnSettingValueChangeListener listener) {
        if (listener != null && mListener == null) {
            mContentResolver.registerContentObserver(SETTING_URI, false, this);
        } else if (listener == null && mListener != null) {
            mContentResolver.unregisterContentObserver(this);
        }
        mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (mListener != null) {
            mListener.onChange(Settings.System.getInt(mContentResolver, SHOW_BUTTON_BACKGROUND, 0) == 1);
        }
    }
}
