/*
 * Tracks installed and store versions for a fixed set of companion apps and asks a store server
 * whether updates exist. The single instance holds one AppInfo per supported AppType. The
 * installed version is read from PackageManager into that AppInfo. Store version, download URI,
 * signature and size are filled from the XML reply to a GET request built by NetworkParamBuilder,
 * and that reply is reused for VERSION_INFO_CACHE_TIME milliseconds per app. The array form of
 * getLatestVersion fans out to the single-app form and gathers the apps whose store version is
 * newer.
 */
package com.samsung.android.gearoplugin.service.galaxyapps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.Log;
import com.samsung.android.gearoplugin.service.Util.AsyncExecutor;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.gearoplugin.service.Util.NetworkParamBuilder;
import com.samsung.android.gearoplugin.service.Util.VolleyHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppStoreVersionManager {
    static final String TAG = "AppStoreVersionManager";
    /**
     * Receives the apps found to have updates; hasUpdate is true exactly when the array is
     * non-empty.
     */
    public interface ResultsListener {
        void onDone(Boolean hasUpdate, AppInfo[] apps);
    }

    /**
     * Receives one app's check; appInfo is the entry that was checked, whether or not the lookup
     * succeeded.
     */
    public interface ResultListener {
        void onDone(Boolean hasUpdate, AppInfo appInfo);
    }

    // APK package and TPK id, AppId
    public static final String APP_ID_GGP = "com.samsung.android.geargplugin";
    public static final String APP_ID_GOP = "com.samsung.android.gearoplugin";
    public static final String APP_ID_CA = "com.samsung.android.samsungpay.gear";
    public static final String APP_ID_TPK = "com.samsung.samsung-pay-app";

    public static final String APP_ID_HM = "com.samsung.android.app.watchmanager";

    public static final String APP_ID_GM = "com.samsung.android.app.watchmanager";

    public static final String APP_ID_PUSH = "com.sec.spp.push";
    public static final String APP_ID_MP_FULL = "com.samsung.android.spay";
    public static final String APP_ID_MP_MINI = "com.samsung.android.spaylite";

    public static final String APP_ID_SAP = "com.samsung.accessory";
    public static final String APP_ID_SAPFT = "com.samsung.accessory.safiletransfer";

    /**
     * Only the five types put in the constructor have entries, so getAppInfo returns null for any
     * other type, TPK included.
     */
    private Map<AppType, AppInfo> mAppInfoMap = new HashMap<>();

    public static class AppInfo {
        /**
         * Epoch milliseconds of the last store reply; 0 means none yet, which places the first
         * check outside the cache window.
         */
        long lastUpdateTime = 0;

        String appId;
        AppType appType;
        String fileName;
        String appName;
        String downloadUri;
        String signature;
        long fileSize;
        String releaseNote;
        String storeVersionName;
        int versionCode = 0;
        /**
         * Both codes start at 0, so hasUpdate stays false until a store reply sets
         * storeVersionCode above the installed versionCode.
         */
        int storeVersionCode = 0;
        String versionName;
        boolean isAvailableInPlayStore = false;

        /**
         * Gson skips transient fields, so the builder is left out of toJsonString output and is
         * not restored by fromJsonString.
         */
        transient NetworkParamBuilder networkParamBuilder;

        public AppInfo(Context context, String appId, String appName, AppType appType, String fileName, boolean isAvailableInPlayStore) {
            this.appId = appId;
            this.appName = appName;
            this.appType = appType;
            this.fileName = fileName;
            this.isAvailableInPlayStore = isAvailableInPlayStore;
            networkParamBuilder = new NetworkParamBuilder(context);
        }

        public String getAppName() {
            return appName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDownloadUri() {
            return downloadUri;
        }

        public String getSignature() {
            return signature;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getStoreVersionCode() {
            return storeVersionCode;
        }

        public String getStoreVersionName() {
            return storeVersionName;
        }

        public String getReleaseNote() {
            return releaseNote;
        }

        public String getPackageName() {
            return appId;
        }

        public boolean isApk() {
            return appType != AppType.TPK;
        }

        public AppType getAppType() {
            return appType;
        }

        /**
         * Example: installed 110 and store 120 gives true; a package that is not installed has
         * versionCode 0, so any positive store code counts as an update.
         */
        public boolean hasUpdate() {
            return storeVersionCode > versionCode;
        }

        public boolean isAvailableInPlayStore() {
            return isAvailableInPlayStore;
        }

        public String toJsonString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this, AppInfo.class);
        }

        public static AppInfo fromJsonString(String json) {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(json, AppInfo.class);
        }

        public Intent getLaunchIntent() {
            // Only AppType.CA gets an intent: ACTION_VIEW on the launch URI (setAction replaces
            // the action given to the constructor), with FLAG_ACTIVITY_NEW_TASK so it can start
            // from a non-activity context; other types get null.
            if (appType == AppType.CA) {
                return new Intent(appId).setAction(Intent.ACTION_VIEW).setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return null;
        }
    }

    private VolleyHelper mVolleyHelper;
    private Context mContext;
    /**
     * Window in milliseconds (30 seconds) during which a stored store reply is reused instead of
     * asking the server again.
     */
    public static long VERSION_INFO_CACHE_TIME = 30000;

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * built once, lazily, by JVM class initialization.
     */
    private static class SingletonHolder {
        public static final AppStoreVersionManager HOLDER_INSTANCE = new AppStoreVersionManager();
    }

    public static AppStoreVersionManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    AppStoreVersionManager() {
        mContext = HostManagerApplication.getAppContext();

        mAppInfoMap.put(AppType.CA, new AppInfo(mContext, APP_ID_CA, "", AppType.CA, "SSP_Companion.apk", true));
        // The GM entry takes its package name from HostManagerApplication, not from a constant in
        // this class.
        mAppInfoMap.put(AppType.GM, new AppInfo(mContext, HostManagerApplication.getTuhmPackageName(), "", AppType.GM, "SSP_GearManager.apk", true));
        mAppInfoMap.put(AppType.PUSH, new AppInfo(mContext, APP_ID_PUSH, "", AppType.PUSH, "SSP_Push.apk", true));
        mAppInfoMap.put(AppType.MP_FULL, new AppInfo(mContext, APP_ID_MP_FULL, "", AppType.MP_FULL, "SSP_MPFull.apk", true));
        mAppInfoMap.put(AppType.MP_MINI, new AppInfo(mContext, APP_ID_MP_MINI, "", AppType.MP_MINI, "SSP_MPMini.apk", true));
    }

    public AppInfo getAppInfo(AppType appType) {
        return mAppInfoMap.get(appType);
    }

    public void getLatestVersion(final AppType[] appTypes, final ResultsListener listener) {
        // An empty array returns without ever calling the listener.
        if (appTypes.length == 0) {
            return;
        }

        AsyncExecutor.run(new AsyncExecutor.Task<AppInfo[]>() {
            @Override
            public AppInfo[] run() {
                final List<AppInfo> hasUpdatedAppList = Collections.synchronizedList(new ArrayList<AppInfo>());

                // Starts with no permits; each single-app lookup releases one when its listener
                // fires, whether it succeeded or not.
                final Semaphore mSemaphore = new Semaphore(0);

                ResultListener resultListener = new ResultListener() {
                    @Override
                    public void onDone(Boolean hasUpdate, AppInfo appInfo) {
                        if (hasUpdate) {
                            hasUpdatedAppList.add(appInfo);
                        }
                        mSemaphore.release();
                    }
                };

                for (AppType appType : appTypes) {
                    getLatestVersion(appType, resultListener);
                }

                try {
                    // Waits until every lookup has reported or a minute has passed; on timeout or
                    // interrupt the apps gathered so far are returned.
                    mSemaphore.tryAcquire(appTypes.length, 1, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return hasUpdatedAppList.toArray(new AppInfo[hasUpdatedAppList.size()]);
            }
        }).then(new AsyncExecutor.Result<AppInfo[]>() {
            @Override
            public void onDone(AppInfo[] result) {
                // Example: checking CA and PUSH where only CA's store code is higher yields [CA]
                // and true; if none is newer, an empty array and false.
                listener.onDone(result.length > 0, result);
            }
        });
    }

    public void getLatestVersion(AppType appType, final ResultListener listener) {
        final AppInfo appInfo = mAppInfoMap.get(appType);
        if (appInfo == null) {
            Log.e(TAG, "appInfo == null. Why???");
            return;
        }

        // Example: with lastUpdateTime 0 the elapsed time is the whole epoch time, far above
        // 30000, so the check goes to the network; a second call 10 seconds after a reply takes
        // the cached branch.
        long elapsedMillis = System.currentTimeMillis() - appInfo.lastUpdateTime;
        if (elapsedMillis <= VERSION_INFO_CACHE_TIME) {
            Log.i(TAG, "Store version of " + appInfo.getAppName() + " is updated recently. Do not need to refresh");
            // The cached branch re-reads only the installed version, so an install or update since
            // the last reply is still reflected in hasUpdate.
            refreshApkVersion(appInfo);
            listener.onDone(appInfo.hasUpdate(), appInfo);
            return;
        }

        final String url = appInfo.networkParamBuilder.buildUrl(appInfo);
        Log.i(TAG, "stub url = " + url);

        // The VolleyHelper, and with it its request queue, is created on the first network lookup
        // and reused afterwards.
        if (mVolleyHelper == null) {
            mVolleyHelper = new VolleyHelper();
        }

        final Map<String, String> params = new HashMap<String, String>();
        // Auth headers are added only when hasAndromeda is true; otherwise the request carries an
        // empty header map.
        if (GearPayPluginService.hasAndromeda(mContext)) {
            SharedPreferences pref = mContext.getSharedPreferences("PrefSamsungPay", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            params.put("x-vas-auth-appId", pref.getString("authAppId", ""));
            params.put("x-vas-auth-token", pref.getString("authToken", ""));
            params.put("x-vas-auth-url", pref.getString("authUrl", ""));
        }

        mVolleyHelper.addGetRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean parseResult = parseResponse(response, appInfo);

                // Set on every server reply, even one that fails to parse, so it is not asked
                // again within the window; an error response leaves it unchanged, so the next call
                // retries.
                appInfo.lastUpdateTime = System.currentTimeMillis();

                if (parseResult == false) {
                    listener.onDone(false, appInfo);
                } else {
                    // The installed version is re-read before comparing, so the result uses
                    // current values: installed 110 against store 120 reports true.
                    refreshAppVersion(appInfo);
                    if (appInfo.versionCode < appInfo.storeVersionCode) {
                        listener.onDone(true, appInfo);
                    } else {
                        listener.onDone(false, appInfo);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, error.getMessage());
                }
                // Network or HTTP errors report no update and leave the earlier store values on
                // appInfo.
                listener.onDone(false, appInfo);
            }
        });
    }

    /**
     * Walks the XML with a pull parser, writing matching element text straight into appInfo; it
     * returns false only on an XML or I/O error, and fields parsed before such an error stay set.
     */
    private boolean parseResponse(String input, AppInfo appInfo) {
        XmlPullParserFactory factory;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(input.getBytes("UTF-8"));
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            String tag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The current element name decides where the next TEXT event goes; END_TAG
                        // clears it so whitespace between elements is not taken as a value.
                        tag = parser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        tag = "";
                        break;
                    case XmlPullParser.TEXT:
                        if ("downloadURI".equalsIgnoreCase(tag)) {
                            appInfo.downloadUri = parser.getText();
                        } else if ("signature".equalsIgnoreCase(tag)) {
                            appInfo.signature = parser.getText();
                        } else if ("contentSize".equalsIgnoreCase(tag)) {
                            // Integer.parseInt throws NumberFormatException out of this method on
                            // non-numeric text; for example, text 120 in versionCode sets
                            // storeVersionCode to 120.
                            appInfo.fileSize = Integer.parseInt(parser.getText());
                        } else if ("versionCode".equalsIgnoreCase(tag)) {
                            appInfo.storeVersionCode = Integer.parseInt(parser.getText());
                            Log.i(TAG, "version Code is " + appInfo.storeVersionCode);
                        } else if ("versionName".equalsIgnoreCase(tag)) {
                            appInfo.storeVersionName = parser.getText();
                            Log.i(TAG, "version Name is " + appInfo.storeVersionName);
                        } else if ("productName".equalsIgnoreCase(tag)) {
                            // CA keeps the name from GearPayStringProvider; other apps take
                            // productName here, but refreshAppVersion right after replaces it with
                            // the installed package's label when the package is found.
                            if (appInfo.getAppType() != AppType.CA) {
                                appInfo.appName = parser.getText();
                                Log.i(TAG, "productName is " + appInfo.appName);
                            }
                        } else if ("resultCode".equalsIgnoreCase(tag)) {
                            Log.i(TAG, "result code is ..  " + parser.getText());
                        }
                        break;
                }
                eventType = parser.next();
            }
        }catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * TPK is refused; for other types the installed version is re-read and any versionCode above 0
     * counts as installed, since a missing package leaves 0.
     */
    public boolean isInstalled(AppType appType) {
        if (appType == AppType.TPK) {
            Log.e(TAG, "Not supported checking GearPay app");
            return false;
        }

        AppInfo appInfo = getAppInfo(appType);
        refreshAppVersion(appInfo);

        return appInfo.getVersionCode() > 0;
    }

    public AppInfo refreshAppVersion(AppType appType) {
        // Returns null for TPK; otherwise returns the map's own AppInfo, refreshed in place.
        if (appType == AppType.TPK) {
            Log.e(TAG, "Not supported checking GearPay app");
            return null;
        }

        AppInfo appInfo = getAppInfo(appType);
        refreshAppVersion(appInfo);

        return appInfo;
    }

    public void refreshAppVersion(AppInfo appInfo) {
        if (appInfo.appType != AppType.TPK) {
            refreshApkVersion(appInfo);
        }
    }

    private void refreshApkVersion(AppInfo appInfo) {
        try {
            // Reset first, so a lookup that throws, for example because the package is not
            // installed, leaves versionCode 0 and an empty versionName rather than stale values.
            appInfo.versionCode = 0;
            appInfo.versionName = "";

            if (appInfo.getAppType() == AppType.CA) {
                appInfo.appName = GearPayStringProvider.getAppNameString(mContext);
            }

            PackageManager pm = mContext.getPackageManager();

            PackageInfo pi = null;
            if (pm != null) {
                pi = pm.getPackageInfo(appInfo.appId, 0);
            }
            if (pi != null) {
                appInfo.versionCode = pi.versionCode;
                appInfo.versionName = pi.versionName;
                // Non-CA names come from the installed package's label; the CA name was already
                // set from GearPayStringProvider above.
                if (appInfo.getAppType() != AppType.CA) {
                    appInfo.appName = pm.getApplicationLabel(pi.applicationInfo).toString();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
