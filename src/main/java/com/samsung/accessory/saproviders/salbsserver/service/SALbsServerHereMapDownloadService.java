/*
 * Downloads a static map image from a HERE map image endpoint for a given centre, size and zoom,
 * and saves it as map.jpg in the app's files directory. downloadHereMapImage checks the active
 * network and the credentials, then builds the query with getUrlForQuery, which adds a language
 * code from getLocaleStr. It then calls doDownload again and again until bytes arrive or
 * stopDownloadHereMap sets the shared volatile flag. clearHereMapImage deletes the same file.
 */
package com.samsung.accessory.saproviders.salbsserver.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.samsung.accessory.saproviders.salbsserver.SALbsServerModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class SALbsServerHereMapDownloadService {

    private static final String TAG = "SALbsServerHereMapDownloadService";
    private static final String HERE_MAP_API_URL = "https://image.maps.api.here.com/mia/1.6/mapview";
    /**
     * Set by stopDownloadHereMap and cleared at the start of each download; volatile so that a
     * stop written by another thread is seen by the retry loop.
     */
    private volatile boolean isStopCalled = false;
    /**
     * Used for the files directory and the shared preferences. downloadHereMapImage uses its own
     * context argument only to look up connectivity.
     */
    private Context mContext = null;

    public SALbsServerHereMapDownloadService(Context context) {
        mContext = context;
    }

    /**
     * Returns 0 once image bytes were received, -1 if stopped before any arrived, 2 when there is
     * no active or connected network, and 4 when app_id or app_code is null.
     */
    public int downloadHereMapImage(Context context, String app_id, String app_code, int width,
            int height, double lat, double lon, float zoom) {
        // Reset here so that a stop left over from an earlier call does not cancel this download.
        isStopCalled = false;
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null && connMgr.getActiveNetworkInfo() != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (app_id != null && app_code != null) {
                    String url =
                            getUrlForQuery(app_id, app_code, width, height, lat, lon, zoom);
                    byte[] map = null;
                    // Retries with no delay while each attempt returns null, for example on every
                    // non-200 response. The flag is only checked between attempts, so a stop takes
                    // effect after the current doDownload returns.
                    while (null == map && !isStopCalled) {
                        map = doDownload(url);
                    }
                    if (null == map) {
                        Log.d(TAG,
                                "Could not save HERE map image file because the HERE map image is empty ");
                        return -1;
                    } else {
                        FileOutputStream fos = null;
                        try {
                            // The fixed path means each download overwrites the previous image,
                            // and it is the same file that clearHereMapImage removes.
                            File mapFile = new File(mContext.getFilesDir().getAbsolutePath() + "/"
                                    + "map"
                                    + ".jpg");
                            fos = new FileOutputStream(mapFile);
                            fos.write(map);
                            Log.d(TAG, "Saved HERE map Image File");
                        } catch (IOException e) {
                            Log.w(TAG, "Could not save HERE map image file");
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // A failed write is only logged, so the result is still 0 whenever bytes
                        // were downloaded.
                        return 0;
                    }
                } else {
                    return 4; // no app id/code
                }
            } else {
                return 2; // not connected
            }
        } else {
            return 2; // no connection
        }
    }

    public void stopDownloadHereMap() {
        Log.d(TAG, "stopDownloadHereMap called");
        isStopCalled = true;
    }

    private String getUrlForQuery(String app_id, String app_code, int width, int height, double lat,
            double lon, float zoom) {
        // The base URL comes from the "here_map_server" preference and falls back to
        // HERE_MAP_API_URL. Values are appended without encoding. For example, width 320, height
        // 240, lat 37.5, lon 127.0 and zoom 15 give
        // "...?app_id=..&app_code=..&w=320&h=240&ctr=37.5,127.0&z=15.0&ml=eng" under an English
        // locale.
        StringBuffer strBuf = new StringBuffer()
                .append(mContext.getSharedPreferences(SALbsServerNtpTimeService.SETTINGS, Context.MODE_PRIVATE).getString("here_map_server", HERE_MAP_API_URL))
                .append("?")
                .append("app_id=")
                .append(app_id)
                .append("&")
                .append("app_code=")
                .append(app_code)
                .append("&")
                .append("w=")
                .append(width)
                .append("&")
                .append("h=")
                .append(height)
                .append("&")
                .append("ctr=")
                .append(lat)
                .append(",")
                .append(lon)
                .append("&")
                .append("z=")
                .append(zoom)
                .append("&")
                .append("ml=")
                .append(getLocaleStr());

        return strBuf.toString();

    }

    /**
     * Maps the default locale's two-letter language to the three-letter code sent as ml. Any
     * language not listed, such as "ja", keeps the "eng" default. "iw" and "in" are the legacy
     * codes Java reports for Hebrew and Indonesian.
     */
    private String getLocaleStr() {
        String localeStr = "eng";
        Locale Curlocale = Locale.getDefault();
        // ISO 639 language code, matched against the codes below
        String langName = Curlocale.getLanguage();
        if (langName.equals("ar"))
            localeStr = "ara";
        else if (langName.equals("zh"))
            localeStr = "chi";
        else if (langName.equals("nl"))
            localeStr = "dut";
        else if (langName.equals("en"))
            localeStr = "eng";
        else if (langName.equals("fr"))
            localeStr = "fre";
        else if (langName.equals("de"))
            localeStr = "ger";
        else if (langName.equals("el"))
            localeStr = "gre";
        else if (langName.equals("iw"))
            localeStr = "heb";
        else if (langName.equals("hi"))
            localeStr = "hin";
        else if (langName.equals("in"))
            localeStr = "ind";
        else if (langName.equals("it"))
            localeStr = "ita";
        else if (langName.equals("pl"))
            localeStr = "pol";
        else if (langName.equals("pt"))
            localeStr = "por";
        else if (langName.equals("ru"))
            localeStr = "rus";
        else if (langName.equals("es"))
            localeStr = "spa";
        else if (langName.equals("th"))
            localeStr = "tha";
        else if (langName.equals("tr"))
            localeStr = "tur";
        else if (langName.equals("uk"))
            localeStr = "ukr";
        else if (langName.equals("ur"))
            localeStr = "urd";
        else if (langName.equals("vi"))
            localeStr = "vie";

        return localeStr;
    }

    /**
     * Returns 0 only when map.jpg existed as a regular file and was deleted. Returns -1 both when
     * the file is absent and when deletion fails.
     */
    public int clearHereMapImage() {
        if (SALbsServerModel.DEBUG)
            Log.d(TAG, "clear HERE map image");
        boolean result = false;

        final File file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + "map" + ".jpg");
        if (file.isFile()) {
            if (SALbsServerModel.DEBUG)
                Log.d(TAG, "file exists");
            result = file.delete();
        } else {
            if (SALbsServerModel.DEBUG)
                Log.d(TAG, "file doesn't exist");
        }

        if (!result) {
            if (SALbsServerModel.DEBUG)
                Log.d(TAG, "Could not delete HERE map image");
            return -1;
        } else {
            if (SALbsServerModel.DEBUG)
                Log.d(TAG, "Deleted HERE map image");
        }
        return 0;
    }

    /**
     * Makes a single attempt and returns the full response body, or null on a non-200 status or
     * any IOException. It is static and does not read the stop flag, so a stop cannot cut short a
     * read in progress.
     */
    protected static byte[] doDownload(final String urlString) {
        // the query carries the app code, so only the endpoint is logged
        if (SALbsServerModel.DEBUG)
            Log.d(TAG, "Downloading Here map image from " + HERE_MAP_API_URL);
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (SALbsServerModel.DEBUG)
                    Log.d(TAG, "HTTP error downloading HERE map: " + responseCode);
                return null;
            } else {
                InputStream in = urlConnection.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Reads the body in 8 KB chunks until end of stream, so the result does not
                    // depend on a Content-Length header.
                    byte[] buf = new byte[8192];
                    int i;
                    while ((i = in.read(buf)) != -1)
                        out.write(buf, 0, i);
                    if (SALbsServerModel.DEBUG)
                        Log.d(TAG, "ByteArrayOutputStream Size : " + urlConnection.getContentLength());
                    return out.toByteArray();
                } finally {
                    // Closes the stream before the outer finally disconnects the connection.
                    in.close();
                }
            }
        } catch (final IOException e) {
            if (SALbsServerModel.DEBUG)
                Log.d(TAG, "Error downloading Here Map: ", e);
            return null;
        } finally {
            // Runs on every path, including after the body bytes have been returned, so the
            // connection is released on success, on HTTP errors and on exceptions.
            if (urlConnection != null) {
                urlConnection.disconnect();
                if (SALbsServerModel.DEBUG)
                    Log.d(TAG, "Connection is disconnected");
            }
        }
    }
}
