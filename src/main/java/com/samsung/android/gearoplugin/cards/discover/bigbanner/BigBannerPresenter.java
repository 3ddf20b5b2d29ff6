package com.samsung.android.gearoplugin.cards.discover.bigbanner;

import android.content.Context;

import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.List;

/**
 * Fetches the big-banner card's banners: the store's curated-slot list (XML) from the banner
 * server, whose address is the system property "bigbanner.url" (the store's server cannot be had;
 * default http://localhost:8080/bigbanner.xml). Without a network, or when the request fails, the
 * card shows its network error.
 */
public class BigBannerPresenter implements BigBannerInterface.Presenter {
    private static final String TAG = BigBannerPresenter.class.getSimpleName();
    private static final String DEFAULT_URL = "http://localhost:8080/bigbanner.xml";
    private static final int TIMEOUT_MS = 10000;

    private final BigBannerInterface.View mView;
    private final Context mContext;

    public BigBannerPresenter(BigBannerInterface.View view, Context context) {
        mView = view;
        mContext = context;
        mView.setPresenter(this);
    }

    /** Runs the request on the calling thread (the card calls it from its own thread). */
    @Override
    public void start() {
        if (!CardUtils.isNetworkAvailable(mContext)) {
            mView.setViewNetworkErrorCase();
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty("bigbanner.url", DEFAULT_URL)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                List<BigBannerData> banners = new BigBannerXMLParser().parse(in);
                if (banners.isEmpty()) {
                    mView.setViewDisableCase();
                } else {
                    // the card's pages show each banner's picture from a file
                    for (int i = 0; i < banners.size(); i++) {
                        banners.get(i).setmFilePath(download(banners.get(i).getImgUrl(), "bigbanner_" + i));
                    }
                    mView.setAdapter(banners);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "banner request failed: " + e);
            mView.setViewNetworkErrorCase();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Saves the picture at url in the cache folder; the file's path (no file when the download fails). */
    private String download(String url, String name) {
        File file = new File(mContext.getCacheDir(), name);
        file.delete();
        if (url != null) {
            try (InputStream in = openPicture(url)) {
                Files.copy(in, file.toPath());
            } catch (Exception e) {
                Log.e(TAG, "banner picture " + url + ": " + e);
            }
        }
        return file.getPath();
    }

    /** Opens the picture at url with the same connect and read timeouts as the banner request. */
    private static InputStream openPicture(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection.getInputStream();
    }
}
