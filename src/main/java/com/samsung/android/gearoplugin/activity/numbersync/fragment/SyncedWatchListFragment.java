/*
 * Shows the watches that share this phone's number, lets the user switch each one on or off or
 * deactivate it, and starts syncing a new watch. onCreate resolves the device id, onViewCreated
 * binds the views, reads any failed request passed in the intent and asks the watch for its own
 * number, and onResume checks data connectivity and then fetches the list. The list, update and
 * delete callbacks all share deviceInfoList, fnNumberSyncFailedApiData and isRetriedForTimeOut. A
 * first timeout replays the failed request once through handleRetryEvents. A 401 refreshes the
 * token and replays it from the token callbacks, and any other error opens the failed screen.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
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
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.Eligibility;
import com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility.GetTwinningRelationEligibilityResponseBody;
import com.samsung.android.numbersync.restapimanager.gettwinningrelations.GetTwinningRelationsResponseBody;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * This fragment is passed to SyncedWatchAdapter as its SyncedWatchContract, and
 * removeFromSyncedWatchList and updateStatus are the contract methods implemented here. The other
 * three interfaces receive the terms dialog buttons and the two token refresh paths started by
 * updateToken.
 */
public class SyncedWatchListFragment extends BaseFragment implements SyncedWatchContract, TermsAndConditionEventListener, AuthCompletionListener, UpdateRefreshTokenListener {
    private static final String TAG = "SyncedWatchListFragment";
    /**
     * Caps both the rows kept by setData and the point where checkSyncWatchButtonState disables
     * the sync button. For example, 7 relations from the server become 5 rows and a disabled
     * button.
     */
    private static int MAX_SYNCED_WATCHES = 5;
    private TextView syncedWatchesNumberText;
    /**
     * Rebuilt by setData from each list response. Row positions passed to updateStatus and
     * removeFromSyncedWatchList index into it, and the update and delete callbacks keep that index
     * until they finish.
     */
    private ArrayList<SyncedWatch> deviceInfoList;
    /**
     * Kept so onDestroyView can cancel a pending list request. Each getSyncedWatchList call
     * overwrites it.
     */
    private Call<GetTwinningRelationsResponseBody> getTwinningRelationsRetrofitCall;
    private SyncedWatchAdapter syncedWatchAdapter;
    private Button syncWatchButton;
    private RecyclerView deviceListRecyclerView;
    private LinearLayout listViewLoadingLayout;
    /**
     * Set to the row's layout by the row action methods so the matching callback can hide it. It
     * stays null until the first row action, which listItemViewShowLoading guards against.
     */
    private LinearLayout itemLoadingLayout;
    private Button cancelButton;
    private TextView noWatchSyncedTextView;
    private TextView phoneNumberTextView;
    private TextView phoneModelTextView;
    /**
     * Kept only so onDestroyView can cancel a pending eligibility request.
     */
    private Call<GetTwinningRelationEligibilityResponseBody> twinningRelationEligibilityRetrofitCall;
    /**
     * Taken from the first eligibility entry and opened when the user taps the terms text.
     */
    private String tcUrl;
    private CustomDialog userTCAgreementDialog;
    private Context mContext;
    private String mDeviceId;
    /**
     * The suffix match in setData needs this length. Every string ends with the empty string, so
     * without it the "" that setData substitutes for a missing watch number would match every
     * relation.
     */
    private final int LEAST_CTN_ID_LENGTH = 10;
    /**
     * Written by mWearableNumberResponseHandler when the watch answers. It is null until then, and
     * setData turns null into "".
     */
    private String connectedSecondaryDeviceCtn;
    /**
     * Describes one request to replay. It comes from the intent extras or from a failure callback,
     * and handleRetryEvents clears it after dispatching.
     */
    private FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiData = null;
    /**
     * One flag shared by all four callbacks. A first timeout sets it and replays the request. A
     * second timeout resets it and opens the failed screen. Any success resets it.
     */
    private boolean isRetriedForTimeOut = false;
    /**
     * Created lazily by updateToken and reused on later 401s. onDestroyView deregisters its
     * refresh token listener.
     */
    private NumberSyncAuthentication numberSyncAuthentication;

    @Override
    public void onAttach(Context context) {
        NSLog.i(TAG, "onAttach", ">> Enter");
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created fresh for each new view, before any request is sent, so callbacks never see a
        // list left over from an earlier view.
        deviceInfoList = new ArrayList<>();
        NSLog.i(TAG, "onViewCreated", "devieID: " + mDeviceId);
        syncedWatchesNumberText = view.findViewById(R.id.synced_watches_text_view);
        noWatchSyncedTextView = view.findViewById(R.id.no_watch_synced_text_view);
        syncWatchButton = view.findViewById(R.id.button_sync_watch);
        deviceListRecyclerView = view.findViewById(R.id.watch_list_recycler_view);
        listViewLoadingLayout = view.findViewById(R.id.watch_list_loading_layout);
        cancelButton = view.findViewById(R.id.buttonCancel);
        phoneNumberTextView = view.findViewById(R.id.phone_number_text_view);
        phoneModelTextView = view.findViewById(R.id.phone_model_text_view);
        // Another screen may pass a failed request under the key "fnNumberSyncFailedApiDataModel".
        // It is replayed by handleRetryEvents(true) once the first list response arrives.
        Intent intent = getActivity().getIntent();
        if (intent != null && getActivity().getIntent().getExtras() != null) {
            fnNumberSyncFailedApiData = (FNNumberSyncFailedApiDataModel) intent.getExtras().getParcelable("fnNumberSyncFailedApiDataModel");
        }
        cancelEvent();
        setPhoneNumberInTextView();
        setPhoneModelInTextView();
        // The list spinner shows and the sync button stays disabled until
        // GetTwinningRelationsCallback fills deviceInfoList. That way the button's empty or
        // non-empty branch always works on server data.
        listViewShowLoading(true);
        syncWatchButton.setEnabled(false);
        initUI();
        // Registers the handler for the watch's number reply. onDestroyView removes it.
        initResponsehandlers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_synced_watch_list, container, false);
        NSLog.i(TAG, "onCreateView", ">> Complete <<");

        // The callback is registered with this fragment as lifecycle owner, so it is active only
        // while the fragment is started and is dropped when the fragment is destroyed. It uses
        // mDeviceId, which onCreate has already set.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, NumberSyncUtil.getDefaultBackButtoncallback(getActivity(), mDeviceId));

        return view;
    }

    /**
     * Wires the cancel button. Without a Bluetooth connection it opens
     * BTDisconnectedMobilePlanFragment, otherwise the eSIM profile screen. In both cases it then
     * finishes the number sync back stack.
     */
    private void cancelEvent() {
        NSLog.i(TAG, "cancelEvent", ">> Enter");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NSLog.i(TAG, "cancelButton OnClick", ">> Hit <<");

                SALogUtil.insertSALog("NSYN003", "NSYN0006", "Cancel");

                if (!WatchfaceUtils.isDeviceConnectedByBT(getActivity())) {
                    // device is disconnected, go mobileplanfragment
                    Navigator.startSecondLvlFragment(getActivity(), BTDisconnectedMobilePlanFragment.class);
                } else {
                    // device is connected, go setup pge
                    NumberSyncUtil.gotoEsimProfileScreen(mContext, mDeviceId);
                }

                // moving back to setup page
                ActivityStackManager.getInstance().fininshActivityForFNNumberSyncBackStack();
            }
        });

        NSLog.i(TAG, "cancelEvent", ">> Complete <<");
    }

    /**
     * A null SIM number from getPrimaryDeviceCtnId is shown as empty text rather than passed to
     * setText.
     */
    private void setPhoneNumberInTextView() {
        NSLog.i(TAG, "setPhoneModelInTextView", "setting phone number");
        String phoneNumber = getPrimaryDeviceCtnId();

        if (phoneNumber != null) {
            phoneNumberTextView.setText(phoneNumber);
        } else {
            phoneNumberTextView.setText("");
        }
    }

    private void setPhoneModelInTextView() {
        NSLog.i(TAG, "setPhoneModelInTextView", "setting phone mode name");
        phoneModelTextView.setText(SharedCommonUtils.getModelName());
    }

    /**
     * Starts the asynchronous list fetch handled by GetTwinningRelationsCallback. It runs on every
     * passed network check in onResume, after each successful delete, and as a replay of a failed
     * list request.
     */
    private void getSyncedWatchList() {
        NSLog.i(TAG, "getSyncedWatchList", "calling getSyncedWatchList");
        getTwinningRelationsRetrofitCall = NumberSyncTwinning.getSyncedWatchList(new GetTwinningRelationsCallback());
    }

    private void initUI() {
        NSLog.i(TAG, "initUI", ">> Enter");
        // With no relations yet, the user must first pass the eligibility check and accept the
        // terms dialog. With at least one relation, the tap goes straight to SyncWatchFragment.
        syncWatchButton.setOnClickListener(view -> {
            NSLog.i(TAG, "syncWatchButton.setOnClickListener", "Sync Watch button tapped.");
            SALogUtil.insertSALog("NSYN003", "NSYN0005", "Sync watch");
            if (deviceInfoList.isEmpty()) {
                NSLog.i(TAG, "initUI", "No twinning relationship");
                getTwiningRelationEligibility();
            } else {
                NSLog.i(TAG, "initUI", deviceInfoList.size() + " twinning relationship");
                initSyncWatchFragment();
            }
        });

        // Asks the watch for its own number. The reply arrives in mWearableNumberResponseHandler
        // and is later matched against relation addresses in setData.
        NumberSyncWearableCommunicator.sendWearableNumberRequestFromApp(mDeviceId);
        NSLog.i(TAG, "initUI", ">> Complete <<");
    }

    private void getTwiningRelationEligibility() {
        NSLog.i(TAG, "getTwiningRelationEligibility", "getTwiningRelationEligibility is called");
        // The response goes to GetTwinningRelationEligibilityCallback, which stores tcUrl and
        // shows the terms dialog. It is also the replay target for the eligibility request type.
        this.twinningRelationEligibilityRetrofitCall = NumberSyncTwinning.getTwinningRelationEligibility("", new GetTwinningRelationEligibilityCallback());
    }

    private void initSyncWatchFragment() {
        NSLog.i(TAG, "initSyncWatchFragment", "Replacing with SyncWatchFragment");

        // Sends the setup request for this device with true before opening SyncWatchFragment. It
        // is reached from the sync button when relations exist, or from the terms Agree button.
        NumberSyncWearableCommunicator.sendNumberSyncSetupReq(mDeviceId, true);
        Navigator.startSecondLvlFragment(getActivity(), SyncWatchFragment.class);
    }

    private void initResponsehandlers() {
        NSLog.i(TAG, "initResponsehandlers", ">> Enter");
        HostManagerInterface.getInstance().setNumberSyncWearableNumberResListener(this.mWearableNumberResponseHandler);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. Messages with any other
     * code pass straight to the base Handler.
     */
    private Handler mWearableNumberResponseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 9996: response carrying the watch's own number
            if (msg.what == 9996) {
                NSLog.i(TAG, "mWearableNumberResponseHandler", ">> Enter");
                Bundle data = msg.getData();
                String str = data.getString("wearableNumber");
                // Only the number is kept. If the watch never answers, the field stays null and
                // setData marks the watch as not registered.
                connectedSecondaryDeviceCtn = str;
                data.getInt("reason");
                NSLog.i(TAG, "mWearableNumberResponseHandler", "wearableNumber : " + str);
                // Drops any further replies of the same code still queued, so a burst of duplicate
                // replies is handled once.
                mWearableNumberResponseHandler.removeMessages(9996);
                NSLog.i(TAG, "mWearableNumberResponseHandler", "<< Leave");
            }
            super.handleMessage(msg);
        }
    };

    private void listViewShowLoading(boolean status) {
        NSLog.i(TAG, "listViewShowLoading", "isVisible: " + status);
        if (status) {
            listViewLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            listViewLoadingLayout.setVisibility(View.GONE);
        }
    }

    private void initiateRetryDeleteOperation() {
        // Nothing is replayed unless a failure was stored, either from the intent or from a
        // failure callback.
        if (fnNumberSyncFailedApiData == null) {
            NSLog.i(TAG, "initiateRetryDeleteOperation", "fnNumberSyncFailedApiData is null");
            return;
        }
        String twinningRelationID = fnNumberSyncFailedApiData.getTwinningRelationId();
        // The stored relation id is looked up in the current list, because the list may have been
        // rebuilt since the failure. If the relation is gone, the delete is silently skipped.
        if (NumberSyncUtil.isTargetDeviceExist(twinningRelationID, deviceInfoList)) {
            NSLog.i(TAG, "initiateRetryDeleteOperation", "target device is found in deviceInfoList");
            int index = NumberSyncUtil.getTargetDeviceIndex(twinningRelationID, deviceInfoList);
            // The primary number is read again from the selected SIM, and the callback keeps the
            // freshly found index.
            NumberSyncTwinning.deactivateRelation(getPrimaryDeviceCtnId(), deviceInfoList.get(index).getTwinningRelationId(), new DeletedTwinningRelationResponse(index));
        }
    }

    /**
     * Returns the opposite of the given status: "On" gives Off, and any other value gives On. The
     * status must be non-null. A failed update leaves the row's status unchanged, so flipping it
     * again gives the value the user asked for.
     */
    private String getUpdateStatus(String twiningRelationStatus) {
        if (twiningRelationStatus.equals(SyncedWatch.TwiningRelationStatus.On.toString()))
            return SyncedWatch.TwiningRelationStatus.Off.toString();
        return SyncedWatch.TwiningRelationStatus.On.toString();
    }

    private void initiateRetryUpdateOperation() {
        if (fnNumberSyncFailedApiData == null) {
            NSLog.i(TAG, "initiateRetryDeleteOperation", "fnNumberSyncFailedApiData is null");
            return;
        }
        String twinningRelationID = fnNumberSyncFailedApiData.getTwinningRelationId();
        if (NumberSyncUtil.isTargetDeviceExist(twinningRelationID, deviceInfoList)) {
            NSLog.i(TAG, "initiateRetryUpdateOperation", "target device is found in deviceInfoList");
            int index = NumberSyncUtil.getTargetDeviceIndex(twinningRelationID, deviceInfoList);
            // For example, if the row still reads On because the Off request failed, the replay
            // sends Off.
            String status = getUpdateStatus(deviceInfoList.get(index).getTwiningRelationStatus());
            NumberSyncTwinning.updateTwinningStatus(deviceInfoList.get(index).getTwinningRelationId(), status, new UpdateTwinningRelationCallback(index));
        }
    }

    /**
     * Dispatches on the stored request type, and the four known type strings each map to one
     * request. The argument is true only when called right after a list load, where replaying a
     * list request would fetch the list twice. The stored data is cleared after dispatch whatever
     * the type, so unknown types are dropped and each stored failure is replayed at most once.
     */
    private void handleRetryEvents(boolean isFromGetTwinningRelationApionSuccess) {
        if (fnNumberSyncFailedApiData != null) {
            NSLog.i(TAG, "handleRetryEvents", "initiating retry action");
            // Both delete and update replays look up the row by relation id, so they only work
            // once deviceInfoList has been loaded.
            if (fnNumberSyncFailedApiData.getRestApiType().equals("FnNumberSyncDeleteApi")) {
                NSLog.i(TAG, "handleRetryEvents", "starting retry event for delete api");
                initiateRetryDeleteOperation();
            } else if (fnNumberSyncFailedApiData.getRestApiType().equals("FnNumberSyncUpdateApi")) {
                NSLog.i(TAG, "handleRetryEvents", "starting retry event for update api");
                initiateRetryUpdateOperation();
            } else if (fnNumberSyncFailedApiData.getRestApiType().equals("FnNumberSyncTwinningRelationEligibilityApi")) {
                NSLog.i(TAG, "handleRetryEvents", "starting retry event for twinning relation eligibility api");
                getTwiningRelationEligibility();
            } else if (fnNumberSyncFailedApiData.getRestApiType().equals("FnNumberSyncGetTwinningList")) {
                if (!isFromGetTwinningRelationApionSuccess) {
                    NSLog.i(TAG, "handleRetryEvents", "starting retry event for get twinning relation list api");
                    getSyncedWatchList();
                } else {
                    NSLog.i(TAG, "handleRetryEvents", "isFromGetTwinningRelationApionSuccess: " + isFromGetTwinningRelationApionSuccess);
                }
            }
            // Any failure of the replayed request is stored again by its own callback, which runs
            // after this clear.
            fnNumberSyncFailedApiData = null;
        } else {
            NSLog.i(TAG, "handleRetryEvents", "fnNumberSyncFailedApiData is null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreate", ">> Enter");
        super.onCreate(savedInstanceState);

        // mDeviceId must be set here before onCreateView builds the back callback and initUI sends
        // the number request.
        mContext = getContext();
        mDeviceId = NumberSyncUtil.getDeviceId(getContext());

        // The host activity must be an HMSecondFragmentActivity, or the cast throws
        // ClassCastException.
        NSLog.i(TAG, "onCreate", "adding MobilePlanSyncedWatchListFragment to addExcludedClassForDisconnection list");

        ((HMSecondFragmentActivity) getActivity()).addExcludedClassForDisconnection(MobilePlanSyncedWatchListFragment.class);
        NSLog.i(TAG, "onCreate", ">> Complete <<");
    }

    @Override
    public void onStart() {
        NSLog.i(TAG, "onStart", ">> Enter");
        super.onStart();

        // The app bar is hidden each time the fragment starts.
        if (getAppBarLayout() != null) {
            getAppBarLayout().setVisibility(View.GONE);
        }

        // Paired with the unsubscribe in onStop, so a disconnect redirects only while this
        // fragment is started.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        NSLog.i(TAG, "onStart", ">> Complete <<");
    }

    @Override
    public void onStop() {
        NSLog.i(TAG, "onStop", ">> Enter");
        super.onStop();
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        NSLog.i(TAG, "onStop", ">> Complete <<");
    }

    @Override
    public void onResume() {
        NSLog.i(TAG, "onResume", ">> Enter");
        super.onResume();
        // Runs on every resume, so returning to this screen always refetches the list once data
        // connectivity is confirmed.
        checkNetworkStatus();

        NSLog.i(TAG, "onResume", ">> Complete <<");
    }

    private void checkNetworkStatus() {
        NSLog.i(TAG, "checkNetworkStatus", ">> Enter");

        // While the dialog is needed, no request is sent. The Retry button runs this check again,
        // and may show a new dialog, until it passes and the list is fetched.
        if (FNNumberSyncDataConnectionDialog.needToDisplayDataConnectionDialog(getContext())) {
            NSLog.i(TAG, "checkNetworkStatus", "needToDisplayDataConnectionDialog TRUE");
            FNNumberSyncDataConnectionDialog fnNumberSyncDataConnectionDialog = new FNNumberSyncDataConnectionDialog(getContext());
            fnNumberSyncDataConnectionDialog.showDataConnectionDialog();
            fnNumberSyncDataConnectionDialog.setOnRetryClickListener(v -> {
                NSLog.i(TAG, "checkNetworkStatus", "setOnRetryClickListener pressed");
                checkNetworkStatus();
            });
        } else {
            NSLog.i(TAG, "checkNetworkStatus", "needToDisplayDataConnectionDialog FALSE");
            getSyncedWatchList();
        }

        NSLog.i(TAG, "checkNetworkStatus", ">> Complete <<");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NSLog.i(TAG, "onDestroyView", ">> Enter");

        // Cancelling these pending calls stops their callbacks from touching views after the view
        // is gone.
        if (getTwinningRelationsRetrofitCall != null) {
            NSLog.i(TAG, "onDestroyView", "cancelling getTwinningRelationsRetrofitCall");
            getTwinningRelationsRetrofitCall.cancel();
        }

        if (twinningRelationEligibilityRetrofitCall != null) {
            NSLog.i(TAG, "onDestroyView", "cancelling twinningRelationEligibilityRetrofitCall");
            twinningRelationEligibilityRetrofitCall.cancel();
        }

        // Removes the handler registered in initResponsehandlers so watch replies stop reaching a
        // destroyed view.
        HostManagerInterface.getInstance().removeNumberSyncWearableNumberResListener(mWearableNumberResponseHandler);

        if (numberSyncAuthentication != null) {
            numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
        }

        NSLog.i(TAG, "onDestroyView", ">> Complete <<");
    }

    private void updateFNNumberSyncTwinningState(String twiningRelationStatus) {
        NSLog.i(TAG, "updateFNNumberSyncConnectionState", "state: " + twiningRelationStatus);
        // "On" saves and broadcasts twinning as true for this device, and any other status saves
        // false.
        if (twiningRelationStatus.equals(SyncedWatch.TwiningRelationStatus.On.toString())) {
            NumberSyncUtil.saveFNNumberSyncTwinningStateAndSendBroadcast(mDeviceId, true);
        } else {
            NumberSyncUtil.saveFNNumberSyncTwinningStateAndSendBroadcast(mDeviceId, false);
        }
    }

    /**
     * Rebuilds deviceInfoList from the response. It also saves whether the connected watch has a
     * relation and whether that relation is on. For example, with watch number "1234567890", a
     * relation whose secondary address is "+11234567890" matches, so registered becomes true and
     * twinning follows that relation's status. If no kept relation matches, both are saved as
     * false.
     */
    private void setData(List<TwinningRelation> twinningRelations) {
        deviceInfoList.clear();
        boolean isWearableNumberFound = false;

        List<TwinningRelation> dataList = new ArrayList<>();
        // Only the first MAX_SYNCED_WATCHES relations are kept and checked for a match. A matching
        // relation beyond them counts as not found.
        if (twinningRelations.size() > MAX_SYNCED_WATCHES) {
            dataList.addAll(twinningRelations.subList(0, MAX_SYNCED_WATCHES));
        } else {
            dataList.addAll(twinningRelations);
        }

        for (TwinningRelation twinnedRelation : dataList) {

            deviceInfoList.add(
                    new SyncedWatch(
                            twinnedRelation.getId(),
                            twinnedRelation.getName(),
                            twinnedRelation.getStatus()));

            // String.endsWith throws NullPointerException for a null argument, so a missing watch
            // number becomes "" before the match.
            if (connectedSecondaryDeviceCtn == null) {
                connectedSecondaryDeviceCtn = "";
            }

            // When several relations match, each one saves again, so the last matching relation
            // decides the twinning state.
            if (twinnedRelation.getSecondaryAddress().endsWith(connectedSecondaryDeviceCtn) &&
                    connectedSecondaryDeviceCtn.length() >= LEAST_CTN_ID_LENGTH) {
                NSLog.i(TAG, "setData", "wearable number is found in connected watch list");
                isWearableNumberFound = true;
                NumberSyncUtil.saveFNNumberSyncRegisterStateAndSendBroadcast(mDeviceId, true);
                updateFNNumberSyncTwinningState(twinnedRelation.getStatus());
            }
        }

        if (!isWearableNumberFound) {
            NSLog.i(TAG, "setData", "isWearableNumberFound: " + isWearableNumberFound);
            NumberSyncUtil.saveFNNumberSyncRegisterStateAndSendBroadcast(mDeviceId, false);
            NumberSyncUtil.saveFNNumberSyncTwinningStateAndSendBroadcast(mDeviceId, false);
        }

        NSLog.i(TAG, "setData", "Data has been set in deviceInfoList");
    }

    private void showUserTCAgreementPopup() {
        NSLog.i(TAG, "showUserTCAgreementPopup", ">> Enter");

        // A new dialog is built on every eligibility success, with this fragment receiving its
        // three button events.
        userTCAgreementDialog = new CustomDialog(getContext());
        userTCAgreementDialog.setTermsAndConditionsHandler(this);
        // Touches outside do not close the dialog, so it ends only through Agree or Cancel.
        userTCAgreementDialog.setCanceledOnTouchOutside(false);
        userTCAgreementDialog.show();

        NSLog.i(TAG, "showUserTCAgreementPopup", ">> Complete <<");
    }

    private void checkEmptyList() {
        NSLog.i(TAG, "checkEmptyList", ">> Enter");

        // With no rows, the count-free title and the empty message are shown instead of the list.
        if (deviceInfoList.isEmpty()) {
            NSLog.i(TAG, "checkEmptyList", "deviceInfoList is empty");
            noWatchSyncedTextView.setVisibility(View.VISIBLE);
            deviceListRecyclerView.setVisibility(View.GONE);

            syncedWatchesNumberText.setText(getString(R.string.fragment_synced_watch_list_synced_watches_text_view_text));
        } else {
            noWatchSyncedTextView.setVisibility(View.GONE);
            deviceListRecyclerView.setVisibility(View.VISIBLE);

            // Appends the row count to the title. With 3 rows the header reads the resource text
            // followed by " (3)".
            syncedWatchesNumberText.setText(String.format("%s (%d)",
                    getString(R.string.fragment_synced_watch_list_synced_watches_text_view_text), deviceInfoList.size()));
        }

        NSLog.i(TAG, "checkEmptyList", ">> Complete <<");
    }

    private void loadRecyclerView() {
        NSLog.i(TAG, "loadRecyclerView", ">> Enter");
        // A new layout manager and adapter are built on every call rather than refreshing the
        // existing adapter, so any change to deviceInfoList is shown by calling this again.
        deviceListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        syncedWatchAdapter = new SyncedWatchAdapter(this);
        deviceListRecyclerView.setAdapter(syncedWatchAdapter);
        syncedWatchAdapter.replaceItems(deviceInfoList);
        listViewShowLoading(false);
        // Runs last, so it overrides the unconditional enable in
        // GetTwinningRelationsCallback.onSuccess and applies the cap.
        checkSyncWatchButtonState();

        NSLog.i(TAG, "loadRecyclerView", ">> Complete <<");
    }

    private void checkSyncWatchButtonState() {
        // For example, 5 rows disable the button and 4 rows enable it.
        if (deviceInfoList.size() >= MAX_SYNCED_WATCHES) {
            syncWatchButton.setEnabled(false);
        } else {
            syncWatchButton.setEnabled(true);
        }
    }

    private void listItemViewShowLoading(boolean status) {
        NSLog.i(TAG, "listItemViewShowLoading", "isVisible: " + status);

        // The check covers the case where no row action has run yet, such as after a list load.
        if (itemLoadingLayout != null) {
            if (status) {
                itemLoadingLayout.setVisibility(View.VISIBLE);
            } else {
                itemLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void removeFromSyncedWatchList(int position, LinearLayout loadingLayout) {
        // The row's loading layout is kept so the delete callback can hide it when the request
        // ends.
        itemLoadingLayout = loadingLayout;

        NSLog.i(TAG, "removeFromSyncedWatchList", "index: " + position);
        SALogUtil.insertSALog("NSYN003", "NSYN0004", "Deactivate");

        // The callback keeps this position. DeletedTwinningRelationResponse later removes that
        // index from deviceInfoList.
        NumberSyncTwinning.deactivateRelation(getPrimaryDeviceCtnId(), deviceInfoList.get(position).getTwinningRelationId(), new DeletedTwinningRelationResponse(position));

    }

    /**
     * Reads the number of the phone SIM selected for this device. Callers such as
     * setPhoneNumberInTextView treat a null result as empty.
     */
    private String getPrimaryDeviceCtnId() {
        // The result is also sent as the primary number in every deactivate request.
        String primarySimNumber = eSIMUtil.getSelectedPhoneSim(getContext(), mDeviceId).getSimNumber();

        NSLog.i(TAG, "getPrimaryDeviceCtnId", "getPrimaryDeviceCtnId was called & primaryDeviceCtnId: " + primarySimNumber);
        return primarySimNumber;
    }

    @Override
    public void updateStatus(int position, Boolean newStatus, LinearLayout loadingLayout) {
        itemLoadingLayout = loadingLayout;
        // The value logged with the analytics event is "1" for switching on and "2" for switching
        // off.
        String saPos = "2";
        if (newStatus) {
            saPos = "1";
            NumberSyncTwinning.updateTwinningStatus(deviceInfoList.get(position).getTwinningRelationId(), SyncedWatch.TwiningRelationStatus.On.toString(), new UpdateTwinningRelationCallback(position));
        } else {
            NumberSyncTwinning.updateTwinningStatus(deviceInfoList.get(position).getTwinningRelationId(), SyncedWatch.TwiningRelationStatus.Off.toString(), new UpdateTwinningRelationCallback(position));
        }
        SALogUtil.insertSALog("NSYN003", "NSYN0003", "On/Off synced watch", saPos);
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

        // A null or empty tcUrl, for example before any eligibility response, leaves the tap with
        // only a log line.
        if (tcUrl != null && !tcUrl.equals("")) {
            Intent browsableIntent = new Intent();
            browsableIntent.setAction(Intent.ACTION_VIEW);
            browsableIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browsableIntent.setData(Uri.parse(tcUrl));
            // Opens the terms address in an ACTION_VIEW intent limited to the browsable category.
            startActivity(browsableIntent);

            NSLog.i(TAG, "onClickTermsAndConditionText", "Browsable intent has been initiated");
        } else {
            NSLog.i(TAG, "onClickTermsAndConditionText", "tcUrl value is empty or null");
        }
    }

    /**
     * Only onDisconnected acts, and only between onStart and onStop, when the subscription is
     * live.
     */
    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            NSLog.i(TAG, "ConnectionManager.IEvents onConnected", "device connected");
        }

        @Override
        public void onDisconnected() {
            NSLog.i(TAG, "ConnectionManager.IEvents onDisconnected", "device disconnected");
            // Leaves for the Bluetooth disconnected screen whenever the watch drops during this
            // fragment's started period.
            NumberSyncUtil.gotoBTDisconnectedScreen(mContext);
        }

        @Override
        public void onReceived(Intent data) {

        }
    };

    private void updateToken(){
        NSLog.i(TAG, "updateToken", ">> Enter");
        boolean isDeviceOsOlderThanMinVersion = NumberSyncUtil.isDeviceOsOlderThanHaloSDKMinVersion();
        NSLog.i(TAG, "updateToken", "isDeviceOsOlderThanHaloSDKMinVersion: " + isDeviceOsOlderThanMinVersion);

        // On a device below the minimum OS version, only a toast is shown. The stored failure
        // stays pending and is not replayed.
        if (isDeviceOsOlderThanMinVersion) {
            Toast.makeText(getActivity(), "Please upgrade your device to enjoy this feature", Toast.LENGTH_LONG).show();
        } else {
            // Built with this fragment as its AuthCompletionListener, which receives the outcome
            // of a full authentication.
            if (numberSyncAuthentication == null) {
                NSLog.i(TAG, "updateToken", "numberSyncAuthentication is null and creating numberSyncAuthentication object");
                numberSyncAuthentication = new NumberSyncAuthentication(getContext(), this);
            }

            // Its outcome comes back through onSuccessRefreshTokenUpdate or
            // onFailedRefreshTokenUpdate.
            numberSyncAuthentication.updateRefreshToken(this);
        }
        NSLog.i(TAG, "updateToken", ">> Complete <<");
    }

    @Override
    public void onComplete(NumberSyncAuthInfo accessTokenObj, ErrorResponse error) {
        NSLog.i(TAG, "onComplete", ">> Enter");
        // Only a non-null token starts the periodic list refresh work. An error result is ignored
        // here.
        if (accessTokenObj != null) {
            NSLog.i(TAG, "onComplete", "accessTokenObj has value");
            NumberSyncUtil.startUniquePeriodicWorkToRefreshSyncWatchList(getContext());
        }
    }

    @Override
    public void onGettingNewAccessToken(NumberSyncAuthInfo accessTokenObj) {
        NSLog.i(TAG, "onGettingNewAccessToken", ">> Enter");

        // The base URL and headers must be set before handleRetryEvents, so the replayed request
        // uses the new host and token.
        RestApiConfig.setBaseUrl(accessTokenObj.fqdnUrl);
        // COMMON_HEADERS is a static field, so the new bearer token also applies to requests sent
        // from outside this fragment.
        RestApiConfig.COMMON_HEADERS = new CommonHeaders("Bearer " + accessTokenObj.accessToken, 6000, "", SharedCommonUtils.getIMEI(getContext()));

        // False is passed because this is not a list success, so a stored list failure is fetched
        // again here.
        handleRetryEvents(false);
        // The authentication object is destroyed only after the replay has been sent.
        numberSyncAuthentication.destroyNumberSyncAuthentication();

        NSLog.i(TAG, "onGettingNewAccessToken", ">> Complete <<");
    }

    @Override
    public void onSuccessRefreshTokenUpdate(NumberSyncUpdateTokenInfo numberSyncUpdateTokenInfo) {
        // Deregisters first so no further refresh callbacks arrive for this attempt.
        numberSyncAuthentication.deregisterUpdateRefreshTokenListener();

        NSLog.i(TAG, "onSuccessRefreshTokenUpdate", ">> Enter");

        NSLog.i(TAG, "onSuccessRefreshTokenUpdate", "accessToken received");
        NSLog.i(TAG, "onSuccessRefreshTokenUpdate", "refreshToken received");

        // Only the headers are replaced. The base URL set earlier is kept.
        RestApiConfig.COMMON_HEADERS = new CommonHeaders("Bearer " + numberSyncUpdateTokenInfo.access_token, 6000, "", SharedCommonUtils.getIMEI(getContext()));

        // Replays the request stored by whichever callback got the 401.
        handleRetryEvents(false);
    }

    @Override
    public void onFailedRefreshTokenUpdate(NumberSyncUpdateTokenFailedInfo numberSyncUpdateTokenFailedInfo) {
        numberSyncAuthentication.deregisterUpdateRefreshTokenListener();
        NSLog.i(TAG, "onFailedRefreshTokenUpdate", ">> Enter");
        // When a refresh fails, it falls back to full authentication, whose new token is applied
        // in onGettingNewAccessToken.
        numberSyncAuthentication.initiateAuthenticationAfterUpdateTokenFailure();
    }

    /**
     * Handles the eligibility response that gates the terms dialog for a first sync.
     */
    private class GetTwinningRelationEligibilityCallback implements RestApiCallback<List<Eligibility>> {
        @Override
        public void onSuccess(List<Eligibility> eligibilityList) {
            // Only the first eligibility entry is read.
            tcUrl = eligibilityList.get(0).getTcUrl();
            NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnSuccess", "tcUrl retrieved Successfully");
            NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnSuccess", "calling showUserTCAgreementPopup()");
            // A success ends any timeout retry sequence, so a later timeout is replayed once
            // again.
            isRetriedForTimeOut = false;
            showUserTCAgreementPopup();
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", String.format("Get tcUrl failed with error response:\n%s", errorResponse.getMessage()));
            NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.onFailure", "http error code: " + errorResponse.getHttpCode());

            // The retry model records the error id and this class name. It is stored only for a
            // first timeout or a 401.
            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel = NumberSyncUtil.getTwinningRelationEligibilityRetryEventData(errorResponse.getErrorId(),
                    "com.samsung.android.gearoplugin.activity.numbersync.fragment.SyncedWatchListFragment");
            if (errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "Time out error");
                // For example, if the first timeout sets the flag and the replay also times out,
                // the flag is reset and the failed screen opens with the timeout mark set.
                if (!isRetriedForTimeOut) {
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
                // The request is stored and then replayed from onGettingNewAccessToken or
                // onSuccessRefreshTokenUpdate once a new token exists.
                NSLog.i(TAG, "GetTwinningRelationEligibilityCallback.OnFailure", "got invalid token error");
                fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                updateToken();
            } else {
                NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
            }
        }
    }

    /**
     * Handles the list response that drives the rows, the empty state, the saved registration
     * state and pending replays.
     */
    private class GetTwinningRelationsCallback implements com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback<List<TwinningRelation>> {
        @Override
        public void onSuccess(List<TwinningRelation> twinningRelations) {
            NSLog.i(TAG, "GetTwinningRelationsCallback.OnSuccess", "Watch List retrieved Successfully");
            // Enabled before the rows load, and then capped by checkSyncWatchButtonState inside
            // loadRecyclerView.
            syncWatchButton.setEnabled(true);
            isRetriedForTimeOut = false;
            // setData must run before checkEmptyList and loadRecyclerView, which both read
            // deviceInfoList.
            setData(twinningRelations);
            checkEmptyList();
            loadRecyclerView();
            // Runs after the list is rebuilt, so a replayed delete or update finds its relation by
            // id in fresh data.
            handleRetryEvents(true);
            // Receives the full response, including relations beyond the five kept rows.
            NumberSyncUtil.updateCacheAndShowFNNumberSyncNotification(twinningRelations);
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", String.format("Get watch list failed with error response:\n%s", errorResponse.getMessage()));
            NSLog.i(TAG, "GetTwinningRelationsCallback.onFailure", "http error code: " + errorResponse.getHttpCode());

            // This local shadows the field of the same name, which is why the field is written
            // through SyncedWatchListFragment.this below.
            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiData = NumberSyncUtil.getTwinningRelationsData(errorResponse.getErrorId(),
                    "com.samsung.android.gearoplugin.activity.numbersync.fragment.SyncedWatchListFragment");

            // Same once-only timeout replay as the other callbacks. The replay calls
            // getSyncedWatchList because of the stored request type.
            if (errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "Time out error");
                if (!isRetriedForTimeOut) {
                    isRetriedForTimeOut = true;
                    SyncedWatchListFragment.this.fnNumberSyncFailedApiData = fnNumberSyncFailedApiData;
                    handleRetryEvents(false);
                } else {
                    NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "Time out error -- already retried once");
                    isRetriedForTimeOut = false;
                    fnNumberSyncFailedApiData.setConnectionTimeoutError(true);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiData);
                }
            } else if (errorResponse.getHttpCode() == 401) {
                NSLog.i(TAG, "GetTwinningRelationsCallback.OnFailure", "got invalid token error");
                SyncedWatchListFragment.this.fnNumberSyncFailedApiData = fnNumberSyncFailedApiData;
                updateToken();
            } else if (errorResponse.getErrorId().equals("SVC1047")) {
                // Error id SVC1047 is handled like a successful empty response. setData with an
                // empty list also saves registered and twinning as false.
                NSLog.i(TAG, "GetTwinningRelationsCallback.onFailure", "ErrorCodes SVC1047 is received, empty list loading");
                setData(new ArrayList<>());
                checkEmptyList();
                loadRecyclerView();
                NumberSyncUtil.cancelFNNumberSyncNotification();
            } else {
                // Any other error shows whatever deviceInfoList already holds, hides the list
                // spinner and then opens the failed screen.
                checkEmptyList();
                loadRecyclerView();
                listViewShowLoading(false);
                NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiData);
            }
        }
    }

    /**
     * Handles one row's on or off request. The index is fixed when the request is made.
     */
    private class UpdateTwinningRelationCallback implements RestApiCallback<com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels.TwinningRelation> {
        private int index;

        UpdateTwinningRelationCallback(int index) {
            NSLog.i(TAG, "UpdateTwinningRelationCallback", "UpdateTwinningRelationCallback constructor has been called");
            this.index = index;
        }

        @Override
        public void onSuccess(com.samsung.android.numbersync.restapimanager.updatetwinningrelation.datamodels.TwinningRelation updateTwinningTwinningRelation) {
            // The row takes the status returned by the server, not the one requested.
            deviceInfoList.get(index).setTwiningRelationStatus(updateTwinningTwinningRelation.getStatus());
            loadRecyclerView();
            listItemViewShowLoading(false);
            isRetriedForTimeOut = false;
            NSLog.i(TAG, "UpdateTwinningRelationCallback.OnSuccess", "Twinning status updated to " + updateTwinningTwinningRelation.getStatus());
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", String.format("Twinning status updated failed due to %s", errorResponse.getMessage()));
            NSLog.i(TAG, "UpdateTwinningRelationCallback.onFailure", "http error code: " + errorResponse.getHttpCode());

            // The row's current status is still the old one, so a replay flips it through
            // getUpdateStatus to the requested value.
            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel = NumberSyncUtil.getUpdateTwinningRelationRetryEventData(errorResponse.getErrorId(),
                    deviceInfoList.get(index).getTwinningRelationId(), deviceInfoList.get(index).getTwiningRelationStatus(),
                    "com.samsung.android.gearoplugin.activity.numbersync.fragment.SyncedWatchListFragment");

            // Timeout and 401 handling mirror the list callback. The row spinner stays visible
            // until the replay ends.
            if (errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", "Time out error");
                if (!isRetriedForTimeOut) {
                    isRetriedForTimeOut = true;
                    fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                    handleRetryEvents(false);
                } else {
                    NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", "Time out error -- already retried once");
                    isRetriedForTimeOut = false;
                    fnNumberSyncFailedApiDataModel.setConnectionTimeoutError(true);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
                }
            } else if (errorResponse.getHttpCode() == 401) {
                NSLog.i(TAG, "UpdateTwinningRelationCallback.OnFailure", "got invalid token error");
                fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                updateToken();
            } else {
                listItemViewShowLoading(false);
                NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
            }
        }
    }

    /**
     * Handles one row's deactivate request. The index is fixed when the request is made.
     */
    public class DeletedTwinningRelationResponse implements RestApiCallback<com.samsung.android.numbersync.restapimanager.deletetwinningrelation.datamodels.TwinningRelation> {
        int index;

        public DeletedTwinningRelationResponse(int position) {
            NSLog.i(TAG, "DeletedTwinningRelationResponse","DeletedTwinningRelationResponse constructor has been called");
            this.index = position;
        }

        @Override
        public void onSuccess(com.samsung.android.numbersync.restapimanager.deletetwinningrelation.datamodels.TwinningRelation deletedTwinningRelation) {
            NSLog.i(TAG, "DeletedTwinningRelationResponse: onSuccess", "Success response received");
            NSLog.i(TAG, "DeletedTwinningRelationResponse: onSuccess", " ID: " + deletedTwinningRelation.getId() +
                    " primaryAddress: " + deletedTwinningRelation.getPrimaryAddress()+
                    " secondaryAddress" + deletedTwinningRelation.getSecondaryAddress());
            isRetriedForTimeOut = false;
            // Removing by index shifts later rows down, so the list is fetched again below to
            // rebuild indices and saved states.
            deviceInfoList.remove(index);
            checkEmptyList();
            loadRecyclerView();
            listItemViewShowLoading(false);
            // Refetches from the server after the local removal, so registration and twinning
            // states are recalculated by setData.
            getSyncedWatchList();
        }

        @Override
        public void onFailure(com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse errorResponse) {
            NSLog.i(TAG, "onFailure", String.format("Delete relation error response:\n%s", errorResponse.getMessage()));
            NSLog.i(TAG, "DeletedTwinningRelationResponse.onFailure", "http error code: " + errorResponse.getHttpCode());

            // The relation id is read from the row at this index, which is unchanged because
            // removal happens only on success.
            FNNumberSyncFailedApiDataModel fnNumberSyncFailedApiDataModel = NumberSyncUtil.getDeleteTwinningRelationRetryEventData(errorResponse.getErrorId(),
                    deviceInfoList.get(index).getTwinningRelationId(),
                    "com.samsung.android.gearoplugin.activity.numbersync.fragment.SyncedWatchListFragment");

            // Timeout and 401 handling mirror the other callbacks. Any other error hides the row
            // spinner and opens the failed screen.
            if (errorResponse.isConnectionTimeoutError()) {
                NSLog.i(TAG, "DeletedTwinningRelationResponse.onFailure", "Time out error");
                if (!isRetriedForTimeOut) {
                    isRetriedForTimeOut = true;
                    fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                    handleRetryEvents(false);
                } else {
                    NSLog.i(TAG, "DeletedTwinningRelationResponse.onFailure", "Time out error -- already retried once");
                    isRetriedForTimeOut = false;
                    fnNumberSyncFailedApiDataModel.setConnectionTimeoutError(true);
                    NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
                }
            } else if (errorResponse.getHttpCode() == 401) {
                NSLog.i(TAG, "DeletedTwinningRelationResponse.OnFailure", "got invalid token error");
                fnNumberSyncFailedApiData = fnNumberSyncFailedApiDataModel;
                updateToken();
            } else {
                listItemViewShowLoading(false);
                NumberSyncUtil.gotoFailedScreenFragment(getActivity(), fnNumberSyncFailedApiDataModel);
            }
        }
    }

}
