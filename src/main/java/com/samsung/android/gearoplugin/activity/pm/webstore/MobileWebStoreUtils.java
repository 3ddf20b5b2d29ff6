/*
 * Static helpers for a web store page shown in a WebView, linked to the watch the phone is paired
 * with. There are three main paths. An entrance response supplies a cID, from which
 * SendCIDresponseToWebStore or openDebugMode builds the page URL into the MobileWebStoreConfig.
 * getHostInfoInUri routes scheme links from the page by host to handlers that start activities,
 * call HostManagerInterface, broadcast install requests, or send JavaScript back.
 * getInstalledAppInfo reads per-device XML lists into WatchAppInfo entries, which the app-list
 * builders format as "||"-separated, "@"-joined records. Replies to the page go through the static
 * WebStoreEventListener, so they are only delivered once setWebStoreEventListener has been called.
 */
package com.samsung.android.gearoplugin.activity.pm.webstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.pm.webstore.activity.MobileWebStoreDetailedPageActivity;
import com.samsung.android.gearoplugin.activity.pm.webstore.activity.WebStoreAdditionalWebViewActivity;
import com.samsung.android.gearoplugin.activity.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.gearoplugin.activity.pm.webstore.listener.WebStoreEventListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.WatchAppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has only static members. The listener and the signing flag are process-wide state shared by
 * every caller, so setting either one affects all open store pages.
 */
public class MobileWebStoreUtils {

    private static final String TAG = MobileWebStoreUtils.class.getSimpleName();

    // Types of web store entry points
    public static final int PRELOAD_TYPE = 0;
    /**
     * These are two separate constant groups with overlapping values. PRELOAD_TYPE and
     * POSTLOAD_TYPE choose which list buildAppList returns, while MAIN_TYPE to CATEGORY_TYPE (0 to
     * 4) choose the page in makeMoveToPageJavaScript. As a result PRELOAD_TYPE equals MAIN_TYPE
     * and POSTLOAD_TYPE equals DETAIL_TYPE.
     */
    public static final int POSTLOAD_TYPE = 1;
    public static final int MAIN_TYPE = 0;
    public static final int DETAIL_TYPE = 1;
    public static final int SELLER_TYPE = 2;
    public static final int CONTENT_TYPE = 3;
    public static final int CATEGORY_TYPE = 4;
    public static final  String WEBSTORE_IMAGEFILE_NAME = "webstore_imagefile_name.png";


    // Hosts handled by getHostInfoInUri
    private static final String GET_SUPPORT_FEATURE_LIST = "GetSupportFeatureList";
    private static final String OPEN_OR_APPLY_GEARAPP = "OpenOrApplyGearApp";
    private static final String GET_GEARAPP_INFO_LIST = "GetGearAppInfoList";
    private static final String UNINTALL_GEARAPP = "UninstallGearApp";
    private static final String HOST_MAINPAGE = "MainPage";
    /**
     * HOST_PERMISSIONS and HOST_DOWNLOAD are not switch cases in getHostInfoInUri. Those hosts
     * reach the default branch and are then compared ignoring case in
     * executeSetPermissionOrDownload, while all the other hosts here must match exactly.
     */
    private static final String HOST_PERMISSIONS = "Permissions";
    private static final String HOST_DOWNLOAD = "Download";
    private static final String HOST_DETAILED_PAGE = "Details";
    private static final String GET_GEAR_BINARY_VERSION = "GetGearBinaryVersion";
    private static final String OPEN_BROWSER_URL = "OpenBrowser";
    private static final String SIGN_OUT = "SignOut";
    private static final String OPEN_SECOND_WEBVIEW = "OpenWebview";
    private static final String CLOSE_SECOND_WEBVIEW = "CloseWebview";

    private static final String CLOSE_STORE = "CloseStore";


    // File's for fetching installed apps information
    private static final String XML_WAPPLIST = "wapplist.xml";
    /**
     * These names are resolved under the per-device folder built in getInstalledAppInfo, which
     * opens the clock, wapp, font, tts and ime lists in that fixed order.
     */
    private static final String XML_WIDGETLIST = "widgetlist.xml";
    private static final String XML_CLOCKLIST = "clocklist.xml";
    private static final String XML_IMELIST = "imelist.xml";
    private static final String XML_FONTLIST = "fontlist.xml";
    private static final String XML_TTSLIST = "ttslist.xml";
    private static final String XML_SETTINGS_RESULT =  "settings_result.xml";
    private static final String BNR_INSTALLED_WGT_ONLY_APP = "bnr_installed_wgt_only_app";



    public static final int ACCESS_TOKEN_TIMEOUT = 20000;

    /**
     * Public mutable flag written through setProgressSignning, which also logs each change. Any
     * class can read it directly.
     */
    public static boolean signingInProgress = false;

    // Receives the javascript calls to be loaded in the web store page
    private static WebStoreEventListener mWebStoreEventListener;

    /**
     * Handlers read the listener when they run and drop their JavaScript reply if it is null, so a
     * listener set later only receives replies produced after that point.
     */
    public static WebStoreEventListener getWebStoreEventListener() {
        return mWebStoreEventListener;
    }

    public static void setWebStoreEventListener(WebStoreEventListener webStoreEventListener) {
        MobileWebStoreUtils.mWebStoreEventListener = webStoreEventListener;
    }

    /**
     * Accepts a string that either matches the platform's WEB_URL pattern as a whole or starts
     * with "javascript". The prefix check is case-sensitive and does not inspect the rest of a
     * script URL, so "javascript:anything" passes.
     */
    public static boolean isUrlValid(String url){
        boolean status_url = android.util.Patterns.WEB_URL.matcher(url).matches();
        boolean status_script_url = url.startsWith("javascript");

        Log.i(TAG, "url valid :"+status_url );
        Log.i(TAG, "url script :"+status_script_url );
        return status_url || status_script_url;
    }

    /**
     * Starts the store WebView activity with the config parcelled under "config" inside a Bundle
     * stored as the "bundle" extra, and the activity must unpack it by these two keys.
     * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. Without connectivity
     * only a toast is shown.
     */
    public static void openWebStoreForNonSamsung(Context context, MobileWebStoreConfig config) {

        Log.i(TAG, "open openWebStoreForNonSamsung()");
        if (HostManagerUtils.getConnectivityStatus(context)) {
            Log.i(TAG, "Launching WebView for mobile web store");
            Intent mobileWebView = new Intent(context, WebStoreWebViewActivity.class);
            mobileWebView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle configBundle = new Bundle();
            configBundle.putParcelable("config", config);
            mobileWebView.putExtra("bundle", configBundle);
            context.startActivity(mobileWebView);
        }else {
            SharedCommonUtils.showToast(context,context.getString(R.string.no_network_message));
        }
    }

    public static void setProgressSignning(boolean isProgressSignning) {
        Log.i(TAG,"setProgressSignning ["+isProgressSignning+"]" );
        signingInProgress = isProgressSignning;
    }

    /**
     * Returns "<long side>x<short side>_<model>". For example, a real display of 2220x1080 in
     * landscape is swapped so that width=1080 and height=2220, giving "2220x1080_<model>". Returns
     * null when no model name is known for the device.
     */
    public static String getDeviceModelFromDevice(Context context, String deviceId) {
        Log.i(TAG, "getDeviceModelFromDevice()");
        int height = 0;
        int width = 0;
        try {
            Point size = new Point();
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // getRealSize is called by reflection. If that fails, the exceptions are only printed
            // and both sizes stay 0, producing a "0x0_<model>" string rather than an error.
            Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
            width = size.x;
            height = size.y;
            // always report the larger side first
            if (width > height) {
                int temp = width;
                width = height;
                height = temp;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getSize2 = " + height + "x" + width);
        String gearModel = HostManagerUtils.getGearModelName(context, deviceId);
        String deviceModel = null;
        if (gearModel != null) {
            Log.i(TAG, "getDeviceModelFromDevice gearModel:" + gearModel);
            deviceModel = height + "x" + width + "_" + gearModel;
        }
        return deviceModel;
    }

     public static final String TEST_WEB_STORE_FOLDER = "test_web_store";
    /**
     * A relative path, "test_web_store" + separator + "test_config.txt". Callers must resolve it
     * against a base directory themselves.
     */
    public static final String PARAMETERS_FILE_LOCAL_PATH =
            TEST_WEB_STORE_FOLDER + File.separator + "test_config.txt";


    /**
     * The order here is the order the page receives in setSupportFeatureList.
     */
    public static  final String[] FEATURE_LIST = new String[]{"uninstall-gear-app",
                                                              "open-or-apply-gear-app",
                                                              "gear-app-info-list"  };




    /**
     * The "\A" delimiter matches only at the start of input, so the single token is the whole
     * stream decoded as UTF-8. An empty stream yields "". The stream is not closed here.
     */
    public static String convertHttpStreamToString(InputStream inputStream) {
        Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
        if(scanner.hasNext()){
           return scanner.next();
        }
        else {
            return "";
        }

    }

    /**
     * Returns null when no app info could be read at all, and "" when apps were read but none are
     * of the requested load type.
     */
    public static String getPreLoadorPostloadAppsList(int type, Context context, String DeviceID) {
        Log.i(TAG, "getPreLoadorPostloadAppsList() PreloadorPostloadtype=" + type);
        HashMap<String, WatchAppInfo> appsMap = getInstalledAppInfo(context, DeviceID);
        String list = null;
        if (appsMap != null) {
            list = buildAppList(appsMap, type);
        }
        return list;
    }


    /**
     * Builds a map from package name to WatchAppInfo from up to five XML lists stored under
     * filesDir/<address path>/<device type>/. It returns null when the context is null, no device
     * type is found, or none of the files exist. It returns an empty map when the files hold no
     * usable item, and a partial map when parsing fails partway.
     */
    public static HashMap<String, WatchAppInfo> getInstalledAppInfo(Context context, String deviceID) {
        HashMap<String, WatchAppInfo> appInfo = null;

        Log.i(TAG, "Read apps info at connection time.");
        if (context != null) {
            String path = null;
            // The model name from the host manager is tried first; the stored MODEL in
            // "bnr_deviceinfo" is the fallback when it is empty.
            String deviceType = HostManagerUtils.getGearModelName(deviceID);
            Log.i(TAG, "getInstalledAppInfo deviceType" + deviceType);
            if (TextUtils.isEmpty(deviceType)) {
                deviceType = context.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString("MODEL", null);
                Log.i(TAG, "getInstalledAppInfo deviceType" + deviceType);
            }
            if (TextUtils.isEmpty(deviceType)) {
                Log.i(TAG, "Invalid device type; can't get installed app info.");
            } else {
                // The folder name depends on both the address path and the device type, so two
                // watches of different models read different lists.
                path = context.getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(context, true) + deviceType+ File.separator;

                String clocklist_path = path + XML_CLOCKLIST;
                String wapplist_path = path + XML_WAPPLIST;
                String fontlist_path = path + XML_FONTLIST;
                String ttslist_path = path + XML_TTSLIST;
                String imelist_path = path + XML_IMELIST;

                // Every opened stream is recorded here so that the finally block can close each
                // one, even those opened before a later failure.
                ArrayList<FileInputStream> res_instances = new ArrayList<>();
                FileInputStream clocklist_res = null;
                FileInputStream wapplist_res = null;
                FileInputStream fontlist_res = null;
                FileInputStream ttslist_res = null;
                FileInputStream imelist_res = null;
                int length = 0;

                try {
                    File nFile =  new File(clocklist_path);
                    if ( (nFile.exists()) && (nFile.isFile()) ) {
                        clocklist_res = new FileInputStream(clocklist_path);
                        res_instances.add(clocklist_res);
                    } else {
                        Log.i(TAG, "clocklist.xml doesn't exist.");
                    }
                    nFile =  new File(wapplist_path);
                    if ( (nFile.exists()) && (nFile.isFile()) ) {
                        wapplist_res = new FileInputStream(wapplist_path);
                        res_instances.add(wapplist_res);
                    } else {
                        Log.i(TAG, "wapplist.xml doesn't exist.");
                    }
                    nFile =  new File(fontlist_path);
                    if ( (nFile.exists()) && (nFile.isFile()) ) {
                        fontlist_res = new FileInputStream(fontlist_path);
                        res_instances.add(fontlist_res);
                    } else {
                        Log.i(TAG, "fontlist.xml doesn't exist.");
                    }
                    nFile =  new File(ttslist_path);
                    if ( (nFile.exists()) && (nFile.isFile()) ) {
                        ttslist_res = new FileInputStream(ttslist_path);
                        res_instances.add(ttslist_res);
                    } else {
                        Log.i(TAG, "ttslist.xml doesn't exist.");
                    }
                    nFile =  new File(imelist_path);
                    if ( (nFile.exists()) && (nFile.isFile()) ) {
                        imelist_res = new FileInputStream(imelist_path);
                        res_instances.add(imelist_res);
                    } else {
                        Log.i(TAG, "imelist.xml doesn't exist.");
                    }

                    length = res_instances.size();
                    if (length > 0) {
                        // The map is created before parsing, so items read before an exception
                        // stay in it and are returned.
                        appInfo = new HashMap<>();
                        XmlPullParser parser;

                        parser = Xml.newPullParser();
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                        for (int i = 0; i < length; i++) {
                            // The same parser is reused: setInput resets it to the next stream.
                            // Files are read in list order, and because entries are keyed by
                            // package name, a package that appears in a later file replaces the
                            // one from an earlier file.
                            parser.setInput(res_instances.get(i), null);
                            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                int eventType = parser.getEventType();
                                if (eventType != XmlPullParser.START_TAG) {
                                    continue;
                                }
                                String name;
                                name = parser.getName();
                                Log.i(TAG, "parser.getEventType() = " + eventType);
                                if (name != null && name.equals("item")) {
                                    String PackageName = null;
                                    String WatchAppName = null;
                                    String WatchAppVersion = null;
                                    String ClassName = null;
                                    boolean isPreloaded = false;

                                    // Reads the children of one <item> until its closing tag or
                                    // the end of the document. Unknown child tags are skipped, and
                                    // any field not present stays null, or false for PreLoad.
                                    do {
                                        if (parser.next() == XmlPullParser.END_DOCUMENT) {
                                            break;
                                        }
                                        // The closing-tag check comes first so the loop stops at
                                        // </item> instead of reading into the next item.
                                        if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                                            break;
                                        } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                                            String currentTag = parser.getName();
                                            if (currentTag.equals("AppName")) {

                                                // nextText returns the element's text and leaves the
                                                // parser on its end tag, so the next loop step moves
                                                // past it.
                                                WatchAppName = parser.nextText().trim();
                                            } else if (currentTag.equals("PackageName")) {
                                                PackageName = parser.nextText().trim();
                                            } else if (currentTag.equals("Version")) {
                                                WatchAppVersion = parser.nextText().trim();
                                            } else if (currentTag.equals("PreLoad")) {
                                                // Boolean.parseBoolean accepts only "true" in any
                                                // case; any other text, such as "1" or "yes", means
                                                // not preloaded.
                                                isPreloaded = Boolean.parseBoolean(parser.nextText().trim());
                                            } else if (currentTag.equals("ClassName")) {
                                                ClassName = parser.nextText().trim();
                                            }
                                        }
                                    } while (true);

                                    // Items without a package name are dropped because the package
                                    // is the map key.
                                    if ((PackageName != null) && !(PackageName.isEmpty())) {
                                        Log.i(TAG, WatchAppName + ": Preloaded = " + isPreloaded);
                                        appInfo.put(PackageName, new WatchAppInfo(WatchAppName, WatchAppVersion, PackageName, isPreloaded, ClassName));
                                    }
                                }
                            }
                        }
                    } else {
                        Log.i(TAG, "Nothing to parse; No input.");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Streams are closed in the order they were opened, and a failure to close one
                    // does not stop the others from being closed.
                    length = res_instances.size();
                    for (int i = 0; i < length; i++) {
                        FileInputStream inputStream = res_instances.get(i);
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    res_instances.clear();
                }
            }

            if (appInfo != null) {
                Log.i(TAG, "Installed App count: " + appInfo.size());
            } else {
                Log.i(TAG, "Empty lists.");
            }
        } else {
            Log.i(TAG, "HMApplication context is null.");
        }


        return appInfo;

    }

    private static String buildAppList(HashMap<String, WatchAppInfo> appInfo, int type) {

        Log.i(TAG, "buildAppList inside:: " + type);

        Iterator<Map.Entry<String, WatchAppInfo>> appInfoItr = appInfo.entrySet().iterator();
        StringBuilder PreloadedAppString = new StringBuilder();
        StringBuilder PostLoadedAppString = new StringBuilder();
        while (appInfoItr.hasNext()) {
            WatchAppInfo appdetail = appInfoItr.next().getValue();
            if (appdetail.getPreloadStatus()) {
                Log.i(TAG, "app name for true preload status:: " + appdetail.getAppName() );
                PreloadedAppString.append("||");
                PreloadedAppString.append(appdetail.getmPackageName());
                PreloadedAppString.append("@");
                PreloadedAppString.append(appdetail.getVersionName());
                PreloadedAppString.append("@");
                PreloadedAppString.append(PMUtils.changeWGTVersionFormat(appdetail.getVersionName()));
                PreloadedAppString.append("@");
                PreloadedAppString.append("0");
            } else {
                Log.i(TAG, "app name for false preload status:: " + appdetail.getAppName());
                PostLoadedAppString.append("||");
                PostLoadedAppString.append(appdetail.getmPackageName());
                PostLoadedAppString.append("@");
                PostLoadedAppString.append(appdetail.getVersionName());
                PostLoadedAppString.append("@");
                PostLoadedAppString.append(PMUtils.changeWGTVersionFormat(appdetail.getVersionName()));
                PostLoadedAppString.append("@");
                PostLoadedAppString.append("1");
            }

        }
        // Any type other than PRELOAD_TYPE returns the postloaded list.
        if (type == PRELOAD_TYPE) {
            // Any record adds at least the two separator characters, so a length under 2 means the
            // builder is empty.
            if (PreloadedAppString.toString().length() < 2) {
                Log.i(TAG, "app;ist is not synced yet. So returning empty string for preload");
                return "";
            } else {
                return PreloadedAppString.toString().substring(2, PreloadedAppString.toString().length());
            }
        } else {
            if (PostLoadedAppString.toString().length() < 2) {
                Log.i(TAG, "app;ist is not synced yet. So returning empty string for PostLoad");
                return "";
            } else {
                return PostLoadedAppString.toString().substring(2, PostLoadedAppString.toString().length());
            }
        }
    }



    /**
     * Reads the entrance API response, a JSON object with "returnCode", "errorCode" and "cID",
     * and builds the page URL from the received cID.
     *
     * @param is
     */

    public static void getCIDfromresonse(InputStream is, Context context, String deviceId, MobileWebStoreConfig config) {
        // Parses the whole response as JSON. The getString calls run in the order returnCode,
        // errorCode, cID, so if any earlier key is missing a JSONException is thrown before the
        // cID is stored. The exception is only printed, and no URL is built. A config whose
        // fromWhere is "debug" gets the cache URL; any other config gets the main page URL.
        Log.i(TAG, "getCIDfromresonse()");
        if (is != null) {
        try {


                String strResponse = MobileWebStoreUtils.convertHttpStreamToString(is);

                Log.i(TAG, "getCIDfromresonse() response for entrance API response strResponse:" + strResponse);

                JSONObject jsonobject = new JSONObject(strResponse);
                String returnCode = jsonobject.getString("returnCode");
                String errorCode = jsonobject.getString("errorCode");
                config.setCID(jsonobject.getString("cID"));

                Log.i(TAG, "getCIDfromresonse return Code:" + returnCode);
                Log.i(TAG, "getCIDfromresonse errorCode :" + errorCode);
                Log.i(TAG, "getCIDfromresonse CID:" + config.getCID());
                Log.i(TAG, "getCIDfromresonse fromWhere:" + config.getFromWhere());

                if("debug".equals(config.getFromWhere()))
                    openDebugMode(config,deviceId);
                else
                    SendCIDresponseToWebStore(config, context, deviceId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void SendCIDresponseToWebStore(MobileWebStoreConfig config, Context context, String deviceId) {
        if(config != null) {
            Log.i(TAG, "SendCIDresponseToWebStore CID:" + config.getCID());

            if (config.getURLLink() == null) {
                HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
                String WebStoreDomain = hostManagerInterface.getPreferenceWithFilename(deviceId, "bnr_hm_shared_preference", "web_store_Domain");
                config.setURLLink(WebStoreDomain);
            }
            config.setMainPageURL("https://" + config.getURLLink() + "/main/getMain.as");
            String getMainURL = config.getMainPageURL();

            if (DEBUGGABLE(context)) {
                Log.i(TAG, "SendCIDresponseToWebStore getMain.as mainPageURL :" + config.getMainPageURL());
                Log.i(TAG, "SendCIDresponseToWebStore getMain.as CID :" + config.getCID());
                Log.i(TAG, "SendCIDresponseToWebStore getMain.as ProductID :" + config.getProductID());
                Log.i(TAG, "SendCIDresponseToWebStore getMain.as AppID :" + config.getAppID());
                Log.i(TAG, "SendCIDresponseToWebStore getMain.as referID :" + config.getReferID());
                Log.i(TAG, "SendCIDresponseToWebStore getMain.as CategoryID :" + config.getCategoryID());
                Log.i(TAG, "SendCIDresponseToWebStore getMain.as Target :" + config.getTarget());

            }

            // For example, cID "c1", productID "p9", appID "a2" and sellerId "s3" give
            // ?cID=c1&productID=p9&sellerId=s3. Values are appended as they are, with no URL
            // encoding, so they must already be URL-safe.
            if (config.getCID() != null) {
                StringBuilder strUrl = new StringBuilder(getMainURL);
                strUrl.append("?").append("cID=").append(config.getCID());

                if (config.getProductID() != null)
                    strUrl.append("&").append("productID=").append(config.getProductID());


                // appID is sent only when there is no productID, so the product wins if both are
                // set.
                if (config.getAppID() != null && config.getProductID() == null)
                    strUrl.append("&").append("appID=").append(config.getAppID());


                if (config.getReferID() != null)
                    strUrl.append("&").append("referID=").append(config.getReferID());

                if (config.getCategoryID() != null)
                    strUrl.append("&").append("categoryID=").append(config.getCategoryID());


                if (config.getType() != null)
                    strUrl.append("&").append("type=").append(config.getType());


                if (config.getTarget() != null)
                    strUrl.append("&").append("target=").append(config.getTarget());

                if(config.getSellerId() != null)
                    strUrl.append("&").append("sellerId=").append(config.getSellerId());

                if(config.getBrandId() != null)
                    strUrl.append("&").append("brandId=").append(config.getBrandId());

                // This call replaces the bare URL set earlier; without a cID the bare URL remains.
                config.setMainPageURL(strUrl.toString());
            }
        }
    }

    /**
     * Debug variant of SendCIDresponseToWebStore. It uses the same domain fallback but targets
     * /api/getCache.as and adds only the cID parameter. The first log line reuses the main
     * method's tag text.
     */
    private static void openDebugMode(MobileWebStoreConfig config, String deviceId) {
        Log.i(TAG, "SendCIDresponseToWebStore CID:"+config.getCID());
        if (config.getURLLink() == null) {
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            String WebStoreDomain = hostManagerInterface.getPreferenceWithFilename(deviceId, "bnr_hm_shared_preference", "web_store_Domain");
            config.setURLLink(WebStoreDomain);
        }
        config.setDebugModePageURL("https://" + config.getURLLink() + "/api/getCache.as");

        if (config.getCID() != null) {
            StringBuilder strUrl = new StringBuilder(config.getDebugModePageURL());
            strUrl.append("?").append("cID=").append(config.getCID());
            config.setDebugModePageURL(strUrl.toString());
        }
    }

    /**
     * Returns the Base64 of the SHA-1 digest of the text. It returns null for null input or when
     * SHA-1 is unavailable.
     */
    public static String createHashForDUID(String text) {
        Log.i(TAG, "createHashForDUID()");
        String algo = "SHA-1";
        if (text == null)
            return null;

        String b64 = null;
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance(algo);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (md != null) {
            try {
                // Each char becomes exactly one byte in ISO-8859-1 (unmappable chars become '?'),
                // so text.length() equals the byte count.
                md.update(text.getBytes("iso-8859-1"), 0, text.length());
                byte[] sha1hash = md.digest();
                // Flag 0 is Base64.DEFAULT, which ends the output with a newline. A 20-byte SHA-1
                // digest therefore becomes 28 characters plus "\n".
                b64 = new String(Base64.encodeToString(sha1hash, 0));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "createHashForDUID() hashedText=" + b64);
        return b64;
    }


    /**
     * Any NoSuchMethodError raised while checking is logged and treated as not debuggable.
     */
    public static final boolean DEBUGGABLE(Context context) {
        boolean debuggable = false;
        try {
            debuggable = isEngBuild(context);
        } catch (NoSuchMethodError e) {
            Log.w(TAG, e.toString());
        }
        return debuggable;
    }

    /**
     * True only when the package's own versionName contains "ENG"; the check is case-sensitive. A
     * missing package or a null versionName gives false.
     */
    public static boolean isEngBuild(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo == null) return false;

        String version = pInfo.versionName;
        Log.i(TAG, "GM Version :" + version);

        if (version != null && version.contains("ENG")) {
            return true;
        } else {
            return false;
        }
    }




    /** Handles the scheme links opened from the web store webview by their host. */

    public static void getHostInfoInUri(Context context, Uri data){
        // Routes a link from the store page by its host. Each handler takes what it needs from the
        // query parameters of the same Uri.
        Log.i(TAG, "getHostInfoInUri");
        String host = data.getHost();

        Log.i(TAG, "host::"+host);

        // Matching is exact and case-sensitive. Every unmatched host, including Permissions and
        // Download, goes to the default branch.
        switch (host) {

            case GET_SUPPORT_FEATURE_LIST:
                sendFeatureList();
                break;

            case OPEN_OR_APPLY_GEARAPP:
                executeApp(context,data);
                break;

            case GET_GEARAPP_INFO_LIST:
                sendGearAppInfoList(context,data);
                break;

            case UNINTALL_GEARAPP:
                uninstallApp(context,data);

                break;
            case HOST_MAINPAGE:
                openMainPage(context);
                break;

            case CLOSE_STORE: //Close Webstore
                closeStore();
                break;
            case OPEN_BROWSER_URL: // To openURL in external browser window
                setOpenBrowserUrl(context,data);
                break;

            case GET_GEAR_BINARY_VERSION:
                sendGearBinaryInfo(context);
                break;

            case HOST_DETAILED_PAGE:
                openDetailPage(context,data);
                break;

            case SIGN_OUT:
                // Sign-out only clears the stored login condition, through setLoginInfo with a
                // null token.
                setLoginInfo(context,null);

                break;

            case OPEN_SECOND_WEBVIEW:
                openSecondWebview(context,data);
                break;

            case CLOSE_SECOND_WEBVIEW:
                closeSecondWebview();
                break;

            default:
                // Permissions or Download request
                executeSetPermissionOrDownload(context,data);

        }
    }


    /**
     * Produces the entries quoted and comma-separated, e.g. entries a and b give 'a','b', and
     * passes them to setSupportFeatureList as a JavaScript array.
     */
    private static void sendFeatureList() {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0;i<FEATURE_LIST.length; i++){
            stringBuilder.append("'");
            stringBuilder.append(FEATURE_LIST[i]);
            stringBuilder.append("'");
            if(i != FEATURE_LIST.length-1){
                stringBuilder.append(","); // dont append the comma for the last entry
            }
        }

        Log.i(TAG, "sendFeatureList : "+ stringBuilder.toString());

        if (MobileWebStoreUtils.getWebStoreEventListener() != null) {
            MobileWebStoreUtils.getWebStoreEventListener().getMainURLEvent("javascript:setSupportFeatureList([" + stringBuilder.toString()+"])");
        }

    }

    /**
     * Answers a packageNames query with one record per requested package that is installed, in
     * request order. Requested packages that are not installed are left out, and a package
     * requested twice appears twice.
     */
    private static void sendGearAppInfoList(Context context, Uri data) {

        String deviceid = HostManagerUtils.getCurrentDeviceID(context);
        String packagenamesUri = data.getQueryParameter("packageNames");
        // Package names in the query are separated by "||", which split treats as a regex, hence
        // the escaping.
        String packagenames[] = packagenamesUri.split("\\|\\|");

        HashMap<String, WatchAppInfo> mInstalledAppInfo = getInstalledAppInfo(context,deviceid);
        StringBuilder PS2Type = new StringBuilder();


        if (mInstalledAppInfo != null) {
            for (int i = 0; i < packagenames.length; i++) {

                // Scans the whole map for each requested name and stops at the first match.
                Iterator installAppiterator = mInstalledAppInfo.entrySet().iterator();
                while (installAppiterator.hasNext()) {
                    Map.Entry<String,WatchAppInfo> pair = (Map.Entry)installAppiterator.next();
                    WatchAppInfo appdetail = pair.getValue();
                    String packageName = appdetail.getmPackageName();

                    if (packageName.equals(packagenames[i]) ) {
                        String appVersion = appdetail.getVersionName();

                        String installPath = "0";
                        if (appdetail.getPreloadStatus()) {
                            installPath = "0";
                        }else {
                            installPath = "1";
                        }

                        String isRemovable = "N";
                        if(HostManagerInterface.getInstance().isRemovable(packagenames[i])) {
                            isRemovable = "Y";
                        }else {
                            isRemovable = "N";
                        }

                        String isValid = "Y";

                        // Record layout: "||package@version@converted version@install
                        // path@removable@valid". Install path is "0" for preloaded apps and "1"
                        // otherwise; removable is Y or N as reported by the host manager; valid is
                        // always "Y".
                        PS2Type.append("||");
                        PS2Type.append(packagenames[i]);
                        PS2Type.append("@");
                        PS2Type.append(appVersion);
                        PS2Type.append("@");
                        PS2Type.append(PMUtils.changeWGTVersionFormat(appVersion));
                        PS2Type.append("@");
                        PS2Type.append(installPath);
                        PS2Type.append("@");
                        PS2Type.append(isRemovable);
                        PS2Type.append("@");
                        PS2Type.append(isValid);

                        break;
                    }else {
                        continue;
                    }
                }
            }
        }

        String value = "";


        // The leading "||" is removed, or "" is sent when nothing matched or no app info was read.
        if (PS2Type.toString().length() < 2) {
            value = "";
        }else {
            value = PS2Type.toString().substring(2, PS2Type.toString().length());
        }

        Log.i(TAG, "sendGearAppInfoList : "+value);

        if (MobileWebStoreUtils.getWebStoreEventListener() != null) {
            // The value is placed inside single quotes without escaping.
            MobileWebStoreUtils.getWebStoreEventListener().getMainURLEvent("javascript:setGearAppInfoList('" + value + "')");
        }
    }

    /**
     * Passes the packageName query value, possibly null, to the host manager unchanged.
     */
    private static void executeApp(Context context, Uri data) {

        String packageName_val = data.getQueryParameter("packageName");
        Log.i(TAG, "executeApp :"+ packageName_val);
        HostManagerInterface.getInstance().executeApp(packageName_val);
    }

    private static void uninstallApp(Context context, Uri data) {

        String deviceid = HostManagerUtils.getCurrentDeviceID(context);
        String packageName_val = data.getQueryParameter("packageName");
        Log.i(TAG, "uninstallApp :"+ packageName_val);
        // The device is always the current one, not one named in the link.
        HostManagerInterface.getInstance().uninstallApp(deviceid, packageName_val, 9);
    }

    /**
     * Brings up the launcher activity of the package named by HostManagerApplication, marking the
     * start as coming from the plugin with no package selected.
     */
    private static void openMainPage(Context context) {

        Log.i(TAG, "Launching the gearoplugin MainPage");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(HostManagerApplication.getTuhmPackageName());
        intent.putExtra("packageName",(String) null);
        intent.putExtra("isFromPlugin",true);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the store WebView through its static instance. Nothing happens if no instance is
     * registered.
     */
    private static void closeStore() {
        Log.i(TAG, "close the WebStore.");
        WebStoreWebViewActivity WebStoreWebViewActivityInstance = WebStoreWebViewActivity.getInstance();
        if(WebStoreWebViewActivityInstance != null) {
            Log.i(TAG, "WebStoreWebViewActivity instance is not null. So Closing the WebStoreWebViewActivity");
            WebStoreWebViewActivityInstance.finish();
        }
    }

    // Opens the "url" query parameter in an external browser
    private static void setOpenBrowserUrl(Context context, Uri data) {
        // Opens the "url" query value in an external activity through ACTION_VIEW. A link without
        // a url parameter is only logged.
        Log.i(TAG, "setOpenBrowserUrl.");
        String url_val = data.getQueryParameter("url");
        if (url_val != null) {
            Uri ulr_query_val = Uri.parse(url_val);
            Log.i(TAG, "URL " + url_val);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(ulr_query_val);
            context.startActivity(browserIntent);
        } else {
            Log.i(TAG, "Url is null");
        }
    }

    /**
     * The whole link, query included, is passed as the intent data so that the detail activity can
     * read its own parameters.
     */
    private static void openDetailPage(Context context, Uri data) {
        Log.i(TAG, "openDetailPage() Uri : " + data.toString());
        Intent intent = new Intent(context, MobileWebStoreDetailedPageActivity.class);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Opens the "url" value in the additional WebView activity under the "URL" extra, in a new
     * task so that a non-Activity context can start it.
     */
    private static void openSecondWebview(Context context, Uri data) {
        String url_val = data.getQueryParameter("url");
        Log.i(TAG, "OPEN_SECOND_WEBVIEW URL:"+url_val);
        if (url_val != null) {
            Intent intent = new Intent(context, WebStoreAdditionalWebViewActivity.class);
            intent.putExtra("URL",url_val);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log.i(TAG, "OPEN_SECOND_WEBVIEW secondWebViewURL is null");
        }
    }

    /**
     * Works like closeStore, but for the additional WebView.
     */
    private static void closeSecondWebview() {
        WebStoreAdditionalWebViewActivity mWebStoreAdditionalWebViewActivity = WebStoreAdditionalWebViewActivity.getInstance();
        if(mWebStoreAdditionalWebViewActivity != null){
            mWebStoreAdditionalWebViewActivity.finish();
        }
    }

    /**
     * Stores only whether a token exists: null writes login_condition=false and any non-null token
     * writes true. The token itself is never stored or logged here.
     */
    public static void setLoginInfo(Context mContext,String accesstokenValue) {

        Log.i(TAG,"setLoginInfo accessToken : "+(accesstokenValue != null ? "set" : null));
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        if(accesstokenValue == null) {
            HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceId, "scs_pref_HM", "login_condition", false );
        }else {
            HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceId, "scs_pref_HM", "login_condition", true );
        }

        Log.i(TAG,"setLoginInfo login_condition value : "+ HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId,"scs_pref_HM","login_condition"));
    }

    /**
     * Returns the watch software version, or "" when no device info exists or the lookup throws.
     * getGearSerial uses the same pattern for the serial number.
     */
    private static String getGearSwVersion(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String gearSwVerInfo = "";
        HostManagerInterface hmi = HostManagerInterface.getInstance();
        if (null != hmi) {
            try {
                DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
                if (null == deviceInfo) {
                    return "";
                }
                gearSwVerInfo = deviceInfo.getSwVersion();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }else {
            Log.i(TAG, "HostManagerInterface is null");
        }
        return  gearSwVerInfo;
    }

    private static void sendGearBinaryInfo(Context context) {


        String gearBinaryInfo = getGearSwVersion(context);
        Log.i(TAG, "sendGearBinaryInfo ="+ gearBinaryInfo);

        if (MobileWebStoreUtils.getWebStoreEventListener() != null) {
            // The version string is placed inside single quotes without escaping.
            MobileWebStoreUtils.getWebStoreEventListener().getMainURLEvent("javascript:setGearBinaryVersion('"+gearBinaryInfo+"')");
        }

    }

    /**
     * Handles Download and Permissions links by cutting fields out of the URL-decoded link text by
     * position rather than by parameter name. The part between the first '=' and the first "&s" is
     * the payload, either the download target or the "||"-separated privileges.
     */
    private static void executeSetPermissionOrDownload(Context context, Uri data) {


        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String data_result ="";
        try {
            // If decoding throws, data_result stays "" and every later substring is taken from an
            // empty string.
            data_result = URLDecoder.decode(data.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String scheme = data.getScheme();
        String host = data.getHost();

        Log.i(TAG, "Checking the value of data:: " + data.toString());
        Log.i(TAG, "data_result:: "+data_result+" scheme:: "+scheme+" host:: "+host+" params:: "+data.getQuery().toString());

        String cID = data.getQueryParameter("cID");
        Log.i(TAG,"getquerryParameter:: "+cID);

        String strloginRequired = data.getQueryParameter("loginRequired");
        Log.i(TAG, "strloginRequired::"+strloginRequired);
        boolean loginRequired = false;

        String code = data.getQueryParameter("code");
        Log.i(TAG, "code::"+code);

        String appicon = data.getQueryParameter("icon");
        String appname = data.getQueryParameter("title");
        String appID = data.getQueryParameter("appID");

        // "expired" also clears the stored login condition before asking for a login. Any value
        // other than "true" or "expired" means no login is needed.
        if(strloginRequired != null && strloginRequired.equalsIgnoreCase("true")) {
            loginRequired = true;
        }else if(strloginRequired != null && strloginRequired.equalsIgnoreCase("expired")) {
            setLoginInfo(context, null);
            loginRequired = true;
        }

        int substringstartindex = 0;
        int substringended = data_result.length();
        int length = 0; // index of "&v"
        int tempvalue = 0;
        boolean isstart = true;
        boolean isend = true;
        for (int i = 0; i < data_result.length(); i++) {

            if (data_result.charAt(i) == '=' && isstart) {
                substringstartindex = i;
                isstart = false;
            }
            if (data_result.charAt(i) == '&' && i + 1 < data_result.length() && data_result.charAt(i + 1) == 's' && isend) {
                tempvalue = i + 5;
                substringended = i;
                isend = false;

            }
            if (data_result.charAt(i) == '&' && i + 1 < data_result.length() && data_result.charAt(i + 1) == 'v'){
                length = i;

            }
        }
        String substring = data_result.substring(substringstartindex + 1, substringended);



        Log.i(TAG, "substring == " + substring +" start:: "+substringstartindex+" end:: "+substringended);
        String substrings[] = substring.split("\\|\\|"); //it will split whenever it finds the || aperator

        for (String part : substrings) {
            Log.i(TAG, "substrings are:: " + part);
        }

        if (host.equalsIgnoreCase(HOST_DOWNLOAD)) {
            Log.i(TAG, "Download url is :: " + substring);
            // The file length is the text after the character at tempvalue and before "&v", so it
            // depends on the "&s" key having exactly four characters before its '='.
            String fileLength = data_result.substring(tempvalue + 1, length);
            String appName = appname;
            Log.i(TAG, "appname = " + appName);
            Log.i(TAG, "fileLenth =" + Integer.valueOf(fileLength));
            DownloadIconForApp(context,appicon,appID,fileLength,appname,substring);

        } else if (host.equalsIgnoreCase(HOST_PERMISSIONS)) {
            Log.i(TAG, "permissions are :: " + substring);
            Log.i(TAG,"CID is :"+cID);
            Log.i(TAG,"Context = "+context);

            // The token and server values are read only for the log lines below.
            String accessTokenValue = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId,"scs_pref_HM","access_token");
            String aclValue = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId,"scs_pref_HM","api_server_url");

            Log.i(TAG,"Permissins: accessTokenValue="+(accessTokenValue != null ? "set" : null));
            Log.i(TAG, "Permissins: aclValue="+ aclValue);
            Log.i(TAG,"accessTokenValue for launching the signin activity"+(accessTokenValue != null ? "set" : null));

            // send the privileges to the main plugin
            Intent intent = new Intent();
            // Install requests are broadcast with isDownload=false. PrivilageString holds the raw
            // "||"-separated payload, and the receiver must use these extra keys exactly as
            // spelled.
            intent.setAction("com.samsung.android.gearOplugin.ACTION_INSTALL_FROM_WEBSTORE");
            intent.putExtra("isDownload", false);
            intent.putExtra("PrivilageString", substring);
            intent.putExtra("CID", cID);
            intent.putExtra("loginRequired", loginRequired);
            intent.putExtra("code", code);
            BroadcastHelper.sendBroadcast(context, intent);

        }
    }

    /**
     * Hands the icon URL and the parsed download fields to a DownloadTask, which runs
     * asynchronously.
     */
    private static void DownloadIconForApp(Context context, String imageUrl, String AppID, String fileLength, String AppName, String substring) {
        Log.i(TAG,"inside DownloadIconForApp() imageUrl="+imageUrl);
        new DownloadTask(context,AppID,fileLength,AppName,substring).execute(imageUrl);
    }

    /**
     * Returns the serial number, or "" when no device info exists or the lookup throws.
     */
    public static String getGearSerial(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String gearSerialInfo = "";
        HostManagerInterface hmi = HostManagerInterface.getInstance();
        if (null != hmi) {
            try {
                DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
                if (null == deviceInfo) {
                    return "";
                }
                gearSerialInfo = deviceInfo.getSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }else {
            Log.i(TAG, "HostManagerInterface is null");
        }
        return gearSerialInfo;
    }

    /**
     * Uses the first locale of the configured list on Android N and later, and the single
     * configured locale before that. Locale.toString yields forms such as "en_US". A null context
     * gives "".
     */
    public static String getDeviceLocale(Context context) {
        String locale = "";
        if (context != null) {
            Locale localeObj = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localeObj = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                localeObj = context.getResources().getConfiguration().locale;
            }
            Log.i(TAG, "language : "+localeObj.toString());
            locale = localeObj.toString();
        }else {
            Log.i(TAG, "context is null");
            locale = "";
        }


        return locale;
    }

    /**
     * Formats the current instant with pattern "Z". SimpleDateFormat uses the default time zone
     * rather than the calendar's GMT zone, so the result is the device offset, e.g. "+0530".
     */
    public static String getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("Z", Locale.getDefault());
        String localTime = date.format(currentLocalTime);

        return localTime;
    }

    /*
    Builds the javascript call that moves the webview to a specific page:
    window.__actions.movePageTo(entry) for the main page,
    window.__actions.movePageTo(entry, id) for the other pages.
    * */

    public static String makeMoveToPageJavaScript(MobileWebStoreConfig config, int whichpage) {

        // Maps the page type to a route key and an id from the config. For example, DETAIL_TYPE
        // with appID "a1" gives javascript:window.__actions.movePageTo('productDetail','a1'). Any
        // other page value leaves both null, and StringBuilder writes them as the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        String key = null;
        String lastId = null;

        switch (whichpage) {
            case DETAIL_TYPE: {
                key = "productDetail";
                lastId = config.getAppID();
            }
            break;
            case MAIN_TYPE: {
                key = "s2Main";
            }
            break;
            case CONTENT_TYPE: {
                key = "productSet";
                lastId = config.getType();
            }
            break;
            case CATEGORY_TYPE: {
                key = "category";
                lastId = config.getCategoryID();
            }
            break;
            case SELLER_TYPE: {
                key = "sellerDetail";
                lastId = config.getSellerId();
            }
            break;
        }

        // The main page takes no id, so only the key is passed. For every other page the id is
        // escaped because it is placed inside a quoted JavaScript string.
        if (whichpage == MAIN_TYPE)
            stringBuilder.append("javascript:window.__actions.movePageTo('").append(key).append("')");
        else
            stringBuilder.append("javascript:window.__actions.movePageTo('").append(key).append("','").append(escapeJavaScriptString(lastId)).append("')");

        return stringBuilder.toString();

    }

    private static String escapeJavaScriptString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '-' || c == '_' || c == '.') {
                escaped.append(c);
            } else {
                // Locale.US keeps the hex digits ASCII whatever the device locale is. Chars
                // outside the BMP are escaped as their two surrogate halves separately.
                escaped.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return escaped.toString();
    }
}
