package com.samsung.android.app.watchmanager.plugin.libinterface.telephony;

import android.content.Context;

/**
 * How many trailing digits two phone numbers must share to count as the same contact.
 */
public interface PhoneNumberUtilsInterface {
    int getMinMatch();

    int getLTNContactsMatchLength(Context context);
}
