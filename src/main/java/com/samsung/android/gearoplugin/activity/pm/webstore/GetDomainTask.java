package com.samsung.android.gearoplugin.activity.pm.webstore;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up the web store's domain for the phone's country (MCC) at the store's domain server
 * (system property {@code webstore.domain.url}, see README "Servers"; the answer is the domain as
 * text). The domain and the MCC it was found for are kept in the watch's preferences
 * ("web_store_Domain", "web_store_mcc"), and the config's handler is told the domain (message 1)
 * or that none was found (message 2).
 */
public class GetDomainTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = GetDomainTask.class.getSimpleName();
    private static final String PREF_FILE = "bnr_hm_shared_preference";

    private final Context mContext;
    private final String mDeviceId;
    private final MobileWebStoreConfig mConfig;

    public GetDomainTask(Context context, String deviceId, MobileWebStoreConfig config) {
        mContext = context;
        mDeviceId = deviceId;
        mConfig = config;
    }

    static String domainServerUrl() {
        return System.getProperty("webstore.domain.url", "http://localhost:8080/webstore/getDomain");
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            String url = Uri.parse(domainServerUrl()).buildUpon()
                    .appendQueryParameter("mcc", mConfig.getMcc())
                    .appendQueryParameter("mnc", mConfig.getMnc())
                    .build().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "domain server answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream is = connection.getInputStream()) {
                String domain = MobileWebStoreUtils.convertHttpStreamToString(is);
                return domain == null ? null : domain.trim();
            }
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "domain lookup failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String domain) {
        if (TextUtils.isEmpty(domain)) {
            Message.obtain(mConfig.getWebstoreHandler(mDeviceId), 2).sendToTarget();
            return;
        }
        HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, PREF_FILE, "web_store_Domain", domain);
        HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, PREF_FILE, "web_store_mcc", mConfig.getMcc());
        Message.obtain(mConfig.getWebstoreHandler(mDeviceId), 1, domain).sendToTarget();
    }
}
