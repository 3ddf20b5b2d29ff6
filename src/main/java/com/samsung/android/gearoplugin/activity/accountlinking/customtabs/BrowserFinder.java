package com.samsung.android.gearoplugin.activity.accountlinking.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.gearoplugin.util.GMLog;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the Browser to use for Activities that launch in a Browser.
 */
public class BrowserFinder {

    private static final String TAG = "BrowserFinder";

    /**
     * Action to be used with a service intent in order to resolve Custom Tabs providers.
     */
    private static final String ACTION_CUSTOM_TABS_CONNECTION =
            "android.support.customtabs.action.CustomTabsService";
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    /**
     * Intent used to query the activities that can view a web page.
     */
    static final Intent BROWSER_INTENT = new Intent()
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("http://www.example.com"));

    private BrowserFinder() {
    } // Util class

    /**
     * Select Browser to use for launching the Auth Activity.
     *
     * @param context
     * @param browserMatcher The preferred browser that we should look for. If browser is not
     *                       found, the first browser supporting Custom Tabs is selected, or
     *                       otherwise the first available browser.
     */
    public static BrowserAttributes getBrowserToUse(Context context,
            BrowserMatcher browserMatcher) {

        BrowserAttributes browserSelected = null;
        BrowserAttributes firstCustomTabBrowser = null;
        BrowserAttributes firstBrowser = null;

        // Order follows the package manager's result list, so "first" means first in that list. A
        // matcher hit ends the scan at once.
        for (BrowserAttributes attr : getAllBrowsers(context)) {
            if (browserMatcher != null && browserMatcher.matches(attr)) {
                browserSelected = attr;
                break;
            }
            // Fallbacks are recorded only from browsers seen before a match. If nothing matches,
            // every browser is scanned.
            if (firstCustomTabBrowser == null && attr.mUseCustomTab) {
                firstCustomTabBrowser = attr;
            }
            if (firstBrowser == null) {
                firstBrowser = attr;
            }
        }

        if (browserSelected != null) {
            return browserSelected;
        }
        if (firstCustomTabBrowser != null) {
            return firstCustomTabBrowser;
        }
        // Null when no full browser is installed.
        return firstBrowser;
    }

    /**
     * Get Browser information for all browsers that ACTION_VIEW can use to launch.
     *
     * @param context The context for performing package manager queries.
     * @return A list of Browsers and their attributes.
     */
    public static List<BrowserAttributes> getAllBrowsers(Context context) {
        PackageManager pm = context.getPackageManager();
        List<BrowserAttributes> browsers = new ArrayList<>();
        // GET_RESOLVED_FILTER is required so each ResolveInfo carries the filter that
        // isFullBrowser inspects. On M and above an extra flag is OR-ed in.
        final int MATCH_ALL = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 0x00020000
            | PackageManager.GET_RESOLVED_FILTER : PackageManager.GET_RESOLVED_FILTER);

        // Get list of known Browsers.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(BROWSER_INTENT, MATCH_ALL);

        for (ResolveInfo info : resolvedActivityList) {
            // Drops handlers that do not declare both http and https, such as single-scheme link
            // handlers.
            if (!isFullBrowser(info)) {
                continue;
            }

            PackageInfo pkgInfo = null;
            try {
                // Add Browser information for the found Packages.
                pkgInfo = pm.getPackageInfo(info.activityInfo.packageName, PackageManager
                        .GET_SIGNATURES);
                if (supportsCustomTabs(pm, info.activityInfo.packageName)) {
                    browsers.add(new BrowserAttributes(pkgInfo, true));
                } else {
                    browsers.add(new BrowserAttributes(pkgInfo, false));
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "getAllBrowsers : NameNotFoundException");
                e.printStackTrace();
            }
        }
        return browsers;
    }

    /**
     * Checks whether the given package provides a service that can be used for Android Custom Tabs.
     *
     * @return True if there is a Custom Tabs service.
     */
    private static boolean supportsCustomTabs(PackageManager pm,
            String packageName) {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
        serviceIntent.setPackage(packageName);

        // Only services inside this package count. A null resolution means no Custom Tabs support.
        return pm.resolveService(serviceIntent, 0) != null;
    }

    /**
     * Checks to see if there is a "FullBrowser." Full browsers is an application that responds
     * to intent with both of the common browser schemes (https, http).
     *
     * @param info A ResolveInfo corresponding to a possible full browser.
     * @return True if the activity is a FullBrowser.
     */
    private static boolean isFullBrowser(ResolveInfo info) {
        // The filter must match ACTION_VIEW, CATEGORY_BROWSEABLE, and have schemes.
        if (!info.filter.hasAction(Intent.ACTION_VIEW)
                || !info.filter.hasCategory(Intent.CATEGORY_BROWSABLE)
                || info.filter.schemesIterator() == null) {
            return false;
        }

        // Stops as soon as both schemes are seen. Other schemes in the filter do not matter.
        Iterator<String> iterator = info.filter.schemesIterator();
        boolean hasHttp = false;
        boolean hasHttps = false;
        while (iterator.hasNext()) {
            String scheme = iterator.next();
            hasHttp |= SCHEME_HTTP.equals(scheme);
            hasHttps |= SCHEME_HTTPS.equals(scheme);
            if (hasHttp && hasHttps) {
                return true;
            }
        }
        return false;
    }

    public static String getDefaultBrowsers(Context context) {
        GMLog.d(TAG, "getDefaultBrowsers");
        String defaultPackageName = "";
        // MATCH_DEFAULT_ONLY restricts resolution to activities declaring CATEGORY_DEFAULT. The
        // result is a single package name, despite the plural method name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        defaultPackageName = resolveInfo.activityInfo.packageName;
        GMLog.d(TAG, "getDefaultBrowsers", "package name : " + defaultPackageName);
        return defaultPackageName;
    }
}
