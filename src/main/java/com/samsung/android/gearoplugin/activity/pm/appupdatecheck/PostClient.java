package com.samsung.android.gearoplugin.activity.pm.appupdatecheck;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One form POST to the store's update-check server, run on the caller's thread. The body comes
 * from IContent for the phone's network operator (MCC/MNC from the SIM); the response body is
 * written to IContent's response file, which the caller then parses. Any failure leaves no file.
 */
public class PostClient {
    private static final String TAG = "PostClient";
    private static final int TIMEOUT_MS = 30000;

    public interface IContent {
        String getContent(String mcc, String mnc);

        String getResponseFilename();
    }

    private final String mUrl;
    private final Context mContext;
    private final IContent mContent;

    public PostClient(String url, Context context, IContent content) {
        mUrl = url;
        mContext = context;
        mContent = content;
    }

    public void connect() {
        String mcc = "";
        String mnc = "";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }
        File responseFile = new File(mContent.getResponseFilename());
        responseFile.delete();
        HttpURLConnection connection = null;
        try {
            byte[] body = mContent.getContent(mcc, mnc).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            Log.i(TAG, "connect() response " + code);
            if (code != HttpURLConnection.HTTP_OK) {
                return;
            }
            File parent = responseFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(responseFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "connect() failed: " + e);
            responseFile.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
