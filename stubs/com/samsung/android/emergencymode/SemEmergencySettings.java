// Stand-in for the vendor's emergency mode settings (SEP framework), which no registry serves: the
// number is kept in the system settings table under the given key.
package com.samsung.android.emergencymode;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SemEmergencySettings {
    public static String getEmergencyNumber(ContentResolver resolver, String key) {
        return Settings.System.getString(resolver, key);
    }
}
