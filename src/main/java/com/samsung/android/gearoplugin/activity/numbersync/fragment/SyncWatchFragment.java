/*
 * A screen that takes a five-character code in five one-character fields and uses it to activate a
 * number-sync relation for the current watch. Continue gets a refresh token, either the one stored
 * by NumberSyncAuthentication or one from its interactive authenticate(), and passes it with the
 * code to NumberSyncTwinning.activateRelation. ActivateTwinningResponse opens
 * SyncCompletedFragment on success. On failure it retries once after a timeout, refreshes the
 * token after HTTP 401, or otherwise opens the failed screen. Every retry path goes through
 * fnNumberSyncFailedApiData and initiateRetryEventForCreateTwinningApi, which puts the code back
 * into the fields or asks the watch for it; the watch reply arrives through
 * mWearableTACCodeResponseHandler.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncWearableCommunicator;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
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
import com.samsung.android.numbersync.common.FNNumberSyncFailedApiDataModel;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.restapimanager.NumberSyncTwinning;
import com.samsung.android.numbersync.restapimanager.commonconstants.RestApiConfig;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelationActivationCode;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningToken;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the authentication and refresh-token callbacks below, so their results
 * come back into this fragment and can restart the code flow.
 */
public class SyncWatchFragment extends BaseFragment implements AuthCompletionListener, UpdateRefreshTokenListener {
    private static final String TAG = "SyncWatchFragment";

    private Context mContext;
    private Activity mActivity;
    private LinearLayout loadingLayout;
    private Button cancelButton;
    private Button buttonContinue;
    private EditText editTextSyncCodeOne;
    private EditText editTextSyncCodeTwo;
    private EditText editTextSyncCodeThree;
    private EditText editTextSyncCodeFour;
    private EditText editTextSyncCodeFive;
    /**
     * Created lazily by initNumberSyncAuthentication and reused on later clicks; stays null if its
     * constructor throws.
     */
    private NumberSyncAuthentication numberSyncAuthentication;

    /**
     * Identifies the watch when asking it for a code and when opening the eSIM profile screen on
     * cancel.
     */
    private String mDeviceId;
    /**
     * Equals the number of code fields; setTACCodeUI rejects any code of another length.
     */
    private static final int TAC_LENGTH = 5;

    /**
     * Holds the error id and the code of a failed activation. It comes from the activity intent in
     * onViewCreated, or onFailure sets it before a timeout retry or a token refresh.
     * initiateRetryEventForCreateTwinningApi reads it.
     */
    private FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiData = null;

    /**
     * Permits one automatic retry after a timeout: the first timeout sets it to true and retries,
     * and the second resets it to false and opens the failed screen.
     */
    private boolean isRetriedForTimeOut = false;

    @Override
    public void onAttach(Context context) {
        NSLog.i(TAG, "onAttach", ">> Enter");

        super.onAttach(context);

        // onAttach(Context) may receive a non-Activity context, so the hosting activity is taken
        // from getActivity() in that case.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        } else {
            this.mActivity = getActivity();
        }
        NSLog.i(TAG, "onAttach", ">> Complete <<");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        editTextSyncCodeOne = (EditText) view.findViewById(R.id.editTextSyncCodeOne);
        editTextSyncCodeTwo = (EditText) view.findViewById(R.id.editTextSyncCodeTwo);
        editTextSyncCodeThree = (EditText) view.findViewById(R.id.editTextSyncCodeThree);
        editTextSyncCodeFour = (EditText) view.findViewById(R.id.editTextSyncCodeFour);
        editTextSyncCodeFive = (EditText) view.findViewById(R.id.editTextSyncCodeFive);
        buttonContinue = (Button) view.findViewById(R.id.buttonContinue);
        cancelButton = (Button) view.findViewById(R.id.numbersync_fragment_sync_watch_btn_cancel);

        // Continue stays disabled until each of the five fields holds exactly one character; the
        // text watchers re-check this after every edit.
        buttonContinue.setEnabled(false);
        // The watchers are added before initiateRetryEventForCreateTwinningApi runs, so a code
        // restored into the fields also moves focus and enables Continue.
        editTextSyncCodeOne.addTextChangedListener(new GenericTextWatcher(editTextSyncCodeOne));
        editTextSyncCodeTwo.addTextChangedListener(new GenericTextWatcher(editTextSyncCodeTwo));
        editTextSyncCodeThree.addTextChangedListener(new GenericTextWatcher(editTextSyncCodeThree));
        editTextSyncCodeFour.addTextChangedListener(new GenericTextWatcher(editTextSyncCodeFour));
        editTextSyncCodeFive.addTextChangedListener(new GenericTextWatcher(editTextSyncCodeFive));

        // mContext is assigned only here, after the views are bound; the cancel click and token
        // building read it later.
        this.mContext = getContext();
        mDeviceId = NumberSyncUtil.getDeviceId(mContext);

        // data of a previously failed twinning attempt, if any
        Intent fnNumberSyncFailedDataExtras = getActivity().getIntent();
        if (fnNumberSyncFailedDataExtras != null) {
            Bundle bundle = fnNumberSyncFailedDataExtras.getBundleExtra("fnNumberSyncFailedApiDataModelBundle");
            if (bundle != null) {
                // The parcelable carries the error id and the previously submitted code, which
                // drive the retry branch below.
                fnNumberSyncFailedApiData = bundle.getParcelable("fnNumberSyncFailedApiDataModel");
            } else {
                NSLog.i(TAG, "onViewCreated", "fnNumberSyncFailedDataExtras is null" );
            }
        } else {
            fnNumberSyncFailedApiData = null;
        }

        // Needs loadingLayout and the code fields to be bound already, since it hides the loader
        // and may fill the fields.
        initiateRetryEventForCreateTwinningApi();

        cancelEvent();
        initUI();
        initResponsehandlers();
    }

    /**
     * Last submitted code restored from the failure model; it is an empty string when there is no
     * failure data.
     */
    private String previousTacCode = "";

    /**
     * Hides the loader. For error id "SVC1046" it asks the watch for a fresh code through
     * sendNumberSyncSetupReq(mDeviceId, true); for any other id it refills the fields with
     * previousTacCode. It never calls activateRelation itself: the refilled fields re-enable
     * Continue and the user taps again. It is called from onViewCreated, the timeout path and both
     * token callbacks.
     */
    private void initiateRetryEventForCreateTwinningApi() {
        //retry event flow
        if (fnNumberSyncFailedApiData != null) {
            String errorCode = fnNumberSyncFailedApiData.getErrorID(); //errorCode
            previousTacCode = fnNumberSyncFailedApiData.getPreviousTacCode();
            NSLog.i(TAG, "initiateRetryEventForCreateTwinningApi",
                    "fnNumberSyncFailedApiData not null, errorCode: " + errorCode + " previousTacCode: " + previousTacCode);
            showLoading(false);
            // equals is called on the error id, so the failure model must carry a non-null id
            // here.
            if (errorCode.equals("SVC1046")) {
                NSLog.i(TAG, "initiateRetryEventForCreateTwinningApi", "errorCode SVC1046, sending request to watch for tac code");
                NumberSyncWearableCommunicator.sendNumberSyncSetupReq(mDeviceId, true);
            } else {
                NSLog.i(TAG, "initiateRetryEventForCreateTwinningApi", "setting previousTacCode to UI: " + previousTacCode);
                // If the stored code is not exactly five characters, for example an empty string,
                // setTACCodeUI shows the "Invalid TAC" toast and leaves the fields unchanged.
                setTACCodeUI(previousTacCode);
            }
        } else {
            previousTacCode = "";
            NSLog.i(TAG, "initiateRetryEventForCreateTwinningApi", "fnNumberSyncFailedApiData is null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NSLog.i(TAG, "onAttach", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sync_watch, container, false);
    }

    /**
     * Cancel opens BTDisconnectedMobilePlanFragment when the watch is not connected over
     * Bluetooth, and the eSIM profile screen otherwise. In both cases it then finishes the
     * number-sync activity back stack.
     */
    private void cancelEvent() {
        NSLog.i(TAG, "cancelEvent", ">> Enter");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NSLog.i(TAG, "cancelButton OnClick", ">> Hit <<");
                SALogUtil.insertSALog("NSYN004", "NSYN0009", "Cancel");
                if(!WatchfaceUtils.isDeviceConnectedByBT(getActivity())) {
                    Navigator.startSecondLvlFragment(getActivity(), BTDisconnectedMobilePlanFragment.class);
                } else {
                    NumberSyncUtil.gotoEsimProfileScreen(mContext, mDeviceId);
                }
                ActivityStackManager.getInstance().fininshActivityForFNNumberSyncBackStack();
            }
        });
        NSLog.i(TAG, "cancelEvent", ">> Complete <<");
    }

    private void initUI() {
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NSLog.i(TAG, "buttonContinue.setOnClickListener", "Replacing with SyncCompletedFragment");
                SALogUtil.insertSALog("NSYN004", "NSYN0008", "Continue", "1");
                // The loader is shown before authentication starts; every path that stops without
                // navigating has to hide it again, as the null check below does.
                showLoading(true);
                //call halo SDK to get access token
                NSLog.i(TAG, "startHaloSDKAuth", "Starting Halo SDK Authentication process:");
                // initNumberSyncAuthentication only logs a constructor exception; the click then
                // stops here.
                initNumberSyncAuthentication();
                if (numberSyncAuthentication == null) {
                    showLoading(false);
                    return;
                }
                // When stored auth info exists, interactive authentication is skipped and a single
                // "Refresh" token is built from the stored refresh token, FQDN URL, token endpoint
                // and client id. Otherwise authenticate() runs and reports back through
                // onComplete.
                if (NumberSyncUtil.isAuthInfoExist(numberSyncAuthentication)) {
                    List<TwinningToken> tokens = new ArrayList<>();
                    TwinningToken token;
                    token = new TwinningToken("Refresh",
                            numberSyncAuthentication.getRefreshToken(),
                            numberSyncAuthentication.getFqdnUrl(),
                            numberSyncAuthentication.getTokenEndpoint(),
                            com.samsung.android.numbersync.common.NumberSyncUtil.getClientId(mContext));
                    tokens.add(token);
                    createTwinningRelation(tokens);
                } else {
                    numberSyncAuthentication.authenticate();
                }
            }
        });
    }

    /**
     * Creates the authentication object only once. If the constructor throws, the exception
     * message is logged and the field stays null.
     */
    private void initNumberSyncAuthentication() {
        NSLog.i(TAG, "initNumberSyncAuthentication", ">> Enter");
        if (numberSyncAuthentication == null) {
            NSLog.i(TAG, "initNumberSyncAuthentication", "numberSyncAuthentication is null");
            try {
                numberSyncAuthentication = new NumberSyncAuthentication(getContext(), this);
            } catch (Exception e) {
                NSLog.i(TAG, "initNumberSyncAuthentication", "Exception in creating NumberSyncAuthentication instance " + e.getMessage());
            }
        } else {
            NSLog.i(TAG, "initNumberSyncAuthentication", "numberSyncAuthentication is not null");
        }
    }

    /**
     * On a device OS older than the library minimum, only a toast is shown. Otherwise the library
     * is asked to refresh the token, with this fragment as listener, and the result arrives in
     * onSuccessRefreshTokenUpdate or onFailedRefreshTokenUpdate.
     */
    private void updateToken() {
        NSLog.i(TAG, "updateToken", ">> Enter");
        boolean _isDeviceOsOlderThanMinVersion = NumberSyncUtil.isDeviceOsOlderThanHaloSDKMinVersion();
        NSLog.i(TAG, "updateToken", "isDeviceOsOlderThanHaloSDKMinVersion: " + _isDeviceOsOlderThanMinVersion);
        if (_isDeviceOsOlderThanMinVersion) {
            Toast.makeText(getActivity(), "Please upgrade your device to enjoy this feature", Toast.LENGTH_LONG).show();
        } else {
            initNumberSyncAuthentication();
            numberSyncAuthentication.updateRefreshToken(this);
        }
        NSLog.i(TAG, "updateToken", ">> Complete <<");
    }

    @Override
    public void onSuccessRefreshTokenUpdate(NumberSyncUpdateTokenInfo updateTokenInfo) {
        // The listener is deregistered as soon as a result arrives; the next updateToken call
        // registers it again.
        numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
        NSLog.i(TAG, "onSuccessRefreshTokenUpdate", ">> Enter");
        NSLog.i(TAG, "onSuccessRefreshTokenUpdate", "accessToken received: " + (updateTokenInfo.access_token != null));
        NSLog.i(TAG, "onSuccessRefreshTokenUpdate", "refreshToken received: " + (updateTokenInfo.refresh_token != null));
        // Replaces the shared static headers that later REST calls read. The value is a Bearer
        // header with the new access token and the device IMEI.
        RestApiConfig.COMMON_HEADERS
                = new CommonHeaders("Bearer " + updateTokenInfo.access_token,
                6000,
                "",
                SharedCommonUtils.getIMEI(getContext()));
        //retry api
        initiateRetryEventForCreateTwinningApi();
    }

    @Override
    public void onFailedRefreshTokenUpdate(NumberSyncUpdateTokenFailedInfo updateTokenFailedInfo) {
        numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
        NSLog.i(TAG, "onFailedRefreshTokenUpdate", ">> Enter");
        // A failed refresh falls back to the library's full authentication flow.
        numberSyncAuthentication.initiateAuthenticationAfterUpdateTokenFailure();
    }

    private void showLoading(boolean isVisible) {
        NSLog.i(TAG, "showLoading", "isVisible: " + isVisible);
        if (isVisible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the loader takes no space in the layout while hidden.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void initResponsehandlers() {
        NSLog.i(TAG, "initResponsehandlers", ">> Enter");
        // Registers the handler that receives the code sent by the watch; onDestroyView removes
        // it, so replies stop reaching this fragment's views.
        HostManagerInterface.getInstance().setNymberSyncWearableTACResListener(mWearableTACCodeResponseHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        NSLog.i(TAG, "onStart", ">> Enter");
        if (getAppBarLayout() != null) {
            // The app bar is hidden again on each start, because the base fragment may have shown
            // it.
            getAppBarLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        NSLog.i(TAG, "onDestroyView", ">> Enter");
        super.onDestroyView();
        HostManagerInterface.getInstance().removeNymberSyncWearableTACResListener(mWearableTACCodeResponseHandler);
        if (numberSyncAuthentication != null) {
            numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
        }
    }

    /**
     * Looks up the current device's registry name, then starts the activation asynchronously with
     * an empty first argument, that name, true, the code from the fields and the given tokens.
     * ActivateTwinningResponse receives the result.
     */
    private void createTwinningRelation(List<TwinningToken> tokens) {
        NSLog.i(TAG, "createTwinningRelation", ">> Enter");

        // Activation stops here when the registry has no row for the current device.
        // getDeviceRegistryDataByDeviceId returns null when the id is null or no row matches.
        DeviceRegistryData deviceRegistryData = getDeviceRegistryDataByDeviceId(HostManagerUtils.getCurrentDeviceID(mActivity), getContext());
        if (deviceRegistryData == null) {
            NSLog.i(TAG, "createTwinningRelation", "deviceRegistryData is null");
            showLoading(false);
            return;
        }
        NSLog.i(TAG, "createTwinningRelation", "deviceName: " + deviceRegistryData.deviceName);

        NumberSyncTwinning.activateRelation("", deviceRegistryData.deviceName,
                true,
                new TwinningRelationActivationCode(getCode(), null, null),
                tokens,
                new ActivateTwinningResponse());
        NSLog.i(TAG, "createTwinningRelation", ">> Complete <<");
    }

    /**
     * Callback for activateRelation. Success navigates away; onFailure chooses between a timeout
     * retry, a token refresh and the failed screen.
     */
    public class ActivateTwinningResponse implements RestApiCallback<TwinningRelation> {

        @Override
        public void onSuccess(final TwinningRelation TwinningRelation) {
            // A null result is only logged: no navigation happens and the loader is left as it is.
            if (TwinningRelation == null) {
                NSLog.i(TAG, "ActivateTwinningResponse.onSuccess: ", "response is null");
                return;
            }

            NSLog.i(TAG, "ActivateTwinningResponse.onSuccess: ",  TwinningRelation.id + " " + TwinningRelation.name + " " +
                    TwinningRelation.primaryAddress + " " + TwinningRelation.secondaryAddress);
            // Stored credentials are deleted before SyncCompletedFragment opens with the secondary
            // address.
            deleteAuthInfoOfHaloSdk();
            Navigator.startSecondLvlFragment(getActivity(), SyncCompletedFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("SECONDARY_ADDRESS", TwinningRelation.secondaryAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            });
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse error) {
            NSLog.i(TAG, "ActivateTwinningResponse.onFailure", String.format("Activate Twinning Response:\n%s",
                    error.getMessage()));
            NSLog.i(TAG, "ActivateTwinningResponse.onFailure", "http error code: " + error.getHttpCode());

            // The failure model records the error id, a fixed screen identifier string and the
            // code read from the fields now. A later retry uses it to restore that code or to
            // decide whether to ask the watch.
            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel =
                    NumberSyncUtil.createTwinningRelationData(error.getErrorId(),
                            "com.samsung.android.gearoplugin.activity.numbersync.fragment.FailedScreenFragment.SyncWatchFragment", getCode());

            // Timeout is checked first, so a timed-out call never reaches the 401 branch, whatever
            // its HTTP code.
            if (error.isConnectionTimeoutError()) {
                NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "Time out error");

                // Trace: the first timeout sets the flag, stores the model and refills the code; a
                // second timeout clears the flag, marks the model as a timeout and opens the
                // failed screen.
                if (!isRetriedForTimeOut) {
                    isRetriedForTimeOut = true;
                    fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                    initiateRetryEventForCreateTwinningApi();
                } else {
                    NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "Time out error -- already retried once");
                    isRetriedForTimeOut = false;

                    fnNumberSyncFailedApiDataModel.setConnectionTimeoutError(true);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
                }
            }

            else if (error.getHttpCode() == 401) {
                NSLog.i(TAG, "ActivateTwinningResponse.OnFailure", "got invalid token error");
                // The model is stored before updateToken so that onSuccessRefreshTokenUpdate can
                // restore this code.
                fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                updateToken();
            } else {
                showLoading(false);
                NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
            }
        }
    }

    @Override
    public void onComplete(NumberSyncAuthInfo accessTokenObj, ErrorResponse error) {
        NSLog.i(TAG, "onComplete", "Access token has been received");
        if (error != null) {
            NSLog.i(TAG, "onComplete", "onFailure was called with: " + error.getMessage());
            String authErrorType = NumberSyncUtil.getErrorTypeFromErrorResponse(error);
            NSLog.i(TAG, "onComplete", "authentication error type" + authErrorType);
            Navigator.startSecondLvlFragment(getActivity(), AuthenticationFailedFragment.class, intent -> {
                intent.putExtra("authErrorType", authErrorType);
            });
        }
        if (accessTokenObj != null) {
            List<TwinningToken> tokens = new ArrayList<>();
            TwinningToken token;
            token = new TwinningToken("Refresh",
                    accessTokenObj.refreshToken,
                    accessTokenObj.fqdnUrl,
                    accessTokenObj.token_endpoint,
                    com.samsung.android.numbersync.common.NumberSyncUtil.getClientId(mContext));
            tokens.add(token);
            createTwinningRelation(tokens);
        }
    }

    /**
     * Applies the new access token and fqdnUrl from HaloSDK, then retries.
     */
    @Override
    public void onGettingNewAccessToken(NumberSyncAuthInfo accessToken) {
        NSLog.i(TAG, "onGettingNewAccessToken", ">> Enter");
        // The base URL is switched to the returned FQDN before the Bearer headers are rebuilt, so
        // later REST calls use both together.
        RestApiConfig.setBaseUrl(accessToken.fqdnUrl);
        RestApiConfig.COMMON_HEADERS
                = new CommonHeaders("Bearer " + accessToken.accessToken,
                6000,
                "",
                SharedCommonUtils.getIMEI(getContext()));
        //retry api
        initiateRetryEventForCreateTwinningApi();
        // The library instance is destroyed only after the headers and the retry are set up.
        numberSyncAuthentication.destroyNumberSyncAuthentication();
        NSLog.i(TAG, "onGettingNewAccessToken", ">> Complete <<");
    }

    /**
     * Returns the first registry row for the device id. A null id, a null result or an empty
     * result all give null.
     */
    private DeviceRegistryData getDeviceRegistryDataByDeviceId(String deviceId, Context context) {
        DeviceRegistryData devices = null;
        if (deviceId != null) {
            List<DeviceRegistryData> deviceRegistryDataList = new RegistryDbManagerWithProvider().
                    queryDevicebyDeviceIdRegistryData(deviceId, context);
            if (deviceRegistryDataList != null && deviceRegistryDataList.size() > 0) {
                devices = deviceRegistryDataList.get(0);
            } else {
                NSLog.i(TAG, "getDeviceRegistryDataByDeviceId: ", "devices value is null or empty ");
            }
        } else {
            NSLog.i(TAG, "getDeviceRegistryDataByDeviceId: ", "deviceId is null");
        }
        NSLog.i(TAG, "getDeviceRegistryDataByDeviceId", "deviceId ["+deviceId+"], data ["+devices+"]");
        return devices;
    }

    /**
     * Concatenates the five fields in order, so "1","2","3","4","5" gives "12345". An empty field
     * just shortens the string, and onFailure can read it that way too.
     */
    private String getCode() {
        String editSyncCode1 = editTextSyncCodeOne.getText().toString();
        String editSyncCode2 = editTextSyncCodeTwo.getText().toString();
        String editSyncCode3 = editTextSyncCodeThree.getText().toString();
        String editSyncCode4 = editTextSyncCodeFour.getText().toString();
        String editSyncCode5 = editTextSyncCodeFive.getText().toString();
        NSLog.d(TAG, "getCode: ", "returning: " + editSyncCode1 + editSyncCode2 + editSyncCode3 + editSyncCode4 + editSyncCode5);
        return editSyncCode1 + editSyncCode2 + editSyncCode3 + editSyncCode4 + editSyncCode5;
    }

    /**
     * Reads the number of the phone SIM selected for this device from the eSIM utilities.
     */
    private String getPrimaryDeviceCtnId() {
        String primaryDeviceCtnId = eSIMUtil.getSelectedPhoneSim(getContext(), NumberSyncUtil.getDeviceId(getContext())).getSimNumber();
        NSLog.i(TAG, "getPrimaryDeviceCtnId", "getPrimaryDeviceCtnId was called & primaryDeviceCtnId: " + primaryDeviceCtnId);
        return primaryDeviceCtnId;
    }

    /**
     * One watcher per code field. The stored view's id selects which neighbouring field gets focus
     * after an edit.
     */
    public class GenericTextWatcher implements TextWatcher {

        private View view;
        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each non-empty edit logs the first character and records a code-input analytics
            // event.
            if (editable.toString().length() > 0)
            {
                NSLog.i(TAG, "afterTextChanged", String.valueOf(editable.toString().charAt(0)));
                SALogUtil.insertSALog("NSYN004", "NSYN0007", "Code input");
            }
            String text = editable.toString();
            // move focus forward on input and backward on delete
            switch(view.getId()){
                case R.id.editTextSyncCodeOne:
                    if(text.length()==1)
                        editTextSyncCodeTwo.requestFocus();
                    break;
                case R.id.editTextSyncCodeTwo:
                    if(text.length()==1)
                        editTextSyncCodeThree.requestFocus();
                    else if(text.length()==0)
                        editTextSyncCodeOne.requestFocus();
                    break;
                case R.id.editTextSyncCodeThree:
                    if(text.length()==1)
                        editTextSyncCodeFour.requestFocus();
                    else if(text.length()==0)
                        editTextSyncCodeTwo.requestFocus();
                    break;
                case R.id.editTextSyncCodeFour:
                    if(text.length()==1)
                        editTextSyncCodeFive.requestFocus();
                    else if(text.length()==0)
                        editTextSyncCodeThree.requestFocus();
                    break;
                case R.id.editTextSyncCodeFive:
                    if(text.length()==0)
                        editTextSyncCodeFour.requestFocus();
                    break;
            }
            // Re-checked after every edit, including ones made by setText in setTACCodeUI.
            enableDisableContinueButton();
        }
    }

    private void enableDisableContinueButton() {
        int editTextSyncCodeOneLength = editTextSyncCodeOne.getText().length();
        int editTextSyncCodeTwoLength = editTextSyncCodeTwo.getText().length();
        int editTextSyncCodeThreeLength = editTextSyncCodeThree.getText().length();
        int editTextSyncCodeFourLength = editTextSyncCodeFour.getText().length();
        int editTextSyncCodeFiveLength = editTextSyncCodeFive.getText().length();

        // Each field must hold exactly one character, so a field that somehow holds two also keeps
        // Continue disabled.
        if (editTextSyncCodeOneLength == 1 && editTextSyncCodeTwoLength == 1 &&
                editTextSyncCodeThreeLength == 1 && editTextSyncCodeFourLength == 1 &&
                editTextSyncCodeFiveLength == 1) {
            buttonContinue.setEnabled(true);
            NSLog.i(TAG, "enableDisableContinueButton", "buttonContinue has enabled");
        } else {
            buttonContinue.setEnabled(false);
            NSLog.i(TAG, "enableDisableContinueButton", "buttonContinue has disabled");
        }
    }

    // receives the TAC code sent by the watch
    private Handler mWearableTACCodeResponseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 9998 are handled; anything else goes straight to the default
            // handling.
            if (msg.what == 9998) {
                NSLog.i(TAG, "mWearableTACCodeResponseHandler", ">> Enter");
                Bundle bundle = msg.getData();
                String tacCode = bundle.getString("tacCode");
                NSLog.i(TAG, "mWearableTACCodeResponseHandler", "TAC Code : " + tacCode);
                setTACCodeUI(tacCode);
                // Drops any queued messages with the same what, so duplicate code deliveries do
                // not refill the fields again.
                mWearableTACCodeResponseHandler.removeMessages(9998);
                NSLog.i(TAG, "mWearableTACCodeResponseHandler", "<< Leave");
            }
            super.handleMessage(msg);
        }
    };

    private void setTACCodeUI(String tacCode) {
        // Accepts only a non-null code of exactly five characters and puts one character into each
        // field. For example, "12345" fills "1" through "5", and each setText fires that field's
        // watcher, which moves focus and finally enables Continue. Null or any other length shows
        // a toast and leaves the fields unchanged.
        if (tacCode != null && tacCode.length() == TAC_LENGTH) {
            editTextSyncCodeOne.setText(String.valueOf(tacCode.charAt(0)));
            editTextSyncCodeTwo.setText(String.valueOf(tacCode.charAt(1)));
            editTextSyncCodeThree.setText(String.valueOf(tacCode.charAt(2)));
            editTextSyncCodeFour.setText(String.valueOf(tacCode.charAt(3)));
            editTextSyncCodeFive.setText(String.valueOf(tacCode.charAt(4)));
            NSLog.i(TAG, "setTACCodeUI", "TAC Code set complete : " + tacCode);
        } else {
            NSLog.i(TAG, "setTACCodeUI", "TAC is invalid : " + tacCode);
            Toast.makeText(getContext(), "Invalid TAC", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Delete auth info of HaloSDK, at the end when success in createTwinning api.
     */
    private void deleteAuthInfoOfHaloSdk() {
        // Called only from ActivateTwinningResponse.onSuccess, after a relation has been created.
        numberSyncAuthentication.deleteAuthInfo();
    }
}
