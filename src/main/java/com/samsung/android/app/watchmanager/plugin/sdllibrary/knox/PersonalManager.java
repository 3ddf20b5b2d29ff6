/*
 * Classifies a user id as a Knox container by the fixed inclusive range 100 to 159, only on API
 * levels above 19. Persona names come back empty.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.knox;

import android.content.Context;
import android.os.Build;

import com.samsung.android.app.watchmanager.plugin.libinterface.knox.PersonalManagerInterface;

public class PersonalManager implements PersonalManagerInterface {
	public static final int KNOX_CONTAINER_MIN = 100;
    public static final int KNOX_CONTAINER_MAX = 159;

	public boolean isKnoxUser(int userId) {
		// For example, userId 159 on API 21 gives true, while 160, or any id on API 19, gives
		// false.
		if(Build.VERSION.SDK_INT > 19 && (userId >= KNOX_CONTAINER_MIN && userId <= KNOX_CONTAINER_MAX)) {
			return true;
		} else {
			return false;
		}
	}

    public String getPersonaName(Context mContext, int userId) {
        String name = "";
        return name;
    }
}
