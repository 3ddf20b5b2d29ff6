package com.samsung.android.weather.persistence.source.local.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;

/**
 * This module's own weather database (stand-alone mode), one per application.
 */
public class WXRoomDB extends SQLiteOpenHelper {
    private static volatile WXRoomDB INSTANCE;

    private final Context mContext;
    private final WXConfiguration mConfiguration;

    private WXRoomDB(Context context, WXConfiguration configuration) {
        super(context, "weather.db", null, 1);
        mContext = context;
        mConfiguration = configuration;
    }

    public static WXRoomDB getInstance(Context context, WXConfiguration configuration) {
        if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
            synchronized (WXRoomDB.class) {
                if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
                    INSTANCE = new WXRoomDB(context.getApplicationContext(), configuration);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE WEATHER_INFO (KEY TEXT PRIMARY KEY, NAME TEXT, WEATHER TEXT)");
        db.execSQL("CREATE TABLE SETTING (KEY TEXT PRIMARY KEY, VALUE)");
        // the first settings: the configuration's provider, unit and refresh interval, all else off
        Object[][] settings = {
                {"INITIAL_CP_TYPE", mConfiguration.getActiveCp()},
                {"TEMP_SCALE", mConfiguration.getDefaultTempUnit()},
                {"AUTO_REFRESH_TIME", mConfiguration.getDefaultRefreshInterval()},
                {"AUTO_REF_NEXT_TIME", 0},
                {"AUTO_REFRESH_ON_OPENING", 0},
                {"LOCATION_SERVICES", 0},
                {"PRIVACY_POLICY_AGREEMENT", 0},
                {"NOTIFICATION_SET_TIME", 0}};
        for (Object[] setting : settings) {
            db.execSQL("INSERT INTO SETTING (KEY, VALUE) VALUES (?, ?)", setting);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
