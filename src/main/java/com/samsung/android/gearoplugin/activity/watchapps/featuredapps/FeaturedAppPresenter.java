/*
 * Shows the featured apps for the connected watch model: it parses the stored promotion list,
 * hands it to the view, and downloads any app icons that are missing from local storage.
 * loadFeaturedAppsData is the central path, reached from start(), from the handler given to the
 * host manager (code 100), from the install-info handler (code 102) and from the fetch broadcast.
 * When nothing can be parsed but a network exists, it calls retry() once, which forces a backend
 * fetch unless one is pending or enough data is already stored. Icon downloads go through a shared
 * Volley queue, and a synchronized counter refreshes the view when the last one finishes.
 * onDestroy must run to detach both handlers and unregister the receiver.
 */
package com.samsung.android.gearoplugin.activity.watchapps.featuredapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.gearoplugin.util.SecurityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FeaturedAppPresenter implements FeaturedInterface.Presenter {
    private static final String TAG = FeaturedAppPresenter.class.getSimpleName();
    private static final String ACTION_UPDATE_APPS_S = "com.samsung.android.gearoplugin.ACTION_FETCH_AFY";
    public static final String APPS_FOLDER_NAME = "apps";
    private FeaturedInterface.View<AppInfoPromotion> mView;
    private Context mContext;
    private HostManagerInterface mHostManagerInterface;
    private String folderPath;
    /**
     * Set when retry() forces a backend fetch and cleared when the featured handler gets code 100;
     * while it is true, retry() shows the refresh view instead of asking again.
     */
    private boolean mIsRequestServer;
    private FeaturedBroadcastReceiver mFeaturedBroadcastReceiver;
    private String mGearModelName;
    /**
     * Limits the automatic retry from loadFeaturedAppsData to a single attempt; nothing shown here
     * resets it.
     */
    private boolean retryFromLoadDone = false;
    /**
     * Number of icon downloads still outstanding; it is written under this object's lock and
     * counted down in refreshAdapterIfSyncComplete.
     */
    private int imageSyncCount;
    /**
     * Redirect hops followed so far, keyed by product id, so that each icon's redirect chain is
     * capped.
     */
    private HashMap<String, Integer> redirectCountMap = new HashMap<>();
    private final RequestQueue queue = VolleyController.getInstance().getRequestQueue();


    /**
     * Only message code 102 is acted on, and the reload runs on the thread supplied by
     * runOnSecThread; every message is reported as handled by returning true.
     */
    private Handler mGearSyncHandler = new Handler( message -> {
        if (message.what == 102) {
            HostManagerApplication.runOnSecThread(() -> {
                try {
                    String installedPackageName = (String) message.obj;
                    Log.d(TAG, "APP_INSTALL_WHAT - installedPackageName : " + installedPackageName);

                    loadFeaturedAppsData();
                } catch (Exception e) {
                    Log.e(TAG, "run: mGearSyncHandler, Error: ", e);
                }
            });
        }
        return true;
    });

    /**
     * The model name read here names the parsed data set and the icon folder, so it has to be in
     * place before any load runs.
     */
    public FeaturedAppPresenter(FeaturedInterface.View<AppInfoPromotion> view, Context context, String deviceId) {
        mView = view;
        mView.setPresenter(this);
        mContext = context;
        if (mFeaturedBroadcastReceiver == null) {
            registerBroadcastReceiver();
        }
        mGearModelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        getHostManagerInterface().syncGearAppsForYouInfo(getFeaturedAppHandler());
    }

    @Override
    public void start() {
        Log.d(TAG, "start() ");
        // Cached data is shown first; the install handler is registered afterwards so later
        // installs trigger a reload.
        loadFeaturedAppsData();
        syncAppInstallInfo();
    }

    @Override
    public void retry() {
        Log.d(TAG, "retry()");
        mView.setViewDownloadCase();

        // Example: a pref count of 12 with AppInfoPromotion.xml present means the data is already
        // stored, so only error case 1 is shown; a count of 4 starts a forced fetch.
        if (mIsRequestServer || (getAppsCount() >= 10 && isPromotionFileExists())) {
            Log.d(TAG, "retry: set refresh view!");
            mView.setViewErrorCase(1);
        } else {
            Log.d(TAG, "retry: requesting for backend sync!");
            mIsRequestServer = true;
            HostManagerInterface.getInstance().fetchAppsForYouFromVolleyForcefully();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Passing null detaches this presenter's handlers from the host manager so no callback
        // reaches a destroyed view.
        getHostManagerInterface().syncGearAppsForYouInfo(null);
        getHostManagerInterface().syncAppInstallInfo(null);
        if (mContext != null && mFeaturedBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mFeaturedBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unregisterReceiver() IllegalArgumentException: ", e);
            } finally {
                mFeaturedBroadcastReceiver = null;
            }
        }
    }

    /**
     * Built once and cached, so the path keeps the model name and address path from the first
     * call, e.g. filesDir + separator + address path + "featured_card/<model>/apps".
     */
    public String getFolderPath() {
        if (TextUtils.isEmpty(folderPath)) {
            folderPath = mContext.getFilesDir().getAbsolutePath() + File.separator +
                    HostManagerUtils.getAddressPath(mContext, true) +
                    "featured_card" +
                    File.separator +
                    mGearModelName +
                    File.separator +
                    APPS_FOLDER_NAME;
        }
        return folderPath;
    }

    private Handler getFeaturedAppHandler() {
        // A fresh handler is created on each call; a message obj that is not a Boolean throws
        // inside the try, so mIsRequestServer stays set.
        return new Handler(message -> {
            if (message.what == 100) {
                try {
                    boolean isRefreshApps = (boolean) message.obj;
                    Log.d(TAG, "REFRESH_APPS_WHAT - isRefreshApps : " + isRefreshApps);

                    loadFeaturedAppsData();
                    mIsRequestServer = false;
                } catch (Exception e) {
                    Log.e(TAG, "getFeaturedAppHandler: Exception: ", e);
                }
            }
            return true;
        });
    }

    private void loadFeaturedAppsData() {
        Log.d(TAG, "loadFeaturedAppsData()");
        // Without a context neither parsing nor the network check can run, so the view is left
        // unchanged.
        if (mContext == null) {
            Log.w(TAG, "loadFeaturedAppsData: context is null. So, return false");
            return;
        }
        ArrayList<AppInfoPromotion> appInfo = ParseXMLFeaturedApp.parseAppInfoList(mContext, mGearModelName);
        if (appInfo == null || appInfo.isEmpty()) {
            // With no network a retry would fail as well, so the refresh view is shown straight
            // away.
            if (!CardUtils.isNetworkAvailable(mContext)) {
                Log.d(TAG, "loadFeaturedAppsData: no network");
                mView.setViewErrorCase(1);
            } else {
                Log.d(TAG, "loadFeaturedAppsData: unable to get apps info");
                if (!retryFromLoadDone) {
                    Log.d(TAG, "loadFeaturedAppsData: unable to get apps info. Retrying...");
                    retryFromLoadDone = true;
                    retry();
                } else {
                    Log.d(TAG, "loadFeaturedAppsData: unable to get apps info. Set refresh view.");
                    mView.setViewErrorCase(1);
                }
            }
        } else {
            Log.d(TAG, "loadFeaturedAppsData: call setAdapter(): Featured apps total count = " + appInfo);
            // The adapter gets the parsed list at once; icons that are missing are fetched
            // afterwards and the view is refreshed when they arrive.
            mView.setAdapter(appInfo);
            checkForFailedDownloads(appInfo);
        }
    }

    private void checkForFailedDownloads(ArrayList<AppInfoPromotion> appInfo) {
        Log.d(TAG, "checkForFailedDownloads: ");

        // No downloads are attempted offline, and missing icons are checked again on the next
        // load.
        if (!CardUtils.isNetworkAvailable(mContext)) {
            Log.d(TAG, "checkForFailedDownloads: No network!");
            return;
        }

        ArrayList<Pair<String, String>> downloadFailedFileNameUrlPair = new ArrayList<>();
        for (AppInfoPromotion appInfoPromotion : appInfo) {
            File file = FileUtils.getFileFromDevice(mContext, getFolderPath(), appInfoPromotion.getProductID() + ".png");
            // An icon counts as missing when no file named productId.png exists in the icon
            // folder, and it is queued with its icon URL.
            if (file == null || !file.exists()) {
                Pair<String, String> appDetails = new Pair<>(appInfoPromotion.getProductID(), appInfoPromotion.getProductIconURL());
                downloadFailedFileNameUrlPair.add(appDetails);
            }
        }
        Log.d(TAG, "checkForFailedDownloads: download count: " + downloadFailedFileNameUrlPair.size());
        downloadFailedImages(downloadFailedFileNameUrlPair);
    }

    private void downloadFailedImages(ArrayList<Pair<String, String>> downloadFailedFileNameUrlPair) {
        // The counter is set before any request is queued, so an early callback cannot bring it to
        // zero too soon. An empty list leaves it at 0, and no refresh follows.
        synchronized (this) {
            imageSyncCount = downloadFailedFileNameUrlPair.size();
        }
        new Thread(() -> {
            for (Pair<String, String> appDetails : downloadFailedFileNameUrlPair) {
                String fileName = appDetails.first;
                String urlToDownload = appDetails.second;
                // Width and height 0 ask Volley for the image at full size, and the URL is
                // switched to HTTPS first.
                ImageRequest request = new ImageRequest(SecurityUtils.urlReplaceToHTTPS(urlToDownload),
                        new WatchFaceImageResponse(fileName), 0, 0,
                        ImageView.ScaleType.CENTER_CROP, null,
                        new WatchFaceImageErrorResponse(fileName, urlToDownload));
                // Volley grows the timeout by timeout times the multiplier on each retry, so 1.0
                // doubles it: 5000, 10000, 20000 and 40000 ms over one first try and three
                // retries.
                request.setRetryPolicy(new DefaultRetryPolicy(5000,
                        3,
                        1.0f));
                queue.add(request);
            }
        }).start();
    }

    private int getAppsCount() {
        if (mContext == null) {
            return 0;
        }
        // Stored count of featured apps for this model, defaulting to 0 when it was never written.
        int appsCount = HostManagerUtils.getPrefInt(mContext, HostManagerUtils.getModelSpecificPrefName(mContext, "featured_card_pref"), "featured_apps", 0);
        Log.d(TAG, "getAppsCount: " + appsCount);
        return appsCount;
    }

    private boolean isPromotionFileExists() {
        // Same layout as getFolderPath plus the XML file name, but built fresh each time from the
        // files dir of the FileEncryptionUtils encryption context.
        String filePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator +
                HostManagerUtils.getAddressPath(mContext, true) +
                "featured_card" +
                File.separator +
                mGearModelName +
                File.separator +
                APPS_FOLDER_NAME +
                File.separator +
                "AppInfoPromotion.xml";
        boolean exists = new File(filePath).exists();
        Log.d(TAG, "isPromotionFileExists: " + exists);
        return exists;
    }

    private void registerBroadcastReceiver() {
        mFeaturedBroadcastReceiver = new FeaturedBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only the fetch action is registered, so onReceive sees no other action.
        intentFilter.addAction(ACTION_UPDATE_APPS_S);
        mContext.registerReceiver(mFeaturedBroadcastReceiver, intentFilter);
    }

    public class FeaturedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(ACTION_UPDATE_APPS_S)) /* apps change */ {
                Log.d(TAG, "Featured card receiver : ACTION_FETCH_AFY");
                // onReceive runs on the main thread, so parsing and loading are moved to a new
                // thread.
                new Thread(() -> {
                    loadFeaturedAppsData();
                }).start();
            }
        }
    }

    private void syncAppInstallInfo() {
        // Once this handler is attached, the host manager can post code 102 to it, and each such
        // message reloads the list.
        getHostManagerInterface().syncAppInstallInfo(mGearSyncHandler);
    }

    private HostManagerInterface getHostManagerInterface() {
        // The singleton is fetched once and reused by the constructor, onDestroy and
        // syncAppInstallInfo.
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        return mHostManagerInterface;
    }

    private class WatchFaceImageResponse implements Response.Listener<Bitmap> {
        private String mProductId;

        WatchFaceImageResponse(String productId) {
            mProductId = productId;
        }

        @Override
        public void onResponse(Bitmap response) {
            // A null bitmap is only ignored: nothing is saved and the pending count is not
            // lowered.
            if (response != null) {
                Log.d(TAG, "WatchFaceImageResponse: onResponse: productId: " + mProductId);
                saveImageToDevice(response, mProductId);
                refreshAdapterIfSyncComplete();
            }
        }
    }

    /**
     * Example: three missing icons set the count to 3; two saved icons and one final error take it
     * to 0 and trigger one refresh. The view must be an HMFeaturedAppsFragment for the cast to
     * work.
     */
    private synchronized void refreshAdapterIfSyncComplete() {
        imageSyncCount--;
        Log.d(TAG, "refreshAdapterIfSyncComplete: sync count: " + imageSyncCount);
        if (imageSyncCount == 0) {
            Log.d(TAG, "refreshAdapterIfSyncComplete: refreshing adapter!");
            if (mView != null) {
                ((HMFeaturedAppsFragment) mView).refreshAdapter();
            }
        }
    }

    private void saveImageToDevice(Bitmap response, String productId) {
        // The file is resolved through FileUtils in the same folder and under the same
        // productId.png name that checkForFailedDownloads checks.
        File fImage = FileUtils.getFileFromDevice(mContext, getFolderPath(), productId + ".png");
        if (fImage == null) {
            Log.d(TAG, "saveImageToDevice: file null! Product id: " + productId);
            return;
        }
        Log.d(TAG, "saveImageToDevice: file: " + fImage.getAbsolutePath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fImage);
            // Compression quality 90 of 100; a failed open is logged and leaves no file, so the
            // icon counts as missing on the next check.
            response.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToDevice: File not found : ", e);
        } catch (NullPointerException n) {
            Log.e(TAG, "saveImageToDevice: Null point : ", n);
        } finally {
            // The nested finally makes close run even when flush throws.
            try {
                if (fos != null) {
                    fos.flush();
                }
            } catch (IOException e) {
                Log.e(TAG, "saveImageToDevice: error: ", e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "saveImageToDevice: error: ", e);
                }
            }
        }
    }

    /**
     * The URL is kept with the product id for logging and as the base of any redirect that
     * follows.
     */
    private class WatchFaceImageErrorResponse implements Response.ErrorListener {
        private String mProductId;
        private String url;

        WatchFaceImageErrorResponse(String productId, String url) {
            mProductId = productId;
            this.url = url;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "WatchFaceImageErrorResponse: onErrorResponse: productId: " + mProductId + ", error: " + error + ", url: " + url);
            if (error != null && error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                Log.d(TAG, "onErrorResponse: status code: " + statusCode);
                // A 301, 302, 303 or 307 reply is followed through its Location header; any other
                // status falls through and counts the download as finished.
                if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
                    String redirectUrl = error.networkResponse.headers.get("Location");
                    Log.d(TAG, "Location: " + redirectUrl);
                    // Trace for one product: redirects one to three set the count to 1, 2 and 3
                    // and re-queue; the fourth sees 3, resets the entry to 0 and ends the
                    // download.
                    if (redirectCountMap.containsKey(mProductId)) {
                        if (redirectCountMap.get(mProductId) >= 3) {
                            Log.d(TAG, "reAddRequestWithRedirectUrl: max redirect limit reached");
                            redirectCountMap.put(mProductId, 0);
                        } else {
                            redirectCountMap.put(mProductId, redirectCountMap.get(mProductId) + 1);
                            if (!TextUtils.isEmpty(redirectUrl)) {
                                reAddRequestWithRedirectUrl(redirectUrl);
                                // Returning before the count-down keeps the download pending,
                                // because the new request takes its place.
                                return;
                            }
                        }
                    } else {
                        redirectCountMap.put(mProductId, 1);
                        // An empty Location header cannot be followed, so it falls through and the
                        // download counts as finished.
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            reAddRequestWithRedirectUrl(redirectUrl);
                            return;
                        }
                    }
                }
                refreshAdapterIfSyncComplete();
            } else {
                Log.d(TAG, "onErrorResponse: error null!");
                // Errors without a network response, such as timeouts after all retries, still
                // lower the count so the refresh can happen.
                refreshAdapterIfSyncComplete();
            }
        }

        /**
         * Queues a replacement request with fresh listeners and the same retry policy; the new
         * error listener keeps the redirect URL, so further hops are logged against it.
         */
        private void reAddRequestWithRedirectUrl(String redirectUrl) {
            redirectUrl = SecurityUtils.urlReplaceToHTTPS(redirectUrl);
            Log.d(TAG, "reAddRequestWithRedirectUrl: productId: " + mProductId + ", url: " + redirectUrl);
            ImageRequest request = new ImageRequest(SecurityUtils.urlReplaceToHTTPS(redirectUrl),
                    new WatchFaceImageResponse(mProductId), 0, 0,
                    ImageView.ScaleType.CENTER_CROP, null,
                    new WatchFaceImageErrorResponse(mProductId, redirectUrl));
            request.setRetryPolicy(new DefaultRetryPolicy(5000,
                    3,
                    1.0f));
            queue.add(request);
        }
    }
}
