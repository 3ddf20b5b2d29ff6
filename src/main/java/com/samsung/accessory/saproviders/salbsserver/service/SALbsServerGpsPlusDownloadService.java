package com.samsung.accessory.saproviders.salbsserver.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads GPS assistance data for the watch's GPS chipset into gpsPlus.dat in the app's files.
 * The server of each chipset type is the setting "gps_plus_server_" + type in the preferences
 * "SALbsServerSettings". Results: 0 ready, -1 the file is empty or cannot be written, 2 no
 * network or the download failed, 4 no server for this chipset.
 */
public class SALbsServerGpsPlusDownloadService {
    private static final String TAG = "SALbsServerGpsPlusDownloadService";
    private static final String FILE_NAME = "gpsPlus.dat";
    private static final int TIMEOUT_MS = 30000;

    private final Context mContext;

    public SALbsServerGpsPlusDownloadService(Context context) {
        mContext = context;
    }

    public int downloadGpsPlusData(Context context, int chipsetType) {
        String server = context.getSharedPreferences(SALbsServerNtpTimeService.SETTINGS, Context.MODE_PRIVATE)
                .getString("gps_plus_server_" + chipsetType, null);
        if (TextUtils.isEmpty(server)) {
            Log.e(TAG, "no server for chipset " + chipsetType);
            return 4;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 2;
        }
        byte[] data;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 2;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, read);
                }
                data = bytes.toByteArray();
            }
        } catch (IOException e) {
            Log.e(TAG, "download : " + e);
            return 2;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (data.length == 0) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), FILE_NAME))) {
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "save : " + e);
            return -1;
        }
        return 0;
    }

    public void clearGpsPlusData() {
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "cannot delete " + file);
        }
    }
}
