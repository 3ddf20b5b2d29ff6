/*
 * Fetches a web page for a URL taken from a notification, pulls a title, description and image URL
 * out of its HTML, stores them and announces the result. requestWebPreviewData wraps the URL in a
 * WebPreviewData, and loadData runs an AsyncWebDataLoadTask on the shared thread pool when the
 * network is up. In the background the task opens the page through loadHttpURLConnection, which
 * follows up to five 301/302/307 hops. It takes the charset from Content-Type or sniffs it from
 * the body, parses with Jsoup and walks the selector tables in priority order. The task's protocol
 * and host fields are overwritten by every connection and read afterwards to make relative image
 * URLs absolute. onPostExecute, on the main thread, writes the result to the database and posts a
 * notification event.
 */
package com.samsung.accessory.goproviders.sanotificationservice.webpreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.NotificationEvent;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Single shared instance; the Context given at first creation is kept for every later request, and
 * the context arguments of later createInstance or getInstance calls are ignored.
 */
public class WebPreviewManager {

    private static final String TAG = "WebPreviewManager";

    /**
     * Desktop browser User-Agent sent by loadHttpURLConnection and redirectHttpURLConnection; the
     * image requests in extractImage and getSampleSize send no custom headers.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (X11; Ubuntu; Linux i686; rv:24.0) Gecko/20100101 Firefox/24.0";
    /**
     * The q-values rank XML/XHTML first, HTML at 0.9, plain text at 0.8 and anything else at 0.5.
     */
    private static final String HEADER_ACCEPT = "application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5";
    private static final String MIMENAME_UTF_8 = "utf-8";
    /**
     * Applied to both connect and read on page requests; image connections keep the platform
     * defaults.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    /**
     * Bounds the number of redirect hops loadHttpURLConnection follows; a chain still answering
     * 3xx after five hops yields a null connection.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Target edge length for getSampleSize; images larger than this on either side are decoded at
     * a power-of-two reduction.
     */
    private static final int MAX_IMAGE_WIDTH_HEIGHT = 320;
    /**
     * 5,242,880; compared with Content-Length as bytes in createWebPreviewData, but with buffered
     * characters in getCharset.
     */
    private static final int MAX_LIMIT_BYTE = (1024 * 1024 * 5); // 5M

    /* to get title from html */
    private static final String[][] TITLE_SET = {
            {"head meta[name=title]", "content"},
            {"head meta[property=og:title]", "content"},
            {"head meta[name=twitter:title]", "content"},
    };

    /* to get description from html */
    private static final String[][] DESCRIPTION_SET = {
            {"head meta[name=description]", "content"},
            {"head meta[property=og:description]", "content"},
            {"head meta[name=twitter:description]", "content"},
            {"body meta[name=description]", "content"},
            {"body meta[property=og:description]", "content"},
    };

    /* to get image URL from html */
    private static final String[][] IMAGE_URL_SET = {
            {"head meta[property=og:image]", "content"},
            {"head meta[name=twitter:image]", "content"},
            {"link[rel=image_src]", "href"},
            {"head meta[name=thumbnail]", "content"},
            {"img[alt=Cover art]", "src"},
            {"head meta[itemprop=image]", "content"},
            {"img[id=landingImage]", "data-old-hires"},
            {"img[id=landingImage]", "src"},
            {"body meta[property=og:image]", "content"},
            {"body img[hidefocus=true]", "src"},
            {"link[rel=icon]", "href"},
            {"link[rel=shortcut icon]", "href"},
            {"link[id=favicon]", "href"},
    };

    /**
     * Created lazily by createInstance; both factory methods return this same object once it
     * exists.
     */
    private static WebPreviewManager sWebPreviewManager;
    private Context mContext;

    /**
     * Set to an empty list in the constructor; requestWebPreviewData proceeds only while it is
     * non-null.
     */
    private ArrayList<WebPreviewData> mWebDataList;

    private WebPreviewManager(Context context) {
        mContext = context;
        mWebDataList = new ArrayList<>();
    }

    public static WebPreviewManager createInstance(Context context) {
        if (sWebPreviewManager == null) {
            sWebPreviewManager = new WebPreviewManager(context);
        }
        return sWebPreviewManager;
    }

    /**
     * Same result as createInstance: builds the instance on first use, otherwise returns the
     * existing one.
     */
    public static WebPreviewManager getInstance(Context context) {
        if (sWebPreviewManager == null) {
            sWebPreviewManager = createInstance(context);
        }
        return sWebPreviewManager;
    }

    /**
     * Returns the started task so the caller can cancel it, or null when loadData declines (no
     * network or null URL); the object built here has a null title, so the task takes the
     * page-scraping branch.
     */
    public AsyncTask requestWebPreviewData(String url, SBNInformation sbnInformation) {
        if (mWebDataList != null) {
            WebPreviewData webPreviewData = new WebPreviewData(mContext, url, sbnInformation);
            NSLog.d(TAG, "requestWebPreviewData");
            return loadData(webPreviewData);
        }
        return null;
    }

    private void printWebPreviewData(WebPreviewData webPreviewData) {
        // Preview contents are logged only on builds whose type is "eng".
        if (Build.TYPE.equals("eng")) {
            NSLog.d(TAG, "printWebPreviewData");
            if (webPreviewData != null) {
                NSLog.d(TAG, "[TITLE] " + webPreviewData.getTitle());
                NSLog.d(TAG, "[DESCRIPTION] " + webPreviewData.getDescription());
            } else {
                NSLog.d(TAG, "WebPreview data is null");
            }
        }
    }

    private AsyncTask loadData(WebPreviewData webPreviewData) {
        NSLog.d(TAG, "web preview loadData");
        AsyncTask task = null;

        // Checked before any thread is used, so an offline device or a null URL costs no
        // background work and yields null.
        if (!WebPreviewUtil.isNetWorkConnected(mContext) || webPreviewData == null
                || webPreviewData.getWebUrl() == null) {
            NSLog.d(TAG, "loadData - not connected");
            return task;
        }

        task = new AsyncWebDataLoadTask(mContext, webPreviewData);
        // THREAD_POOL_EXECUTOR lets several previews load in parallel instead of queuing behind
        // each other on AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WebPreviewData[] {webPreviewData});
        NSLog.d(TAG, "web preview - run");

        return task;
    }

    /**
     * One task per preview; the fields below hold per-connection state that createWebPreviewData
     * reads after the connection helpers have overwritten it.
     */
    private class AsyncWebDataLoadTask extends AsyncTask<WebPreviewData, Object, WebPreviewData> {

        private final WebPreviewData mWebPreviewData;
        private String mRedirectHostUrl = null;
        /**
         * Protocol of the most recent connection, used to complete protocol-relative image URLs
         * such as "//cdn/x.png".
         */
        private String mProtocol = null;
        /**
         * Starts as UTF-8 and is replaced by the charset taken from each response before parsing.
         */
        private String mCharset = MIMENAME_UTF_8;

        /**
         * Keeps the data object the task fills in; doInBackground works on this field, not on the
         * executor argument array.
         */
        public AsyncWebDataLoadTask(Context context, WebPreviewData d) {
            mContext = context;
            mWebPreviewData = d;
        }

        @Override
        protected WebPreviewData doInBackground(WebPreviewData... webDataArray) {
            NSLog.d(TAG, "web preview doInBackground");
            WebPreviewData dataResult = null;

            // An empty title means the page has not been scraped yet; a filled title with an image
            // URL means only the bitmap is still missing.
            if (TextUtils.isEmpty(mWebPreviewData.getTitle())) {
                dataResult = createWebPreviewData(webDataArray);
            } else if (!TextUtils.isEmpty(mWebPreviewData.getImageUrl())) {
                dataResult = downloadImageData(webDataArray);
            } else {
                NSLog.e(TAG, "doInBackground", "unexpected case");
            }
            return dataResult;
        }

        @Override
        protected void onPostExecute(WebPreviewData webData) {

            // Runs on the main thread. Once Jsoup has parsed a page, extractTitle returns a
            // non-null string, possibly empty, so a result is stored whenever parsing happened. It
            // stays null only when the fetch failed earlier.
            if (webData != null && webData.mTitle != null) {
                NSLog.d2(TAG, "webData - webUrl : " + webData.getWebUrl() + ", title = " + webData.getTitle()
                        + ", Description : " + webData.getDescription()
                        + ", ImageUrl : " + webData.getImageUrl());
                /* update DB */
                DBProviderStorage.getInstance().getDbProvider().addWepPreviewData(webData.mWebUrl,
                        webData.mTitle, webData.mDescription, webData.mImageUrl);
                /* post bus event */
                EventBus.getDefault().post(new NotificationEvent(Constants.NotificationEventType.FORWARD_NOTIFICATION_WITH_WEB_PREVIEW, webData.mSBNInformation));
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Returns the same mWebPreviewData in every path, filled as far as it got; each
         * isCancelled check ends the work early with partial data.
         */
        private WebPreviewData createWebPreviewData(WebPreviewData... webDataArray) {
            HttpURLConnection hConn = null;
            Document doc = null;
            URL newReqUrl = null;
            URL newUrl = null;
            // Reset so the image URL rewriting below sees only values from connections made in
            // this call.
            mRedirectHostUrl = null;    // initialize
            mProtocol = null;
            try {
                if (isCancelled()) {
                    return mWebPreviewData;
                }

                newReqUrl = new URL(mWebPreviewData.getWebUrl());
                hConn = loadHttpURLConnection(null, newReqUrl);
                // Null means the final response after redirects was not 200; the connection has
                // already been disconnected.
                if (hConn == null) {
                    printWebPreviewData(mWebPreviewData);
                    return mWebPreviewData;
                }

                if (isCancelled()) {
                    return mWebPreviewData;
                }

                String contentType = hConn.getContentType();
                int iContentLength = hConn.getContentLength();
                NSLog.v(TAG, "hConn.getContentType() = " + contentType + ", hConn.getContentLength() = " + iContentLength);
                // A Content-Length of -1 (unknown) and a missing content type both pass. A
                // 6,000,000-byte page is rejected, and so is "image/png".
                if (iContentLength > MAX_LIMIT_BYTE || (contentType != null && !contentType.startsWith("text/"))) {
                    printWebPreviewData(mWebPreviewData);
                    return mWebPreviewData;
                }

                if (contentType != null && contentType.contains("charset")) {
                    // Everything after "charset=" is taken as-is, so "text/html; charset=UTF-8"
                    // gives "UTF-8".
                    mCharset = contentType.substring(contentType.indexOf("charset=") + 8);
                } else {
                    // getCharset consumes the response body, so the page is requested again;
                    // loadHttpURLConnection disconnects the used connection first.
                    mCharset = getCharset(hConn);
                    hConn = loadHttpURLConnection(hConn, newReqUrl);
                    if (hConn == null) {
                        printWebPreviewData(mWebPreviewData);
                        return mWebPreviewData;
                    }
                }

                // The page URL is passed as the base URI so Jsoup can resolve relative links,
                // which extractImageUrl relies on for "abs:src".
                try (InputStream inputStream = hConn.getInputStream()) {
                    if (inputStream != null) {
                        doc = Jsoup.parse(inputStream, mCharset, mWebPreviewData.getWebUrl());
                    }
                }
                hConn.disconnect();

                NSLog.d(TAG, "charset = " + mCharset);

                if (isCancelled()) {
                    return mWebPreviewData;
                }

                // doc stays null only when the connection returned no input stream.
                if (doc != null) {
                    mWebPreviewData.setTitle(extractTitle(doc));
                    mWebPreviewData.setDescription(extractDescription(doc));
                    mWebPreviewData.setImageUrl(extractImageUrl(doc));

                    String imageUrl = mWebPreviewData.getImageUrl();
                    if (imageUrl != null) {
                        if (imageUrl.startsWith("//")) {
                            mWebPreviewData.setImageUrl(mProtocol + ":" + imageUrl); // add Protocol
                        } else if (!imageUrl.startsWith("http")) {
                            if (mRedirectHostUrl != null) {
                                mWebPreviewData.setImageUrl(imageUrl.startsWith("/") ? mRedirectHostUrl + imageUrl :
                                        (mRedirectHostUrl.endsWith("bNSLogger.com") ? mRedirectHostUrl + "/about/" + imageUrl : mRedirectHostUrl + "/" + imageUrl));
                            }
                        }
                    }

                    if (isCancelled()) {
                        return mWebPreviewData;
                    }

                    // This method never sets the bitmap, so the fallback is decided by title and
                    // description being empty. In that case a meta refresh target is fetched once,
                    // with the same charset handling as above.
                    if (TextUtils.isEmpty(mWebPreviewData.getTitle())
                            && TextUtils.isEmpty(mWebPreviewData.getDescription())
                            && mWebPreviewData.getImage() == null) {
                        String tag = "meta[http-equiv=refresh]";
                        String tagP = "content";
                        String query = doc.select(tag).attr(tagP);
                        if (query != null && query.contains("url=")) {
                            query = query.substring(query.indexOf("url=") + 4);
                            String link = URLDecoder.decode(query, "UTF-8");
                            if (isCancelled()) {
                                return mWebPreviewData;
                            }
                            newUrl = new URL(link);
                            hConn = loadHttpURLConnection(null, newUrl);
                            if (hConn == null) {
                                printWebPreviewData(mWebPreviewData);
                                return mWebPreviewData;
                            }

                            if (isCancelled()) {
                                return mWebPreviewData;
                            }

                            contentType = hConn.getContentType();
                            NSLog.v(TAG, "hConn.getContentType() = " + contentType);
                            if (contentType != null && contentType.contains("charset")) {
                                mCharset = contentType.substring(contentType.indexOf("charset=") + 8);
                            } else {
                                mCharset = getCharset(hConn);
                                hConn = loadHttpURLConnection(hConn, newUrl);
                                if (hConn == null) {
                                    printWebPreviewData(mWebPreviewData);
                                    return mWebPreviewData;
                                }
                            }

                            try (InputStream inputStream = hConn.getInputStream()) {
                                if (inputStream != null) {
                                    NSLog.d(TAG, "redirect charset = " + mCharset);
                                    doc = Jsoup.parse(inputStream, mCharset, link);
                                }
                            }

                            // The refreshed page's results replace the first page's, and its image
                            // URL is kept as extracted, without the protocol or host rewriting
                            // applied above.
                            mWebPreviewData.setTitle(extractTitle(doc));
                            mWebPreviewData.setDescription(extractDescription(doc));
                            mWebPreviewData.setImageUrl(extractImageUrl(doc));

                            if (isCancelled()) {
                                return mWebPreviewData;
                            }
                        }
                    }
                    printWebPreviewData(mWebPreviewData);
                }
            } catch (UnknownHostException | MalformedURLException | FileNotFoundException
                    | IllegalCharsetNameException | UnsupportedCharsetException ce) {
                // Expected failures: bad or unresolvable URLs, a 404 stream, or a charset name
                // Jsoup cannot use. Each returns whatever fields were set before the failure.
                printWebPreviewData(mWebPreviewData);
                ce.printStackTrace();
            } catch (Throwable t) {
                // Every other failure, including a relative Location header rejected by new URL
                // and Scanner errors in getCharset, lands here and is logged with the last URL
                // tried.
                NSLog.e(TAG, "Throwable - URL: " + (newUrl != null ? newUrl : newReqUrl)
                        + " image url: " + mWebPreviewData.getImageUrl());
                t.printStackTrace();
            } finally {
                // Releases the last connection opened, including one from the meta refresh step;
                // it may already have been disconnected.
                if (hConn != null) {
                    hConn.disconnect();
                }
                NSLog.d(TAG, "-- end");
            }
            return mWebPreviewData;
        }

        private WebPreviewData downloadImageData(WebPreviewData... webDataArray) {
            Bitmap image;
            String imageUrl = mWebPreviewData.getImageUrl();
            try {
                image = extractImage(mWebPreviewData.getWebUrl(), mWebPreviewData.getImageUrl());
                mWebPreviewData.setImage(image);
                if (mWebPreviewData.getImage() == null && imageUrl != null) {
                    if (!imageUrl.startsWith("http")) {
                        String webUrl = mWebPreviewData.getWebUrl();
                        mWebPreviewData.setImageUrl(imageUrl.startsWith("/") ? webUrl + imageUrl : webUrl + "/" + imageUrl); // add fullpath
                        mWebPreviewData.setImage(extractImage(mWebPreviewData.getWebUrl(), mWebPreviewData.getImageUrl()));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mWebPreviewData;
        }

        /**
         * Returns a connection whose response code is 200, or null. Calling getResponseCode sends
         * the request. Example: 301, 302 then 200 takes two loop passes; a 404 or 304 skips the
         * loop, disconnects and returns null.
         */
        private HttpURLConnection loadHttpURLConnection(HttpURLConnection hConn, URL reqUrl) throws IOException {
            if (hConn != null) {
                hConn.disconnect();
            }

            // Recorded before connecting, and overwritten by redirectHttpURLConnection on every
            // hop, so the fields end up describing the final host.
            mProtocol = reqUrl.getProtocol();
            mRedirectHostUrl = reqUrl.getProtocol() + "://" + reqUrl.getHost();
            hConn = (HttpURLConnection) reqUrl.openConnection();
            hConn.setConnectTimeout(TIMEOUT_MILLIS);
            hConn.setReadTimeout(TIMEOUT_MILLIS);
            hConn.setRequestProperty("User-Agent", USER_AGENT);
            hConn.setRequestProperty("Accept", HEADER_ACCEPT);
            hConn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            hConn.setRequestProperty("Accept-Encoding", "identity");
            int responseCode = hConn.getResponseCode();
            NSLog.d(TAG, "loadHttpURLConnection", "responseCode : " + responseCode);
            int redirectCount = 0;
            while (redirectCount < MAX_RETRY_COUNT) {
                if (mustRedirect(responseCode)) {
                    hConn = redirectHttpURLConnection(hConn, reqUrl);
                    responseCode = hConn.getResponseCode();
                } else {
                    break;
                }
                redirectCount++;
            }
            if (responseCode != HttpURLConnection.HTTP_OK) {
                hConn.disconnect();
            }
            return (responseCode == HttpURLConnection.HTTP_OK) ? hConn : null ;
        }

        /**
         * The Location header must hold an absolute URL; a relative one makes new URL throw, which
         * propagates to the caller's catch. The request is resent with the same headers except
         * Accept-Language.
         */
        private HttpURLConnection redirectHttpURLConnection(HttpURLConnection hConn, URL reqUrl) throws IOException {
            String location = hConn.getHeaderField("Location");
            URL newUrl = new URL(location);
            hConn.disconnect();

            mProtocol = newUrl.getProtocol();
            mRedirectHostUrl = newUrl.getProtocol() + "://" + newUrl.getHost();
            hConn = (HttpURLConnection) newUrl.openConnection();
            hConn.setConnectTimeout(TIMEOUT_MILLIS);
            hConn.setReadTimeout(TIMEOUT_MILLIS);
            hConn.setRequestProperty("User-Agent", USER_AGENT);
            hConn.setRequestProperty("Accept", HEADER_ACCEPT);
            hConn.setRequestProperty("Accept-Encoding", "identity");
            // Reading the response code here is what sends the redirected request.
            NSLog.d(TAG, "Redirect : " + hConn.getResponseCode() + " " + hConn.getResponseMessage());
            return hConn;
        }
    }

    /**
     * Only 301, 302 and 307 count as redirects; 303 and 308 fall through and make
     * loadHttpURLConnection return null.
     */
    private boolean mustRedirect(int responseCode) {
        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == 307) {
            NSLog.d(TAG, "mustRedirect");
            System.out.println("Received error " + responseCode + ", trying secure redirect");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collapses each run of spaces, tabs and newlines into one space and trims the ends. Example:
     * "  Hello \n\t world " gives " Hello world", then "Hello world" after trim. Carriage returns
     * are kept as ordinary characters.
     */
    private String innerTrim(String str) {
        if (str.isEmpty()) {
            return "";
        }

        int strLen = str.length();
        boolean lastWasSpace = false;
        char[] val = new char[strLen];
        int len = 0;

        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);
            if (c == ' ' || c == '\t' || c == '\n') {
                lastWasSpace = true;
            } else {
                if (lastWasSpace) {
                    val[len++] = ' ';
                }
                val[len++] = c;
                lastWasSpace = false;
            }
        }

        // The buffer never exceeds the input length because at most one space is emitted per
        // non-space character.
        final String result = String.valueOf(val, 0, len).trim();
        return result;
    }

    /**
     * Tries Jsoup's document title first, then the head title text, then the TITLE_SET meta tags
     * in order. Jsoup returns empty strings for missing elements, so the result is never null and
     * may be "".
     */
    private String extractTitle(Document document) {

        String title = document.title();
        if (title.isEmpty()) {
            title = innerTrim(document.select("head title").text());

            if (title.isEmpty()) {

                for (String[] element : TITLE_SET) {
                    String tag = element[0];
                    String attributeName = element[1];
                    title = innerTrim(document.select(tag).attr(attributeName));
                    if (!TextUtils.isEmpty(title)) {
                        break;
                    }
                }
            }
        }
        return title;
    }

    /**
     * Walks DESCRIPTION_SET in order and keeps the first non-empty value; with no match it returns
     * the last empty string, not null.
     */
    private String extractDescription(Document document) {

        String description = null;

        for (String[] element : DESCRIPTION_SET) {
            String tag = element[0];
            String attributeName = element[1];
            description = innerTrim(document.select(tag).attr(attributeName));
            if (!TextUtils.isEmpty(description)) {
                break;
            }
        }
        return description;
    }

    /**
     * Trims and encodes inner spaces only: " my pic.png " becomes "my%20pic.png". Other characters
     * are left as they are.
     */
    private String replaceSpaces(String src) {
        String out = src;
        if (!src.isEmpty()) {
            out = out.trim();
            if (out.contains(" ")) {
                Pattern p = Pattern.compile(" ");
                Matcher m = p.matcher(out);
                out = m.replaceAll("%20");
            }
        }
        return out;
    }

    /**
     * Table values may be relative or protocol-relative, which createWebPreviewData later
     * completes. With no table match, the first img element with a src is resolved against the
     * page's base URI through Jsoup's "abs:" prefix. With no image at all the result is "", not
     * null.
     */
    private String extractImageUrl(Document document) {
        String imageUrlSrc = null;

        for (String[] element : IMAGE_URL_SET) {
            String tag = element[0];
            String attributeName = element[1];
            imageUrlSrc = replaceSpaces(document.select(tag).attr(attributeName));
            if (!TextUtils.isEmpty(imageUrlSrc)) {
                return imageUrlSrc;
            }
        }

        String absoluteUrl;
        if (TextUtils.isEmpty(imageUrlSrc)) {
            Elements images = document.select("[src]");
            for (Element elem : images) {
                if (elem != null && elem.tagName() != null && elem.tagName().equals("img")) {
                    absoluteUrl = elem.attr("abs:src");
                    imageUrlSrc = replaceSpaces(absoluteUrl);
                    return imageUrlSrc;
                }
            }
        }

        return imageUrlSrc;
    }

    /**
     * Returns a bitmap or null; all failures during fetching and decoding are caught and logged,
     * so only closing a stream can throw. URLs ending in "svg" are fetched but not decoded, since
     * BitmapFactory has no SVG support.
     */
    private Bitmap extractImage(String url, String imageUrl) throws IOException {
        Bitmap image = null;
        HttpURLConnection hConn = null;
        InputStream inputStream = null;

        if(TextUtils.isEmpty(imageUrl)) {
            NSLog.d(TAG, "extractImage imageUrl is null");
            return image;
        }

        try {
            URL connectUrl = new URI(imageUrl).toURL();
            hConn = (HttpURLConnection) connectUrl.openConnection();
            hConn.setDoInput(true);
            hConn.connect();
            inputStream = hConn.getInputStream();

            if(!imageUrl.endsWith("svg")) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // getSampleSize opens its own connection to read the bounds, so this stream is
                // still unread; it leaves inJustDecodeBounds true, which is why the next step
                // turns it off before the real decode.
                int sampleSize = getSampleSize(imageUrl, bmOptions, MAX_IMAGE_WIDTH_HEIGHT);
                bmOptions.inSampleSize = sampleSize;
                bmOptions.inJustDecodeBounds = false;
                image = BitmapFactory.decodeStream(inputStream, null, bmOptions);

                if(image != null)
                    NSLog.d(TAG, "bitmap size = " + image.getByteCount());
            }

            // A 301/302/307 response decodes to nothing, so the Location target is fetched once
            // and decoded at full size without sampling.
            if (image == null && mustRedirect(hConn.getResponseCode())) {
                String location = hConn.getHeaderField("Location");
                URL newUrl = new URI(location).toURL();
                hConn.disconnect();

                hConn = (HttpURLConnection) newUrl.openConnection();
                hConn.setDoInput(true);
                hConn.connect();
                try {
                    inputStream = hConn.getInputStream();
                    if(!imageUrl.endsWith("svg"))
                        image = BitmapFactory.decodeStream(inputStream);
                } catch (IOException ioe) {
                    NSLog.e(TAG, "extractImage exception occurred - at getInputStream()");
                    ioe.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        } catch (Throwable e) {
            NSLog.e(TAG, "extractImage Throwable - URL: " + url
                    + " image url: " + imageUrl);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (hConn != null) {
                hConn.disconnect();
            }
        }
        NSLog.d(TAG, "extractImage, bitmap is null : " + (image == null));

        return image;
    }

    /**
     * Returns a power of two for inSampleSize, 1 when the image is small or its bounds cannot be
     * read. Example: 1280x960 halves to 640x480; 640 and 480 are both at least 320, so the size
     * becomes 2; then 240 is below 320, so 2 is returned and the image decodes at 640x480.
     */
    private static int getSampleSize(String link, BitmapFactory.Options bmOptions, int maxWidthHeight)
            throws IOException {
        HttpURLConnection hConn = null;
        InputStream inputStream = null;
        int sampleSize = 1;

        bmOptions.inJustDecodeBounds = true;

        try {
            URL connectUrl = new URI(link).toURL();
            hConn = (HttpURLConnection) connectUrl.openConnection();
            hConn.setDoInput(true);
            hConn.connect();
            inputStream = hConn.getInputStream();
            // Decode only the bounds to read the height/width of the image.
            BitmapFactory.decodeStream(inputStream, null, bmOptions);

            int imageHeight = bmOptions.outHeight;
            int imageWidth = bmOptions.outWidth;

            // See the Android documentation of BitmapFactory.Options.inSampleSize.
            if (imageHeight > maxWidthHeight || imageWidth > maxWidthHeight) {

                final int halfHeight = imageHeight / 2;
                final int halfWidth = imageWidth / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // halved height and width at least the requested size.
                while ((halfHeight / sampleSize) >= maxWidthHeight && (halfWidth / sampleSize) >= maxWidthHeight) {
                    sampleSize *= 2;
                }
            }
        } catch (URISyntaxException | UnknownHostException | MalformedURLException | IllegalArgumentException e) {
            // Bad links give a sample size of 1; other IOExceptions, such as a failed read, reach
            // the caller.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (hConn != null) {
                hConn.disconnect();
            }
        }
        NSLog.d(TAG, "bitmap sample size = " + sampleSize);
        return sampleSize;
    }

    /**
     * Reads the body, capped near MAX_LIMIT_BYTE characters, with CR and LF removed, and looks for
     * the first "charset=". The stream is used up, so the caller must reopen the connection. A
     * read error keeps what was read so far.
     */
    private String getCharset(HttpURLConnection hConn) throws IOException {
        String charset = MIMENAME_UTF_8;
        StringBuilder strBufData = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(hConn.getInputStream()));
        try {
            char[] buffer = new char[4096];
            int read;
            while (strBufData.length() < MAX_LIMIT_BYTE && (read = reader.read(buffer)) != -1) {
                for (int i = 0; i < read; i++) {
                    char c = buffer[i];
                    if (c != '\n' && c != '\r') {
                        strBufData.append(c);
                    }
                }
            }
        } catch (Exception e) {
            NSLog.w(TAG, "getCharset", e.getMessage());
        } finally {
            reader.close();
        }

        if (strBufData.toString().contains("charset")) {
            String charsetMeta = strBufData.substring(strBufData.indexOf("charset=") + 8);
            // Quoted form: charset="utf-8"> gives utf-8. Without a closing quote the UTF-8 default
            // stays.
            if (charsetMeta.startsWith("\"")) {
                int endQuote = charsetMeta.indexOf("\"", 2);
                if (endQuote > 0) {
                    charset = charsetMeta.substring(1, endQuote);
                } else {
                    NSLog.w(TAG, "getCharset malformed format " + charsetMeta);
                }
            } else {
                // Unquoted form: the value ends at a quote, whitespace, slash, > or semicolon, so
                // charset=ISO-8859-1"> gives ISO-8859-1.
                Scanner scanner = new Scanner(charsetMeta);
                charset = scanner.useDelimiter("['\"\\s/>;]+").next();
            }

            NSLog.d(TAG, "getCharset from connection: " + charset);
        } else {
            NSLog.w(TAG, "cannot found charset, set default utf-8");
        }
        return charset;
    }

    /**
     * Mutable record of one preview: the source URL, scraped fields, bitmap and the notification
     * data forwarded in the event posted by onPostExecute.
     */
    public static class WebPreviewData {
        private String mWebUrl;
        private String mImageUrl;
        private String mTitle;
        private String mDescription;
        Context mWebContext;
        private Bitmap mImage;
        private long mId;
        private long threadId;
        private long mWebRemoteId;
        private SBNInformation mSBNInformation;

        /**
         * Pre-filled form; when its title is set, the task skips scraping and downloads the image
         * if an image URL is present. The ids keep Java's default of 0, unlike the -1 set by the
         * notification constructor.
         */
        public WebPreviewData(Context context, String webUrl, String title, String description, String imageUri) {
            mWebContext = context;
            mWebUrl = webUrl;
            mSBNInformation = null;
            mTitle = title;
            mDescription = description;
            mImageUrl = imageUri;
            mImage = null;
        }

        /**
         * Used by requestWebPreviewData; ids are -1 and all scraped fields start null, so a task
         * built from it scrapes the page.
         */
        WebPreviewData(Context context, String webUrl, SBNInformation sbnInformation) {
            mWebContext = context;
            mWebUrl = webUrl;
            mSBNInformation = sbnInformation;
            mWebRemoteId = -1;
            threadId = -1;
            mId = -1;
            mTitle = null;
            mDescription = null;
            mImageUrl = null;
            mImage = null;
        }

        /**
         * Id-based form with no notification data; the event posted in onPostExecute would carry
         * null.
         */
        WebPreviewData(Context context, String webUrl, long mId, long mThreadId, long mDevId) {
            mWebContext = context;
            mWebUrl = webUrl;
            mWebRemoteId = mDevId;
            threadId = mThreadId;
            this.mId = mId;
            mTitle = null;
            mDescription = null;
            mImageUrl = null;
            mImage = null;
            mSBNInformation = null;
        }

        public long getId() {
            return mId;
        }

        public String getWebUrl() {
            return mWebUrl;
        }

        public long getThreadId() {
            return threadId;
        }

        public long getRemoteId() {
            return mWebRemoteId;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String imageUri) {
            mImageUrl = imageUri;
        }

        public Bitmap getImage() {
            return mImage;
        }

        public void setImage(Bitmap image) {
            mImage = image;
        }
    }
}
