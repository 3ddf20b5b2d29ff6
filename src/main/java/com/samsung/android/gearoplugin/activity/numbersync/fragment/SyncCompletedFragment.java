/*
 * Shows the number-sync success message and finishes the setup flow. When the view is created it
 * formats the message with the SECONDARY_ADDRESS extra from the hosting activity's intent, starts
 * a request for the synced watch list, schedules navigation to the eSIM profile screen 5 seconds
 * later, and saves the register and twinning states. The delayed navigation saves the activation
 * state, broadcasts setup completion, finishes the number-sync activity stack and opens the
 * profile screen. onDestroyView cancels both the pending navigation and the network call, so
 * neither acts after the view is gone. The bottom navigation bar is hidden from onCreate.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.restapimanager.NumberSyncTwinning;
import com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.gettwinningrelations.GetTwinningRelationsResponseBody;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.List;

import retrofit2.Call;

public class SyncCompletedFragment extends BaseFragment {

    private static final String TAG = "SyncCompletedFragment";
    /**
     * Set in onAttach, which runs before onCreate in the fragment lifecycle, so
     * hideBottomNavigationBar normally takes the window from it.
     */
    private Activity mActivity;
    private Context mContext;
    private String mDeviceId;
    /**
     * Kept so onDestroyView can cancel the request started by getSyncedWatchList.
     */
    private Call<GetTwinningRelationsResponseBody> getTwinningRelationsRetrofitCall;
    /**
     * Holds a newline followed by the address extra, so the address appears on its own line in the
     * formatted message.
     */
    private String secondaryAddress;
    private String syncCompleteMessage;
    private Handler handler;

    private TextView syncedCompleteMessageTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomNavigationBar();
    }

    /**
     * On API 30 and later it hides navigationBars through the window's WindowInsetsController. On
     * older versions it sets the legacy system UI flags instead: IMMERSIVE_STICKY lets a swipe
     * show the bar briefly before it hides again, and the two LAYOUT flags keep content laid out
     * as if the bar were hidden.
     */
    private void hideBottomNavigationBar() {
        NSLog.i(TAG, "hideBottomNavigationBar", ">> Enter");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            NSLog.i(TAG, "hideBottomNavigationBar", "Build.Version is >= 30 (R)");
            WindowInsetsController insetsController = null;
            if (mActivity != null) {
                NSLog.i(TAG, "hideBottomNavigationBar", "getting getWindow().getInsetsController() from mActivity");
                insetsController = mActivity.getWindow().getInsetsController();
            } else {
                NSLog.i(TAG, "hideBottomNavigationBar", "getting getWindow().getInsetsController() from getActivity()");
                // Reached only when mActivity is still null after onAttach.
                insetsController = getActivity().getWindow().getInsetsController();
            }
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.navigationBars());
            }
        } else {
            NSLog.i(TAG, "hideBottomNavigationBar", "Build.Version is not >= 30 (R)");
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        NSLog.i(TAG, "hideBottomNavigationBar", ">> Complete <<");
    }

    @Override
    public void onAttach(Context context) {
        NSLog.i(TAG, "onAttach", ">> Enter");
        super.onAttach(context);
        // A non-Activity context falls back to the fragment's host activity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
        NSLog.i(TAG, "onAttach", ">> Complete <<");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_sync_completed, container, false);
        // Looked up once here and filled in onViewCreated.
        syncedCompleteMessageTextView = rootView.findViewById(R.id.numberSyncMessageOne);
        NSLog.i(TAG, "onCreateView", ">> Complete <<");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        mDeviceId = NumberSyncUtil.getDeviceId(getContext());
        // The extras come from the hosting activity's intent, not from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        syncCompleteMessage = getResources().getString(R.string.your_watch_is_now_synced_with);
        secondaryAddress = "\n";
        // If the extra is missing, getString returns null and the concatenation appends the text
        // null.
        secondaryAddress += bundle.getString("SECONDARY_ADDRESS");
        // The resource string serves as the format pattern, with secondaryAddress as its only
        // argument.
        syncedCompleteMessageTextView.setText(String.format(syncCompleteMessage, secondaryAddress));
        // The request and the timer run independently; navigation after 5 seconds does not wait
        // for the watch list to arrive.
        getSyncedWatchList();
        waitAndNavigateToMobilePlanProfileView();
        // These two states are saved at once, while the activation state is saved only when the
        // delayed navigation fires.
        NumberSyncUtil.saveFNNumberSyncRegisterStateAndSendBroadcast(mDeviceId, true);
        NumberSyncUtil.saveFNNumberSyncTwinningStateAndSendBroadcast(mDeviceId, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        NSLog.i(TAG, "onStart", ">> Enter");
        if (getAppBarLayout() != null)
            getAppBarLayout().setVisibility(View.GONE);
    }

    private void waitAndNavigateToMobilePlanProfileView() {
        NSLog.i(TAG, "waitAndNavigateToMobilePlanProfileView", ">> Enter");
        // This runnable fires after 5000 ms unless onDestroyView removes it first, along with
        // cancelling the network call.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NSLog.i(TAG, "waitAndNavigateToMobilePlanProfileView", "navigating to mobile plan profile view");
                NumberSyncUtil.saveFNNumberSyncActivationState(mDeviceId, true);
                NumberSyncUtil.sendFNNumberSyncSetupCompletedBroadcast(mDeviceId, true);
                // Finishes the number-sync back stack before the eSIM profile screen is started
                // with the context and device ID captured in onViewCreated.
                ActivityStackManager.getInstance().fininshActivityForFNNumberSyncBackStack();
                NumberSyncUtil.gotoEsimProfileScreen(mContext, mDeviceId);
            }
        }, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending navigation and watch-list request when the view is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(getTwinningRelationsRetrofitCall != null) {
            NSLog.i(TAG, "onDestroyView", "cancelling getTwinningRelationsRetrofitCall");
            getTwinningRelationsRetrofitCall.cancel();
        }
    }

    private void getSyncedWatchList() {
        NSLog.i(TAG,"getSyncedWatchList", "calling getSyncedWatchList");
        // The returned Call is kept for cancellation; results arrive in
        // GetTwinningRelationsCallback.
        getTwinningRelationsRetrofitCall = NumberSyncTwinning.getSyncedWatchList(new GetTwinningRelationsCallback());
    }

    /**
     * Success refreshes the cached relations and the notification, while every failure branch only
     * logs, so errors never change the screen or the timed navigation.
     */
    private class GetTwinningRelationsCallback implements RestApiCallback<List<TwinningRelation>> {

        @Override
        public void onSuccess(List<TwinningRelation> syncRelations) {
            NSLog.i(TAG,"GetTwinningRelationsCallback.OnSuccess", "Watch List retrieved Successfully, pushing/updating notificaiton");
            NumberSyncUtil.updateCacheAndShowFNNumberSyncNotification(syncRelations);
        }

        @Override
        public void onFailure(ErrorResponse errorResponse) {
            NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", String.format("Get watch list failed with error message:\n%s", errorResponse.getMessage()));
            NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "Get watch list filed with errorID: " + errorResponse.getErrorId());
            NSLog.i(TAG, "GetTwinningRelationsCallback.onFailure", "http error code: " + errorResponse.getHttpCode());

            // Failures are told apart in this order: connection timeout first, then HTTP 401, then
            // the SVC1047 error ID among the remaining errors.
            if (errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "Time out error");
            } else {
                if(errorResponse.getHttpCode() == 401) {
                    NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "got invalid token error");
                }
                else {
                    NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "got error other than invalid token");
                    if (errorResponse.getErrorId().equals("SVC1047")) {
                        NSLog.i(TAG, "GetTwinningRelationsCallback.onFailure", "ErrorCodes SVC1047 is received, empty list loading");
                    }
                }
            }
        }
    }

}
