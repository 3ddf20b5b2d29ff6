/*
 * Reads the cached promotion XML for one watch model and turns it into a list of apps that can be
 * offered for install. The file path is built from the encrypted-storage files directory, the
 * device address path, the model name and a fixed file name. A namespace-aware SAX parse fills a
 * raw list through FeaturedAppXMLHandler. The list is then filtered down to at most ten apps that
 * are not installed and have no WGT version, and that count is saved in a model-specific
 * preference. A missing file or any parse error yields an empty list.
 */
package com.samsung.android.gearoplugin.activity.watchapps.featuredapps;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class ParseXMLFeaturedApp {
    private static final String TAG = ParseXMLFeaturedApp.class.getSimpleName();
    public static final String FEATURED_CARD_PREF_NAME = "featured_card_pref";
    public static final String FEATURED_CARD_PREF_KEY_APPS = "featured_apps";
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    public static final String FEATURED_APP_PROMOTION_FILE_NAME = "AppInfoPromotion.xml";
    /**
     * The highest number of apps parseAppInfoList returns, however many the file lists.
     */
    public static final int FEATURED_COUNT_APPS = 10;

    private ParseXMLFeaturedApp() {}

    /**
     * An empty or null model makes the method read the model name saved in preferences for the
     * current device.
     */
    public static ArrayList<AppInfoPromotion> parseAppInfoList(Context context, String model) {
        String gearModelName = model;
        if (TextUtils.isEmpty(model)) {
            String deviceId = HostManagerUtils.getCurrentDeviceID(context);
            gearModelName = PrefUtils.getPreferenceWithFilename(context, deviceId,
                    "bnr_wearableinfoforsamsungapps", "MODELNAME");
        }
        String appInfoPath = FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath() + File.separator
                + HostManagerUtils.getAddressPath(context, true) + FEATURED_CARD_FOLDER_NAME
                + File.separator + gearModelName + File.separator
                + "apps" + File.separator
                + FEATURED_APP_PROMOTION_FILE_NAME;
        // This list is handed to the handler to collect the raw entries; after parsing, the
        // variable is pointed at a new list for the filtered result.
        ArrayList<AppInfoPromotion> mAppList = new ArrayList<>();
        File mFeaturedAppFile = new File(appInfoPath);
        // With no file, the empty list is returned and the count preference is not written.
        if (mFeaturedAppFile.exists() && mFeaturedAppFile.isFile()) {
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(mFeaturedAppFile));
                SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                // Namespace awareness is needed so that localName, which the handler matches on,
                // is filled in.
                saxParserFactory.setNamespaceAware(true);
                SAXParser saxParser = saxParserFactory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                try {
                    // Do not resolve external entities from the downloaded file
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    Log.d(TAG, "parseAppInfoList: external entity features not supported");
                }
                FeaturedAppXMLHandler featuredAppXMLHandler = new FeaturedAppXMLHandler(mAppList);
                xmlReader.setContentHandler(featuredAppXMLHandler);
                xmlReader.parse(new InputSource(inputStream));
                mAppList = new ArrayList<>();
                for (AppInfoPromotion appInfo : featuredAppXMLHandler.mappList) {
                    // Checked before each entry, so the loop stops as soon as ten apps have been
                    // kept, even if later entries would qualify.
                    if (mAppList.size() == FEATURED_COUNT_APPS) {
                        break;
                    }
                    String gearAppID = appInfo.getWatchAppID();
                    String version = CommonUtils.getWGTOnlyVersion(gearAppID, context);
                    // An app is kept only when it is not reported as installed and
                    // getWGTOnlyVersion returns null; an entry for which it returns a version is
                    // dropped without a log line.
                    if (isPackageInstalled(gearAppID, context)) {
                        Log.d(TAG, "isFetchFeaturedAppsData: Package already installed - " + gearAppID);
                    } else if (version == null) {
                        Log.d(TAG, "isFetchFeaturedAppsData: Package add - " + gearAppID);
                        mAppList.add(appInfo);
                    }
                }
                // Saves the filtered count, not the raw count; for example, 12 parsed entries with
                // 3 installed leave 9 saved.
                HostManagerUtils.putPrefInt(context, HostManagerUtils.getModelSpecificPrefName(context,
                        ParseXMLFeaturedApp.FEATURED_CARD_PREF_NAME),
                        ParseXMLFeaturedApp.FEATURED_CARD_PREF_KEY_APPS, mAppList.size());

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = ", e);
                return new ArrayList<>();
            } catch (Exception e) {
                Log.e(TAG, "Exception e = ", e);
                return new ArrayList<>();
            } finally {
                // Runs on every path through the try, including the early returns, so the file
                // stream is closed.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "parseFontList() IOException in closing InputStream: ", e);
                }
            }
        } else {
            Log.d(TAG, "parseAppInfoList: xml file not found!");
        }

        return mAppList;
    }

    /**
     * When the HostManagerInterface singleton is null, the answer comes from SharedCommonUtils on
     * this device; otherwise the host manager answers.
     */
    private static boolean isPackageInstalled(String appId, Context context) {
        Log.d(TAG, "isPackageInstalled: appId:" + appId);
        HostManagerInterface hostManagerInterface =  HostManagerInterface.getInstance();
        if (null == hostManagerInterface) {
            boolean installed = SharedCommonUtils.isInstalledApplication(context, appId);
            Log.d(TAG, "isPackageInstalled: CommonUtils: installed:" + installed);
            return installed;
        }
        boolean installed = hostManagerInterface.isAppInstalled(appId);
        Log.d(TAG, "isPackageInstalled: hostManagerInterface: installed:" + installed);
        return installed;
    }

    /**
     * Builds one AppInfoPromotion for each appInfo element and copies the text of the known child
     * elements into it; other elements are ignored.
     */
    private static class FeaturedAppXMLHandler extends DefaultHandler {
        private static final String APP_PRODUCT_ICON_IMG_URL = "productIconImgURL";
        private static final String PRODUCT_NAME = "productName";
        private static final String PRODUCT_ID = "productID";
        private static final String hAPP_ID = "hostAppId";
        private static final String wAPP_ID = "gearAppId";
        private static final String PRODUCT_RATE = "averageRating";

        /**
         * Holds the text of the element that is currently open. It is reset at every start tag, so
         * it holds only the text that follows the most recent start tag.
         */
        private StringBuilder content;
        /**
         * The entry under construction; child fields are written into whichever appInfo was opened
         * last.
         */
        private AppInfoPromotion mAppPromotionInfo;
        private ArrayList<AppInfoPromotion> mappList;

        FeaturedAppXMLHandler(ArrayList<AppInfoPromotion> aAppList) {
            super();
            this.mappList = aAppList;
        }

        @Override
        public void characters(char[] charArray, int start, int length) {
            // SAX may deliver one element's text in several chunks, so the chunks are appended
            // rather than replaced.
            content.append(charArray, start, length);
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            super.startElement(namespaceURI, localName, qName, atts);
            content = new StringBuilder();
            if ("appInfo".equals(localName)) {
                mAppPromotionInfo = new AppInfoPromotion();
            }
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            super.endElement(namespaceURI, localName, qName);
            switch (localName) {
                case "appInfo":
                    // Adds the entry when its closing tag is reached, so list order follows the
                    // order of the file.
                    mappList.add(mAppPromotionInfo);
                    break;

                case PRODUCT_NAME:
                    // Only the product name is trimmed; the other fields keep any surrounding
                    // whitespace from the file.
                    mAppPromotionInfo.setProductName(content.toString().trim());
                    Log.d(TAG, " APP PRODUCT_NAME: " + content.toString().trim());
                    break;

                case wAPP_ID:
                    mAppPromotionInfo.setWatchAppID(content.toString());
                    Log.d(TAG, " APP WatchAppID: " + content.toString());
                    break;

                case PRODUCT_ID:
                    mAppPromotionInfo.setProductID(content.toString());
                    Log.d(TAG, " APP PRODUCT_ID: " + content.toString());
                    break;

                case PRODUCT_RATE:
                    mAppPromotionInfo.setProductRate(content.toString());
                    break;

                case hAPP_ID:
                    mAppPromotionInfo.setHostAppID(content.toString());
                    break;

                case APP_PRODUCT_ICON_IMG_URL:
                    mAppPromotionInfo.setProductIconURL(content.toString());
                    Log.d(TAG, "APP ProductIconURL: " + content.toString());
                    break;

                default:
                    break;
            }
        }
    }
}
