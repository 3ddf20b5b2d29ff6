/*
 * Loads the promoted watch apps for the connected watch model from a locally parsed XML list,
 * hands them to the view, and downloads with Volley any app icon that is not yet stored in the
 * model's apps folder. A reload happens on start, on host manager message 100 after a backend
 * sync, on app-install message 102, and on the ACTION_FETCH_AFY broadcast. An empty list triggers
 * one automatic retry that asks the host manager to force a backend fetch; after that, an error
 * view is shown. The icon downloads share imageSyncCount, which is set to the number of missing
 * icons and lowered by each saved image and by each error that is not followed by a redirect
 * request; at zero the card's adapter is refreshed. onDestroy detaches both handlers and
 * unregisters the receiver.
 */
package com.samsung.android.gearoplugin.cards.discover.featured;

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
import com.samsung.android.gearoplugin.activity.watchapps.featuredapps.FeaturedInterface;
import com.samsung.android.gearoplugin.activity.watchapps.featuredapps.ParseXMLFeaturedApp;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.activity.watchapps.featuredapps.VolleyController;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class FeaturedAppPresenter implements FeaturedInterface.Presenter {
    private static final String ACTION_UPDATE_APPS_S = "com.samsung.android.gearoplugin.ACTION_FETCH_AFY";
    private HostManagerInterface mHostManagerInterface;
    private boolean mIsRequestServer = false;
    /**
     * Number of redirects followed per product id, so that one icon cannot bounce between Location
     * headers without end.
     */
    private HashMap<String, Integer> redirectCountMap;

    public static final String APPS_FOLDER_NAME = "apps";
    private static final String TAG = "FeaturedAppPresenter";
    private Context mContext;
    private String mGearModelName;
    private FeaturedInterface.View<AppInfoPromotion> mView;

    private FeaturedBroadcastReceiver mFeaturedBroadcastReceiver;
    private RequestQueue queue;
    /**
     * Icon downloads still pending in the current batch; read and written only under the
     * presenter's lock.
     */
    private int imageSyncCount;
    /**
     * Cached on first use by getFolderPath, so the model name must be known before the first call.
     */
    private String folderPath;

    /**
     * Set by the first empty load so that an automatic retry happens at most once per presenter;
     * later empty loads go straight to the error view.
     */
    private boolean retryFromLoadDone = false;

    /**
     * Handles a failed icon request for one product by following HTTP redirects itself, or by
     * counting the product as finished.
     */
    private class WatchFaceImageErrorResponse implements Response.ErrorListener{
        private String mProductId;
        private String url;
        WatchFaceImageErrorResponse(String productId, String url){
            mProductId = productId;
            this.url = url;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "WatchFaceImageErrorResponse: onErrorResponse: productId: " + mProductId
                    + ", error: " + error + ", url: " + url);
            // Errors with no HTTP response, such as timeouts after the retry policy gives up, skip
            // the redirect logic and only lower the pending count.
            if (error != null && error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                Log.d(TAG, "onErrorResponse: status code: " + statusCode);

                //if there is a redirection, let's try again with the location url in the header
                if (statusCode ==  HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                        statusCode == HttpURLConnection.HTTP_SEE_OTHER || statusCode == 307) {
                    //get the new redirect URL
                    String redirectUrl = error.networkResponse.headers.get("Location");
                    Log.d(TAG, "Location: "+redirectUrl);

                    //if the redirect limit is reached, give up retry
                    if (redirectCountMap.containsKey(mProductId)) {
                        // Trace: the first redirect stores 1 and re-requests, the second and third
                        // raise the count to 2 and 3 and re-request, and the fourth finds 3,
                        // resets it to 0 and falls through, so at most three redirect requests are
                        // made in a row.
                        if (redirectCountMap.get(mProductId) < 3) {
                            redirectCountMap.put(mProductId, redirectCountMap.get(mProductId) +1);
                            if (!TextUtils.isEmpty(redirectUrl)) {
                                reAddRequestWithRedirectUrl(redirectUrl);
                                // Returning here keeps the pending count unchanged, because the
                                // new request will lower it when it finishes.
                                return;
                            }
                        } else {
                            Log.d(TAG, "reAddRequestWithRedirectUrl: max redirect limit reached");
                            redirectCountMap.put(mProductId, 0);
                        }
                    } else {
                        // Even without a usable Location header the redirect is counted; the
                        // product then falls through and is treated as finished.
                        redirectCountMap.put(mProductId, 1);

                        if (!TextUtils.isEmpty(redirectUrl)) {
                            reAddRequestWithRedirectUrl(redirectUrl);
                            return;
                        }
                    }

                }
                // This failure ends the attempts for this product, so it counts toward the batch
                // completing.
                refreshAdapterIfSyncComplete();
                return;
            }
            Log.d(TAG, "onErrorResponse: error null!");
            refreshAdapterIfSyncComplete();
        }

        /**
         * Builds a fresh request for the same product with new listeners, so a later redirect or
         * failure runs the same handling again against the https form of the Location URL.
         */
        private void reAddRequestWithRedirectUrl(String redirectUrl){
            String httpsUrl = SecurityUtils.urlReplaceToHTTPS(redirectUrl);
            Log.d(TAG, "reAddRequestWithRedirectUrl: productId: " + mProductId + ", url: " + httpsUrl);
            ImageRequest imageRequest = new ImageRequest(
                    SecurityUtils.urlReplaceToHTTPS(httpsUrl),
                    new FeaturedAppPresenter.WatchFaceImageResponse(mProductId), 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                    new FeaturedAppPresenter.WatchFaceImageErrorResponse(mProductId, httpsUrl));
            // Each attempt waits up to 5000 ms, with up to 3 retries and a backoff multiplier of
            // 1.0, so the timeout does not grow between retries.
            imageRequest.setRetryPolicy(
                    new DefaultRetryPolicy(5000,
                            3,
                            1.0F));
            queue.add(imageRequest);
        }
    }

    /**
     * Path made of the app files dir, the device address path, featured_card, the model name and
     * apps; icons are stored there as <productId>.png.
     */
    public String getFolderPath() {
        if (TextUtils.isEmpty(folderPath)) {
            folderPath = mContext.getFilesDir().getAbsolutePath() + File.separator +
                    HostManagerUtils.getAddressPath(mContext, true) + "featured_card" + File.separator +
                    mGearModelName + File.separator + APPS_FOLDER_NAME;
        }
        return folderPath;
    }

    /**
     * On a decoded bitmap, stores the icon and then lowers the pending count; a null bitmap does
     * neither.
     */
    private class WatchFaceImageResponse implements Response.Listener<Bitmap>{
        private String mProductId;

        WatchFaceImageResponse(String productId) {
            mProductId = productId;
        }

        @Override
        public void onResponse(Bitmap response) {
            if (response != null) {
                Log.d(TAG, "WatchFaceImageResponse: onResponse: productId: " + mProductId);
                saveImageToDevice(response, mProductId);
                refreshAdapterIfSyncComplete();
            }
        }
    }

    /**
     * The order matters: the view gets its presenter first, the receiver is registered, and the
     * model name is read from the deviceId preference file before the handler for backend syncs is
     * registered.
     */
    public FeaturedAppPresenter(FeaturedInterface.View<AppInfoPromotion> view, Context context, String deviceId) {
        redirectCountMap = new HashMap<>();
        queue = VolleyController.getInstance().getRequestQueue();
        mView = view;
        mView.setPresenter(this);
        mContext = context;

        if (mFeaturedBroadcastReceiver == null)
            registerBroadcastReceiver();

        mGearModelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        // Message 100 on this handler reloads the list and clears mIsRequestServer, which ends a
        // forced fetch started by retry.
        getHostManagerInterface().syncGearAppsForYouInfo(getFeaturedAppHandler());
    }

    @Override
    public void start() {
        Log.d(TAG, "start() ");
        loadFeaturedAppsData();
        syncAppInstallInfo();
    }

    @Override
    public void retry() {
        Log.d(TAG, "retry()");
        mView.setViewDownloadCase();

        // A forced fetch starts only if none is in flight and either fewer than 15 apps are stored
        // or the promotion XML is missing; for example, 20 stored apps with the file present give
        // error view 1 instead.
        if (!mIsRequestServer && (getAppsCount() < 15 || !isPromotionFileExists())){
            Log.d(TAG, "retry: requesting for backend sync!");
            mIsRequestServer = true;
            HostManagerInterface.getInstance().fetchAppsForYouFromVolleyForcefully();
        } else {
            Log.d(TAG, "retry: set refresh view!");
            mView.setViewErrorCase(1);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Passing null detaches the handlers, so no later message reloads data into a destroyed
        // view.
        getHostManagerInterface().syncGearAppsForYouInfo(null);
        getHostManagerInterface().syncAppInstallInfo(null);
        if (mContext != null && mFeaturedBroadcastReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // the finally block clears the field either way.
                mContext.unregisterReceiver(mFeaturedBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unregisterReceiver() IllegalArgumentException: ", e);
            } finally {
                mFeaturedBroadcastReceiver = null;
            }
        }
    }

    /**
     * The Handler binds to the calling thread's looper, so the constructor must run on a thread
     * with one; the callback returns true to consume every message.
     */
    private Handler getFeaturedAppHandler() {
        return new Handler(msg -> {
            if (msg.what == 100) {
                try {
                    // A payload that is not a Boolean throws here and is caught below, so neither
                    // the reload nor the flag reset happens.
                    boolean isRefreshApps = (boolean) msg.obj;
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

    /**
     * Runs from the main thread, from a new thread on broadcast, or on the secondary thread on app
     * install, so it may overlap with itself.
     */
    private void loadFeaturedAppsData() {
        Log.d(TAG, "loadFeaturedAppsData()");
        if (mContext == null) { //if context is null
            Log.w(TAG, "loadFeaturedAppsData: context is null. So, return false");
            return;
        }
        ArrayList<AppInfoPromotion> appInfoArrayList = ParseXMLFeaturedApp.parseAppInfoList(mContext, mGearModelName);
        if(appInfoArrayList == null || appInfoArrayList.isEmpty()) {
            // Without network, a retry could not fetch anything, so the error view is shown at
            // once and the one-time retry is kept for later.
            if (CardUtils.isNetworkAvailable(mContext)) {
                Log.d(TAG, "loadFeaturedAppsData: unable to get apps info");
                if (!retryFromLoadDone) {
                    Log.d(TAG, "loadFeaturedAppsData: unable to get apps info. Retrying...");
                    retryFromLoadDone = true;
                    retry();
                } else {
                    Log.d(TAG, "loadFeaturedAppsData: unable to get apps info. Set refresh view.");
                    mView.setViewErrorCase(1);
                }
            } else {
                Log.d(TAG, "loadFeaturedAppsData: no network");
                mView.setViewErrorCase(1);
            }
            return;
        }
        Log.d(TAG, "loadFeaturedAppsData: call setAdapter(): Featured apps total count = " + appInfoArrayList);
        mView.setAdapter(appInfoArrayList);
        // Missing icons are fetched only after the adapter is set, so the list shows first and
        // images are filled in by the later refresh.
        checkForFailedDownloads(appInfoArrayList);
    }

    private void checkForFailedDownloads(ArrayList<AppInfoPromotion> appInfoArrayList) {
        Log.d(TAG, "checkForFailedDownloads: ");
        // Without network nothing is queued and imageSyncCount keeps its old value.
        if (!CardUtils.isNetworkAvailable(mContext)) {
            Log.d(TAG, "checkForFailedDownloads: No network!");
            return;
        }

        ArrayList<Pair<String,String>> downloadFailedFileNameUrlPair = new ArrayList<>();
        for (AppInfoPromotion app : appInfoArrayList) {
            File imageFile = FileUtils.getFileFromDevice(mContext, getFolderPath(),
                    app.getProductID() + ".png");
            if (imageFile == null || !imageFile.exists()) {
                downloadFailedFileNameUrlPair.add(new Pair<>(app.getProductID(), app.getProductIconURL()));
            }
        }

        Log.d(TAG, "checkForFailedDownloads: download count: " + downloadFailedFileNameUrlPair.size());
        // If no icon is missing, the count becomes 0 but no callback ever runs, so
        // refreshAdapterIfSyncComplete is not called for this batch.
        downloadFailedImages(downloadFailedFileNameUrlPair);
    }

    private void downloadFailedImages(ArrayList<Pair<String,String>> downloadFailedFileNameUrlPair){
        // The count is set under the lock before any request is queued, so no callback can lower
        // it before it holds the batch size.
        synchronized (this) {
            imageSyncCount = downloadFailedFileNameUrlPair.size();
        }
        new Thread(() -> {
            // Requests are built on a background thread; each product gets its own listeners
            // carrying its id and original URL.
            for (Pair<String, String> pair : downloadFailedFileNameUrlPair) {
                String productId = pair.first;
                String url = pair.second;

                ImageRequest imageRequest = new ImageRequest(
                        SecurityUtils.urlReplaceToHTTPS(url),
                        new FeaturedAppPresenter.WatchFaceImageResponse(productId), 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                        new FeaturedAppPresenter.WatchFaceImageErrorResponse(productId, url));
                imageRequest.setRetryPolicy(
                        new DefaultRetryPolicy(5000,
                                3,
                                1.0F));
                queue.add(imageRequest);
            }
        }).start();
    }

    /**
     * Reads the stored app count from the model-specific featured_card_pref file, defaulting to 0;
     * a null context also gives 0, which lets retry request a fetch.
     */
    private int getAppsCount() {
        if (mContext == null)
            return 0;
        int count = HostManagerUtils.getPrefInt(mContext,
                HostManagerUtils.getModelSpecificPrefName(mContext, "featured_card_pref"), "featured_apps", 0);
        Log.d(TAG, "getAppsCount: "+count);
        return count;
    }


    /**
     * Mirrors getFolderPath but roots it in the encryption context's files dir and does not use
     * the cache, then checks for AppInfoPromotion.xml inside it.
     */
    private boolean isPromotionFileExists(){
        String parseFilePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator +
                HostManagerUtils.getAddressPath(mContext, true) + "featured_card" + File.separator
                + mGearModelName + File.separator + APPS_FOLDER_NAME + File.separator + "AppInfoPromotion.xml";
        boolean isExists = new File(parseFilePath).exists();
        Log.d(TAG, "isPromotionFileExists: "+isExists);
        return isExists;
    }

    private void registerBroadcastReceiver() {
        mFeaturedBroadcastReceiver = new FeaturedAppPresenter.FeaturedBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_APPS_S);
        // The receiver listens only for ACTION_FETCH_AFY and stays registered until onDestroy.
        mContext.registerReceiver(mFeaturedBroadcastReceiver, intentFilter);
    }

    public class FeaturedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals(ACTION_UPDATE_APPS_S)) {
                Log.d(TAG, "Featured card receiver : ACTION_FETCH_AFY");
                // Loads on a new thread, so that parsing the XML does not run on the receiver's
                // thread.
                new Thread(() -> loadFeaturedAppsData()).start();
            }
        }
    }

    /**
     * Built in a field initializer, before the constructor body runs, on the constructing thread's
     * looper; message 102 names the installed package, which is only logged before a full reload
     * on the secondary thread.
     */
    private Handler mGearSyncHandler = new Handler(msg -> {
        if (msg.what == 102) {
            HostManagerApplication.runOnSecThread(() -> {
                try {
                    String installedPackageName = (String) msg.obj;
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
     * Registered in start and cleared in onDestroy, so install messages arrive only while the card
     * is active.
     */
    private void syncAppInstallInfo() {
        getHostManagerInterface().syncAppInstallInfo(mGearSyncHandler);
    }

    /**
     * Caches the host manager singleton on first use; retry calls getInstance directly instead.
     */
    private HostManagerInterface getHostManagerInterface() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        return mHostManagerInterface;
    }

    /**
     * Shares the presenter lock with downloadFailedImages, so callbacks and batch setup do not
     * interleave; with 3 missing icons the count goes 3, 2, 1, 0 and the refresh fires once, at 0.
     */
    private synchronized void refreshAdapterIfSyncComplete() {
        imageSyncCount -= 1;
        Log.d(TAG, "refreshAdapterIfSyncComplete: sync count: "+imageSyncCount);
        if (imageSyncCount == 0) {
            Log.d(TAG, "refreshAdapterIfSyncComplete: refreshing adapter!");
            if (mView != null)
                ((FeaturedAppCard) mView).refreshAdapter();
        }
    }

    /**
     * Writes the bitmap to <productId>.png in the apps folder at quality 90; a null file from
     * FileUtils skips the write.
     */
    private void saveImageToDevice(Bitmap imageBitmap, String productId) {
        File file = FileUtils.getFileFromDevice(mContext, getFolderPath(),
                productId + ".png");
        if (file == null) {
            Log.d(TAG, "saveImageToDevice: file null! Product id: " + productId);
            return;
        }
        Log.d(TAG, "saveImageToDevice: file: " + file.getAbsolutePath());

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToDevice: File not found : ", e);
        } catch (NullPointerException e){
            Log.e(TAG, "saveImageToDevice: Null point : ", e);
        } finally {
            // Flush and close each have their own try, so a failed flush still lets the stream
            // close.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    Log.e(TAG, "saveImageToDevice: error: ", e);
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "saveImageToDevice: error: ", e);
                }
            }
        }
    }
}
