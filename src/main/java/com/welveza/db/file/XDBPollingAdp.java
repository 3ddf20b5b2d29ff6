package com.welveza.db.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.fotaagent.polling.PollingInfo;
import com.samsung.android.fotaprovider.FotaProviderInitializer;

/**
 * Polling information of the DM database, as the server gave it at device registration.
 */
public final class XDBPollingAdp {
    private static final String DB = "XDB_POLLING";

    private XDBPollingAdp() {
    }

    private static SharedPreferences db() {
        return FotaProviderInitializer.getContext().getSharedPreferences(DB, Context.MODE_PRIVATE);
    }

    public static PollingInfo xdbGetPollingInfo() {
        return new PollingInfo(db().getString("preUrl", ""), db().getString("versionFileName", ""));
    }

    public static void xdbSetPollingInfo(PollingInfo pollingInfo) {
        db().edit().putString("preUrl", pollingInfo.getPreUrl())
                .putString("versionFileName", pollingInfo.getVersionFileName()).apply();
    }
}
