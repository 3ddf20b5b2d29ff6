/*
 * Shows the number-sync screen for the phone: the watch connected over Bluetooth in its own card,
 * and the other watches twinned with the phone's number in a list, with switches to turn twinning
 * on or off and buttons to deactivate a watch or start syncing one. Each resume checks the data
 * connection, authenticates through NumberSyncAuthentication and installs bearer headers in the
 * shared RestApiConfig. It then either fetches the twinning relations at once or first asks the
 * connected watch for its number, so that the matching relation can be moved into the card. Every
 * REST callback uses one retry scheme: a first timeout or a 401 stores a
 * FNNumberSyncFailedApiDataModel in fnNumberSyncFailedApiData, and handleRetryEvents replays that
 * call; a second timeout or any other error opens the failed screen. Register and twinning states
 * for the device are saved and broadcast through NumberSyncUtil as relations are found, updated or
 * deleted.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncWearableCommunicator;
import com.samsung.android.gearoplugin.activity.numbersync.common.CustomDialog;
import com.samsung.android.gearoplugin.activity.numbersync.common.FNNumberSyncDataConnectionDialog;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatch;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatchAdapter;
import com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch.SyncedWatchContract;
import com.samsung.android.gearoplugin.activity.numbersync.eventhandler.TermsAndConditionEventListener;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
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
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.Eligibility;
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.GetTwinningRelationEligibilityResponseBody;
import com.samsung.android.numbersync.restapimanager.gettwinningrelations.GetTwinningRelationsResponseBody;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Serves as the adapter's contract for row actions, as the handler for the terms dialog, and as
 * the listener for both first authentication and refresh-token results, so every network outcome
 * lands in this one object's fields.
 */
public class MobilePlanSyncedWatchListFragment extends BaseFragment
        implements SyncedWatchContract, TermsAndConditionEventListener, AuthCompletionListener,
        UpdateRefreshTokenListener {
    private static final String TAG = MobilePlanSyncedWatchListFragment.class.getSimpleName();
    /**
     * Request code passed to requestPermissions when READ_PHONE_STATE still has to be asked for.
     */
    private final int READ_PHONE_STATE_PERMISSIONS_REQUEST_CODE = 117;
    /**
     * Minimum length the watch number must have before it is matched against a relation's
     * secondary address in setData; shorter values, including the empty string used when no number
     * has arrived, never match.
     */
    private final int LEAST_CTN_ID_LENGTH = 10;
    /**
     * Cap on the relations shown: setData keeps only the first five entries of the server list, so
     * a response of seven relations is cut to indexes 0 to 4.
     */
    private static int MAX_SYNCED_WATCHES = 5;
    /**
     * Sentinel index passed to the update and delete callbacks to mean the connected-watch card
     * rather than a list row; rows use positions from 0 upward, so -1 cannot clash with a real
     * row.
     */
    private final int connectedWatchIndex = -1;
    public enum TwiningRelationStatus {On, Off, Pending};

    private final String[] READ_PHONE_STATE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private RecyclerView deviceListRecyclerView;

    /**
     * Rows for the list: every relation from the latest fetch except the one matched to the
     * connected watch. Row positions handed to callbacks are indexes into this list as it stood
     * when the request was made.
     */
    private ArrayList<SyncedWatch> deviceInfoList;

    /**
     * Relation matched to the watch connected right now; it is null before the first fetch, when
     * nothing matched, or after that relation is deactivated. The card, its switch and the bottom
     * button all read it.
     */
    private SyncedWatch connectedSyncedWatch;
    /**
     * Number reported by the connected watch through the wearable-number handler; setData turns
     * null into an empty string before matching.
     */
    private String connectedSecondaryDeviceCtn;
    /**
     * Kept only so that onDestroyView can cancel the list request and the eligibility request if
     * they are still in flight.
     */
    private Call<GetTwinningRelationsResponseBody> getTwinningRelationsRetrofitCall;
    private Call<GetTwinningRelationEligibilityResponseBody> twinningRelationEligibilityRetrofitCall;
    private TextView noSyncedWatchText;
    private TextView syncedWatchesNumberText;

    private LinearLayout listViewLoadingLayout;
    /**
     * Spinner of the list row whose switch or deactivate action is pending, handed in by the
     * adapter; the callbacks hide it when that action ends.
     */
    private LinearLayout itemLoadingLayout;

    private TextView connectedWatchTextview;
    private TextView connectedWatchModelNameTextView;
    private TextView connectedWatchOnOffStatusTextView;
    private Switch connectedWatchTwiningSwitch;
    private Button connectedWatchBottomButton;
    private TextView noWatchConnected;
    private LinearLayout connectedWatchViewLoadingLayout;
    private LinearLayout connectedWatchContainer;
    private CardView connectedWatchCardView;
    /**
     * Bluetooth link state, set in onViewCreated and then changed by the ConnectionManager events.
     * It decides whether the list is fetched at once or the watch is asked for its number first,
     * and whether the connected-watch card is shown at all.
     */
    boolean btConnected;
    private TextView phoneNumberTextView;
    private TextView phoneModelTextView;
    /**
     * Device id from NumberSyncUtil.getDeviceId. It is used to pick the phone SIM, to address
     * requests to the watch, and as the key for the saved register and twinning states.
     */
    private String mDeviceId;

    /**
     * Terms page address, taken from the first eligibility entry and opened when the user taps the
     * terms text in the dialog.
     */
    private String tcUrl;
    private Activity mActivity;

    private SyncedWatchAdapter syncedWatchAdapter;
    private CustomDialog userTCAgreementDialog;
    /**
     * Set to this fragment in onAttach and passed to each new NumberSyncAuthentication, so
     * authentication results come back through onComplete.
     */
    private AuthCompletionListener authCompletionListener;

    /**
     * Pending retry description. It can arrive in the launching intent or be set by a callback on
     * a first timeout or a 401; handleRetryEvents consumes it and clears it.
     */
    private FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiData = null;
    /**
     * Shared by all callbacks: true once a single timeout retry has been issued, so the next
     * timeout of any call goes to the failed screen. Every success and every second timeout reset
     * it to false.
     */
    private boolean isRetriedForTimeOut = false;

    @Override
    public void onAttach(Context context) {
        NSLog.i(TAG, "onAttach", ">> Enter");
        super.onAttach(context);
        // Keeps the host activity for the toast and for runOnUiThread later on; when the context
        // is not an Activity it falls back to getActivity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            authCompletionListener = this;
        } else {
            mActivity = getActivity();
            authCompletionListener = this;
        }
        NSLog.i(TAG, "onAttach", ">> Complete <<");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list is made each time the view is created, so rows from an earlier view never
        // carry over.
        deviceInfoList = new ArrayList<>();
        mDeviceId = NumberSyncUtil.getDeviceId(getContext());
        syncedWatchesNumberText = (TextView) view.findViewById(R.id.synced_watches_text_view);
        noSyncedWatchText = (TextView) view.findViewById(R.id.no_watch_synced_text_view);
        deviceListRecyclerView = (RecyclerView) view.findViewById(R.id.watch_list_recycler_view);
        listViewLoadingLayout = (LinearLayout) view.findViewById(R.id.mobile_plan_watch_list_loading_layout);
        connectedWatchContainer = (LinearLayout) view.findViewById(R.id.connected_watch_container);
        connectedWatchCardView = (CardView) view.findViewById(R.id.connected_watch_card_view);
        connectedWatchModelNameTextView = (TextView) view.findViewById(R.id.connected_watch_model_name);
        connectedWatchTwiningSwitch = (Switch) view.findViewById(R.id.connected_watch_twining_switch);
        connectedWatchOnOffStatusTextView = (TextView) view.findViewById(R.id.connected_watch_on_off_status_textview);
        connectedWatchBottomButton = (Button) view.findViewById(R.id.connected_watch_bottom_button);
        noWatchConnected = (TextView) view.findViewById(R.id.no_watch_connected_text_view);
        connectedWatchTextview = (TextView)view.findViewById(R.id.connected_watch_text_view);
        btConnected = false;
        phoneNumberTextView = (TextView) view.findViewById(R.id.phone_number_text_view);
        phoneModelTextView = (TextView) view.findViewById(R.id.phone_model_text_view);
        connectedWatchViewLoadingLayout = (LinearLayout) view.findViewById(R.id.connected_watch_loading_layout);
        // Phone number and model are filled in once here. The number comes from the selected SIM
        // through getPrimaryDeviceCtnId and shows as empty text when that is null.
        setPhoneNumberInTextView();
        setPhoneModelInTextView();

        Intent intent = getActivity().getIntent();

        // The launching intent may carry a failed-call description under
        // fnNumberSyncFailedApiDataModelBundle. It is kept in fnNumberSyncFailedApiData and
        // replayed once the first list fetch succeeds.
        if(intent!=null) {
            btConnected = intent.getBooleanExtra("isBtConnected", true);
            Bundle fnNumberSyncFailedDataExtras = intent.getBundleExtra("fnNumberSyncFailedApiDataModelBundle");
            if (fnNumberSyncFailedDataExtras != null) {
                fnNumberSyncFailedApiData = fnNumberSyncFailedDataExtras.getParcelable("fnNumberSyncFailedApiDataModel");
            } else {
                NSLog.i(TAG, "onViewCreated", "fnNumberSyncFailedDataExtras is null");
            }
        }

        // From here on the value in use is the live Bluetooth state that NumberSyncUtil reports
        // for mActivity.
        btConnected = NumberSyncUtil.isDeviceConnectedByBT(mActivity);
        NSLog.i(TAG, "onViewCreated", "btConnected: " + btConnected);
        // Default JSON headers with a value of 60000 are installed in the shared RestApiConfig
        // until authentication replaces them with bearer headers carrying 6000.
        RestApiConfig.COMMON_HEADERS = new CommonHeaders("application/json", "Basic <BASIC_AUTH_CREDENTIALS>", 60000,
                null, null, "<CTN-uuid>", null);
        // The list spinner stays visible until loadRecyclerView, the error path of the list fetch,
        // or an authentication failure hides it.
        listViewShowLoading(true);
        // The wearable-number handler is registered here, before any request goes out, because the
        // watch's reply is delivered to it; onDestroyView removes it again.
        initResponsehandlers();
        handleConnectedWatchBottomButtonClickEvent();
        addSwitchButtonActionForConnectedWatch();
    }

    private void checkPhoneStatePermission() {
        NSLog.i(TAG, "checkPhoneStatePermission", "checkPhoneStatePermission() method called");
        requestReadPhoneStatePermission();
    }

    /**
     * On API 23 and above, authentication starts at once only if READ_PHONE_STATE is already
     * granted; otherwise this branch only asks for the permission, using
     * READ_PHONE_STATE_PERMISSIONS_REQUEST_CODE. Below API 23 neither happens in this method.
     */
    private void requestReadPhoneStatePermission() {
        NSLog.i(TAG, "requestReadPhoneStatePermission", "requestReadPhoneStatePermission() method called");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                NSLog.i(TAG, "requestReadPhoneStatePermission", "Permission has not been granted to the given package. So requesting permission");
                requestPermissions(READ_PHONE_STATE_PERMISSIONS, READ_PHONE_STATE_PERMISSIONS_REQUEST_CODE);
            } else {
                NSLog.i(TAG, "requestReadPhoneStatePermission", "Permission has been granted to the given package. So don't need to request permission again");
                startHaloSDKAuth();
            }
        } else {
            NSLog.i(TAG, "requestReadPhoneStatePermission", "Build.VERSION.SDK_INT is less than Build.VERSION_CODES.M");
        }
    }

    /**
     * Current authentication session. startHaloSDKAuth replaces it on each run, and updateToken
     * and the auth callbacks use whichever instance is current.
     */
    NumberSyncAuthentication numberSyncAuthentication;

    /**
     * Reached from checkNetworkStatus, from the permission check and from each ConnectionManager
     * connect or disconnect event. When the OS is older than the minimum NumberSyncUtil reports,
     * only a toast is shown and nothing is fetched.
     */
    private void startHaloSDKAuth() {
        if(NumberSyncUtil.isDeviceOsOlderThanHaloSDKMinVersion()) {
            Toast.makeText(mActivity, "Please upgrade your device to enjoy this feature",
                    Toast.LENGTH_LONG).show();
        } else {
            NSLog.i(TAG, "startHaloSDKAuth", "Starting Halo SDK Authentication process:");
            // The previous session is deregistered and destroyed before a new one is built, so
            // only one instance listens for refresh-token results.
            if (numberSyncAuthentication != null) {
                numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
                numberSyncAuthentication.destroyNumberSyncAuthentication();
            }
            numberSyncAuthentication = null;
            // Construction can throw. In that case the method returns with the list spinner still
            // showing and nothing fetched.
            try {
                numberSyncAuthentication = new NumberSyncAuthentication(getContext(), authCompletionListener);
            } catch (Exception e) {
                NSLog.i(TAG, "startHaloSDKAuth", "Exception in creating NumberSyncAuthentication instance " + e.getMessage());
                return;
            }
            NSLog.i(TAG, "startHaloSDKAuth", "Successfully created NumberSyncAuthentication instance");
            numberSyncAuthentication.handleFirebaseMessagingToken();

            // With stored auth info the request goes out at once: the base URL comes from
            // getFqdnUrl, and the bearer header is built from the access token and the IMEI.
            // Without stored info, authenticate is called and the same set-up happens later in
            // onComplete.
            if (NumberSyncUtil.isAuthInfoExist(numberSyncAuthentication)) {
                RestApiConfig.setBaseUrl(numberSyncAuthentication.getFqdnUrl());
                RestApiConfig.COMMON_HEADERS =
                        new CommonHeaders(
                                "Bearer " + numberSyncAuthentication.getAccessToken(),
                                6000,
                                "",
                                com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils.getIMEI(getContext()));
                // When disconnected, the list is fetched now with no watch number to match. When
                // connected, the watch is asked for its number first, and its reply in
                // mWearableNumberResponseHandler starts the fetch.
                if(!btConnected) {
                    getSyncedWatchList();
                } else {
                    NumberSyncWearableCommunicator.sendWearableNumberRequestFromApp(mDeviceId);
                }
            } else {
                numberSyncAuthentication.authenticate();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreate", ">> Enter");
        super.onCreate(savedInstanceState);
        NSLog.i(TAG, "onCreate", "adding MobilePlanSyncedWatchListFragment to " +
                "addExcludedClassForDisconnection list");
        ((HMSecondFragmentActivity) getActivity()).addExcludedClassForDisconnection
                (MobilePlanSyncedWatchListFragment.class);
        NSLog.i(TAG, "onCreate", ">> Complete <<");
    }

    @Override
    public void onStart() {
        NSLog.i(TAG, "onStart", ">> Enter");
        super.onStart();
        setUpButtonListener("NSYN011");
        NSLog.i(TAG, "onStart", "subscribing to ConnectionManager");
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        NSLog.i(TAG, "onStart", ">> Complete <<");
    }

    @Override
    public void onStop() {
        NSLog.i(TAG, "onStop", ">> Enter");
        super.onStop();
        NSLog.i(TAG, "onStop", "unsubscribing to ConnectionManager");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        NSLog.i(TAG, "onStop", ">> Complete <<");
    }

    /**
     * Connect and disconnect both set btConnected and restart authentication, which runs the whole
     * fetch again so the card and the list match the new link state.
     */
    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            NSLog.i(TAG, "ConnectionManager.IEvents onConnected", "device connected");
            btConnected = true;
            startHaloSDKAuth();
        }

        @Override
        public void onReceived(Intent intent) {

        }

        @Override
        public void onDisconnected() {
            NSLog.i(TAG, "ConnectionManager.IEvents onDisconnected", "device disconnected");
            btConnected = false;
            startHaloSDKAuth();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        NSLog.i(TAG, "onResume", ">> Enter");
        checkNetworkStatus();
        NSLog.i(TAG, "onResume", ">> Complete <<");
    }

    /**
     * When the dialog is needed, nothing else starts; its retry button calls this method again, so
     * the check repeats until the connection is up. Otherwise, devices for which isDeviceSonim is
     * true go through the permission check first, and all others start authentication directly.
     */
    private void checkNetworkStatus() {
        NSLog.i(TAG, "checkNetworkStatus", ">> Enter");

        if (FNNumberSyncDataConnectionDialog.needToDisplayDataConnectionDialog(getContext())) {
            NSLog.i(TAG, "checkNetworkStatus", "needToDisplayDataConnectionDialog TRUE");
            FNNumberSyncDataConnectionDialog dataConnectionDialog = new FNNumberSyncDataConnectionDialog(getContext());
            dataConnectionDialog.showDataConnectionDialog();

            dataConnectionDialog.setOnRetryClickListener(v -> {
                NSLog.i(TAG, "checkNetworkStatus", "setOnRetryClickListener pressed");
                checkNetworkStatus();
            });

        } else {
            NSLog.i(TAG, "checkNetworkStatus", "needToDisplayDataConnectionDialog FALSE");
            if (com.samsung.android.numbersync.common.NumberSyncUtil.isDeviceSonim()) {
                checkPhoneStatePermission();
            } else {
                startHaloSDKAuth();
            }
        }
        NSLog.i(TAG, "checkNetworkStatus", ">> Complete <<");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_mobile_plan_synced_watch_list, container, false);

        initActionBar(getContext().getString(R.string.common_atnt_number_sync), false);
        setBaseParentLayoutBackgroundColor(ContextCompat.getColor(getContext(), R.color.ns_color_primary));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NSLog.i(TAG, "onDestroyView", ">> Enter");
        HostManagerInterface.getInstance().removeNumberSyncWearableNumberResListener(mWearableNumberResponseHandler);
        if (getTwinningRelationsRetrofitCall != null) {
            NSLog.i(TAG, "onDestroyView", "cancelling getTwinningRelationsRetrofitCall");
            getTwinningRelationsRetrofitCall.cancel();
        }
        if (twinningRelationEligibilityRetrofitCall != null) {
            NSLog.i(TAG, "onDestroyView", "cancelling twinningRelationEligibilityRetrofitCall");
            twinningRelationEligibilityRetrofitCall.cancel();
        }

        if (null != numberSyncAuthentication) {
            NSLog.i(TAG, "onDestroyView", "Cleaning numberSyncAuthentication related variables");
            numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
            numberSyncAuthentication.destroyNumberSyncAuthentication();
        }
    }

    /**
     * Runs on the main looper, so the list fetch and the view updates it triggers happen on the UI
     * thread. A message whose what equals 9996 carries the watch number under wearableNumber, and
     * pending copies of that message are removed. Every message that reaches this handler ends in
     * a list fetch.
     */
    private Handler mWearableNumberResponseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message messages) {
            if (messages.what == 9996) {
                NSLog.i(TAG, "mWearableNumberResponseHandler", ">> Enter");
                Bundle bundle = messages.getData();
                // Stored for setData, which matches this number against each relation's secondary
                // address.
                connectedSecondaryDeviceCtn = bundle.getString("wearableNumber");
                bundle.getInt("reason");
                NSLog.i(TAG, "mWearableNumberResponseHandler", "wearableNumber : " +
                        connectedSecondaryDeviceCtn);
                mWearableNumberResponseHandler.removeMessages(9996);
                NSLog.i(TAG, "mWearableNumberResponseHandler", "<< Leave");
            }
            super.handleMessage(messages);
            getSyncedWatchList();
        }
    };

    private void initResponsehandlers() {
        NSLog.i(TAG, "initResponsehandlers", ">> Enter");
        HostManagerInterface.getInstance().setNumberSyncWearableNumberResListener(mWearableNumberResponseHandler);
    }

    /**
     * Acts only when a relation is matched to the connected watch: it shows the card spinner and
     * sends On or Off for that relation, with the callback bound to connectedWatchIndex.
     * setupUiForConnectedWatchSegment removes this listener and adds it back around its own
     * setChecked call, so that call does not reach here.
     */
    private void addSwitchButtonActionForConnectedWatch() {
        NSLog.i(TAG, "addSwitchButtonActionForConnectedWatch", ">> Enter");
        connectedWatchTwiningSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NSLog.i(TAG, "addSwitchButtonActionForConnectedWatch.onCheckedChanged", "connectedWatchTwiningSwitch button state changed to: " + isChecked);
                if (connectedSyncedWatch != null) {
                    NSLog.i(TAG, "addSwitchButtonActionForConnectedWatch.onCheckedChanged", "connectedSyncedWatch not null, calling update twinning status api");
                    setConnectedSyncedWatchLoadingLayoutVisibility(true);
                    if (connectedWatchTwiningSwitch.isChecked()) {
                        NumberSyncTwinning.updateTwinningStatus(connectedSyncedWatch.getTwinningRelationId(),
                                SyncedWatch.TwiningRelationStatus.On.toString(), new UpdateTwinningRelationCallback(connectedWatchIndex));
                    } else {
                        NumberSyncTwinning.updateTwinningStatus(connectedSyncedWatch.getTwinningRelationId(),
                                SyncedWatch.TwiningRelationStatus.Off.toString(), new UpdateTwinningRelationCallback(connectedWatchIndex));
                    }
                } else {
                    NSLog.i(TAG, "addSwitchButtonActionForConnectedWatch.onCheckedChanged", "connectedSyncedWatch is null");
                }
            }
        });
        NSLog.i(TAG, "addSwitchButtonActionForConnectedWatch", ">> Complete <<");
    }

    private void handleConnectedWatchBottomButtonClickEvent() {
        NSLog.i(TAG, "handleConnectedWatchBottomButtonClickEvent", ">> Enter");
        // The button's text serves as the state flag. setupUiForConnectedWatchSegment sets it to
        // the deactivate string when the connected watch is synced and to the sync string
        // otherwise, and this handler compares it with the deactivate string to choose the action.
        connectedWatchBottomButton.setOnClickListener((View v) -> {
            if (connectedWatchBottomButton.getText().equals(
                    getResources().getString(R.string.item_synced_watch_layout_list_general_item_deactivate_button_text))) {
                NSLog.i(TAG, "buttonDeactivate for connected watch OnClick", ">> Hit <<");
                if (connectedSyncedWatch != null) {
                    setConnectedSyncedWatchLoadingLayoutVisibility(true);
                    NSLog.i(TAG, "deactivate api is called for connected device", ">> Hit <<");
                    // Deactivates using the phone's SIM number and the relation id;
                    // connectedWatchIndex routes the result to the card branch of the callback.
                    NumberSyncTwinning.deactivateRelation(getPrimaryDeviceCtnId(), connectedSyncedWatch.getTwinningRelationId(), new DeletedTwinningRelationResponse(connectedWatchIndex));
                } else {
                    NSLog.i(TAG, "buttonDeactivate for connected watch OnClick", "connectedSyncedWatch is null");
                }
            } else {
                SALogUtil.insertSALog("NSYN011", "NSYN0111", "Sync Watch");
                NSLog.i(TAG, "SyncWatch button for connected watch OnClick", ">> Hit <<");
                // With no other synced watch the terms step runs: the eligibility call fetches
                // tcUrl, and its success shows the agreement dialog. With other rows present, the
                // setup screen opens at once.
                if (deviceInfoList.isEmpty()) {
                    NSLog.i(TAG, "handleConnectedWatchBottomButtonClickEvent", "deviceInfoList is empty showing showUserTCAgreementPopup");
                    makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone(true);
                    getTwiningRelationEligibility();
                } else {
                    NSLog.i(TAG, "handleConnectedWatchBottomButtonClickEvent", "deviceInfoList is empty");
                    initSyncWatchFragment();
                }
            }
        });
        NSLog.i(TAG, "handleConnectedWatchBottomButtonClickEvent", ">> Complete <<");
    }

    /**
     * Shows or hides the connected-card spinner; the null check covers a call that arrives before
     * the view has been bound.
     */
    private void setConnectedSyncedWatchLoadingLayoutVisibility(boolean makeVisible) {
        NSLog.i(TAG, "setConnectedSyncedWatchLoadingLayoutVisibility", ">> Enter");
        NSLog.i(TAG, "setConnectedSyncedWatchLoadingLayoutVisibility", "makeVisible: " + makeVisible);
        if (connectedWatchViewLoadingLayout != null) {
            NSLog.i(TAG, "setConnectedSyncedWatchLoadingLayoutVisibility", "connectedSyncedWatchViewLoadingLayout is not null");
            if (makeVisible) {
                NSLog.i(TAG, "setConnectedSyncedWatchLoadingLayoutVisibility", "setting connectedSyncedWatchViewLoadingLayout to VISIBLE");
                connectedWatchViewLoadingLayout.setVisibility(View.VISIBLE);
            } else {
                NSLog.i(TAG, "setConnectedSyncedWatchLoadingLayoutVisibility", "setting connectedSyncedWatchViewLoadingLayout to GONE");
                connectedWatchViewLoadingLayout.setVisibility(View.GONE);
            }
        } else {
            NSLog.i(TAG, "setConnectedSyncedWatchLoadingLayoutVisibility", "connectedSyncedWatchViewLoadingLayout is null");
        }
        NSLog.i(TAG, "setConnectedSyncedWatchLoadingLayoutVisibility", ">> Complete <<");
    }

    /**
     * Toggles the same connectedWatchViewLoadingLayout as
     * setConnectedSyncedWatchLoadingLayoutVisibility; the sync path uses this one around the
     * eligibility request.
     */
    private void makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone(boolean makeVisible) {
        if (connectedWatchViewLoadingLayout != null) {
            NSLog.i(TAG, "makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone", "connectedWatchNotSyncedLoadingLayout is not null");
            if (makeVisible) {
                NSLog.i(TAG, "makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone", "setting connectedWatchNotSyncedLoadingLayout to VISIBLE");
                connectedWatchViewLoadingLayout.setVisibility(View.VISIBLE);
            } else {
                NSLog.i(TAG, "makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone", "setting connectedWatchNotSyncedLoadingLayout to GONE");
                connectedWatchViewLoadingLayout.setVisibility(View.GONE);
            }
        } else {
            NSLog.i(TAG, "makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone", "connectedWatchNotSyncedLoadingLayout is null");
        }
        NSLog.i(TAG, "makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone", ">> Complete <<");
    }

    private void setPhoneNumberInTextView() {
        NSLog.i(TAG, "setPhoneNumberInTextView", "setting phone number");
        String primaryDeviceCtnId = getPrimaryDeviceCtnId();
        if (primaryDeviceCtnId != null) {
            phoneNumberTextView.setText(primaryDeviceCtnId);
        } else {
            phoneNumberTextView.setText("");
        }
    }

    private void setPhoneModelInTextView() {
        NSLog.i(TAG, "setPhoneModelInTextView", "setting phone mode name");
        phoneModelTextView.setText(SharedCommonUtils.getModelName());
    }

    /**
     * The call is kept in a field so it can be cancelled. Its result goes to
     * GetTwinningRelationEligibilityCallback, and handleRetryEvents issues it again for the
     * eligibility retry type.
     */
    private void getTwiningRelationEligibility() {
        NSLog.i(TAG, "getTwiningRelationEligibility","getTwiningRelationEligibility is called");
        twinningRelationEligibilityRetrofitCall =
            NumberSyncTwinning.
                getTwinningRelationEligibility("", new GetTwinningRelationEligibilityCallback());
    }
    /**
     * Every path that needs fresh rows ends here. The call is stored so onDestroyView can cancel
     * it, and GetTwinningRelationsCallback rebuilds the card and the list from its result.
     */
    private void getSyncedWatchList() {
        NSLog.i(TAG, "getSyncedWatchList", "calling getSyncedWatchList");
        getTwinningRelationsRetrofitCall = NumberSyncTwinning.getSyncedWatchList(new GetTwinningRelationsCallback());
    }

    /**
     * Rebuilds deviceInfoList and connectedSyncedWatch from a server list. A relation goes to the
     * card when its secondary address ends with the watch number and that number has at least
     * LEAST_CTN_ID_LENGTH characters; every other relation becomes a row.
     */
    private void setData(List<TwinningRelation> syncRelations) {
        deviceInfoList.clear();
        List<TwinningRelation> deviceList = new ArrayList<>();
        connectedSyncedWatch = null;

        // Example: a server list of seven relations keeps subList(0, 5), so the five first
        // entries; a list of three is copied whole.
        if (syncRelations.size() > MAX_SYNCED_WATCHES) {
            deviceList.addAll(syncRelations.subList(0, MAX_SYNCED_WATCHES));
        } else {
            deviceList.addAll(syncRelations);
        }

        if (connectedSecondaryDeviceCtn == null) {
            connectedSecondaryDeviceCtn = "";
        }
        boolean isWearableNumberFound = false;

        NSLog.i(TAG, "setData", "connectedSecondaryDeviceCtn: " + connectedSecondaryDeviceCtn);

        // Example: with watch number 1234567890 (ten characters), the address +11234567890 ends
        // with it and becomes connectedSyncedWatch. With an empty number, endsWith is true for
        // every address but the length test fails, so all relations become rows. If two addresses
        // match, the later one is the one kept for the card.
        for (TwinningRelation field : deviceList) {
            if (field.getSecondaryAddress().endsWith(connectedSecondaryDeviceCtn)
                    && connectedSecondaryDeviceCtn.length() >= LEAST_CTN_ID_LENGTH) {
                NSLog.i(TAG, "setData", "Adding to connectedSyncedWatch: " + field.getId() + " " + field.getName() + " " + field.getStatus());
                connectedSyncedWatch = new SyncedWatch(field.getId(), field.getName(), field.getStatus());
                // A match saves the registered state as true and the twinning state from the
                // relation's status, with broadcasts, under mDeviceId.
                NumberSyncUtil.saveFNNumberSyncRegisterStateAndSendBroadcast(mDeviceId, true);
                updateFNNumberSyncTwinningState(field.getStatus());
                isWearableNumberFound = true;
            } else {
                NSLog.i(TAG, "setData", "Adding to deviceInfoList: " + field.getId() + " " + field.getName() + " " + field.getStatus());
                deviceInfoList.add(new SyncedWatch(field.getId(), field.getName(), field.getStatus()));
            }
        }

        // When nothing matched, both the registered and the twinning state are saved as false, so
        // a watch whose relation is gone is reported as unregistered.
        if(!isWearableNumberFound) {
            NSLog.i(TAG, "setData", "isWearableNumberFound: " + isWearableNumberFound);
            NumberSyncUtil.saveFNNumberSyncRegisterStateAndSendBroadcast(mDeviceId, false);
            NumberSyncUtil.saveFNNumberSyncTwinningStateAndSendBroadcast(mDeviceId, false);
        }

        NSLog.i(TAG, "setData", "deviceInfoList size: " + deviceInfoList.size());
        NSLog.i(TAG, "setData", "connectedSyncedWatch: " + connectedSyncedWatch);
    }

    private class GetTwinningRelationEligibilityCallback implements RestApiCallback<List<Eligibility>> {

        @Override
        public void onSuccess(List<Eligibility> response) {
            // Only the first eligibility entry is read for tcUrl, so the response is expected to
            // hold at least one entry.
            tcUrl = response.get(0).getTcUrl();
            NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnSuccess", "calling showUserTCAgreementPopup()");
            isRetriedForTimeOut = false;
            makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone(false);
            showUserTCAgreementPopup();
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", String.format("Get tcUrl failed with error response:\n%s", errorResponse.getMessage()));
            NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "http error code: "+errorResponse.getHttpCode());
            // Built before the branches, so every path, whether a retry or the failed screen,
            // carries the same error id and this fragment's class name.
            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel =
                    NumberSyncUtil.getTwinningRelationEligibilityRetryEventData(errorResponse.getErrorId(),
                            "com.samsung.android.gearoplugin.activity.numbersync.fragment.MobilePlanSyncedWatchListFragment");

            // Order of events: the first timeout sets isRetriedForTimeOut, stores the model, and
            // handleRetryEvents(false) sends the eligibility call again. If that one also times
            // out, the flag is reset, the model is marked as a timeout, and the failed screen
            // opens. A 401 instead stores the model and refreshes the token, whose success replays
            // the call.
            if(errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "Time out error");
                if(!(isRetriedForTimeOut)) {
                    isRetriedForTimeOut = true;
                    fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                    handleRetryEvents(false);
                } else {
                    NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "Time out error -- already retried once");
                    isRetriedForTimeOut = false;
                    fnNumberSyncFailedApiDataModel.setConnectionTimeoutError(true);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
                }
            } else if (errorResponse.getHttpCode() == 401) {
                NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "got invalid token error");
                fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                updateToken();
            } else {
                NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "got error other than invalid token error");
                NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
            }
        }
    }

    private class GetTwinningRelationsCallback implements RestApiCallback<List<TwinningRelation>> {

        /**
         * Order matters: setData must run before checkEmptyList, loadRecyclerView and
         * loadSyncedWatchView, which all read what it built. Only then is a pending retry
         * replayed, so a delete or update retry finds its relation among the fresh rows; passing
         * true skips a second list fetch when the pending retry was the list call itself.
         */
        @Override
        public void onSuccess(List<TwinningRelation> response) {
            setData(response);
            NSLog.i(TAG, "GetTwinningRelationsCallback.OnSuccess", "Watch List retrieved Successfully");
            checkEmptyList();
            loadRecyclerView();
            loadSyncedWatchView();
            isRetriedForTimeOut = false;
            handleRetryEvents(true);
            // The full server response, not the capped rows, is passed on for the cache and
            // notification update.
            NumberSyncUtil.updateCacheAndShowFNNumberSyncNotification(response);
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", String.format("Get watch list failed with error message:\n%s", errorResponse.getMessage()));
            NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "Get watch list filed with errorID: "+errorResponse.getErrorId());
            NSLog.i(TAG, "GetTwinningRelationsCallback.onFailure", "http error code: "+errorResponse.getHttpCode());
            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel =
                    NumberSyncUtil.getTwinningRelationsData(errorResponse.getErrorId(),
                            "com.samsung.android.gearoplugin.activity.numbersync.fragment.MobilePlanSyncedWatchListFragment");

            // Same one-retry timeout rule as for the eligibility call; here
            // handleRetryEvents(false) sends the list fetch again.
            if(errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "Time out error");
                if(!(isRetriedForTimeOut)) {
                    isRetriedForTimeOut = true;
                    fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                    handleRetryEvents(false);
                } else {
                    NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "Time out error -- already retried once");
                    isRetriedForTimeOut = false;
                    fnNumberSyncFailedApiDataModel.setConnectionTimeoutError(true);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
                }
            } else if (errorResponse.getHttpCode() == 401) {
                NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "got invalid token error");
                fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                updateToken();
            } else {
                NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "got error other than invalid token");
                // An error id of SVC1047 is shown as an empty result, and any notification is
                // cancelled.
                if (errorResponse.getErrorId().equals("SVC1047")) {
                    NSLog.i(TAG, "GetTwinningRelationsCallback.onFailure", "ErrorCodes SVC1047 is received, empty list loading");
                    setData(new ArrayList<>());
                    checkEmptyList();
                    loadRecyclerView();
                    loadSyncedWatchView();
                    NumberSyncUtil.cancelFNNumberSyncNotification();
                } else {
                    // Other errors redraw the current rows, hide the list spinner and then open
                    // the failed screen with the model for the list call.
                    checkEmptyList();
                    loadRecyclerView();
                    listViewShowLoading(false);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
                }
            }
        }
    }

    /**
     * The dialog reports its buttons and terms link back through this fragment's
     * TermsAndConditionEventListener methods. Touches outside do not cancel it, so the user has to
     * pick one of its buttons.
     */
    private void showUserTCAgreementPopup() {
        NSLog.i(TAG, "showUserTCAgreementPopup", ">> Enter");
        userTCAgreementDialog = new CustomDialog(getContext());
        userTCAgreementDialog.setTermsAndConditionsHandler(this);
        userTCAgreementDialog.setCanceledOnTouchOutside(false);
        userTCAgreementDialog.show();
        NSLog.i(TAG, "showUserTCAgreementPopup", ">> Complete <<");
    }

    /**
     * Counts only list rows, never the connected watch. An empty list shows the no-watch text and
     * the bare label; otherwise the label gets the count, so three rows read as "<label> (3)".
     */
    private void checkEmptyList() {
        NSLog.i(TAG, "checkEmptyList", ">> Enter");
        NSLog.i(TAG, "checkEmptyList", "deviceInfoList size:  " + deviceInfoList.size());
        if (deviceInfoList.isEmpty()) {
            NSLog.i(TAG, "checkEmptyList", "deviceInfoList is empty");
            noSyncedWatchText.setVisibility(View.VISIBLE);
            deviceListRecyclerView.setVisibility(View.GONE);
            syncedWatchesNumberText.setText(getString(R.string.fragment_synced_watch_list_synced_watches_text_view_text));
        } else {
            NSLog.i(TAG, "checkEmptyList", "deviceInfoList is not empty");
            noSyncedWatchText.setVisibility(View.GONE);
            deviceListRecyclerView.setVisibility(View.VISIBLE);
            syncedWatchesNumberText.setText(String.format("%s (%d)", getString(R.string.fragment_synced_watch_list_synced_watches_text_view_text), deviceInfoList.size()));
        }
    }

    /**
     * A new adapter is created and filled on every call, so each reload replaces all rows shown;
     * the method also always hides the list spinner.
     */
    private void loadRecyclerView() {
        NSLog.i(TAG, "loadRecyclerView", ">> Enter");
        deviceListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        syncedWatchAdapter = new SyncedWatchAdapter(this);
        deviceListRecyclerView.setAdapter(syncedWatchAdapter);
        syncedWatchAdapter.replaceItems(deviceInfoList);
        listViewShowLoading(false);
    }

    private void listViewShowLoading(boolean status) {
        NSLog.i(TAG, "listViewShowLoading", ">> Enter");
        if (status) {
            listViewLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            listViewLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With Bluetooth down the card is hidden whatever was matched. Otherwise the card shows the
     * synced or the not-synced layout, depending on whether setData found a relation for the
     * watch.
     */
    private void loadSyncedWatchView() {
        NSLog.i(TAG, "loadSyncedWatchView", ">> Enter");
        if(!btConnected) {
            setupUiForBtDisconnectedState();
        } else if (connectedSyncedWatch != null) {
            NSLog.i(TAG, "loadSyncedWatchView", "calling setupUiForConnectedWatch when synced is true");
            setupUiForConnectedWatchSegment(true);
        } else {
            NSLog.i(TAG, "loadSyncedWatchView", "calling setupUiForConnectedWatch  when synced is false");
            setupUiForConnectedWatchSegment(false);
        }
        NSLog.i(TAG, "loadSyncedWatchView", ">> Complete <<");
    }

    private void setupUiForBtDisconnectedState() {
        NSLog.i(TAG, "setupUiForBtDisconnectedState", "setting ui for bt disconnected state");
        connectedWatchContainer.setVisibility(View.GONE);
        connectedWatchCardView.setVisibility(View.GONE);
        connectedWatchTextview.setVisibility(View.GONE);
        noWatchConnected.setVisibility(View.VISIBLE);
    }

    /**
     * Synced: the card shows the relation's model name, the switch and the status, with a
     * deactivate button. Not synced: the phone's alias for the device is shown with a sync button,
     * and the switch and the status are hidden.
     */
    private void setupUiForConnectedWatchSegment(boolean isSynced) {
        NSLog.i(TAG, "setupUiForConnectedWatchSegment", ">> Enter");
        connectedWatchCardView.setVisibility(View.VISIBLE);
        connectedWatchTextview.setVisibility(View.VISIBLE);
        noWatchConnected.setVisibility(View.GONE);
        if (isSynced) {
            NSLog.i(TAG, "setupUiForConnectedWatchSegment", "showing deactivate and switch button as isSyned: " + isSynced);
            connectedWatchModelNameTextView.setText(connectedSyncedWatch.getSecondaryDeviceModelName());
            // The listener is cleared before setChecked so that applying the stored state does not
            // send an update request; it is attached again right after.
            connectedWatchTwiningSwitch.setOnCheckedChangeListener(null);
            connectedWatchTwiningSwitch.setChecked(connectedSyncedWatch.isTwinningRelationChecked());
            addSwitchButtonActionForConnectedWatch();
            connectedWatchOnOffStatusTextView.setText(connectedSyncedWatch.getTwiningRelationStatus());
            connectedWatchBottomButton.setText(getResources().getString(R.string.item_synced_watch_layout_list_general_item_deactivate_button_text));
            connectedWatchTwiningSwitch.setVisibility(View.VISIBLE);
            connectedWatchOnOffStatusTextView.setVisibility(View.VISIBLE);
            connectedWatchContainer.setVisibility(View.VISIBLE);
        } else {
            NSLog.i(TAG, "setupUiForConnectedWatchSegment", "showing sync watch as isSyned: " + isSynced);
            connectedWatchModelNameTextView.setText(getConnectedDeviceModelNumber());
            connectedWatchTwiningSwitch.setVisibility(View.GONE);
            connectedWatchOnOffStatusTextView.setVisibility(View.GONE);
            connectedWatchBottomButton.setText(getResources().getString(R.string.item_synced_watch_layout_list_general_item_sync_watch_button_text));
            connectedWatchContainer.setVisibility(View.VISIBLE);
        }
        NSLog.i(TAG, "setupUiForConnectedWatchSegment", ">> Complete <<");
    }

    /**
     * Returns the alias name stored for mDeviceId, used as the card title when no relation matched
     * the watch.
     */
    private String getConnectedDeviceModelNumber() {
        NSLog.i(TAG, "getConnectedDeviceModelNumber", ">> Enter");
        String modelNumber = com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils.getAliasName(mDeviceId);
        NSLog.i(TAG, "getConnectedDeviceModelNumber", modelNumber);
        return modelNumber;
    }

    /**
     * Result of a deactivate request for one row or, with connectedWatchIndex, for the
     * connected-watch card; index is fixed when the request is made.
     */
    public class DeletedTwinningRelationResponse implements RestApiCallback<com.samsung.android.numbersync.restapimanager.deletetwinningrelation.datamodels.TwinningRelation> {
        int index;

        public DeletedTwinningRelationResponse(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess(com.samsung.android.numbersync.restapimanager.deletetwinningrelation.datamodels.TwinningRelation response) {
            NSLog.i(TAG, "DeletedTwinningRelationResponse: onSuccess", "Success response received");
            NSLog.i(TAG, "DeletedTwinningRelationResponse: onSuccess", " ID: " + response.getId() + " primaryAddress: " + response.getPrimaryAddress() + " secondaryAddress" + response.getSecondaryAddress());
            isRetriedForTimeOut = false;
            // For the card, the match is dropped, the card is redrawn as not synced, and both
            // saved states are set to false. For a row, the row at index is removed and its
            // spinner hidden. Both paths redraw the list and then fetch it again from the server.
            if (index == connectedWatchIndex) {
                connectedSyncedWatch = null;
                setConnectedSyncedWatchLoadingLayoutVisibility(false);
                loadSyncedWatchView();
                NumberSyncUtil.saveFNNumberSyncRegisterStateAndSendBroadcast(mDeviceId, false);
                NumberSyncUtil.saveFNNumberSyncTwinningStateAndSendBroadcast(mDeviceId, false);
            } else {
                deviceInfoList.remove(index);
                if (itemLoadingLayout != null) {
                    itemLoadingLayout.setVisibility(View.GONE);
                }
            }
            checkEmptyList();
            loadRecyclerView();
            getSyncedWatchList();
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "DeletedTwinningRelationResponse", String
                    .format("Delete relation error response:\n%s", errorResponse.getMessage()));
            NSLog.i(TAG, "DeletedTwinningRelationResponse.onFailure", "http error code: "+errorResponse.getHttpCode());
            // The relation id comes from the card or from the row at index. It is stored in the
            // retry model so that initiateRetryDeleteOperation can find the target again by id.
            String twinningRelationId =
                    index == connectedWatchIndex ? connectedSyncedWatch.getTwinningRelationId()
                            : deviceInfoList.get(index).getTwinningRelationId();

            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel =
                    NumberSyncUtil.getDeleteTwinningRelationRetryEventData(
                            errorResponse.getErrorId(), twinningRelationId,
                            "com.samsung.android.gearoplugin.activity.numbersync.fragment.MobilePlanSyncedWatchListFragment");

            // Same one-retry timeout rule as the other calls; here the replay goes through
            // initiateRetryDeleteOperation.
            if(errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "DeletedTwinningRelationResponse.onFailure", "Time out error");
                if(!(isRetriedForTimeOut)) {
                    isRetriedForTimeOut = true;
                    fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                    handleRetryEvents(false);
                } else {
                    NSLog.i(TAG, "DeletedTwinningRelationResponse.onFailure", "Time out error -- Already retried once");
                    isRetriedForTimeOut = false;
                    fnNumberSyncFailedApiDataModel.setConnectionTimeoutError(true);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
                }
            } else if (errorResponse.getHttpCode() == 401) {
                NSLog.i(TAG, "DeletedTwinningRelationResponse.OnFailure", "got invalid token error");
                fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                updateToken();
            } else {
                NSLog.i(TAG, "DeletedTwinningRelationResponse.OnFailure", "got error other than invalid token");
                // Other errors hide whichever spinner this request showed, the row's or the
                // card's, before the failed screen opens.
                if (index != connectedWatchIndex) {
                    if (itemLoadingLayout != null) {
                        itemLoadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    setConnectedSyncedWatchLoadingLayoutVisibility(false);
                }
                NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
            }
        }
    }

    @Override
    public void removeFromSyncedWatchList(int position, LinearLayout linearLayout) {
        NSLog.i(TAG, "removeFromSyncedWatchList", ">> Enter");
        SALogUtil.insertSALog("NSYN011", "NSYN0115", "Deactivate Watch");
        itemLoadingLayout = linearLayout;
        NSLog.i(TAG, "removeFromSyncedWatchList", "index: " + position);
        NumberSyncTwinning.deactivateRelation(
                getPrimaryDeviceCtnId(),
                deviceInfoList.get(position).getTwinningRelationId(),
                new DeletedTwinningRelationResponse(position));
    }

    /**
     * Number of the phone SIM selected for mDeviceId. It is shown on screen and sent as the
     * primary number with each deactivate call.
     */
    private String getPrimaryDeviceCtnId() {
        NSLog.i(TAG, "getPrimaryDeviceCtnId", ">> Enter");
        String primaryDeviceCtnId = eSIMUtil.getSelectedPhoneSim(getContext(), mDeviceId).getSimNumber();
        NSLog.i(TAG, "getPrimaryDeviceCtnId", "getPrimaryDeviceCtnId was called & primaryDeviceCtnId: " + primaryDeviceCtnId);
        return primaryDeviceCtnId;
    }

    /**
     * Result of an On/Off change for a row or for the card; index chooses which one is updated.
     */
    private class UpdateTwinningRelationCallback implements RestApiCallback<com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels.TwinningRelation> {
        private int index;

        UpdateTwinningRelationCallback(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess(com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels.TwinningRelation response) {
            NSLog.i(TAG, "UpdateTwinningRelationCallback.onSuccess", "index: "+index);
            isRetriedForTimeOut = false;
            // Row: the new status from the response is written to the row and its spinner is
            // hidden. Card: the status is written to connectedSyncedWatch, the card is redrawn,
            // and the saved twinning state is updated. Both paths end with a list reload so the
            // rows show the stored status.
            if (index != connectedWatchIndex) {
                NSLog.i(TAG, "UpdateTwinningRelationCallback.onSuccess", "not connected watch");
                deviceInfoList.get(index).setTwiningRelationStatus(response.getStatus());
                if (itemLoadingLayout != null) {
                    itemLoadingLayout.setVisibility(View.GONE);
                }
                NSLog.i(TAG, "UpdateTwinningRelationCallback.OnSuccess", "Twinning status updated to " + response.getStatus());
            } else {
                NSLog.i(TAG, "UpdateTwinningRelationCallback.onSuccess", "connected watch");
                if(connectedSyncedWatch != null) {
                    NSLog.i(TAG, "UpdateTwinningRelationCallback.onSuccess", "connectedSyncedWatch not null");
                    setConnectedSyncedWatchLoadingLayoutVisibility(false);
                    connectedSyncedWatch.setTwiningRelationStatus(response.getStatus());
                    NSLog.i(TAG, "UpdateTwinningRelationCallback.OnSuccess", "Twinning status updated to " + response.getStatus());
                    loadSyncedWatchView();
                    updateFNNumberSyncTwinningState(response.getStatus());
                } else {
                    NSLog.i(TAG, "UpdateTwinningRelationCallback.onSuccess", "connectedSyncedWatch is null");
                }
            }
            // Reloading here rebuilds the adapter from deviceInfoList, so a row whose status was
            // just set is drawn with it.
            loadRecyclerView();
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", String
                    .format("Twinning status updated failed due to %s", errorResponse.getMessage()));
            NSLog.i(TAG, "UpdateTwinningRelationCallback.onFailure", "http error code: "+errorResponse.getHttpCode());
            // The status read here is the item's status from before the change, because the
            // failure path does not write the requested one. The retry flips it with
            // getUpdateStatus.
            String twinningRelationId;
            String twiningRalationStatus;
            if (index == connectedWatchIndex) {
                twinningRelationId = connectedSyncedWatch.getTwinningRelationId();
                twiningRalationStatus = connectedSyncedWatch.getTwiningRelationStatus();
            } else {
                twinningRelationId = deviceInfoList.get(index).getTwinningRelationId();
                twiningRalationStatus = deviceInfoList.get(index).getTwiningRelationStatus();
            }
            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel =
                    NumberSyncUtil.getUpdateTwinningRelationRetryEventData(
                            errorResponse.getErrorId(), twinningRelationId, twiningRalationStatus,
                            "com.samsung.android.gearoplugin.activity.numbersync.fragment.MobilePlanSyncedWatchListFragment");

            // Same one-retry timeout rule as the other calls; the replay goes through
            // initiateRetryUpdateOperation.
            if(errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", "Time out error");
                if (!(isRetriedForTimeOut)) {
                    isRetriedForTimeOut = true;
                    fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                    handleRetryEvents(false);
                } else {
                    NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", "Time out error -- Already retried once");
                    isRetriedForTimeOut = false;
                    fnNumberSyncFailedApiDataModel.setConnectionTimeoutError(true);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
                }
            } else if (errorResponse.getHttpCode() == 401) {
                NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", "got invalid token error");
                fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                updateToken();
            } else {
                NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", "got error other than invalid token");
                if (index != connectedWatchIndex) {
                    if (itemLoadingLayout != null) {
                        itemLoadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    setConnectedSyncedWatchLoadingLayoutVisibility(false);
                }
                NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
            }
        }
    }

    /**
     * Flips a status: On gives Off, and any other value gives On.
     */
    private String getUpdateStatus(String currentStatus) {
        return currentStatus.equals(SyncedWatch.TwiningRelationStatus.On.toString())
                ? SyncedWatch.TwiningRelationStatus.Off.toString()
                : SyncedWatch.TwiningRelationStatus.On.toString();
    }

    /**
     * Finds the failed relation by id, first among the rows and then in the card, and deactivates
     * it again with a callback bound to the position found. When the relation is in neither place,
     * nothing is sent.
     */
    private void initiateRetryDeleteOperation() {
        if(fnNumberSyncFailedApiData == null) {
            NSLog.i(TAG, "initiateRetryDeleteOperation", "fnNumberSyncFailedApiData is null");
            return;
        }

        String twinningRelationId = fnNumberSyncFailedApiData.getTwinningRelationId();

        if(NumberSyncUtil.isTargetDeviceExist(twinningRelationId, deviceInfoList)) {
            NSLog.i(TAG, "initiateRetryDeleteOperation", "target device is found in deviceInfoList");
            int targetDeviceindex = NumberSyncUtil.getTargetDeviceIndex(twinningRelationId, deviceInfoList);
            NumberSyncTwinning.deactivateRelation(getPrimaryDeviceCtnId(),
                    deviceInfoList.get(targetDeviceindex).getTwinningRelationId(),
                    new DeletedTwinningRelationResponse(targetDeviceindex));
        } else if(connectedSyncedWatch != null && connectedSyncedWatch.getTwinningRelationId().equals(twinningRelationId)) {
            NSLog.i(TAG, "initiateRetryDeleteOperation", "target device is found in connectedSyncedWatch view");
            NumberSyncTwinning.deactivateRelation(getPrimaryDeviceCtnId(),
                    connectedSyncedWatch.getTwinningRelationId(),
                    new DeletedTwinningRelationResponse(connectedWatchIndex));
        }
    }

    /**
     * Same lookup as the delete retry, but it sends an update with the flipped status: a row
     * stored as On is retried with Off.
     */
    private void initiateRetryUpdateOperation() {
        if(fnNumberSyncFailedApiData == null) {
            NSLog.i(TAG, "initiateRetryDeleteOperation", "fnNumberSyncFailedApiData is null");
            return;
        }

        String twinningRelationId = fnNumberSyncFailedApiData.getTwinningRelationId();

        if(NumberSyncUtil.isTargetDeviceExist(twinningRelationId, deviceInfoList)) {
            NSLog.i(TAG, "initiateRetryUpdateOperation", "target device is found in deviceInfoList");
            int targetDeviceindex = NumberSyncUtil.getTargetDeviceIndex(twinningRelationId, deviceInfoList);
            String updateStatus = getUpdateStatus(deviceInfoList.get(targetDeviceindex).getTwiningRelationStatus());
            NumberSyncTwinning.updateTwinningStatus(
                    deviceInfoList.get(targetDeviceindex).getTwinningRelationId(),
                    updateStatus, new UpdateTwinningRelationCallback(targetDeviceindex));
        } else if(connectedSyncedWatch != null && connectedSyncedWatch.getTwinningRelationId().equals(twinningRelationId)) {
            NSLog.i(TAG, "initiateRetryUpdateOperation", "target device is found in connectedSyncedWatch view");
            String updateStatus = getUpdateStatus(connectedSyncedWatch.getTwiningRelationStatus());
            NumberSyncTwinning.updateTwinningStatus(connectedSyncedWatch.getTwinningRelationId(),
                    updateStatus, new UpdateTwinningRelationCallback(connectedWatchIndex));
        }
    }

    /**
     * Tells the watch that setup is starting through sendNumberSyncSetupReq, then opens
     * SyncWatchFragment as a second-level screen.
     */
    private void initSyncWatchFragment() {
        NSLog.i(TAG, "initSyncWatchFragment", "Replacing with SyncWatchFragment");
        NumberSyncWearableCommunicator.sendNumberSyncSetupReq(mDeviceId, true);
        Navigator.startSecondLvlFragment(getActivity(), SyncWatchFragment.class);
    }

    /**
     * Replays the call described by fnNumberSyncFailedApiData, chosen by its getRestApiType
     * string, and then clears the field, so each stored failure is replayed at most once. A type
     * that matches none of the four strings is cleared without any call.
     */
    private void handleRetryEvents(boolean isFromGetTwinningRelationApionSuccess) {
        if(fnNumberSyncFailedApiData != null) {
            NSLog.i(TAG, "handleRetryEvents", "initiating retry action");
            if(fnNumberSyncFailedApiData.getRestApiType().equals("FnNumberSyncDeleteApi")) {
                NSLog.i(TAG, "handleRetryEvents", "starting retry event for delete api");
                initiateRetryDeleteOperation();
            } else if(fnNumberSyncFailedApiData.getRestApiType().equals("FnNumberSyncUpdateApi")) {
                NSLog.i(TAG, "handleRetryEvents", "starting retry event for update api");
                initiateRetryUpdateOperation();
            } else if(fnNumberSyncFailedApiData.getRestApiType().equals("FnNumberSyncTwinningRelationEligibilityApi")) {
                NSLog.i(TAG, "handleRetryEvents", "starting retry event for twinning relation eligibility api");
                makeConnectedWatchNotSyncedLoadingLayoutVisibleOrGone(true);
                getTwiningRelationEligibility();
            } else if(fnNumberSyncFailedApiData.getRestApiType().equals("FnNumberSyncGetTwinningList")) {
                NSLog.i(TAG, "handleRetryEvents", "starting retry event for get twinning relation list api");
                // When called from a list success, the list has just arrived, so the list retry is
                // skipped and the stored model is only cleared.
                if(!isFromGetTwinningRelationApionSuccess) {
                    NSLog.i(TAG, "handleRetryEvents", "isFromGetTwinningRelationApionSuccess: "+isFromGetTwinningRelationApionSuccess);
                    getSyncedWatchList();
                } else {
                    NSLog.i(TAG, "handleRetryEvents", "isFromGetTwinningRelationApionSuccess: "+isFromGetTwinningRelationApionSuccess);
                }
            }
            // Clearing happens after dispatch, so a retry that fails again and stores a new model
            // is not wiped by this line; its callback runs later.
            fnNumberSyncFailedApiData = null;
        } else {
            NSLog.i(TAG, "handleRetryEvents", "fnNumberSyncFailedApiData is null");
        }
    }

    /**
     * Saves and broadcasts the twinning state as true only for the exact On string; Off or any
     * other value saves false.
     */
    private void updateFNNumberSyncTwinningState(String status) {
        NSLog.i(TAG, "updateFNNumberSyncConnectionState", "state: " + status);
        if (status.equals(SyncedWatch.TwiningRelationStatus.On.toString())) {
            NumberSyncUtil.saveFNNumberSyncTwinningStateAndSendBroadcast(mDeviceId, true);
        } else {
            NumberSyncUtil.saveFNNumberSyncTwinningStateAndSendBroadcast(mDeviceId, false);
        }
    }

    @Override
    public void updateStatus(int position, Boolean status, LinearLayout linearLayout) {
        NSLog.i(TAG, "updateStatus", ">> Enter");
        itemLoadingLayout = linearLayout;
        String watchSyncOnOffState;
        if (status) {
            NumberSyncTwinning.updateTwinningStatus(deviceInfoList.get(position).getTwinningRelationId(),
                    SyncedWatch.TwiningRelationStatus.On.toString(), new UpdateTwinningRelationCallback(position));
            watchSyncOnOffState = "1";
        } else {
            NumberSyncTwinning.updateTwinningStatus(deviceInfoList.get(position).getTwinningRelationId(),
                    SyncedWatch.TwiningRelationStatus.Off.toString(), new UpdateTwinningRelationCallback(position));
            watchSyncOnOffState = "2";
        }
        SALogUtil.insertSALog("NSYN011", "NSYN0112", "Watch Sync On/Off", watchSyncOnOffState);
    }

    @Override
    public void onClickAgreeButton() {
        NSLog.i(TAG, "onClickAgreeButton", "User taps on Agree button of Terms and Condition.");
        userTCAgreementDialog.dismiss();
        initSyncWatchFragment();
    }

    @Override
    public void onClickTermsAndConditionCancelButton() {
        NSLog.i(TAG, "onClickTermsAndConditionCancelButton", "User taps on cancel button of Terms and Condition.");
        userTCAgreementDialog.dismiss();
    }

    @Override
    public void onClickTermsAndConditionText() {
        NSLog.i(TAG, "onClickTermsAndConditionText", "Handling user tap on Terms and Condition launch Url.");
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(tcUrl));
        startActivity(i);
    }

    @Override
    public void onComplete(NumberSyncAuthInfo accessTokenObj, ErrorResponse error) {
        NSLog.i(TAG, "onComplete", "onComplete called in MobilePlanSyncedWatchListFragment");
        if (null != error) {
            NSLog.i(TAG, "onComplete", "onFailure was called with: " + error.getMessage());
        }

        if (null != accessTokenObj) {
            NSLog.i(TAG, "onComplete", "accessTokenObj has value");
            RestApiConfig.setBaseUrl(accessTokenObj.fqdnUrl);

            if (null != getContext()) {
                HostManagerUtils.getCurrentDeviceID(getContext());
                RestApiConfig.COMMON_HEADERS =
                        new CommonHeaders(
                                "Bearer " + accessTokenObj.accessToken,
                                6000,
                                "",
                                com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils.getIMEI(getContext()));
                if(!btConnected) {
                    getSyncedWatchList();
                } else {
                    NumberSyncWearableCommunicator.sendWearableNumberRequestFromApp(mDeviceId);
                }
            }
            // The session is destroyed whether or not a context was present, and periodic refresh
            // is scheduled after the first request has been sent.
            numberSyncAuthentication.destroyNumberSyncAuthentication();
            NumberSyncUtil.startUniquePeriodicWorkToRefreshSyncWatchList(getContext());
        } else {
            NSLog.i(TAG, "onComplete", "accessTokenObj has no value");
            // The failure branch posts its view changes and navigation to the UI thread. It hides
            // the list spinner and passes the error type derived from the error response to
            // AuthenticationFailedFragment as authErrorType.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listViewShowLoading(false);
                    numberSyncAuthentication.destroyNumberSyncAuthentication();
                    String authErrorType = NumberSyncUtil.getErrorTypeFromErrorResponse(error);
                    NSLog.i(TAG, "onComplete", "authentication error type" + authErrorType);
                    Navigator.startSecondLvlFragment(getActivity(), AuthenticationFailedFragment.class,
                            intent -> {intent.putExtra("authErrorType", authErrorType);});
                }
            });
            numberSyncAuthentication.destroyNumberSyncAuthentication();
        }
    }

    @Override
    public void onGettingNewAccessToken(NumberSyncAuthInfo accessTokenObj) {
        NSLog.i(TAG, "onGettingNewAccessToken", ">> Enter");
        RestApiConfig.setBaseUrl(accessTokenObj.fqdnUrl);
        RestApiConfig.COMMON_HEADERS =
                new CommonHeaders(
                        "Bearer " + accessTokenObj.accessToken,
                        6000,
                        "",
                        com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils.getIMEI(getContext()));
        handleRetryEvents(false);
        numberSyncAuthentication.destroyNumberSyncAuthentication();
        NSLog.i(TAG, "onGettingNewAccessToken", ">> Complete <<");
    }

    /**
     * Used by every callback on a 401, after it has stored the failed call; the refresh result
     * comes back to onSuccessRefreshTokenUpdate or onFailedRefreshTokenUpdate. With no session
     * nothing is sent and the stored call stays pending.
     */
    private void updateToken() {
        NSLog.i(TAG, "updateToken", ">> Enter");
        if(numberSyncAuthentication != null) {
            NSLog.i(TAG, "updateToken", "updateRefreshToken is called");
            numberSyncAuthentication.updateRefreshToken(this);
        } else {
            NSLog.i(TAG, "updateToken", "numberSyncAuthentication is null");
        }
    }

    @Override
    public void onSuccessRefreshTokenUpdate(NumberSyncUpdateTokenInfo numberSyncUpdateTokenInfo) {
        numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
        NSLog.i(TAG, "onSuccessRefreshTokenUpdate", "onSuccessRefreshTokenUpdate is called");
        RestApiConfig.COMMON_HEADERS =
                new CommonHeaders(
                        "Bearer " + numberSyncUpdateTokenInfo.access_token,
                        6000,
                        "",
                        com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils.getIMEI(getContext()));
        handleRetryEvents(false);
    }

    @Override
    public void onFailedRefreshTokenUpdate(NumberSyncUpdateTokenFailedInfo numberSyncUpdateTokenFailedInfo) {
        numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
        NSLog.i(TAG, "onFailedRefreshTokenUpdate.updateToken", "onFailedRefreshTokenUpdate is called");

        if(itemLoadingLayout!=null) {
            itemLoadingLayout.setVisibility(View.GONE);
        }

        setConnectedSyncedWatchLoadingLayoutVisibility(false);
        numberSyncAuthentication.initiateAuthenticationAfterUpdateTokenFailure();
    }
}
