package com.samsung.android.app.watchmanager.plugin.libfactory.telephony;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.telephony.PhoneNumberUtilsInterface;

/**
 * Hands out the number matching of the public platform: seven trailing digits, the platform's
 * caller-id match length, whatever the region.
 */
public class PhoneNumberUtilsFactory {
    private static final int MIN_MATCH = 7;

    public static PhoneNumberUtilsInterface get() {
        return new PhoneNumberUtilsInterface() {
            @Override
            public int getMinMatch() {
                return MIN_MATCH;
            }

            @Override
            public int getLTNContactsMatchLength(Context context) {
                return MIN_MATCH;
            }
        };
    }
}
