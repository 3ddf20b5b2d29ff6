/*
 * Runs the number sync sign-in step behind a progress screen. Once the view exists it either asks
 * for the phone-state permission first, on devices picked by the common NumberSyncUtil check, or
 * goes straight to startHaloSDKAuth, which builds a NumberSyncAuthentication with this fragment as
 * its completion listener. Stored auth info lets it configure RestApiConfig and jump to the
 * success screen at once; otherwise authenticate() runs and onComplete later sets RestApiConfig
 * and moves to the success or failed screen. The numberSyncAuthentication field is shared by all
 * these paths and by the cancel handler, which tears it down and leaves the flow.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.numbersync.authentication.NumberSyncAuthentication;
import com.samsung.android.numbersync.authentication.eventhandler.AuthCompletionListener;
import com.samsung.android.numbersync.authentication.eventhandler.UpdateRefreshTokenListener;
import com.samsung.android.numbersync.authentication.model.NumberSyncAuthInfo;
import com.samsung.android.numbersync.authentication.model.NumberSyncUpdateTokenFailedInfo;
import com.samsung.android.numbersync.authentication.model.NumberSyncUpdateTokenInfo;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.restapimanager.commonconstants.RestApiConfig;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Implements both the completion and the refresh-token listener, but only the completion listener
 * is handed to NumberSyncAuthentication in this class.
 */
public class AuthenticationProcessingFragment extends BaseFragment implements AuthCompletionListener, UpdateRefreshTokenListener {
    private static final String TAG = AuthenticationProcessingFragment.class.getSimpleName();
    private RelativeLayout relativeLayout;
    private Activity mActivity;
    private TextView headerMessage;
    private TextView progressMessage;
    private TextView numberSyncTitle;
    private ImageView imageView;
    private Button getStartedButton;
    private Button cancelButton;
    /**
     * Null until startHaloSDKAuth creates it and reset to null at the start of each attempt; if
     * construction throws it stays null.
     */
    private NumberSyncAuthentication numberSyncAuthentication;
    /**
     * Set to this fragment in onAttach, which runs before onViewCreated, so startHaloSDKAuth
     * always has a listener to pass.
     */
    private AuthCompletionListener authCompletionListener;
    private ProgressBar progressBarStatus;
    private int onClickCounter;
    private Context mContext;
    private String mDeviceId;
    /**
     * Holds the single permission that requestReadPhoneStatePermission asks for.
     */
    private final String[] READ_PHONE_STATE_PERMISSION = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };
    private final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 117;


    @Override
    public void onAttach(Context context) {
        NSLog.i(TAG, "onAttach", ">> Enter");
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
            this.authCompletionListener = this;
        } else {
            this.mActivity = getActivity();
            this.authCompletionListener = this;
        }
        NSLog.i(TAG, "onAttach", ">> Complete <<");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_authentication_processing, container, false);
        NSLog.i(TAG, "onCreateView", ">> Complete <<");
        // Back-press handling is bound to this fragment's lifecycle; mDeviceId was filled in
        // onCreate, which runs before onCreateView.
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, NumberSyncUtil.getDefaultBackButtoncallback(getActivity(), mDeviceId));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //initializing views
        relativeLayout = view.findViewById(R.id.relativelayout_fragment_authentication_processing);
        headerMessage = view.findViewById(R.id.textViewMessageOne);
        progressMessage = view.findViewById(R.id.textViewMessageTwo);
        numberSyncTitle = view.findViewById(R.id.numberSyncTitle);
        imageView = view.findViewById(R.id.numberSyncTitleImage);
        getStartedButton = view.findViewById(R.id.buttonGetStarted);
        cancelButton = view.findViewById(R.id.buttonCancel);
        // Cancel is wired before authentication starts so the user can leave while the permission
        // prompt or sign-in is still pending.
        cancelEvent();
        progressBarStatus = (ProgressBar)view.findViewById(R.id.progressBarStatus);
        // The bar shows a fixed value; nothing in this class updates it as authentication
        // proceeds.
        progressBarStatus.setProgress(50);
        onClickCounter = 0;

        // Only devices chosen by this check need READ_PHONE_STATE before signing in; all others
        // start authentication right away.
        if(com.samsung.android.numbersync.common.NumberSyncUtil.isDeviceSonim()) {
            checkPhoneStatePermission();
        }else {
            startHaloSDKAuth();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        NSLog.i(TAG, "onStart", ">> Enter");
        // The app bar is hidden for this full-screen step only when the base fragment provides
        // one.
        if (getAppBarLayout() != null)
            getAppBarLayout().setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreate", ">> Hit <<");
        super.onCreate(savedInstanceState);
        // mContext and mDeviceId are later used by the cancel path to open the eSIM profile
        // screen.
        mContext = getContext();
        mDeviceId = NumberSyncUtil.getDeviceId(mContext);
        NSLog.i(TAG, "onCreate", ">> Complete <<");
    }

    @Override
    public void onDestroy() {
        NSLog.i(TAG, "onDestroy", ">> Hit <<");
        super.onDestroy();
        NSLog.i(TAG, "onDestroy", ">> Complete <<");
    }


    /**
     * Method to perform action on cancel button click
     * */
    private void cancelEvent() {
        NSLog.i(TAG, "cancelEvent", ">> Enter");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSLog.i(TAG, "cancelButton OnClick", ">> Hit <<");
                // Records the cancel tap in the analytics log with the given event codes before
                // leaving.
                SALogUtil.insertSALog("NSYN001", "NSYN0002" , "Cancel");

                // Authentication may not have been started yet (e.g. permission denied)
                if (numberSyncAuthentication != null) {
                    numberSyncAuthentication.destroyNumberSyncAuthentication();
                }

                //Checking Bluetooth connection and if true then opening the eSIM profile screen else Bluetooth Turned Off screen.
                if(!WatchfaceUtils.isDeviceConnectedByBT(getActivity())){
                    Navigator.startSecondLvlFragment(getActivity(), BTDisconnectedMobilePlanFragment.class); //Means Bluetooth connection is off. Load Bluetooth Turned Off screen.
                }else {
                    NumberSyncUtil.gotoEsimProfileScreen(mContext, mDeviceId);
                }
                // Called after navigation starts on either branch, closing the number sync
                // activity stack.
                ActivityStackManager.getInstance().fininshActivityForFNNumberSyncBackStack();
            }
        });
        NSLog.i(TAG, "cancelEvent", ">> Complete <<");
    }


    /**
     * Checking for Permissions
     */
    private void checkPhoneStatePermission() {
        NSLog.i(TAG, "checkPhoneStatePermission", "checkPhoneStatePermission() method called");
        requestReadPhoneStatePermission();
    }

    private void requestReadPhoneStatePermission() {
        NSLog.i(TAG, "requestReadPhoneStatePermission", "requestReadPhoneStatePermission() method called");
        // From API 23 the permission is checked at runtime; when already granted authentication
        // starts directly, otherwise it resumes in onRequestPermissionsResult. Below API 23
        // nothing further happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                NSLog.i(TAG, "requestReadPhoneStatePermission", "Permission has not been granted to the given package. So requesting permission");
                requestPermissions(READ_PHONE_STATE_PERMISSION, READ_PHONE_STATE_PERMISSION_REQUEST_CODE);
            } else {
                NSLog.i(TAG, "requestReadPhoneStatePermission", "Permission has been granted to the given package. So don't need to request permission again");
                startHaloSDKAuth();
            }
        } else {
            // pre-M
            NSLog.i(TAG, "requestReadPhoneStatePermission", "Build.VERSION.SDK_INT is less than Build.VERSION_CODES.M");
        }
    }

    /**
     * Checks whether the version of operating system installed in the mobile device is earlier
     * than that of the operating system required by Halo SDK to run.
     * @return True if the version of operating system installed in the mobile device is earlier
     * than that of the operating system required by Halo SDK. False otherwise
     */

    private boolean isDeviceOsOlderThanHaloSDKMinVersion() {
        NSLog.i(TAG, "isDeviceOsOlderThanHaloSDKMinVersion",
                "Checking device OS version before starting authentication");
        boolean isDeviceOsOlderThanHaloSDKMinVersion = false;
        // 24 is the lowest API level accepted; for example SDK_INT 23 returns true and blocks
        // sign-in, while 24 or above returns false.
        if (Build.VERSION.SDK_INT < 24) {
            isDeviceOsOlderThanHaloSDKMinVersion = true;
            NSLog.i(TAG, "isDeviceOsOlderThanHaloSDKMinVersion",
                    "Device OS " + Build.VERSION.SDK_INT + " which is less than the minimum OS version" +
                            " required by Halo SDK.");
        } else {
            NSLog.i(TAG, "isDeviceOsOlderThanHaloSDKMinVersion",
                    "Device OS " + Build.VERSION.SDK_INT + " which is sufficient enough to access " +
                            "Halo SDK.");
        }
        return isDeviceOsOlderThanHaloSDKMinVersion;
    }

    /**
     * This method starts the Authentication process of Halo SDK
     */
    private void startHaloSDKAuth(){
        if(isDeviceOsOlderThanHaloSDKMinVersion()) {
            // On an older OS only a toast is shown; no authentication object is made and the
            // screen stays as it is.
            Toast.makeText(mActivity, "Please upgrade your device to enjoy this feature",
                    Toast.LENGTH_LONG).show();
        }else {
            NSLog.i(TAG, "startHaloSDKAuth", "Starting Halo SDK Authentication process:");
            // Cleared first so a failed construction below leaves the field null instead of
            // holding an object from an earlier attempt.
            numberSyncAuthentication = null;
            try {
                numberSyncAuthentication = new NumberSyncAuthentication(getContext(), authCompletionListener);

            } catch (Exception e) {
                NSLog.i(TAG, "startHaloSDKAuth", "Exception in creating NumberSyncAuthentication instance " + e.getMessage());
                // Construction failures end the attempt after logging; the cancel button remains
                // the way out.
                return;
            }

            NSLog.i(TAG, "startHaloSDKAuth", "Successfully created NumberSyncAuthentication instance");
            // Done before the auth-info check so it runs on both the stored-info path and the
            // fresh sign-in path.
            numberSyncAuthentication.handleFirebaseMessagingToken();
            // With stored auth info the saved URL and access token configure RestApiConfig
            // directly and no new sign-in is made.
            if (NumberSyncUtil.isAuthInfoExist(numberSyncAuthentication)) {
                RestApiConfig.setBaseUrl(numberSyncAuthentication.getFqdnUrl());
                // The authorization value is "Bearer " followed by the token, so a token "abc"
                // gives "Bearer abc"; the device IMEI is passed as the last argument.
                RestApiConfig.COMMON_HEADERS = new CommonHeaders("Bearer " + numberSyncAuthentication.getAccessToken(), 6000, "", SharedCommonUtils.getIMEI(getContext()));
                Navigator.startSecondLvlFragment(getActivity(), AuthenticationSuccessFragment.class);
            } else {
                // Without stored info a sign-in starts; its result arrives in onComplete through
                // authCompletionListener.
                numberSyncAuthentication.authenticate();
            }
        }
    }

    /**
     * Entry point for updating the refresh token; currently it only logs the call.
     * @param refreshToken refreshToken which should be updated
     * @param fqdnUrl server URL to use for the update
     */
    private void updateRefreshTokenAPI(String refreshToken, String fqdnUrl) {
        NSLog.i(TAG, "updateRefreshTokenAPI", ">> Enter");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was cancelled or interrupted, so nothing starts.
        if (grantResults.length == 0) {
            NSLog.i(TAG, "onRequestPermissionsResult", "permission request was interrupted");
            return;
        }

        // Only the first result is read, since READ_PHONE_STATE is the single permission
        // requested; on denial the screen just waits for cancel.
        if(grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
            NSLog.i(TAG, "onRequestPermissionsResult", " "+ grantResults[0] + " granted");
            startHaloSDKAuth();
        }else{
            NSLog.i(TAG, "onRequestPermissionsResult", " "+ grantResults[0] + " not granted");
        }
    }

    @Override
    public void onDestroyView() {
        NSLog.i(TAG, "onDestroyView", ">> Hit <<");
        super.onDestroyView();
    }

    /**
     * Callback interface for communicating with the Halo SDK.
     *
     * @param accessTokenObj holds accessToken, fqdnUrl, refreshToken
     * @param error          holds error Message received from Android Number Sync server
     */
    @Override
    public void onComplete(NumberSyncAuthInfo accessTokenObj, ErrorResponse error) {
        Log.d(TAG, "onComplete is called with accessTokenObj = " + accessTokenObj);

        // An error is only logged here; whether and where to navigate depends on accessTokenObj
        // below.
        if (error != null) {
            NSLog.i(TAG, "onComplete", "onFailure was called with: " + error.getMessage());
        }

        // A received token object counts as success even when an error is also present.
        if (accessTokenObj != null) {
            NSLog.i(TAG, "onComplete", "accessTokenObj is received");
            // The base URL is set even when the context is gone, but headers and navigation need a
            // context, so a detached fragment skips them.
            RestApiConfig.setBaseUrl(accessTokenObj.fqdnUrl);
            if (getContext() != null) {
                HostManagerUtils.getCurrentDeviceID(getContext());
                RestApiConfig.COMMON_HEADERS = new CommonHeaders("Bearer " + accessTokenObj.accessToken, 6000, "", SharedCommonUtils.getIMEI(getContext()));

                Navigator.startSecondLvlFragment(getActivity(), AuthenticationSuccessFragment.class);
            }

            // The token values now live in RestApiConfig, so the authentication object is released
            // on success as well as on failure.
            numberSyncAuthentication.destroyNumberSyncAuthentication();
            return;
        } else {
            NSLog.i(TAG, "onComplete", "accessTokenObj is not received");
            numberSyncAuthentication.destroyNumberSyncAuthentication();
            // With no token and no error the object is released and the fragment stays on this
            // screen.
            if (error != null) {
                // The error type travels as the "authErrorType" extra, the key
                // AuthenticationFailedFragment reads back to build its message.
                String errorType = NumberSyncUtil.getErrorTypeFromErrorResponse(error);
                Navigator.startSecondLvlFragment(getActivity(),
                        AuthenticationFailedFragment.class, intent -> {
                            intent.putExtra("authErrorType", errorType);
                        }
                );
            }

        }
    }

    @Override
    public void onGettingNewAccessToken(NumberSyncAuthInfo accessTokenObj) {
        // A new access token ends the authentication object's use; the token passed in is not
        // stored here.
        numberSyncAuthentication.destroyNumberSyncAuthentication();
    }


    /**
     * Callback interface from the Halo SDK to indicate that REfreshToken update has been successfull.
     *
     * @param numberSyncUpdateTokenInfo Response received from updateToken API
     */
    @Override
    public void onSuccessRefreshTokenUpdate(NumberSyncUpdateTokenInfo numberSyncUpdateTokenInfo) {
        // Logs only whether a token came back, not the token itself.
        Log.d(TAG, "onSuccessRefreshTokenUpdate is called, access token received: " + (numberSyncUpdateTokenInfo.access_token != null));
    }

    /**
     * Callback interface from the Halo SDK to indicate that failed to update the refreshToken.
     *
     * @param numberSyncUpdateTokenFailedInfo Failed response received from updateToken API
     */
    @Override
    public void onFailedRefreshTokenUpdate(NumberSyncUpdateTokenFailedInfo numberSyncUpdateTokenFailedInfo) {
        // Stops receiving refresh-token callbacks after a failed update.
        numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
        NSLog.i(TAG, "onFailedRefreshTokenUpdate.updateToken", "onFailedRefreshTokenUpdate is called");
    }

}
