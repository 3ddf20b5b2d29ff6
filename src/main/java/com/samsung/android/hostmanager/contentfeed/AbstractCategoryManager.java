package com.samsung.android.hostmanager.contentfeed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shared flow of the store's category cards (watch styles, app categories): within the sync
 * period the cached promotion XML of each category is sent; else, with a network, each category's
 * promotions are fetched from the store server (system property "contentfeed.server.url"; no
 * server is known, so without it every fetch fails with NETWORK_ERROR_STATUS), cached, sent, and
 * their icons downloaded into the category folder as "<productID>.png".
 */
public abstract class AbstractCategoryManager {
    static final String SERVER_URL_PROPERTY = "contentfeed.server.url";
    protected ContentFeedManager mContentFeedManager;
    protected Context mContext;

    protected abstract String getLogTag();

    protected abstract void sendData(List<WatchStylePromotionWrapper> datasetList, int action);

    protected abstract List<String> getCategoriesList();

    protected abstract String getCategoryFolderName(String categoryId);

    protected abstract void deleteCategoryFolder();

    protected abstract String getPOJOSPName();

    protected abstract boolean checkForRating();

    protected abstract int getCategoryDownloadCount();

    protected abstract int getCategoryItemCount();

    protected abstract String getCategoryPromotionFileName();

    protected abstract String getPOJOSPKey();

    protected abstract String getSyncTimePrefKey();

    public void loadData(List<String> categories) {
        Log.d(getLogTag(), "loadData: " + categories);
        if (!mContentFeedManager.syncRequired(getSyncTimePrefKey())) {
            List<WatchStylePromotionWrapper> cached = new ArrayList<>();
            for (String categoryId : categories) {
                String xml = PrefUtils.getPrefString(mContext, getPOJOSPName(), getPOJOSPKey() + categoryId, null);
                cached.add(toWrapper(categoryId, xml));
            }
            sendData(cached, ContentFeedManager.ACTION_SET_DATA);
        } else if (!ContentFeedManager.isNetworkAvailable(mContext)) {
            sendData(withStatus(categories, ContentFeedManager.NETWORK_ERROR_STATUS), ContentFeedManager.ACTION_SET_DATA);
        } else {
            sendData(withStatus(categories, ContentFeedManager.SYNCING_STATUS), ContentFeedManager.ACTION_SET_DATA);
            ContentFeedManager.runOnDownloadThread(() -> sync(categories));
        }
    }

    private void sync(List<String> categories) {
        List<WatchStylePromotionWrapper> result = new ArrayList<>();
        boolean allFetched = true;
        for (String categoryId : categories) {
            String xml = fetch("categoryId=" + categoryId + "&deviceModel=" + mContentFeedManager.getmModelName());
            if (xml == null) {
                allFetched = false;
                result.add(new WatchStylePromotionWrapper(null, ContentFeedManager.NETWORK_ERROR_STATUS, categoryId));
                continue;
            }
            PrefUtils.putPrefString(mContext, getPOJOSPName(), getPOJOSPKey() + categoryId, xml);
            writeFile(FileUtils.getFileFromDevice(mContext, getCategoryFolderName(categoryId), getCategoryPromotionFileName()),
                    xml.getBytes());
            result.add(toWrapper(categoryId, xml));
        }
        if (allFetched) {
            mContentFeedManager.updateSyncTime(getSyncTimePrefKey(), System.currentTimeMillis());
        }
        sendData(result, ContentFeedManager.ACTION_SET_DATA);
        boolean downloaded = false;
        for (WatchStylePromotionWrapper wrapper : result) {
            List<WatchFacePromotion> promotions = wrapper.getWatchFacePromotions();
            for (int i = 0; promotions != null && i < promotions.size() && i < getCategoryDownloadCount(); i++) {
                WatchFacePromotion promotion = promotions.get(i);
                downloaded |= download(promotion.getProductIconURL(), FileUtils.getFileFromDevice(mContext,
                        getCategoryFolderName(wrapper.getCategory()), promotion.getProductID() + ".png"));
            }
        }
        if (downloaded) {
            sendData(result, ContentFeedManager.ACTION_UPDATE_IMAGES);
        }
    }

    /** The category's promotions from its XML, at most getCategoryItemCount; NO_DATA_STATUS for none. */
    private WatchStylePromotionWrapper toWrapper(String categoryId, String xml) {
        List<WatchFacePromotion> promotions = new ArrayList<>();
        for (Map<String, String> item : parseItems(xml, "appInfo")) {
            if (promotions.size() == getCategoryItemCount()) {
                break;
            }
            String rating = item.get("averageRating");
            if (checkForRating() && (TextUtils.isEmpty(rating) || "0".equals(rating))) {
                continue;
            }
            promotions.add(new WatchFacePromotion(item.get("productID"), item.get("productName"), item.get("hostAppId"),
                    item.get("productIconImgURL"), rating));
        }
        return new WatchStylePromotionWrapper(promotions, promotions.isEmpty()
                ? ContentFeedManager.NO_DATA_STATUS : ContentFeedManager.SUCCESS_STATUS, categoryId);
    }

    private static List<WatchStylePromotionWrapper> withStatus(List<String> categories, int status) {
        List<WatchStylePromotionWrapper> list = new ArrayList<>();
        for (String categoryId : categories) {
            list.add(new WatchStylePromotionWrapper(null, status, categoryId));
        }
        return list;
    }

    public void clearCache() {
        deleteCategoryFolder();
    }

    public void clearData() {
        deleteCategoryFolder();
        mContext.getSharedPreferences(getPOJOSPName(), 0).edit().clear().apply();
        mContentFeedManager.updateSyncTime(getSyncTimePrefKey(), 0);
    }

    /** The store server's answer to the query, or null when there is no server or it fails. */
    static String fetch(String query) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "?" + query.replace(" ", "%20")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return connection.getResponseCode() == 200 ? new String(readAll(in), "UTF-8") : null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("ContentFeed", "fetch " + query + ": " + e);
            return null;
        }
    }

    /** Saves what the url holds in the file; whether that was done. */
    static boolean download(String url, File file) {
        if (TextUtils.isEmpty(url) || file == null) {
            return false;
        }
        try (InputStream in = new URL(url).openStream()) {
            return writeFile(file, readAll(in));
        } catch (IOException e) {
            Log.e("ContentFeed", "download " + url + ": " + e);
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static boolean writeFile(File file, byte[] data) {
        if (file == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.e("ContentFeed", "write " + file + ": " + e);
            return false;
        }
    }

    /** Each itemTag element of the XML as a map of its child elements' texts; none for bad XML. */
    static List<Map<String, String>> parseItems(String xml, String itemTag) {
        List<Map<String, String>> items = new ArrayList<>();
        if (xml == null) {
            return items;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            Map<String, String> item = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (itemTag.equals(tag)) {
                        item = new HashMap<>();
                    }
                } else if (event == XmlPullParser.TEXT && item != null && tag != null) {
                    item.put(tag, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    if (itemTag.equals(parser.getName()) && item != null) {
                        items.add(item);
                        item = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("ContentFeed", "parseItems: " + e);
        }
        return items;
    }
}
