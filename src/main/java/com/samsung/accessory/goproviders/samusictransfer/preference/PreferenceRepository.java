package com.samsung.accessory.goproviders.samusictransfer.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The music transfer's own settings: whether a send is running.
 */
public final class PreferenceRepository {
    private static final String IS_SENDING = "is_sending";
    private static PreferenceRepository sInstance;

    private final SharedPreferences mPreferences;

    private PreferenceRepository(Context context) {
        mPreferences = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences",
                Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceRepository get(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceRepository(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setIsSending(boolean sending) {
        mPreferences.edit().putBoolean(IS_SENDING, sending).apply();
    }
}
