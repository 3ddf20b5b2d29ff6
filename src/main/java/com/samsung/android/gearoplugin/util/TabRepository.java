/*
 * Saves and reads the selected tab position in a private SharedPreferences file, and gives
 * DEFAULT_TAB_POSITION when nothing has been saved.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class TabRepository {
    private static final String TAG = TabRepository.class.getSimpleName();
    private static final String PREFERENCE_FILE = "Plugin_Tab_Setting";
    private static final String PREFERENCE_TAB_POSITION = "TabPosition";
    public static final int DEFAULT_TAB_POSITION = 0;

    private Context mContext;

    public TabRepository(Context context) {
        mContext = context;
    }

    private SharedPreferences getPreference() {
        return mContext.getSharedPreferences(PREFERENCE_FILE,
                Context.MODE_PRIVATE);
    }

    public void setTab(final int pos) {
        Log.d(TAG, "setTab [" + pos + "]");
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putInt(PREFERENCE_TAB_POSITION, pos);
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so an immediate getTabPosition already sees the new value.
        editor.apply();
    }

    public int getTabPosition() {
        int pos = getPreference().getInt(PREFERENCE_TAB_POSITION, DEFAULT_TAB_POSITION);
        Log.d(TAG, "getTabPosition [" + pos + "]");
        return pos;
    }

}
