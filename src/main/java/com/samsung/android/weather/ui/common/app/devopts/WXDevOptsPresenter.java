package com.samsung.android.weather.ui.common.app.devopts;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.samsung.android.weather.domain.configuration.WXConfigurator;
import com.samsung.android.weather.infrastructure.debug.WXDevOpts;
import com.samsung.android.weather.infrastructure.debug.entity.WXDevOptsEntity;

/**
 * The developer options that the QA screen edits: kept as JSON in the preferences, and put in force
 * for the process (WXDevOpts) while they are enabled.
 */
public class WXDevOptsPresenter {
    static final String PREFERENCES = "wx_devopts";
    static final String KEY_ENTITY = "entity";

    private final WXConfigurator mDefaultConfigurator;
    private WXDevOptsEntity mEntity;

    public WXDevOptsPresenter(Context context, WXConfigurator defaultConfigurator) {
        mDefaultConfigurator = defaultConfigurator;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The saved options, or the device's own values when none are saved. */
    public void loadEntity(Context context) {
        String json = preferences(context).getString(KEY_ENTITY, null);
        mEntity = json == null ? new WXDevOptsEntity() : new Gson().fromJson(json, WXDevOptsEntity.class);
    }

    public WXDevOptsEntity getEntity() {
        return mEntity;
    }

    public void setEnable(Context context, boolean enable) {
        WXDevOpts.setEntity(enable ? mEntity : null);
        saveToJson(context);
    }

    /** Saves the options; while they are enabled they are in force again from now on. */
    public void saveToJson(Context context) {
        preferences(context).edit().putString(KEY_ENTITY, new Gson().toJson(mEntity)).apply();
        if (WXDevOpts.isEnabled()) {
            WXDevOpts.setEntity(mEntity);
        }
    }
}
