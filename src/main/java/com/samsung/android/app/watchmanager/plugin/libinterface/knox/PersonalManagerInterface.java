package com.samsung.android.app.watchmanager.plugin.libinterface.knox;

import android.content.Context;

/**
 * Knox container users and their names.
 */
public interface PersonalManagerInterface {
    boolean isKnoxUser(int userId);

    String getPersonaName(Context context, int userId);
}
