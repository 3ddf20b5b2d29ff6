/*
 * Runs an app-update check off the main thread. It reads the watch's installed-app lists from
 * per-model XML files and splits them into preloaded apps and all apps. Both lists, with device
 * and carrier details, go to an update server through PostClient, whose reply is read back from a
 * temporary XML file and parsed. Apps whose result code is 2 collect in mResultAppsCollection,
 * which onPostExecute passes to the listener on the main thread. The default listener stores badge
 * flags, the update count and each app's version in preferences, then notifies
 * AppUpdateCheckListener subscribers.
 */
package com.samsung.android.gearoplugin.activity.pm.appupdatecheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.WatchAppInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance serves one check. mResultAppsCollection stays null when no reply entry has result
 * code 2, and the default listener handles that the same way as an empty map.
 */
public class GetUpdateAppListForNonSamsung extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "PM:" + GetUpdateAppListForNonSamsung.class.getSimpleName();
    /**
     * Selectors for getPreLoadorPostloadAppsList. PRELOAD_TYPE keeps only preloaded apps, and
     * POSTLOAD_TYPE keeps every installed app.
     */
    private static final int PRELOAD_TYPE = 0;
    private static final int POSTLOAD_TYPE = 1;
    /**
     * The reply file name. getResponseFilename and parseResponse both build the same path from it,
     * so the parser reads the file PostClient was told to use; both must keep building that path
     * identically.
     */
    private static final String TEMP_XML_FILE = "AppListTempResponse.xml";
    private Context mContext;
    private CheckUpdateListener mListener = null;
    /**
     * Created lazily by addToResult on its first result-code-2 entry and keyed by package name, so
     * a repeated package keeps only its last entry.
     */
    private HashMap<String, WatchAppInfo> mResultAppsCollection;

    private static ArrayList<UpdateCheckListener> mUpdateCheckListeners
            = new ArrayList<UpdateCheckListener>();

    /**
     * Replaces the default listener set by the constructor. The listener is called once in
     * onPostExecute and then cleared.
     */
    public void setListener(CheckUpdateListener listener) {
        this.mListener = listener;
    }

    /**
     * Field initializers run before this body, so mUpdateCheckListener is already built when it is
     * installed as the default here.
     */
    public GetUpdateAppListForNonSamsung(Context context) {
        this.mContext = context;
        setListener(mUpdateCheckListener);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.i(TAG, "doInBackground starts");
        // The thread is renamed only for this task's work, and the name is restored before
        // returning.
        Thread.currentThread().setName("AST:PLG:getUpdateAppListTask");
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        HashMap<String, WatchAppInfo> preLoadApps = getPreLoadorPostloadAppsList(PRELOAD_TYPE, mContext, currentDeviceID);
        HashMap<String, WatchAppInfo> postLoadApps = getPreLoadorPostloadAppsList(POSTLOAD_TYPE, mContext, currentDeviceID);
        boolean res = doConnection(preLoadApps, postLoadApps);
        Log.i(TAG, "doInBackground ends, res [" + res + "]");
        Thread.currentThread().setName("AST:PLG");
        return res;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.i(TAG, "onPostExecute [" + result + "]");
        super.onPostExecute(result);
        // Clearing the listener after its single call means it cannot be notified twice.
        if (mListener != null) {
            mListener.onUpdateChecked(mContext, result, mResultAppsCollection);
            mListener = null;
        } else {
            Log.i(TAG, "listener is null, can not notify parent");
        }
    }

    /**
     * Default handling of a check result. It writes preferences only when the host manager is
     * available and the check succeeded; in every other case it just tells subscribers the
     * outcome.
     */
    private CheckUpdateListener mUpdateCheckListener = new CheckUpdateListener() {
        @Override
        public void onUpdateChecked(Context context, boolean resultFlag, HashMap resultMap) {
            BaseHostManagerInterface hostManagerInterfaceInstance = BaseHostManagerInterface.getObject();
            if (hostManagerInterfaceInstance != null && hostManagerInterfaceInstance.IsAvailable()) {

                if (resultFlag) {
                    String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
                    // On success the next check time is scheduled and the temporary per-app
                    // preference file is cleared first. As a result, the file ends up holding only
                    // this run's apps.
                    InlineCueUtils.setNextCheckingTime(context, currentDeviceID, resultFlag, "pmsharedprefernece", 1);
                    HostManagerInterface.getInstance().clearPreference("updateAppList_tempfile");

                    SharedPreferences PMSharedPref = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = PMSharedPref.edit();
                    // With nothing to update, the count is set to 0 and both flags are cleared.
                    // commit() is synchronous, so subscribers learn whether the write succeeded.
                    // The early return keeps the final notify call from running a second time.
                    if (resultMap == null || resultMap.isEmpty()) {
                        HostManagerInterface.getInstance().HMlogging(TAG, "GetUpdateAppListForNonSamsung , update List is empty.");
                        HostManagerInterface.getInstance().setPreferenceWithFilename(currentDeviceID, "bnr_hm_shared_preference",
                                "app_update_tip_app_count_show", String.valueOf(0));
                        editor.putBoolean("app_update_tip_show", false);
                        editor.putBoolean("update_badge_flag", false);
                        if (editor.commit()) {
                            AppUpdateCheckListener.getInstance().notifyAllListener(true);
                        } else {
                            AppUpdateCheckListener.getInstance().notifyAllListener(false);
                        }
                        return;
                    }

                    Set set = resultMap.entrySet();
                    Iterator iterator = set.iterator();
                    // With exactly one entry, its package name is also saved as
                    // app_update_app_name. That uses up the iterator, so the loop below writes
                    // nothing more. With two or more entries this block is skipped and the loop
                    // writes every entry; for example, the map {a, b} writes a and b and leaves
                    // app_update_app_name untouched.
                    if (set.size() == 1 && iterator.hasNext()) {
                        Map.Entry mentry = (Map.Entry) iterator.next();
                        WatchAppInfo watchInfo = (WatchAppInfo) mentry.getValue();
                        editor.putString("app_update_app_name", watchInfo.getmPackageName());
                        HostManagerInterface.getInstance().setPreferenceWithFilename(currentDeviceID, "updateAppList_tempfile", watchInfo.getmPackageName(), watchInfo.getVersionName());
                    }
                    // The stored count is the map size. For example, three apps with updates store
                    // "3".
                    HostManagerInterface.getInstance().setPreferenceWithFilename(currentDeviceID, "bnr_hm_shared_preference",
                            "app_update_tip_app_count_show", String.valueOf(set.size()));
                    editor.putBoolean("app_update_tip_show", true);
                    editor.putBoolean("update_badge_flag", true);

                    while (iterator.hasNext()) {
                        Map.Entry mentry = (Map.Entry) iterator.next();
                        WatchAppInfo watchInfo = (WatchAppInfo) mentry.getValue();
                        HostManagerInterface.getInstance().setPreferenceWithFilename(currentDeviceID, "updateAppList_tempfile", watchInfo.getmPackageName(), watchInfo.getVersionName());
                        HostManagerInterface.getInstance().HMlogging(TAG, "GetUpdateAppListForNonSamsung :" + watchInfo.getmPackageName());
                    }
                    // apply() writes asynchronously, unlike the commit() in the empty branch, so
                    // subscribers may be notified before the flags reach disk.
                    editor.apply();
                } else {
                    HostManagerInterface.getInstance().HMlogging(TAG, "GetUpdateAppListForNonSamsung failed.");
                }
                AppUpdateCheckListener.getInstance().notifyAllListener(resultFlag);
            } else {
                AppUpdateCheckListener.getInstance().notifyAllListener(false);
            }
        }
    };

    /**
     * PostClient calls back getContent with the carrier's mcc and mnc to build the request body,
     * and getResponseFilename to learn where the reply goes. parseResponse then reads that same
     * path. The result of the exchange is decided only by parseResponse.
     */
    private boolean doConnection(final HashMap<String, WatchAppInfo> preLoadapplications, final HashMap<String, WatchAppInfo> postLoadapplications) {
        Log.i(TAG, "doConnection starts");
        final String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean res;

        PostClient postClient = new PostClient("https://updates.example/stub/gearAppUpdateCheck.as", mContext, new PostClient.IContent() {
            @Override
            public String getContent(String mcc, String mnc) {
                Uri.Builder contentNamePOST = getContentApplicationUpdateCheckPOST(deviceId, preLoadapplications, postLoadapplications, mcc, mnc);
                // getEncodedQuery turns the builder's parameters into a percent-encoded
                // "key=value&key=value" body.
                return contentNamePOST.build().getEncodedQuery();
            }

            @Override
            public String getResponseFilename() {
                // The path has the shape <filesDir>/<addressPath>AppListTempResponse.xml, which is
                // the same string parseResponse opens.
                StringBuilder fileName = new StringBuilder();
                fileName.append(mContext.getFilesDir().getAbsolutePath()).append(File.separator).append(
                    HostManagerUtils.getAddressPath(mContext, true)).append(TEMP_XML_FILE);
                return fileName.toString();
            }
        });
        postClient.connect();
        res = parseResponse();
        Log.i(TAG, "doConnection ends [" + res + "]");
        return res;
    }

    /**
     * Pull-parses the saved reply. It remembers the text of the appId, resultCode, versionName and
     * versionCode elements, and on each closing appInfo tag hands the gathered values to
     * addToResult. It returns false on any XML or I/O error, including a missing file, since
     * FileNotFoundException is an IOException. Entries added before such an error stay in
     * mResultAppsCollection.
     */
    private boolean parseResponse() {
        Log.i(TAG, "parseResponse");
        boolean res = true;
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(mContext.getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(mContext, true) + TEMP_XML_FILE));
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().
                    newPullParser();
            pullParser.setInput(is, null);
            int eventType = pullParser.getEventType();

            String appId, versionName, versionCode, resultCode;
            // All four start empty, so an appInfo that omits resultCode fails the integer parse
            // below and is skipped.
            appId = versionName = versionCode = resultCode = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("appId".equalsIgnoreCase(name)) {
                            // Text is taken only when the very next event is TEXT. An empty
                            // element such as <appId/> leaves the value as it was, which is ""
                            // after each reset.
                            if (pullParser.next() == XmlPullParser.TEXT) {
                                appId = pullParser.getText();
                            }
                        }
                        if ("resultCode".equalsIgnoreCase(name)) {
                            if (pullParser.next() == XmlPullParser.TEXT) {
                                resultCode = pullParser.getText();
                            }
                        }
                        if ("versionName".equalsIgnoreCase(name)) {
                            if (pullParser.next() == XmlPullParser.TEXT) {
                                versionName = pullParser.getText();
                            }
                        }
                        if ("versionCode".equalsIgnoreCase(name)) {
                            if (pullParser.next() == XmlPullParser.TEXT) {
                                versionCode = pullParser.getText();
                            }
                        }
                        // resultMsg's content is stepped over and never stored.
                        if ("resultMsg".equalsIgnoreCase(name)) {
                            pullParser.next();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = pullParser.getName();
                        if ("appInfo".equalsIgnoreCase(name)) {
                            try {
                                // resultCode and versionName are trimmed, but versionCode is not.
                                // For example, " 2 " parses to 2 and is considered, while "" or
                                // "OK" throws NumberFormatException and only that app is skipped;
                                // the parse does not fail.
                                addToResult(appId, Integer.parseInt(resultCode.trim()), versionName.trim(), versionCode);
                            } catch (NumberFormatException ex) {
                                Log.i(TAG, "ignoring package [" + appId + "], invalid resultCode");
                            }
                            // Reset after every appInfo so one entry's values cannot leak into the
                            // next.
                            appId = resultCode = versionName = versionCode = "";
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException ex) {
            res = false;
            Log.i(TAG, "xml parsing error.");
            ex.printStackTrace();
        } catch (IOException ex) {
            res = false;
            Log.i(TAG, "IOException xml parsing error.");
            ex.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeded or failed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        Log.i(TAG, "parseResponce res [" + res + "]");
        return res;
    }

    /**
     * Collects the installed apps: only preloaded ones for PRELOAD_TYPE, all of them for POSTLOAD_TYPE.
     *
     * @param PreloadorPostloadtype PRELOAD_TYPE or POSTLOAD_TYPE
     * @return map of package name to app info.
     */
    private static HashMap<String, WatchAppInfo> getPreLoadorPostloadAppsList(int PreloadorPostloadtype, Context mContext, String mDeviceId) {
        Log.i(TAG, "getPreLoadorPostloadAppsList() PreloadorPostloadtype=" + PreloadorPostloadtype);
        HashMap<String, WatchAppInfo> installedApps = getInstalledAppInfo(mContext, mDeviceId);
        HashMap<String, WatchAppInfo> preLoadorPostloadApps = new HashMap<String, WatchAppInfo>();
        // A null result comes from getInstalledAppInfo when there is no context, no model, or no
        // list file. It becomes an empty map, so the request still goes out with empty lists.
        if (installedApps == null) {
            return preLoadorPostloadApps;
        }
        Set entries = installedApps.entrySet();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry watchAppEntry = (Map.Entry) iterator.next();
            WatchAppInfo watchInfo = (WatchAppInfo) watchAppEntry.getValue();
            // A preloaded app is kept here and is also in the POSTLOAD_TYPE map, because that type
            // keeps every entry regardless of preload status.
            if (PreloadorPostloadtype == PRELOAD_TYPE && watchInfo.getPreloadStatus()) {
                String packageName = watchInfo.getmPackageName();
                preLoadorPostloadApps.put(packageName, watchInfo);
                Log.i(TAG, "getPreLoadorPostloadAppsList() preloadType :" + packageName);
            }
            if (PreloadorPostloadtype == POSTLOAD_TYPE) {
                String packageName = watchInfo.getmPackageName();
                preLoadorPostloadApps.put(packageName, watchInfo);
                Log.i(TAG, "getPreLoadorPostloadAppsList() postloadType :" + packageName);
            }
        }
        return preLoadorPostloadApps;
    }

    /**
     * Builds a package-name-to-info map from up to five list files. The files live under the
     * encryption context's files directory, then the address path, then the model name. The model
     * comes from HostManagerUtils, or else from MODEL in bnr_deviceinfo. The method returns null
     * when the context is null, the model is empty, or none of the files exist. It returns an
     * empty map when files exist but hold no usable item. The files are read in the order clock,
     * wapp, font, tts, ime, so a package found in more than one file keeps the later file's entry.
     */
    public static HashMap<String, WatchAppInfo> getInstalledAppInfo(Context mContext, String mDeviceId) {
        Log.i(TAG, "Read apps info at connection time.");
        HashMap<String, WatchAppInfo> installedApps = null;
        if (mContext != null) {
            String deviceModel = HostManagerUtils.getGearModelName(mDeviceId);
            Log.i(TAG, "getInstalledAppInfo deviceType" + deviceModel);

            if (TextUtils.isEmpty(deviceModel)) {
                Context context = mContext;
                SharedPreferences prefs = context.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
                deviceModel = prefs.getString("MODEL", null);
                Log.i(TAG, "getInstalledAppInfo deviceType" + deviceModel);
            }

            if (!TextUtils.isEmpty(deviceModel)) {
                StringBuilder strBuilder = new StringBuilder();
                // Each list path has the shape <filesDir>/<addressPath><model>/clocklist.xml. The
                // four paths below differ only in the last name.
                String clocklistFilename = strBuilder.append(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath())
                        .append(File.separator).append(HostManagerUtils.getAddressPath(mContext, true))
                        .append(deviceModel).append(File.separator).append("clocklist.xml").toString();

                // setLength(0) empties the builder so it can be reused for the next path.
                strBuilder.setLength(0);
                String wapplistFilename = strBuilder.append(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath())
                        .append(File.separator).append(HostManagerUtils.getAddressPath(mContext, true))
                        .append(deviceModel).append(File.separator).append("wapplist.xml").toString();

                strBuilder.setLength(0);
                String fontlistFilename = strBuilder.append(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath())
                        .append(File.separator).append(HostManagerUtils.getAddressPath(mContext, true))
                        .append(deviceModel).append(File.separator).append("fontlist.xml").toString();

                strBuilder.setLength(0);
                String ttslistFilename = strBuilder.append(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath())
                        .append(File.separator).append(HostManagerUtils.getAddressPath(mContext, true))
                        .append(deviceModel).append(File.separator).append("ttslist.xml").toString();

                strBuilder.setLength(0);
                String imelistFilename = strBuilder.append(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath())
                        .append(File.separator).append(HostManagerUtils.getAddressPath(mContext, true))
                        .append(deviceModel).append(File.separator).append("imelist.xml").toString();

                XmlPullParser parser = null;
                ArrayList<InputStream> is = new ArrayList<InputStream>();
                try {
                    String p = "";
                    File file = new File(clocklistFilename);
                    // A missing list is logged and skipped, so any subset of the five files can be
                    // read.
                    if (file.exists() && file.isFile()) {
                        is.add(new FileInputStream(clocklistFilename));
                    } else {
                        Log.i(TAG, "clocklist.xml doesn't exist.");
                    }
                    file = new File(wapplistFilename);
                    if (file.exists() && file.isFile()) {
                        is.add(new FileInputStream(wapplistFilename));
                    } else {
                        Log.i(TAG, "wapplist.xml doesn't exist.");
                    }
                    file = new File(fontlistFilename);
                    if (file.exists() && file.isFile()) {
                        is.add(new FileInputStream(fontlistFilename));
                    } else {
                        Log.i(TAG, "fontlist.xml doesn't exist.");
                    }
                    file = new File(ttslistFilename);
                    if (file.exists() && file.isFile()) {
                        is.add(new FileInputStream(ttslistFilename));
                    } else {
                        Log.i(TAG, "ttslist.xml doesn't exist.");
                    }
                    file = new File(imelistFilename);
                    if (file.exists() && file.isFile()) {
                        is.add(new FileInputStream(imelistFilename));
                    } else {
                        Log.i(TAG, "imelist.xml doesn't exist.");
                    }
                    int len = is.size();
                    // installedApps is created only when at least one file opened, which is what
                    // separates the null result from an empty map.
                    if (len > 0) {
                        installedApps = new HashMap<String, WatchAppInfo>();
                        // One parser is reused for every file, because setInput resets it for each
                        // stream. With namespace processing off, tag names are matched exactly as
                        // written.
                        parser = Xml.newPullParser();
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                        for (int idx = 0; idx < len; idx++) {
                            parser.setInput(is.get(idx), null);
                            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                int currentEvent = parser.getEventType();
                                if (currentEvent == XmlPullParser.START_TAG) {
                                    Log.i(TAG, "parser.getEventType() = " + currentEvent);
                                    p = parser.getName();
                                    if (p == null) {
                                        continue;
                                    }
                                    if (p.equals("item")) {
                                        String appName = null;
                                        String packagename = null;
                                        String cName = null;
                                        boolean preload = false;
                                        String version = null;
                                        // Reads the child tags of one item until its closing tag.
                                        // Tags it does not recognise are ignored, and nextText
                                        // returns each element's text content.
                                        while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                                                break;
                                            }
                                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                continue;
                                            }
                                            p = parser.getName();
                                            if (p.equals("AppName")) {
                                                appName = parser.nextText().trim();
                                            } else if (p.equals("PackageName")) {
                                                packagename = parser.nextText().trim();
                                            } else if (p.equals("Version")) {
                                                version = parser.nextText().trim();
                                            } else if (p.equals("PreLoad")) {
                                                p = parser.nextText().trim();
                                                // parseBoolean yields true only for "true" in any
                                                // letter case. Any other value, or an absent PreLoad
                                                // tag, leaves the app marked not preloaded.
                                                preload = Boolean.parseBoolean(p);
                                            } else if (p.equals("ClassName")) {
                                                cName = parser.nextText().trim();
                                            }
                                        }
                                        // Items without a package name are dropped, since the
                                        // package name is the map key.
                                        if (packagename != null && !packagename.isEmpty()) {
                                            Log.i(TAG, appName + ": Preloaded = " + preload);
                                            WatchAppInfo watchAppInfo = new WatchAppInfo(appName, version, packagename, preload, cName);
                                            installedApps.put(packagename, watchAppInfo);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Log.i(TAG, "Nothing to parse; No input.");
                    }
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                } catch (XmlPullParserException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    // Every stream opened above is closed whatever happened during parsing, and
                    // then the list is cleared.
                    int len = is.size();
                    for (int idx = 0; idx < len; idx++) {
                        InputStream str = is.get(idx);
                        try {
                            str.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    is.clear();
                }
            } else {
                Log.i(TAG, "Invalid device type; can't get installed app info.");
            }
            if (installedApps != null) {
                Log.i(TAG, "Installed App count: " + installedApps.size());
            } else {
                Log.i(TAG, "Empty lists.");
            }
        } else {
            Log.i(TAG, "HMApplication context is null.");
        }
        return installedApps;
    }

    /**
     * Stored entries carry the server's version name, are never marked as preloaded and have no
     * class name. The app name comes from getAppNameFromPackageName, which reads all the list
     * files again on each call.
     */
    private void addToResult(String packageName, int resultCode, String version, String versionCode) {
        // result code 2: a newer version is available
        if (resultCode == 2) {
            Log.i(TAG, "addToResult package [" + packageName + "], resultCode ["
                    + resultCode + "], version [" + version + "], versionCode [" + versionCode + "]");
            String appName = getAppNameFromPackageName(packageName);
            Log.i(TAG, "addToResult appName:" + appName);
            WatchAppInfo watchAppInfo = new WatchAppInfo(appName, version, packageName, false, null);
            if (mResultAppsCollection == null) {
                mResultAppsCollection = new HashMap<String, WatchAppInfo>();
            }
            mResultAppsCollection.put(packageName, watchAppInfo);
        } else {
            Log.i(TAG, "ignoring package [" + packageName + "]");
        }
    }

    /**
     * resultMap is a raw HashMap of package name to WatchAppInfo and may be null when no update
     * was found.
     */
    public interface CheckUpdateListener {
        void onUpdateChecked(Context context, boolean resultFlag, HashMap resultMap);
    }

    /**
     * Joins entries as "package@version" separated by ":", with each version passed through
     * PMUtils.changeWGTVersionFormat. For example, packages a and b give "a@<va>:b@<vb>" in
     * HashMap iteration order, which is not fixed. A null map gives "".
     */
    private static String convertCollectionToStringWithVersion(HashMap<String, WatchAppInfo> collections) {
        if (collections == null) {
            return "";
        }
        Set entries = collections.entrySet();
        Iterator iterator = entries.iterator();
        StringBuilder collectionsInArrayString = new StringBuilder();

        while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            WatchAppInfo watchInfo = (WatchAppInfo) mentry.getValue();
            if (collectionsInArrayString.length() > 0) {
                collectionsInArrayString.append(":");
            }
            collectionsInArrayString.append(watchInfo.getmPackageName());
            collectionsInArrayString.append("@");
            collectionsInArrayString.append(PMUtils.changeWGTVersionFormat(watchInfo.getVersionName()));
        }
        String collectionsCommaSeparatedString = collectionsInArrayString.toString();
        Log.i(TAG, "convertCollectionToStringWithVersion ends [" + collectionsCommaSeparatedString + "]");
        return collectionsCommaSeparatedString;
    }

    /**
     * Collects the form fields sent to the update server. The CSC falls back to "ETC" when it is
     * null or empty.
     */
    private Map<String,String> getMapForUpdateCheck(String mDeviceId, HashMap<String, WatchAppInfo> preLoadapplications,
                                                    HashMap<String, WatchAppInfo> postLoadapplications, String mcc, String mnc) {

        Map<String, String> udMap = new HashMap<String, String>();

        // The full installed list goes under appInfo, and the preloaded subset goes under
        // preloadAppInfo below.
        String apps = convertCollectionToStringWithVersion(postLoadapplications);
        String choicecsc = SharedCommonUtils.getCSC(mContext);

        String csc = (choicecsc != null && !choicecsc.isEmpty()) ? choicecsc : "ETC";
        String preloadApps = convertCollectionToStringWithVersion(preLoadapplications);

        String model = getDeviceModelFromDevice(mDeviceId);
        int fvn = 123021451;

        udMap.put("callerId", "com.samsung.android.gearnplugin");
        udMap.put("versionCode", Integer.toString(fvn));
        udMap.put("appInfo", apps);
        udMap.put("preloadAppInfo", preloadApps);
        udMap.put("deviceId", model);
        udMap.put("mcc", mcc);
        udMap.put("mnc", mnc);
        udMap.put("csc", csc);
        udMap.put("sdkVer", Integer.toString(Build.VERSION.SDK_INT));
        udMap.put("pd", "0");
        // The hash is computed over the exact apps string sent as appInfo, so any change to how
        // that string is built changes the hash as well.
        udMap.put("hashValue", createHashValueForAppinfo(apps));
        udMap.put("gOSVersion", HostManagerUtils.getGearOSVersion(mDeviceId));
        udMap.put("loginType", "N");
        udMap.put("mode", "0");

        return udMap;
    }

    /**
     * Returns a phone identifier, then "_", then the model name stored under MODELNAME in
     * bnr_wearableinfoforsamsungapps. Which phone identifier is used depends on the
     * isSamsungDevice check.
     */
    private String getDeviceModelFromDevice(String mDeviceId) {
        Log.i(TAG, "getDeviceModelFromDevice()");
        String gearModel = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String res = "";
        Log.i(TAG, "getDeviceModelFromDevice gearModel:" + gearModel);
        // On this branch Build.MODEL is used, with its fixed eight-character prefix removed when
        // present. For example, "<prefix>ABC" becomes "ABC_" followed by the stored model name.
        if (SharedCommonUtils.isSamsungDevice()) {
            res = Build.MODEL;
            if (res != null && res.startsWith("SAMSUNG-")) {
                int START_INC = 8;
                int len = res.length();
                // The length guard keeps a model that is exactly the prefix unchanged instead of
                // reducing it to "".
                if (START_INC < len) {
                    res = res.substring(START_INC, res.length());
                }
            }
            res = res + "_" + gearModel;
        } else {
            // Without the model, the real display size is sent with height first. For example, a
            // 1080-wide, 2400-tall screen gives "2400x1080_" followed by the stored model name.
            WindowManager wm = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            Log.i(TAG, "getDeviceModelFromDevice width and height of the device are:: " + width + "x" + height);
            res = height + "x" + width + "_" + gearModel;
        }
        Log.i(TAG, "getDeviceModelFromDevice(), res [" + res + "]");
        return res;
    }

    /**
     * Appends a fixed suffix to the text, takes a SHA-1 digest of it, and Base64-encodes the
     * result. It returns null if SHA-1 is unavailable.
     */
    private String createHashValueForAppinfo(String plainText) {
        String appinfo = plainText + "YOUR_HASH_SALT";
        MessageDigest messageDigest = null;
        String hashedText = null;

        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        if (messageDigest != null) {
            try {
                messageDigest.update(appinfo.getBytes("iso-8859-1"), 0, appinfo.length());
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            byte[] sha1hash = messageDigest.digest();
            // Flag 0 is Base64.DEFAULT, which ends the output with a newline. The 20-byte digest
            // encodes to 28 characters plus that newline, which the trim below removes.
            hashedText = new String(Base64.encode(sha1hash, 0));
            Log.i(TAG, "createHashValueForAppinfo() hashedText [" + hashedText + "]");
            hashedText = hashedText.trim();
            Log.i(TAG, "createHashValueForAppinfo() hashedText after trim [" + hashedText + "]");
        }
        return hashedText;
    }

    /**
     * Each request field becomes a percent-encoded query parameter, in HashMap key order. The full
     * URI is logged, and the builder is returned so the caller can take its encoded query.
     */
    public Uri.Builder getContentApplicationUpdateCheckPOST(String mDeviceId, HashMap<String, WatchAppInfo> preLoadapplications,
                                                            HashMap<String, WatchAppInfo> postLoadapplications, String mcc, String mnc) {
        Log.i(TAG, "getContentApplicationUpdateCheckPOST for device [" + mDeviceId + "]");
        Uri.Builder res;
        Uri.Builder urlBuilder = new Uri.Builder();
        Map<String,String> m = getMapForUpdateCheck(mDeviceId, preLoadapplications, postLoadapplications, mcc, mnc);
        for (String key : m.keySet()) {
            urlBuilder.appendQueryParameter(key, m.get(key));
        }

        res = urlBuilder;
        HostManagerInterface.getInstance().HMlogging(TAG, "getContentApplicationUpdateCheckPOST result [" + urlBuilder.build().toString() + "]");
        return res;
    }

    /**
     * Rereads the installed-app lists and returns the stored name for an exact package-name match.
     * It returns null when the package or the list is missing, or when the matching entry has no
     * AppName.
     */
    public String getAppNameFromPackageName(String packageName) {
        Log.i(TAG, "getAppNameFromPcakgeName packageName:" + packageName);
        Context context = mContext;
        String appName = null;
        HashMap<String, WatchAppInfo> appInfoMap = getInstalledAppInfo(context, HostManagerUtils.getCurrentDeviceID(context));
        if (appInfoMap != null) {
            Set<String> keys = appInfoMap.keySet();
            for (String packgeNameKey : keys) {
                if (packgeNameKey.equals(packageName)) {
                    WatchAppInfo watchAppInfo = (WatchAppInfo) appInfoMap.get(packgeNameKey);
                    appName = watchAppInfo.getAppName();
                    Log.i(TAG, "getAppNameFromPcakgeName appName:" + appName);
                    return appName;
                }

            }

        }
        return null;
    }
}
