/*
 * Runs as a WorkManager job that refreshes the list of synced watches from the number-sync server.
 * doWork takes an access token and FQDN from a new NumberSyncAuthentication and writes them into
 * the process-wide RestApiConfig base URL and common headers. It then starts getSyncedWatchList
 * with GetTwinningRelationsCallback. On success, that callback stores the returned twinning
 * relations and shows a notification; on failure, it only logs. The worker reports success either
 * way.
 */
package com.samsung.android.gearoplugin.activity.numbersync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.samsung.android.gearoplugin.activity.numbersync.common.FNNumberSyncNotificationUtil;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.numbersync.authentication.NumberSyncAuthentication;
import com.samsung.android.numbersync.authentication.eventhandler.AuthCompletionListener;
import com.samsung.android.numbersync.authentication.model.NumberSyncAuthInfo;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.restapimanager.NumberSyncTwinning;
import com.samsung.android.numbersync.restapimanager.commonconstants.RestApiConfig;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;

import java.util.List;

import retrofit2.Call;

public class SyncedWatchListWorker extends Worker implements AuthCompletionListener {
    private static final String TAG = SyncedWatchListWorker.class.getSimpleName();
    private Context mContext = null;

    /**
     * Put in front of the access token to form the Authorization header value.
     */
    private static final String RETROFIT_AUTHORIZATION_BEARER_PREFIX = "Bearer ";
    /**
     * Passed as the time-to-live argument of CommonHeaders.
     */
    private static final int RETROFIT_TIME_TO_LIVE = 6000;

    public SyncedWatchListWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
        NSLog.i(TAG, "SyncedWatchListWorker", "constructor");
    }

    /**
     * Returns success once the request has been started. The outcome later given to
     * GetTwinningRelationsCallback does not change this result, so WorkManager never retries on a
     * server error.
     */
    @NonNull
    @Override
    public Result doWork() {
        NSLog.i(TAG, "SyncedWatchListWorker", "doWork");
        callToRefreshSyncedWatchList();

        return Result.success();
    }

    @Override
    public void onGettingNewAccessToken(NumberSyncAuthInfo accessTokenInfo) {

    }

    @Override
    public void onComplete(NumberSyncAuthInfo accessTokenInfo, ErrorResponse error) {

    }

    /**
     * Order matters: the base URL and COMMON_HEADERS are static, shared settings, so they must be
     * set before getSyncedWatchList builds its request. Any other caller that uses RestApiConfig
     * sees these values afterwards.
     */
    private void callToRefreshSyncedWatchList() {
        NSLog.i(TAG, "callToRefreshSyncedWatchList", ">> Enter");

        // Falls back to the application context if none was kept, so NumberSyncAuthentication and
        // the IMEI lookup get a non-null context.
        if (mContext == null) {
            NSLog.i(TAG, "callToRefreshSyncedWatchList", "mContext is null");
            mContext = HMApplication.getAppContext();
        }

        NumberSyncAuthentication numberSyncAuth = new NumberSyncAuthentication(mContext, this);
        NSLog.i(TAG, "callToRefreshSyncedWatchList", "created NumberSyncAuthentication instance");

        RestApiConfig.setBaseUrl(numberSyncAuth.getFqdnUrl());
        // The header is built from "Bearer " plus the token, the TTL, an empty string and the
        // device IMEI from SharedCommonUtils.
        RestApiConfig.COMMON_HEADERS = new CommonHeaders(RETROFIT_AUTHORIZATION_BEARER_PREFIX + numberSyncAuth.getAccessToken(), RETROFIT_TIME_TO_LIVE, "",
                SharedCommonUtils.getIMEI(mContext));

        Call<?> call = NumberSyncTwinning.getSyncedWatchList(new GetTwinningRelationsCallback());
        // Only logs whether the returned Call has executed; the result arrives through the
        // callback.
        NSLog.i(TAG, "callToRefreshSyncedWatchList", "syncedWatchListServerCall.isExecuted: " + call.isExecuted());
    }

    /**
     * Inner class, so it can use the outer TAG.
     */
    private class GetTwinningRelationsCallback implements RestApiCallback<List<TwinningRelation>> {

        @Override
        public void onSuccess(List<TwinningRelation> syncRelations) {
            NSLog.i(TAG, "GetTwinningRelationsCallback",
                    "onSuccess Entered and syncRelations size: " + syncRelations.size());

            FNNumberSyncNotificationUtil fnNumberSyncNotificationUtil = new FNNumberSyncNotificationUtil();
            fnNumberSyncNotificationUtil.saveConnectedDeviceInfo(syncRelations);
            fnNumberSyncNotificationUtil.showFNNumberSyncNotification();

            NSLog.i(TAG, "GetTwinningRelationsCallback", ">> Complete <<");
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "GetTwinningRelationsCallback", "onFailure");

            String errorMsg = "httpCode: " + errorResponse.getHttpCode() +
                    " message: " + errorResponse.getMessage() +
                    " errorID: " + errorResponse.getErrorId();
            NSLog.i(TAG, "GetTwinningRelationsCallback", "onFailure -- errorMsg: " + errorMsg);
        }
    }
}
