package com.samsung.android.hostmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.JSONSender;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The phone's mirror of the watch's settings. The watch sends its settings in mirroring messages
 * ("gear_setting_mirroring_sync_req" for the watch's settings, "tts_setting_mirroring_sync_req" and
 * "input_settings_mirroring_sync_req" for text-to-speech and input): each group of settings is an
 * object under its group's key ("sound" ...), and a message replaces the groups that it holds.
 * The phone asks the watch for its settings with sendToWMS (WMS: the watch's manager service).
 */
public class SettingManager {
    private static final String TAG = "SettingManager";
    private static final String PREF_NAME = "setting_mirroring";
    public static final String GEAR_SETTINGS = "gear_setting_mirroring_sync_req";
    public static final String TTS_SETTINGS = "tts_setting_mirroring_sync_req";
    public static final String INPUT_SETTINGS = "input_settings_mirroring_sync_req";
    /** The request to the watch: "item" (a setting group or "all"), "type" ("fullsync" ...) and the values. */
    public static final String MSG_SYNC_REQ_TO_WATCH = "host_setting_mirroring_sync_req";
    private static SettingManager sInstance;
    /** The settings' names in the watch's messages are the fields' names without the "m" prefix. */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(f -> f.getName().matches("m[A-Z].*")
            ? Character.toLowerCase(f.getName().charAt(1)) + f.getName().substring(2) : f.getName()).create();

    public static synchronized SettingManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingManager();
        }
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Takes the groups of settings of one mirroring message; from is 1 for the watch, 0 for the phone. */
    public synchronized void update(Context context, JSONObject json, int from) {
        String kind = json.optString(JSONUtil.MSG_ID, GEAR_SETTINGS);
        try {
            JSONObject stored = new JSONObject(prefs(context).getString(kind, "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!JSONUtil.MSG_ID.equals(key)) {
                    stored.put(key, json.get(key));
                }
            }
            prefs(context).edit().putString(kind, stored.toString()).apply();
            Log.d(TAG, "update " + kind + " from " + (from == 1 ? "watch" : "phone"));
        } catch (JSONException e) {
            Log.e(TAG, "update " + kind + ": " + e);
        }
    }

    /** The watch's sound settings, or null until the watch has sent them. */
    public SoundSetting getSoundSetting(Context context) {
        JSONObject sound = getGroup(context, GEAR_SETTINGS, "sound");
        return sound == null ? null : GSON.fromJson(sound.toString(), SoundSetting.class);
    }

    /** The watch's advanced features ("advancedFeatures"), or null until the watch has sent them. */
    public com.samsung.android.hostmanager.aidl.AdvancedFeatures getAdvancedFeatures(Context context) {
        JSONObject features = getGroup(context, GEAR_SETTINGS, "advancedFeatures");
        return features == null ? null : GSON.fromJson(features.toString(), com.samsung.android.hostmanager.aidl.AdvancedFeatures.class);
    }

    /** The watch's apps screen settings ("appSetting"), or null until the watch has sent them. */
    public AppsSetting getAppsSetting(Context context) {
        JSONObject apps = getGroup(context, GEAR_SETTINGS, "appSetting");
        return apps == null ? null : GSON.fromJson(apps.toString(), AppsSetting.class);
    }

    /**
     * The watch's watch-face settings ("watchface", under the keys that the screens change them
     * by), or null until the watch has sent them.
     */
    public com.samsung.android.hostmanager.aidl.WatchfaceSetting getWatchfaceSetting(Context context) {
        JSONObject face = getGroup(context, GEAR_SETTINGS, "watchface");
        return face == null ? null : new com.samsung.android.hostmanager.aidl.WatchfaceSetting(face.optBoolean("watchAlwaysOn"),
                face.optInt("watchfaceOrder"), face.optBoolean("hourlyChime"), face.optBoolean("notiIndicator"),
                face.optBoolean("showStatus"), face.optBoolean("ongoingIcon"), face.optInt("ongoingPosition"));
    }

    /** The watch's display settings ("display"), or null until the watch has sent them. */
    public com.samsung.android.hostmanager.aidl.DisplaySetting getDisplaySetting(Context context) {
        JSONObject display = getGroup(context, GEAR_SETTINGS, "display");
        return display == null ? null : GSON.fromJson(display.toString(), com.samsung.android.hostmanager.aidl.DisplaySetting.class);
    }

    /** The watch's text-to-speech settings ("ttsSettings" of the TTS message), or null until sent. */
    public com.samsung.android.hostmanager.aidl.TTSSettings getTTSSettings(Context context) {
        JSONObject tts = getGroup(context, TTS_SETTINGS, "ttsSettings");
        return tts == null ? null : GSON.fromJson(tts.toString(), com.samsung.android.hostmanager.aidl.TTSSettings.class);
    }

    /** The watch's keyboard ("samsungKeyboard" of the input message), or null until sent. */
    public com.samsung.android.hostmanager.aidl.SamsungKeyboard getSamsungKeyboard(Context context) {
        JSONObject keyboard = getGroup(context, INPUT_SETTINGS, "samsungKeyboard");
        return keyboard == null ? null : GSON.fromJson(keyboard.toString(), com.samsung.android.hostmanager.aidl.SamsungKeyboard.class);
    }

    /** The watch's accessibility settings ("accessibility"), or null until the watch has sent them. */
    public com.samsung.android.hostmanager.aidl.Accessibility getAccessibility(Context context) {
        JSONObject accessibility = getGroup(context, GEAR_SETTINGS, "accessibility");
        return accessibility == null ? null : GSON.fromJson(accessibility.toString(), com.samsung.android.hostmanager.aidl.Accessibility.class);
    }

    /** The version of the watch's settings group (its "version"), "" until the watch has sent it. */
    public String getGroupVersion(Context context, String group) {
        JSONObject settings = getGroup(context, GEAR_SETTINGS, group);
        return settings == null ? "" : settings.optString("version");
    }

    private JSONObject getGroup(Context context, String kind, String group) {
        try {
            return new JSONObject(prefs(context).getString(kind, "{}")).optJSONObject(group);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Asks the watch to sync: item is a setting group or "all", type "fullsync" (the manager's
     * screens wait for the answer) or "fullsync_background"; the other values go along when set.
     */
    public void sendToWMS(String item, String type, String key, String value, String appId, String deviceId) {
        JSONObject msg = new JSONObject();
        try {
            msg.put(JSONUtil.MSG_ID, MSG_SYNC_REQ_TO_WATCH).put("item", item).put("type", type)
                    .putOpt("key", key).putOpt("value", value).putOpt("appId", appId).putOpt("deviceid", deviceId);
        } catch (JSONException e) {
            Log.e(TAG, "sendToWMS " + e);
            return;
        }
        JSONSender.getInstance().sendNotSecureMessage(msg.toString());
    }

    /** A full sync that the manager's open screens wait for. */
    public void requestFullSync() {
        sendToWMS("all", "fullsync", null, null, null, null);
    }

    /** Forgets the watch's text-to-speech settings (the watch sends them again on connecting). */
    public void clearTTSPref(Context context) {
        prefs(context).edit().remove(TTS_SETTINGS).apply();
    }
}
