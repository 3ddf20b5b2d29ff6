/*
 * Static helpers for the number sync screens: they resolve which watch is current, decide whether
 * that watch reports the "HALO" number sync solution and cache that answer, parse server error
 * bodies, build retry descriptors for failed REST calls, move between screens, and manage a daily
 * background refresh plus per-device settings. Several per-device preference files put the device
 * id at the end of their name. The work-status flag and isDeviceConnectedByBT get that id through
 * getDeviceId, so its fallback order decides which file they use. No fields hold state: everything
 * shared between calls lives in shared preferences and in one uniquely named WorkManager job.
 * startUniquePeriodicWorkToRefreshSyncWatchList and cancelUniquePeriodicWorkToRefreshSyncWatchList
 * keep a per-device started flag in step with that job.
 */
package com.samsung.android.gearoplugin.activity.numbersync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.common.FNNumberSyncNotificationUtil;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatch;
import com.samsung.android.gearoplugin.activity.numbersync.fragment.BTDisconnectedMobilePlanFragment;
import com.samsung.android.gearoplugin.activity.numbersync.fragment.FailedScreenFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.numbersync.authentication.NumberSyncAuthentication;
import com.samsung.android.numbersync.common.FNNumberSyncFailedApiDataModel;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberSyncUtil {
    private static final String TAG = "NumberSyncUtil";

    /**
     * Key for the device address in the "bnr_deviceinfo" preferences that getDeviceId reads as its
     * last fallback.
     */
    private static final String PREF_DEVICE_ADDRESS = "DEVICE_ADDRESS";

    private static final String PREFIX_FOLDER = "hmStatus";

    /**
     * Keys for the JSON body in an ErrorResponse message: the "error" and "error_description"
     * values sit inside a nested "response" object, not at the top level.
     */
    private static final String ERROR_RESPONSE_JSON_KEY_RESPONSE = "response";
    private static final String ERROR_RESPONSE_JSON_KEY_ERROR = "error";
    private static final String ERROR_RESPONSE_JSON_KEY_ERROR_DESCRIPTION = "error_description";

    /**
     * The one name under which WorkManager holds the refresh job. The start, cancel and
     * pending-check methods must all use this same string, or they will act on different jobs.
     */
    private static final String REFRESH_SYNCED_WATCH_LIST_PERIODIC_WORK_UNIQUE_NAME = "ns_refresh_synced_watch_list_work";

    /**
     * Tries four sources in turn and stops at the first one that gives a non-blank id: the common
     * plugin preferences, HostManagerUtils' current device, the connected device of type "Gear",
     * then the backup device info preferences. A value made only of spaces counts as missing
     * because each check trims it. The result can still be null, because the last lookup defaults
     * to null. Only the first lookup uses the caller's context; the later ones use application
     * contexts.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PREF_COMMON_INFO_PLUGIN", Context.MODE_PRIVATE);
        String mDeviceId = preferences.getString("device_address", "");
        NSLog.i(TAG, "NumberSyncUtil.getDeviceId", "deviceId from common shared preference: " + mDeviceId);
        if (mDeviceId == null || mDeviceId.trim().isEmpty()) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
            NSLog.i(TAG, "getDeviceId", "deviceId was empty, now deivceId is: " + mDeviceId);
        }

        if (mDeviceId == null || mDeviceId.trim().isEmpty()) {
            NSLog.i(TAG, "getDeviceId", "deviceId is empty, now getting deviceID from WearableDeviceFactory");
            mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            NSLog.i(TAG, "getDeviceId", "deviceId was empty, now deivceId is: " + mDeviceId);
        }

        if (mDeviceId == null || mDeviceId.trim().isEmpty()) {
            NSLog.i(TAG, "getDeviceId", "deviceID is still empty, now getting device from BNR");
            Context encryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
            SharedPreferences preference = encryptionContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
            mDeviceId = preference.getString(PREF_DEVICE_ADDRESS, null);
            NSLog.i(TAG, "getDeviceId", "deviceId was empty, now deivceId is: " + mDeviceId);
        }
        NSLog.i(TAG, "NumberSyncUtil.getDeviceId", "returning deviceId: " + mDeviceId);
        return mDeviceId;
    }

    /**
     * Returns true only when none of the access token, refresh token, FQDN URL and token endpoint
     * equals the empty string. The test uses "".equals, so a null value is not equal to "" and
     * passes the check as if it were present.
     */
    public static boolean isAuthInfoExist(NumberSyncAuthentication numberSyncAuthentication) {
        NSLog.i(TAG, "isAuthInfoExist", ">> Enter");
        if (!"".equals(numberSyncAuthentication.getAccessToken()) &&
                !"".equals(numberSyncAuthentication.getRefreshToken()) &&
                !"".equals(numberSyncAuthentication.getFqdnUrl()) &&
                !"".equals(numberSyncAuthentication.getTokenEndpoint())) {
            NSLog.i(TAG, "isAuthInfoExist", "returning true");
            return true;
        } else {
            NSLog.i(TAG, "isAuthInfoExist", "returning false");
            return false;
        }
    }

    /**
     * Pulls the "error" value out of a JSON message of the form
     * {"response":{"error":...,"error_description":...}} and returns "N/A" when that fails. The
     * error type is assigned before the description is read. For example, if the message has
     * "error" but no "error_description", the getString call for the description throws, the
     * exception is caught, and the error value already read is still returned.
     */
    public static String getErrorTypeFromErrorResponse(ErrorResponse errorResponse) {
        NSLog.i(TAG, "handleErrorResponse", ">> Enter");
        String errorType;

        String errorMessage = errorResponse.getMessage();
        NSLog.i(TAG, "handleErrorResponse", "errorMessage: " + errorMessage);

        // Set before parsing so that any JSONException, whether from bad JSON or a missing
        // "response" or "error", leaves the "N/A" fallback in place.
        errorType = "N/A";
        try {
            JSONObject json = new JSONObject(errorMessage);
            JSONObject jsonResponse = (JSONObject) json.get(ERROR_RESPONSE_JSON_KEY_RESPONSE);
            errorType = jsonResponse.getString(ERROR_RESPONSE_JSON_KEY_ERROR);
            String errorDescription = jsonResponse.getString(ERROR_RESPONSE_JSON_KEY_ERROR_DESCRIPTION);
            NSLog.i(TAG, "handleErrorResponse", "errorType: " + errorType + " error_description: " + errorDescription);
        } catch (JSONException e) {
            e.printStackTrace();
            NSLog.i(TAG, "handleErrorResponse", "parsing to json object error: " + e.getMessage());
        }
        NSLog.i(TAG, "handleErrorResponse", "returning error type: " + errorType);
        return errorType;
    }

    /**
     * Reads the live "numbersync.solution" feature of the watch and caches whether it equals
     * "HALO". The match is exact and case-sensitive, so "halo", any other value and null are all
     * cached as false.
     */
    public static void saveFirstNetNumberSyncCapability(Context context, String deviceID) {
        String supportType = Utilities.getSupportFeatureWearable(deviceID, "numbersync.solution");

        NSLog.i(TAG, "saveFirstNetNumberSyncCapability", "saving deviceID: " + deviceID);
        NSLog.i(TAG, "saveFirstNetNumberSyncCapability", "saving value of numbersync.solution " + supportType);

        boolean isSupported = false;
        if (supportType != null) {
            if (supportType.equals("HALO")) {
                isSupported = true;
            } else {
                isSupported = false;
            }
        } else {
            NSLog.i(TAG, "saveFirstNetNumberSyncCapability", "supportType (capability) is null, saving FirstNet capability as false");
            isSupported = false;
        }
        saveFirstNetNumberSyncCapabilityInSharedPreference(context, deviceID, isSupported);
    }

    /**
     * The file name is "NumberSyncCapability " plus the device id, with a space between them.
     * isFirstNetNumberSyncCapable builds the same name to read the flag back, so the two must stay
     * in step. apply() writes in the background and does not report failure.
     */
    private static void saveFirstNetNumberSyncCapabilityInSharedPreference(Context context, String deviceID, boolean isFirstNetNumberSyncSupported) {
        String filename = "NumberSyncCapability " + deviceID;
        NSLog.i(TAG, "saveFirstNetNumberSyncCapability", "filename: " + filename);

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("NumberSyncSolution", isFirstNetNumberSyncSupported);
        editor.apply();
        NSLog.i(TAG, "saveFirstNetNumberSyncCapability", "saving FirstNetNumberSyncCapability as: " + isFirstNetNumberSyncSupported);
    }

    /**
     * Gives the live answer that the cache mirrors: true only when the watch's
     * "numbersync.solution" feature equals "HALO" exactly.
     */
    private static boolean isNumberSyncCapibilityHalo(String deviceID) {
        NSLog.i(TAG, "isNumberSyncCapibilityHalo", ">> Enter");

        String supportType = Utilities.getSupportFeatureWearable(deviceID, "numbersync.solution");
        NSLog.i(TAG, "isNumberSyncCapibilityHalo", "numbersync.solution value: " + supportType);
        if (supportType != null) {
            if (supportType.equals("HALO")) {
                NSLog.i(TAG, "isNumberSyncCapibilityHalo", "supportType (numbersync.solution) is HALO, returning true");
                return true;
            }
        } else {
            NSLog.i(TAG, "isNumberSyncCapibilityHalo", "supportType (numbersync.solution) is null");
        }
        NSLog.i(TAG, "isNumberSyncCapibilityHalo", "returning false");
        return false;
    }

    /**
     * Compares the cached flag with the live feature value. When they differ, it rewrites the
     * cache and returns the live value. Either way the result equals
     * isNumberSyncCapibilityHalo(deviceID). For example, if the cache says false and the watch now
     * reports "HALO", the cache is rewritten to true and the method returns true. A null context
     * is replaced by the application context before both the read and any rewrite.
     */
    public static boolean isFirstNetNumberSyncCapable(Context context, String deviceID) {
        if (context == null) {
            NSLog.i(TAG, "isFirstNetNumberSyncCapable", "context was null, so putting HostManagerApplication.getAppContext() as context");
            context = HostManagerApplication.getAppContext();
        }
        String filename = "NumberSyncCapability " + deviceID;
        NSLog.i(TAG, "isFirstNetNumberSyncCapable", "filename: " + filename);
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(filename, Context.MODE_PRIVATE);
        boolean isFirstNetNumberSyncSupported = sharedPreferences.getBoolean("NumberSyncSolution", false);
        boolean isNumberSyncCapibilityHalo = isNumberSyncCapibilityHalo(deviceID);
        if (isNumberSyncCapibilityHalo != isFirstNetNumberSyncSupported) {
            NSLog.i(TAG, "isFirstNetNumberSyncCapable", "isNumberSyncCapibilityHalo != isFirstNetNumberSyncSupported");
            // update new capability
            saveFirstNetNumberSyncCapability(context, deviceID);
            isFirstNetNumberSyncSupported = isNumberSyncCapibilityHalo;
        }
        NSLog.i(TAG, "isFirstNetNumberSyncCapable", "returning " + isFirstNetNumberSyncSupported);
        return isFirstNetNumberSyncSupported;
    }

    /**
     * Opens FailedScreenFragment as a second-level screen. The model is nested: it goes into a
     * Bundle under "fnNumberSyncFailedApiDataModel", and that Bundle becomes the intent extra
     * "fnNumberSyncFailedApiDataModelBundle". Both keys form the contract with whatever unpacks
     * it. The model is read for logging first, so it must not be null.
     */
    public static void gotoFailedScreenFragment(FragmentActivity fragmentActivityFrom, FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel) {
        NSLog.i(TAG, "gotoFailedScreenFragment", "errorID: " + fnNumberSyncFailedApiDataModel.getErrorID() + " api requested code: " + fnNumberSyncFailedApiDataModel.getErrorCode());
        Navigator.startSecondLvlFragment(fragmentActivityFrom, FailedScreenFragment.class,
                intent -> {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("fnNumberSyncFailedApiDataModel", fnNumberSyncFailedApiDataModel);
                    intent.putExtra("fnNumberSyncFailedApiDataModelBundle", bundle);
                });
        NSLog.i(TAG, "gotoFailedScreenFragment", ">> Complete <<");
    }

    public static void gotoEsimProfileScreen(Context context, String deviceId) {
        NSLog.i(TAG, "gotoEsimProfileScreen", "navigating to esim profile screen, devideId: " + deviceId);
        ActivityLauncher.launchManageProfile(context, deviceId);
    }

    public static void gotoBTDisconnectedScreen(Context context) {
        NSLog.i(TAG, "gotoBTDisconnectedScreen", "navigating to BT disconnected screen");
        Navigator.startSecondLvlFragment(context, BTDisconnectedMobilePlanFragment.class);
    }

    /**
     * Linear scan that compares each watch's twinning relation id to the target with equals. It
     * stops at the first match. An empty list returns false.
     */
    public static boolean isTargetDeviceExist(String targetTwinningRelationIdToBeDelete, ArrayList<SyncedWatch> connectedDeviceList) {
        boolean isTargetDeviceFound = false;
        for (int i = 0; i < connectedDeviceList.size(); i++) {
            if (connectedDeviceList.get(i).getTwinningRelationId().equals(targetTwinningRelationIdToBeDelete)) {
                isTargetDeviceFound = true;
                NSLog.i(TAG, "isTargetDeviceExist", "targetDevice found: " + targetTwinningRelationIdToBeDelete);
                break;
            }
        }
        NSLog.i(TAG, "isTargetDeviceExist", "returning isTargetDeviceFound:" + isTargetDeviceFound);
        return isTargetDeviceFound;
    }

    /**
     * Returns the index of the first watch whose twinning relation id matches. When nothing
     * matches, it also returns 0, which looks the same as a match at index 0. Only
     * isTargetDeviceExist can tell the two cases apart.
     */
    public static int getTargetDeviceIndex(String targetTwinningRelationIdToBeDelete, ArrayList<SyncedWatch> connectedDeviceList) {
        int targetIndex = 0;
        for (int i = 0; i < connectedDeviceList.size(); i++) {
            if (connectedDeviceList.get(i).getTwinningRelationId().equals(targetTwinningRelationIdToBeDelete)) {
                targetIndex = i;
                NSLog.i(TAG, "getTargetDeviceIndex", "targetDevice found: " + targetTwinningRelationIdToBeDelete + " index:" + i);
                break;
            }
        }
        NSLog.i(TAG, "getTargetDeviceIndex", "returning target index:" + targetIndex);
        return targetIndex;
    }

    /**
     * The builders below each fill a FNNumberSyncFailedApiDataModel that describes one failed REST
     * call so it can be retried. The timestamp string becomes the error id, each builder sets its
     * own fixed REST API type and error code, and only the fields that call needs are set. Here no
     * relation id is set, and the error code is the placeholder "noCodeProvided".
     */
    public static FNNumberSyncFailedApiDataModel getTwinningRelationEligibilityRetryEventData(String timeStampEpochType, String fragmentFrom) {
        FNNumberSyncFailedApiDataModel data = new FNNumberSyncFailedApiDataModel();
        data.setErrorID(timeStampEpochType);
        data.setErrorCode("noCodeProvided");
        data.setRestApiType("FnNumberSyncTwinningRelationEligibilityApi");
        data.setFragmentFrom(fragmentFrom);
        return data;
    }

    /**
     * Update retry: carries both the relation id and the status that was being set, so the same
     * update can be sent again.
     */
    public static FNNumberSyncFailedApiDataModel getUpdateTwinningRelationRetryEventData(String timeStampEpochType, String twinningRelationId, String twinningRelationStatus, String fragmentFrom) {
        FNNumberSyncFailedApiDataModel data = new FNNumberSyncFailedApiDataModel();
        data.setErrorID(timeStampEpochType);
        data.setErrorCode("PD-PU-RIDST-");
        data.setRestApiType("FnNumberSyncUpdateApi");
        data.setTwinningRelationId(twinningRelationId);
        data.setTwinningRelationStatus(twinningRelationStatus);
        data.setFragmentFrom(fragmentFrom);
        return data;
    }

    /**
     * Delete retry: carries only the relation id being removed.
     */
    public static FNNumberSyncFailedApiDataModel getDeleteTwinningRelationRetryEventData(String timeStampEpochType, String twinningRelationId, String fragmentFrom) {
        FNNumberSyncFailedApiDataModel data = new FNNumberSyncFailedApiDataModel();
        data.setErrorID(timeStampEpochType);
        data.setErrorCode("PD-DE-RID-");
        data.setRestApiType("FnNumberSyncDeleteApi");
        data.setTwinningRelationId(twinningRelationId);
        data.setFragmentFrom(fragmentFrom);
        return data;
    }

    /**
     * Retry for fetching the list of twinning relations: no relation data is needed.
     */
    public static FNNumberSyncFailedApiDataModel getTwinningRelationsData(String timeStampEpochType, String fragmentFrom) {
        FNNumberSyncFailedApiDataModel data = new FNNumberSyncFailedApiDataModel();
        data.setErrorID(timeStampEpochType);
        data.setErrorCode("PD-GE-RsC-");
        data.setRestApiType("FnNumberSyncGetTwinningList");
        data.setFragmentFrom(fragmentFrom);
        return data;
    }

    /**
     * Create retry: keeps the TAC code from the failed attempt as the previous TAC code.
     */
    public static FNNumberSyncFailedApiDataModel createTwinningRelationData(String timeStampEpochType, String fragmentFrom, String tacCode) {
        FNNumberSyncFailedApiDataModel data = new FNNumberSyncFailedApiDataModel();
        data.setErrorID(timeStampEpochType);
        data.setErrorCode("PD-PO-R-");
        data.setRestApiType("FnNumberSyncCreateTwinningRelationApi");
        data.setFragmentFrom(fragmentFrom);
        data.setPreviousTacCode(tacCode);
        return data;
    }

    /**
     * Gate used before authentication. Any platform below Build.VERSION_CODES.N (API level 24)
     * returns true. For example, API 23 gives true and API 24 gives false.
     */
    public static boolean isDeviceOsOlderThanHaloSDKMinVersion() {
        NSLog.i(TAG, "isDeviceOsOlderThanHaloSDKMinVersion", "Checking device OS version before starting authentication");
        boolean isDeviceOSOlderThanHaloSDKMinVersion = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            NSLog.i(TAG, "isDeviceOsOlderThanHaloSDKMinVersion", "Device OS " + Build.VERSION.SDK_INT + " which is less than the minimum OS version required by Halo SDK.");
            isDeviceOSOlderThanHaloSDKMinVersion = true;
        } else {
            NSLog.i(TAG, "isDeviceOsOlderThanHaloSDKMinVersion", "Device OS " + Build.VERSION.SDK_INT + " which is sufficient enough to access Halo SDK.");
        }

        return isDeviceOSOlderThanHaloSDKMinVersion;
    }

    /**
     * The callback is created enabled (true), so once registered it takes over the back press at
     * once. It picks its target from the Bluetooth state through
     * WatchfaceUtils.isDeviceConnectedByBT, not this class's own method of that name. Disconnected
     * goes to the Bluetooth-disconnected plan screen; connected goes to the eSIM profile screen
     * for mDeviceId.
     */
    public static OnBackPressedCallback getDefaultBackButtoncallback(Activity fragmentActivity, String mDeviceId) {
        NSLog.i(TAG, "OnBackPressedCallback", ">> Hit <<");

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if (!WatchfaceUtils.isDeviceConnectedByBT(fragmentActivity)) {
                    NSLog.i(TAG, "onBackPressedCallback -> BTDisconnectedMobilePlanFragment", "navigating to BTDisconnectedMobilePlanFragment");
                    Navigator.startSecondLvlFragment(fragmentActivity, BTDisconnectedMobilePlanFragment.class);
                } else {
                    NSLog.i(TAG, "onBackPressedCallback -> launchMobileNetworkActivity", "navigating to ProfileActivity");
                    NumberSyncUtil.gotoEsimProfileScreen(fragmentActivity, mDeviceId);
                }
                // Runs after either navigation has been started, so the number sync activities on
                // the stack are finished whether or not Bluetooth was connected.
                ActivityStackManager.getInstance().fininshActivityForFNNumberSyncBackStack();
            }
        };
        NSLog.i(TAG, "OnBackPressedCallback", ">> Complete <<");
        return onBackPressedCallback;
    }

    /**
     * Both checks use the id from getDeviceId. For example, isConnected true with connType 2
     * returns false; only a live connection whose type is 1 returns true.
     */
    public static boolean isDeviceConnectedByBT(Context context) {
        String deviceId = getDeviceId(context);
        boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);
        NSLog.i(TAG, "isDeviceConnectedByBT", "isConnected: " + isConnected);
        int connType = HostManagerUtils.getConnectedType(deviceId);
        NSLog.i(TAG, "isDeviceConnectedByBT", "connType: " + connType);

        // connection type 1 is Bluetooth
        boolean returnValue = isConnected && (connType == 1);
        NSLog.i(TAG, "isDeviceConnectedByBT", "returning: " + returnValue);
        return returnValue;
    }

    public static void startUniquePeriodicWorkToRefreshSyncWatchList(Context context) {
        NSLog.i(TAG, "startUniquePeriodicWorkToRefreshSyncWatchList", ">> Enter");
        // The local flag and the state of the scheduled work decide whether to enqueue. The flag is stored per device id, while the
        // work name is shared by all devices. If the id resolves differently later, the flag reads
        // false and the request is enqueued again. KEEP then leaves any already scheduled work
        // with this name untouched.
        boolean isNumberSyncUniqueWorkStarted = getNumberSyncUniqueWorkStartStatus(context);
        // The || short-circuits: when the flag is false, WorkManager is not queried at all. When
        // the flag is true but the job has ended or was cancelled elsewhere, the pending check
        // returns false and the job is enqueued again.
        if (!isNumberSyncUniqueWorkStarted || !isRefreshSyncWatchListWorkPending(context)) {
            NSLog.i(TAG, "startUniquePeriodicWorkToRefreshSyncWatchList", "NS periodic work is not started yet");
            // Runs SyncedWatchListWorker once every 24 hours, and only while a network connection
            // is available.
            PeriodicWorkRequest request =
                    new PeriodicWorkRequest.Builder(SyncedWatchListWorker.class, 24, TimeUnit.HOURS)
                            .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                            .build();

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(REFRESH_SYNCED_WATCH_LIST_PERIODIC_WORK_UNIQUE_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
            // The flag is saved only after enqueueing, and under whatever id getDeviceId gives at
            // this moment.
            saveNumberSyncUniqueWorkStartStatus(context, true);
        } else {
            NSLog.i(TAG, "startUniquePeriodicWorkToRefreshSyncWatchList", "NS periodic work is already started!");
        }
        NSLog.i(TAG, "startUniquePeriodicWorkToRefreshSyncWatchList", ">> Complete <<");
    }

    /**
     * Cancels the single shared job for every device but clears the started flag only in the file
     * of the currently resolved device id.
     */
    public static void cancelUniquePeriodicWorkToRefreshSyncWatchList(Context context) {
        NSLog.i(TAG, "cancelUniquePeriodicWorkToRefreshSyncWatchList", ">> Enter");
        WorkManager.getInstance(context).cancelUniqueWork(REFRESH_SYNCED_WATCH_LIST_PERIODIC_WORK_UNIQUE_NAME);
        saveNumberSyncUniqueWorkStartStatus(context, false);
        NSLog.i(TAG, "cancelUniquePeriodicWorkToRefreshSyncWatchList", ">> Complete <<");
    }

    /**
     * Per-device file named "fn_ns_periodic_work_start_status_filename " plus the id. A null id
     * still yields a file name, with "null" at the end.
     */
    private static void saveNumberSyncUniqueWorkStartStatus(Context context, boolean isNumberSyncUniqueWorkStarted) {
        NSLog.i(TAG, "saveNumberSyncUniqueWorkStartStatus", ">> Enter");
        String deviceId = getDeviceId(context);
        NSLog.i(TAG, "saveNumberSyncUniqueWorkStartStatus", "deviceId: " + deviceId + " status: " + isNumberSyncUniqueWorkStarted);

        String filename = "fn_ns_periodic_work_start_status_filename " + deviceId;
        SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("fn_ns_periodic_work_start_status", isNumberSyncUniqueWorkStarted);
        editor.apply();
        NSLog.i(TAG, "saveNumberSyncUniqueWorkStartStatus", ">> Complete <<");
    }


    /**
     * Defaults to false when nothing was saved, so the first call for a device always goes on to
     * enqueue.
     */
    private static boolean getNumberSyncUniqueWorkStartStatus(Context context) {
        NSLog.i(TAG, "getNumberSyncUniqueWorkStartStatus", ">> Enter");
        String deviceId = getDeviceId(context);
        String filename = "fn_ns_periodic_work_start_status_filename " + deviceId;
        SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(filename, Context.MODE_PRIVATE);
        boolean result = preferences.getBoolean("fn_ns_periodic_work_start_status", false);
        NSLog.i(TAG, "getNumberSyncUniqueWorkStartStatus", "returning isPeriodicWorkStarted: " + result);
        return result;
    }

    /**
     * Blocks the calling thread on the Future until WorkManager returns the job list. Any state
     * not yet finished (enqueued, running or blocked) counts as pending. An empty list, an
     * ExecutionException or an interruption all return false, which makes the caller enqueue again
     * under KEEP.
     */
    private static boolean isRefreshSyncWatchListWorkPending(Context context) {
        try {
            for (WorkInfo workInfo : WorkManager.getInstance(context).getWorkInfosForUniqueWork(REFRESH_SYNCED_WATCH_LIST_PERIODIC_WORK_UNIQUE_NAME).get()) {
                if (!workInfo.getState().isFinished()) {
                    return true;
                }
            }
        } catch (ExecutionException e) {
            NSLog.i(TAG, "isRefreshSyncWatchListWorkPending", "failed to read work state: " + e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that InterruptedException cleared, so code further up
            // can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * Creates a new FNNumberSyncNotificationUtil for each call; none is kept between calls.
     */
    public static void showFNNumberSyncNotification() {
        NSLog.i(TAG, "showFNNumberSyncNotification", ">> Enter");
        FNNumberSyncNotificationUtil fnNumberSyncNotificationUtil = new FNNumberSyncNotificationUtil();
        fnNumberSyncNotificationUtil.showFNNumberSyncNotification();
        NSLog.i(TAG, "showFNNumberSyncNotification", ">> Complete <<");
    }

    /**
     * Saves the twinning relations before showing the notification, so the show step runs after
     * the saved data already holds the new list.
     */
    public static void updateCacheAndShowFNNumberSyncNotification(List<TwinningRelation> twinningRelationsItem) {
        NSLog.i(TAG, "updateCacheAndShowFNNumberSyncNotification", ">> Enter");
        FNNumberSyncNotificationUtil fnNumberSyncNotificationUtil = new FNNumberSyncNotificationUtil();
        fnNumberSyncNotificationUtil.saveConnectedDeviceInfo(twinningRelationsItem);
        fnNumberSyncNotificationUtil.showFNNumberSyncNotification();
        NSLog.i(TAG, "updateCacheAndShowFNNumberSyncNotification", ">> Complete <<");
    }

    public static void cancelFNNumberSyncNotification() {
        NSLog.i(TAG, "cancelFNNumberSyncNotification", ">> Enter");
        FNNumberSyncNotificationUtil fnNumberSyncNotificationUtil = new FNNumberSyncNotificationUtil();
        fnNumberSyncNotificationUtil.cancelFNNumberSyncNotification();
        NSLog.i(TAG, "cancelFNNumberSyncNotification", ">> Complete <<");
    }

    /**
     * Only notifies the host manager; unlike the methods below, it stores nothing.
     */
    public static void sendFNNumberSyncSetupCompletedBroadcast(String deviceId, boolean isOn) {
        NSLog.i(TAG, "sendFNNumberSyncSetupCompletedBroadcast", ">> Enter");
        IUHostManager.getInstance().sendFNNumberSyncSetupCompleted(deviceId, isOn);
    }

    /**
     * The state is stored as the text "true" or "false" through String.valueOf under
     * "fn_numbersync_activation_state", so readers must parse a string, not read a boolean.
     */
    public static void saveFNNumberSyncActivationState(String deviceId, boolean isOn) {
        NSLog.i(TAG, "saveFNNumberSyncActivationState", "deviceID: " + deviceId + " state: " + isOn);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "fn_numbersync_activation_state", String.valueOf(isOn));
        NSLog.i(TAG, "saveFNNumberSyncActivationState", ">> Complete <<");
    }

    /**
     * Writes "number_sync_register" as text first, then tells the host manager, so the saved value
     * is set before the notification goes out.
     */
    public static void saveFNNumberSyncRegisterStateAndSendBroadcast(String deviceId, boolean isOn) {
        NSLog.i(TAG, "saveFNNumberSyncRegisterStateAndSendBroadcast", ">> Enter");
        NSLog.i(TAG, "saveFNNumberSyncRegisterStateAndSendBroadcast", "deviceID: " + deviceId + " state: " + isOn);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "number_sync_register", String.valueOf(isOn));
        IUHostManager.getInstance().sendNumberSyncRegister(deviceId, isOn);
        NSLog.i(TAG, "saveFNNumberSyncRegisterStateAndSendBroadcast", ">> Complete <<");
    }

    /**
     * Same order as the register method: "number_sync_state" is written as "true" or "false"
     * first, then the on/off value is sent to the host manager.
     */
    public static void saveFNNumberSyncTwinningStateAndSendBroadcast(String deviceId, boolean isOnFromSwitch) {
        NSLog.i(TAG, "saveFNNumberSyncTwinningStateAndSendBroadcast", ">> Enter");
        NSLog.i(TAG, "saveFNNumberSyncTwinningStateAndSendBroadcast", "deviceID: " + deviceId + " state: " + isOnFromSwitch);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "number_sync_state", String.valueOf(isOnFromSwitch));
        IUHostManager.getInstance().sendNumberSyncOnOff(deviceId, isOnFromSwitch);
        NSLog.i(TAG, "saveFNNumberSyncTwinningStateAndSendBroadcast", ">> Complete <<");
    }

}
