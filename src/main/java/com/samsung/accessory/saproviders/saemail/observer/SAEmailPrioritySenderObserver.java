package com.samsung.accessory.saproviders.saemail.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;

/**
 * Watches the e-mail app's priority sender (VIP) list: on a change, the list goes to the watch again
 * (email-viplist-ind).
 */
public class SAEmailPrioritySenderObserver extends ContentObserver {
    private static final String TAG = "SAEmailPrioritySenderObserver";

    public SAEmailPrioritySenderObserver(Handler handler, Context context) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        SAEmailNotiLogs.LogI(TAG, "VIP list changed : " + uri);
        SAEmailProviderImpl provider = SAEmailProviderImpl.getInstance();
        if (provider != null) {
            provider.initVIPListItem();
        }
    }
}
