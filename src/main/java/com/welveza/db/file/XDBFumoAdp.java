package com.welveza.db.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.fotaprovider.FotaProviderInitializer;

/**
 * FUMO (firmware update) state of the DM database: the step the update has reached and the delta
 * package that was downloaded for the watch.
 */
public final class XDBFumoAdp {
    public static final int FUMO_STATUS_NONE = 0;
    /** The server has a newer version than the watch runs. */
    public static final int FUMO_STATUS_UPDATE_AVAILABLE = 10;
    /** The delta package is on the phone, not yet on the watch. */
    public static final int FUMO_STATUS_DOWNLOAD_COMPLETE = 20;
    /** The watch holds the package. */
    public static final int FUMO_STATUS_READY_TO_INSTALL = 30;
    /** The watch is installing. */
    public static final int FUMO_STATUS_UPDATE_IN_PROGRESS = 40;

    private static final String DB = "XDB_FUMO";

    private XDBFumoAdp() {
    }

    private static SharedPreferences db() {
        return FotaProviderInitializer.getContext().getSharedPreferences(DB, Context.MODE_PRIVATE);
    }

    public static int xdbGetFUMOStatus() {
        return db().getInt("status", FUMO_STATUS_NONE);
    }

    public static void xdbSetFUMOStatus(int status) {
        db().edit().putInt("status", status).apply();
    }

    public static String xdbGetFUMODeltaUrl() {
        return db().getString("deltaUrl", "");
    }

    public static String xdbGetFUMODeltaPath() {
        return db().getString("deltaPath", "");
    }

    public static String xdbGetFUMODeltaHash() {
        return db().getString("deltaHash", "");
    }

    /** The server offers a delta package; the status moves to UPDATE_AVAILABLE. */
    public static void xdbSetFUMOUpdate(String deltaUrl, String md5) {
        db().edit().putString("deltaUrl", deltaUrl).putString("deltaHash", md5)
                .putInt("status", FUMO_STATUS_UPDATE_AVAILABLE).apply();
    }

    /** The delta package is downloaded; the status moves to DOWNLOAD_COMPLETE. */
    public static void xdbSetFUMODeltaPath(String path) {
        db().edit().putString("deltaPath", path).putInt("status", FUMO_STATUS_DOWNLOAD_COMPLETE).apply();
    }

    public static void xdbSetSysScopeStatus(int sysScopeStatus) {
        db().edit().putInt("sysScopeStatus", sysScopeStatus).apply();
    }
}
