package com.samsung.android.gearoplugin.activity.pm.webstore;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.pm.webstore.listener.WebStoreEventListener;
import com.samsung.android.gearoplugin.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the phone's and the watch's entrance parameters (the names of the test parameters file)
 * to the web store's entrance API on the store's domain, reads the session id (cID) from the
 * answer and hands the page to open (the main page, or the cache page in debug mode) to the
 * config's listener; "unknown" when there is none.
 */
public class SetMainTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = SetMainTask.class.getSimpleName();

    private final Context mContext;
    private final String mDeviceId;
    private final MobileWebStoreConfig mConfig;

    public SetMainTask(Context context, String deviceId, MobileWebStoreConfig config) {
        mContext = context;
        mDeviceId = deviceId;
        mConfig = config;
    }

    static String entranceParameters(MobileWebStoreConfig config) {
        String accessToken = TextUtils.isEmpty(config.getConfigAccessTokenValue())
                ? config.getAccessTokenValue() : config.getConfigAccessTokenValue();
        Uri.Builder params = new Uri.Builder();
        add(params, "webApiVersion", config.getWebApiVersion());
        add(params, "mcc", config.getMcc());
        add(params, "mnc", config.getMnc());
        add(params, "csc", config.getCsc());
        add(params, "deviceModel", config.getDeviceModel());
        add(params, "managerVersion", config.getManagerVersion());
        add(params, "gearSerial", config.getGearSerial());
        add(params, "deviceLocale", config.getDeviceLocale());
        add(params, "timezoneOffset", config.getTimezoneOffset());
        add(params, "apiLevel", config.getApiLevel());
        add(params, "gOSVersion", config.getgOSVersion());
        add(params, "MANUFACTURER", config.getsDeviceName());
        add(params, "accessTokenValue", accessToken);
        add(params, "acl", config.getAclValue());
        add(params, "preloadApp", config.getPreLoadAppsList());
        add(params, "postloadApp", config.getPostLoadAppsList());
        add(params, "deviceId", config.getDevice_ID());
        add(params, "hashDuid", config.getHashDuid());
        add(params, "voltModel", config.getVoltModel());
        return params.build().getEncodedQuery();
    }

    private static void add(Uri.Builder params, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.appendQueryParameter(name, value);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        mConfig.setMainPageURL(null);
        mConfig.setDebugModePageURL(null);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://" + mConfig.getURLLink() + "/api/entrance.as").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = entranceParameters(mConfig);
            try (OutputStream os = connection.getOutputStream()) {
                os.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "entrance API answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream is = connection.getInputStream()) {
                MobileWebStoreUtils.getCIDfromresonse(is, mContext, mDeviceId, mConfig);
            }
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "entrance API failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "debug".equals(mConfig.getFromWhere()) ? mConfig.getDebugModePageURL() : mConfig.getMainPageURL();
    }

    @Override
    protected void onPostExecute(String pageUrl) {
        WebStoreEventListener listener = mConfig.getWebStoreEventListener();
        if (listener != null) {
            listener.getMainURLEvent(TextUtils.isEmpty(pageUrl) ? "unknown" : pageUrl);
        }
    }
}
