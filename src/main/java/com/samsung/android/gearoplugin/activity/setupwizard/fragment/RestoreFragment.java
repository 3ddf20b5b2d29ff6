/*
 * Runs the setup wizard's restore step, which lets the user pick a backed-up watch and the items
 * to restore onto the watch being set up. onCreate reads the watch id and name from the launching
 * intent and the cloud-backup flags from the fragment arguments. onCreateView registers a
 * main-thread handler with HostManagerInterface and asks the watch for its backup list. The answer
 * flows through updateUIAsPerResponse, findDeviceList and handleSelectedDeviceAndBackedupItems,
 * which fill mDeviceItemsList, choose selectedDeviceIndex and build the item adapter. A Restore
 * press splits the ticked items into ones restored now and ones restored later, starts the
 * immediate restore and tracks it through repeated progress messages. setNextActivity sends the
 * deferred items and asks HMLaunchActivity for the next wizard fragment.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupDeviceListAdapter;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;
import com.samsung.android.gearoplugin.activity.backuprestore.ErrorCodeBackupRestore;
import com.samsung.android.gearoplugin.activity.backuprestore.OOBERestoreItemsAdapter;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields are protected and whose methods are public, so the flow state (selection,
 * counts, statuses) is shared with anything that extends or drives it.
 */
public class RestoreFragment extends Fragment {

    private static final String TAG = "[R]" + RestoreFragment.class.getSimpleName();

    /**
     * Activity taken from getActivity in onCreate; it is the context for resources, dialogs,
     * toasts and system services throughout.
     */
    protected Activity mContext;
    protected String mDeviceId = null;
    protected String mDeviceName = null;
    protected Intent mLaunchIntent = null;
    protected HostManagerInterface mHostManagerInterface;
    /**
     * Set in onAttach and cast to HMLaunchActivity in setNextActivity, so the host activity must
     * be of that type.
     */
    protected Activity mActivity = null;
    /**
     * Host-side half of the progress bar, set from onProgressUpdate as half the reported percent;
     * it is added to GearProgress and reset to 0 once background restore has started.
     */
    protected int GMRestoreProgress = 0;
    /**
     * Watch-side part of the progress bar, recomputed by parseJSONAndProgressStatus on every
     * progress answer.
     */
    protected int GearProgress = 0;
    /**
     * True when at least one ticked item is restored later; setNextActivity then records the
     * selection and sends the background restore request.
     */
    protected boolean backgroundRestorePresent = false;
    protected StringBuffer bgRestoreItemNames = null;
    /**
     * Names of the ticked items that are restored later, rebuilt on every Restore press and sent
     * with the "background" flag in setNextActivity.
     */
    protected JSONArray restoreItemsLater = new JSONArray();
    protected boolean mRestoreEnabled = true;
    protected NotificationManager notificationManager;
    protected NotificationCompat.Builder notificationBuilder;
    /**
     * Both doCloudRestore and doLocalRestore post under this id, so a second post replaces the
     * first notification instead of adding one.
     */
    protected static final int RESTORE_NOTIFICATION_ID = 9110;
    protected static String RESTORE_ACTIVITY_STOP = "restore_activity_stop";
    protected CommonDialog mWaitingProgressDialog = null;
    protected CommonDialog mDisconnectDialog = null;
    protected DataConnectionDialog mDataConnectionDialog = null;
    protected RestoreCommonDialog mRestoreCommonDialog;
    protected CloudBackupInfo mCloudBackupInfo = null;  // if not null, we are in Cloud BNR mode
    protected boolean mSCloudBNRSupported = false;
    protected boolean mSCloudBNRPHS1Supported = false;
    protected boolean mSCloudBNRPHS2Supported = false;
    /**
     * Restore phase from the fragment arguments; a value of 2 or more turns on cloud mode even
     * without the phase-1 flag.
     */
    protected int bnrPhase = 0;
    protected static final String ACTION_SYSTEM_RESTORE_FAILED = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED";
    /**
     * Last stage shown by onCloudProgressUpdate; together with mAppCnt, mAppNum and mDesc it lets
     * a late stage-2 report be shown as the remembered stage 3.
     */
    protected int mCurrentRestoreStage = 0;
    /**
     * Static, so these counts are shared by every instance; findDeviceList resets and refills
     * them, and handleSelectedDeviceAndBackedupItems reads them to pick the display name.
     */
    protected static int s3count = 0;
    protected static int s2count = 0;
    protected int mAppCnt = 0;
    protected int mAppNum = 0;
    protected String mDesc = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept separately from mContext because setNextActivity needs it as the HMLaunchActivity
        // that switches fragments.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The watch id comes from "device_address" when present, otherwise from "deviceid"; with
        // neither, mDeviceId stays null.
        mLaunchIntent = getActivity().getIntent();
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }
        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }

        // With no "device_name" extra, the name is looked up from the Bluetooth name stored for
        // mDeviceId.
        if (mDeviceName == null) {
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        }

        // Arguments must be set by whoever creates this fragment, because they are read here
        // without a null check.
        Bundle bundle = getArguments();
        mSCloudBNRPHS1Supported = bundle.getBoolean("mSCloudBNRPHS1Supported", false);
        bnrPhase = bundle.getInt("bnrPhase", 0);
        // Cloud mode is on when either source enables it; for example, flag false with bnrPhase 2
        // still gives true, while flag false with bnrPhase 1 gives false.
        mSCloudBNRSupported = mSCloudBNRPHS1Supported || bnrPhase >= 2;
        isJapanModel = CardUtils.isJapanModel(mContext);
        isUSModel = HostManagerUtils.isUSModel(mContext);
        if (mSCloudBNRSupported) {
            // The cloud backup to restore is read only in cloud mode, so mCloudBackupInfo stays
            // null for restores from the watch.
            mCloudBackupInfo = bundle.getParcelable("backupToRestore");
            Log.i(TAG, "backup data received " + mCloudBackupInfo);
        }
        BackupUtils.brandGlowEffect(mContext);

        // isInMultiWindowMode exists only from API 24; on older systems the flag stays false.
        if (Build.VERSION.SDK_INT >= 24) {
            mIsMultiWindowMode = mContext.isInMultiWindowMode();
        }
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.HMlogging(TAG, "onCreate()");
        notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(mContext);
        // Asks the window to turn the screen on while this step is shown.
        mContext.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /** The watch's answer to the request for its backed-up watches (BNRUtil, message 8003): their list. */
    protected static final int RESTORE_DEVICE_LIST_RES = 8003;
    /** The watch's restore progress (message 8005): each item's "restore_item", "status" and "percentage". */
    protected static final int RESTORE_PROGRESS_RES = 8005;

    /**
     * The restore step's screen: it asks the watch for the backed-up watches and, when the watch
     * answers, shows them with their items.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setupwizard_restore, container, false);
        // Views must be bound before the handler is registered, because the handler's first answer
        // touches centerProgressLayout and the list views.
        loadRestoreOptions(view);
        restoreNow = view.findViewById(R.id.restore_now);
        // The handler runs on the main looper, so list and progress answers may update views
        // directly.
        mHostManagerInterface.setRestoreListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RESTORE_DEVICE_LIST_RES && msg.obj instanceof String) {
                    String answer = (String) msg.obj; // "RESULT:" and the list
                    centerProgressLayout.setVisibility(View.GONE);
                    // Keeps the text after the first colon: "RESULT:[...]" gives "[...]"; with no
                    // colon, indexOf returns -1 and the whole string is used.
                    updateUIAsPerResponse(answer.substring(answer.indexOf(':') + 1));
                    // Runs after updateUIAsPerResponse because it merges cloud backups into the
                    // mDeviceItemsList that call has just parsed.
                    findDeviceList();
                } else if (msg.what == RESTORE_PROGRESS_RES && msg.obj instanceof String) {
                    String answer = (String) msg.obj; // "RESULT:" and the items' progress
                    try {
                        parseJSONAndProgressStatus(new JSONArray(answer.substring(answer.indexOf(':') + 1)));
                        // The dialog shows the combined host and watch progress that
                        // parseJSONAndProgressStatus has just updated.
                        onLocalProgressUpdate(GMRestoreProgress + GearProgress, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each progress answer triggers the next request, even after a JSON error, so
                    // progress is polled for as long as the watch keeps answering.
                    BNRUtil.sendMessageRestoreProgress(mDeviceId);
                }
            }
        });
        // The first request for the backup list; everything on screen waits for its answer.
        BNRUtil.sendMessageToGetRestoreDeviceList(mDeviceId, true);
        return view;
    }

    protected static final int VIEW_INITIAL = 1001;
    protected static final int VIEW_PHASE2_RESTORE_ITEMS = 1002;

    protected SetupwizardBottomLayout mBottomLayout;
    protected TextView selectedDeviceDisplayNameView;
    protected TextView selectedDeviceBackedupDateView;
    protected ListView backedupListView;
    protected View deviceSelctionAnchor;
    protected View selectAllLayout;
    protected TextView restoreCaption;
    protected LinearLayout restoreDeviceAndItems;
    protected ProgressBar loadingItemsProgressBar;
    protected ProgressBar circleProgressIndicator;
    protected RelativeLayout centerProgressLayout;
    protected TextView restoreNow;
    protected TextView restoreHeader;
    protected LinearLayout mButtonSkip;
    protected LinearLayout mButtonRestore;
    protected List<DeviceItem> mDeviceItemsList;
    protected AlertDialog.Builder mBuilderDeviceSelection;
    protected OOBERestoreItemsAdapter oobeRestoreItemsAdapter;
    protected BackupDeviceListAdapter mBackupDeviceListAdapter;
    /**
     * -1 means no backup has been chosen yet; handleSelectedDeviceAndBackedupItems picks one only
     * in that case and keeps the choice on later calls.
     */
    protected int selectedDeviceIndex = -1;
    protected int currentDeviceIndex = -1;
    /**
     * Drives the bottom bar's label and layout through updateBottomBarText; it holds one of the
     * STATUS_ values below.
     */
    protected int currentStatus = STATUS_NONE;
    protected int selectedItems = 0;
    protected boolean isJapanModel = false;
    protected boolean isUSModel = false;
    protected boolean isGMRestoreInProgress = false;
    protected boolean mIsMultiWindowMode = false;
    protected static final int STATUS_NONE = 0;
    protected static final int STATUS_RESTORE_INITIATED = 1;
    protected static final int STATUS_RESTORE_CANCEL_INITIATED = 2;
    protected static final int STATUS_RETRY_OPTION = 4;
    protected CommonDialog mStopRestoringDialog;
    protected boolean selectAllStatus = false;
    /**
     * Snapshot of the adapter's ticks taken on Restore, so later taps on the list do not change
     * which items progress is matched against.
     */
    protected boolean[] selectedIndices;
    /**
     * True when the chosen backup's device name starts with "SM"; such backups show no select-all
     * row.
     */
    protected boolean iscdr = false;
    protected boolean isStage2over = false;
    protected boolean isPhase1Restore = false;
    protected boolean listReceivedFromGear = false;
    protected boolean phase1DataReceived = false;
    protected AdapterView.OnItemClickListener backedupListViewItemClickListener = null;
    protected ArrayList<String> restoreDevices;
    /**
     * Keyed by model string; each map keeps only the newest backup per model (see findDeviceList).
     */
    protected HashMap<String, CloudBackupInfo> phase1DeviceInfoList;
    protected HashMap<String, CloudBackupInfo> phase2DeviceInfoList;
    protected List<CloudBackupInfo> backupList = null;
    protected Runnable myRunnable = null;
    protected boolean backgroundRestoreStarted = false;
    protected int backgroundRestoreItemCount = 0;
    protected CommonDialog gdprErrorDialog = null;
    protected ImageView deviceListDownArrowIcon = null;
    protected Handler dlgDismissHandler;

    public void loadRestoreOptions(View view) {
        deviceSelctionAnchor = view.findViewById(R.id.deviceSelctionAnchor);
        selectedDeviceDisplayNameView = (TextView) view.findViewById(R.id.selectedDeviceDisplayName);
        selectedDeviceBackedupDateView = (TextView) view.findViewById(R.id.selectedDevicebackupDate);
        backedupListView = (ListView) view.findViewById(R.id.backedupList);
        selectAllLayout = view.findViewById(R.id.item_select_all_layout);
        restoreCaption = view.findViewById(R.id.restore_caption);
        restoreDeviceAndItems = (LinearLayout) view.findViewById(R.id.restoreDataLayout);
        loadingItemsProgressBar = view.findViewById(R.id.loading_progressbar);
        circleProgressIndicator = (ProgressBar) view.findViewById(R.id.oobe_progress_indicator_circle);
        centerProgressLayout = view.findViewById(R.id.center_progress_layout);
        mBottomLayout = (SetupwizardBottomLayout)view.findViewById(R.id.layout_bottom_button);
        // Style the bottom bar before its buttons are configured below.
        mBottomLayout.setBottomButtonStyle();
        mButtonRestore = (LinearLayout) view.findViewById(R.id.layout_restore_button);
        mButtonSkip = (LinearLayout) view.findViewById(R.id.layout_skip_button);
        restoreHeader = (TextView) view.findViewById(R.id.restore_header);
        mBottomLayout.setPrevButtonEnabled(true);
        // One listener serves both the in-layout Restore button and the bottom bar's next button,
        // so both start the same flow.
        View.OnClickListener restoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRestoreClicked();
            }
        };
        // Skip and the bottom bar's previous button both leave this step and cancel the restore
        // notification.
        View.OnClickListener skipListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextActivity(true);
            }
        };
        mButtonRestore.setOnClickListener(restoreListener);
        mButtonSkip.setOnClickListener(skipListener);
        // Select all ticks or unticks every item.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the flag first, then set every item, the checkbox and the bottom bar from
                // it, and finally redraw the rows.
                selectAllStatus = !selectAllStatus;
                modifySelectedStatusOfAllItems(selectAllStatus);
                modifySelectAllStatus(selectAllStatus);
                updateBottomBarStatus();
                oobeRestoreItemsAdapter.notifyDataSetChanged();
            }
        });
        mBottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, restoreListener);
        mBottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, skipListener);
        // Restore shows once the watch has listed its backups (updateUIAsPerResponse).
        mBottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, View.INVISIBLE);
    }

    /**
     * Restore: the watch restores the chosen items now; the ones restored later (apps, watch faces,
     * health) are kept for setNextActivity, which sends them when the wizard moves on.
     */
    public void onRestoreClicked() {
        // Cloned so the snapshot stays fixed while the adapter's array keeps changing with taps.
        selectedIndices = oobeRestoreItemsAdapter.selectedList.clone();
        JSONArray restoreItemsNow = new JSONArray();
        // Reset on every press so a retry does not carry items over from the previous attempt.
        restoreItemsLater = new JSONArray();
        selectedItems = 0;
        backgroundRestoreItemCount = 0;
        // Sorts each ticked row into now or later; for example, ticks [true, false, true] where
        // row 2 is a later item give one item now and one later.
        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem item = (BackupItem) oobeRestoreItemsAdapter.getItem(i);
            if (!selectedIndices[i]) {
                continue;
            } else if (BNRUtil.isItemTobeRestoredLater(item.itemName)) {
                restoreItemsLater.put(item.getNameJSONForRestore());
                backgroundRestoreItemCount++;
            } else {
                restoreItemsNow.put(item.getNameJSONForRestore());
                selectedItems++;
            }
        }
        backgroundRestorePresent = backgroundRestoreItemCount > 0;
        // With only later items (or none) ticked, there is nothing to restore now, so the wizard
        // moves on and setNextActivity sends the later items.
        if (selectedItems == 0) {
            setNextActivity(true);
            return;
        }
        // Starts the immediate restore for the chosen backup; a null mode marks it as the
        // foreground request, unlike the "background" one in setNextActivity.
        BNRUtil.sendRestoreStartRequest(mHostManagerInterface, mDeviceId, mDeviceItemsList.get(selectedDeviceIndex), restoreItemsNow, null);
        currentStatus = STATUS_RESTORE_INITIATED;
        updateBottomBarText();
        // Locks the list and device picker so the selection cannot change while the watch
        // restores.
        setListAndDevieAnchorViewEnabled(false);
        // The rows and the bar show the watch's progress (message 8005).
        oobeRestoreItemsAdapter.setResotreLayoutState(OOBERestoreItemsAdapter.BNR_STATE_RESTORING);
        loadingItemsProgressBar.setVisibility(View.VISIBLE);
        // Shows the progress dialog and the ongoing notification; the watch's answers then drive
        // both.
        startRestoreProcess();
        mBottomLayout.setNextButtonEnabled(false);
    }

    public void setNextActivity(boolean isCancelNotification) {
        HMLaunchActivity hmLaunchActivity = (HMLaunchActivity)mActivity;
        // The watch id is written both to the launch intent and to the bundle handed to the next
        // fragment.
        mLaunchIntent.putExtra("deviceId", mDeviceId);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", mDeviceId);
        // With no backups at all, the wizard jumps to fragment 2010 and skips the rest of this
        // method.
        if (mDeviceItemsList == null || mDeviceItemsList.size() == 0) {
            hmLaunchActivity.updateFragment(2010, bundle);
        } else {
            // An empty id is replaced by the current device's id for the next fragment.
            bundle.putString("deviceId", TextUtils.isEmpty(mDeviceId) ? HostManagerUtils.getCurrentDeviceID(mContext) : mDeviceId);
            if (backgroundRestorePresent) {
                // The selection is recorded with the host manager before the background request is
                // sent.
                sendSelectedIndicesListToHM();
                BNRUtil.sendRestoreStartRequest(mHostManagerInterface, mDeviceId, mDeviceItemsList.get(selectedDeviceIndex), restoreItemsLater, "background");
            }
            // Callers pass false from error or empty-list paths, leaving the restore notification
            // in place.
            if (isCancelNotification) {
                mHostManagerInterface.cancelRestoreProgressNotification();
            }
            // Accessibility setup, when needed, comes before the contacts and battery screens.
            if (HostManagerUtils.shouldShowSetupWizardAccessibility(mContext, mDeviceId)) {
                hmLaunchActivity.updateFragment(2011, null);
            } else {
                int number_of_contacts = mHostManagerInterface.getNumberOfContacts(mDeviceId);
                mHostManagerInterface.HMlogging(TAG,"setNextActivity()::number_of_contacts = " + number_of_contacts);
                // When the watch has contacts, fragment 2005 is shown and receives the count.
                if (number_of_contacts > 0) {
                    bundle.putString("deviceId", mDeviceId);
                    bundle.putInt("number_of_contacts", number_of_contacts);
                    hmLaunchActivity.updateFragment(2005, bundle);
                } else {
                    // From API 23, if the package named in the call is still battery-optimised,
                    // fragment 2007 is shown and nothing else runs.
                    if (Build.VERSION.SDK_INT >= 23) {
                        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                        if (!powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory")) {
                            hmLaunchActivity.updateFragment(2007, null);
                            return;
                        }
                    }

                    // When a mobile plan screen is to be launched, the activity is finished here;
                    // otherwise the setup-complete activity is started.
                    if(ActivityLauncher.isLaunchMobilePlanInOOBE(mContext, mDeviceId)){
                        getActivity().finish();
                    }
                    else{
                        SetupWizardLaunchUtils.launchCompleteActivity(mActivity);
                        Log.i(TAG, "launch activity - Gear Manager");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        android.util.Log.i(TAG, "onDestory() starts");

        // Drop any pending myRunnable so it cannot run after the fragment is gone.
        if (dlgDismissHandler != null) {
            dlgDismissHandler.removeCallbacks(myRunnable);
            dlgDismissHandler = null;
        }

        // Clear click listeners so the buttons no longer call back into this fragment.
        if (mButtonSkip != null) {
            mButtonSkip.setOnClickListener(null);
            mButtonSkip = null;
        }

        if (mButtonRestore != null) {
            mButtonRestore.setOnClickListener(null);
            mButtonRestore = null;
        }

        // These dialogs are cancelled or dismissed only while showing; a dialog that is not
        // showing keeps its reference.
        if (mRestoreCommonDialog != null) {
            if(mRestoreCommonDialog.isShowing()) {
                mRestoreCommonDialog.cancel();
                mRestoreCommonDialog = null;
            }
        }

        if (mWaitingProgressDialog != null) {
            if(mWaitingProgressDialog.isShowing()) {
                mWaitingProgressDialog.dismiss();
                mWaitingProgressDialog = null;
            }
        }

        if (mDisconnectDialog != null) {
            if(mDisconnectDialog.isShowing()) {
                mDisconnectDialog.dismiss();
                mDisconnectDialog = null;
            }
        }

        // The data-connection dialog is dismissed whether or not it is showing.
        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }
        // Unregister from the singleton so no restore or bond message reaches the destroyed
        // fragment.
        HostManagerInterface.getInstance().setRestoreListener(null);
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);
        notificationManager = null;
        notificationBuilder = null;
        super.onDestroy();
    }

    public void updateUIAsPerResponse(String message) {
        // Parse the watch's backup list; a parse that yields null leaves findDeviceList to build
        // the list from cloud backups alone.
        mDeviceItemsList = BackupUtils.getBackupDeviceListFromJSON(message);
        if (mDeviceItemsList != null) {
            BNRUtil.updateSALogForBackupCount(mContext, mDeviceItemsList.size());
        }
        // While the center spinner is visible and cloud backups exist, the list is merged now and
        // the spinner is hidden, using GONE in multi-window mode and INVISIBLE otherwise.
        if (centerProgressLayout != null && centerProgressLayout.getVisibility() == View.VISIBLE) {
            if (backupList != null && !backupList.isEmpty()) {
                findDeviceList();
                centerProgressLayout.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
            }
        }
        // Reveal the Restore button that loadRestoreOptions hid.
        mBottomLayout.setButtonVisibility(1, View.VISIBLE);

        // Tapping a row toggles its tick, then syncs the select-all box and the Restore button;
        // handleSelectedDeviceAndBackedupItems keeps this listener because it only adds one when
        // none is set.
        backedupListViewItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                oobeRestoreItemsAdapter.selectedList[position] = !oobeRestoreItemsAdapter.selectedList[position];
                updateSelectAllLayout();
                updateBottomBarStatus();
                oobeRestoreItemsAdapter.notifyDataSetChanged();
            }
        };
        backedupListView.setOnItemClickListener(backedupListViewItemClickListener);
    }

    public void findDeviceList() {
        // Writes an analytics event each time the list is built.
        SALogUtil.insertSALog("742");
        // Start with empty model lists on every call, so repeated answers do not pile up entries.
        restoreDevices = new ArrayList<>();
        phase1DeviceInfoList = new HashMap<>();
        phase2DeviceInfoList = new HashMap<>();
        // Cancel any pending myRunnable and drop its handler before rebuilding the list.
        if (dlgDismissHandler != null) {
            dlgDismissHandler.removeCallbacks(myRunnable);
            dlgDismissHandler = null;
        }
        // Cloud backups are merged only when backupList holds entries; otherwise only the watch's
        // list is shown.
        if (backupList != null && !backupList.isEmpty()) {
            for (CloudBackupInfo info : backupList) {
                String data = info.getGearModel();

                // Only model strings starting with "SM-" are considered.
                if (data != null && data.startsWith("SM-")) {
                    android.util.Log.i(TAG, "data : " + data);
                    // Decides per backup whether it matches a phase-2 backup in the watch's list.
                    boolean phase2 = BackupUtils.isPhase2BackupAvailable(mDeviceItemsList, info);

                    // Keeps the newest backup per model: times 100 then 90 keep 100, 90 then 100
                    // keep 100, and an equal time keeps the first one seen.
                    if (phase2 == false && BNRUtil.isValidPhase1Device(data)) {
                        android.util.Log.i(TAG, "phase1 backup size : " + info.getSize() + " device name : " + info.getDeviceName());
                        if (phase1DeviceInfoList.containsKey(info.getGearModel()) &&
                                (phase1DeviceInfoList.get(info.getGearModel()).getTime() >= info.getTime())) {
                            continue;
                        } else {
                            phase1DeviceInfoList.put(data, info);
                        }
                    } else if (phase2 == true) {
                        android.util.Log.i(TAG, "phase2 backup size : " + info.getSize() + " device name : " + info.getDeviceName());
                        if (phase2DeviceInfoList.containsKey(info.getGearModel()) &&
                                (phase2DeviceInfoList.get(info.getGearModel()).getTime() >= info.getTime())) {
                            continue;
                        } else {
                            phase2DeviceInfoList.put(data, info);
                        }
                    }
                }
            }

            // Counts are rebuilt from the phase-1 models each call and used by the display name
            // logic.
            s3count = 0;
            s2count = 0;
            // Each newest phase-1 backup becomes one DeviceItem with a single "apps and watch
            // faces" entry, named by its model string.
            for (String data : phase1DeviceInfoList.keySet()) {
                JSONObject tempJsonObject = new JSONObject();
                JSONArray backupList = new JSONArray();
                JSONObject backupObject = new JSONObject();
                // Model prefixes SM-R76 and SM-R77 are counted in s3count, and every other model
                // in s2count.
                if(data.startsWith("SM-R76") || data.startsWith("SM-R77")) {
                    s3count++;
                } else {
                    s2count++;
                }

                try {
                    // Builds the same JSON shape as the watch's list so DeviceItem can parse it.
                    backupObject.put("backup_item", mContext.getString(R.string.settings_app_and_watch_faces));
                    backupObject.put("timestamp", phase1DeviceInfoList.get(data).getTime());
                    backupObject.put("backup_size", phase1DeviceInfoList.get(data).getSize());
                    // JSONObject.put with a null value removes the key, so no cid_list entry is
                    // stored.
                    backupObject.put("cid_list", null);
                    backupList.put(backupObject);
                    tempJsonObject.put("device_name", data);
                    tempJsonObject.put("device_id", phase1DeviceInfoList.get(data).getDeviceId());
                    tempJsonObject.put("timestamp", phase1DeviceInfoList.get(data).getTime());
                    tempJsonObject.put("backup_item_list", backupList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                DeviceItem item = new DeviceItem(tempJsonObject);
                // Create the list when the watch returned none, so cloud-only backups can still be
                // shown.
                if (mDeviceItemsList == null) {
                    mDeviceItemsList = new ArrayList<>();
                }

                mDeviceItemsList.add(item);
                restoreDevices.add(data);
            }
            // The adapter is created once; later calls only update its CDR list and refresh it.
            if (mBackupDeviceListAdapter == null) {
                mBackupDeviceListAdapter = new BackupDeviceListAdapter(mContext, mDeviceItemsList,0);
            }
            mBackupDeviceListAdapter.setCDRDeviceList(restoreDevices);
            mBackupDeviceListAdapter.notifyDataSetChanged();
            Log.i(TAG, "findDeviceList list : " + phase1DeviceInfoList);
            Log.i(TAG, "findDeviceList restoreDevices : " + restoreDevices);
        }
        // Runs whether or not cloud backups were merged, to pick a device or leave the step.
        handleSelectedDeviceAndBackedupItems();
    }

    public void handleSelectedDeviceAndBackedupItems() {
        if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
            restoreCaption.setText(getResources().getString(R.string.oobe_restore_watch_data_to_restore));
            restoreCaption.setVisibility(View.VISIBLE);
            // The drop-down arrow shows only when there is more than one backup to choose from.
            if (mDeviceItemsList.size() > 1 && deviceListDownArrowIcon != null) {
                deviceListDownArrowIcon.setVisibility(View.VISIBLE);
            }
            restoreDeviceAndItems.setVisibility(View.VISIBLE);

            // The connected watch is matched by its original Bluetooth name, not the display name.
            String currentDeviceName = SharedCommonUtils.getOriginalBTName(mDeviceId);

            // The first backup whose name equals the connected watch's name is preferred.
            if (selectedDeviceIndex == -1) {
                for (int i = 0; i < mDeviceItemsList.size(); i++) {
                    DeviceItem item = mDeviceItemsList.get(i);
                    if (item.mDeviceName.equals(currentDeviceName)) {
                        Log.i(TAG, "handleSelectedDeviceAndBackedupItems mDeviceItem.mDeviceName " + item.mDeviceName);
                        selectedDeviceIndex = i;
                        currentDeviceIndex = i;
                        break;
                    }
                }

                if (selectedDeviceIndex == -1) {
                    DeviceItem oldestDevice = mDeviceItemsList.get(0);
                    // If no backup matches the connected watch, index 0 is the default. The loop
                    // picks the newest item: timestamps 5, 7, 9 select index 2.
                    selectedDeviceIndex = 0;
                    long latestTimeStamp = oldestDevice.mTimeStamp;
                    for (int i = 1; i < mDeviceItemsList.size(); i++) {
                        DeviceItem item = mDeviceItemsList.get(i);
                        if (item.mTimeStamp > latestTimeStamp) {
                            Log.i(TAG, "handleSelectedDeviceAndBackedupItems mDeviceItem.mTimeStamp " + item.mTimeStamp);
                            selectedDeviceIndex = i;
                            latestTimeStamp = item.mTimeStamp;
                        }
                    }

                    currentDeviceIndex = selectedDeviceIndex;
                }
            }

            // selectedDeviceIndex is valid here: either kept from an earlier call or chosen above.
            DeviceItem deviceItem = mDeviceItemsList.get(selectedDeviceIndex);
            // Every item of a freshly shown backup starts ticked.
            selectAllStatus = true;
            iscdr = false;

            // Model-named backups get a family label chosen from the model prefix; the label is
            // used alone when that family has exactly one backup, otherwise the model is appended
            // in parentheses, e.g. s2count 2 gives label plus "(SM-R730)".
            if (deviceItem.mDeviceName.startsWith("SM")) {
                iscdr = true;
                String cdr_name = deviceItem.mDeviceName.startsWith("SM-R76") || deviceItem.mDeviceName.startsWith("SM-R77") ? " Gear S3" : " Gear S2";
                // Removes the leading space in the label strings before they are compared and
                // shown.
                cdr_name = cdr_name.trim();
                if(cdr_name.equalsIgnoreCase("Gear S3") && s3count == 1) {
                    selectedDeviceDisplayNameView.setText(cdr_name);
                } else if(cdr_name.equalsIgnoreCase("Gear S2") && s2count == 1) {
                    selectedDeviceDisplayNameView.setText(cdr_name);
                } else {
                    selectedDeviceDisplayNameView.setText(cdr_name + "(" + deviceItem.mDeviceName + ")");
                }
            } else {
                selectedDeviceDisplayNameView.setText(deviceItem.mDeviceName);
            }
            selectedDeviceBackedupDateView.setText(HostManagerUtils.getStringTime(mContext, deviceItem.mTimeStamp));
            List<BackupItem> backupItemList = deviceItem.mBackupItemList;
            // A new adapter replaces the old one, so ticks from a previously shown backup are not
            // kept.
            oobeRestoreItemsAdapter = new OOBERestoreItemsAdapter(mContext, backupItemList, true);
            modifySelectedStatusOfAllItems(selectAllStatus);
            // The select-all checkbox is set only for ordinary backups, since model-named ones
            // hide that row.
            if (!iscdr) {
                modifySelectAllStatus(selectAllStatus);
            }
            backedupListView.setAdapter(oobeRestoreItemsAdapter);

            if (!iscdr) {
                selectAllLayout.setVisibility(View.VISIBLE);
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }

            // Back to the initial state: Restore label, device picker and select-all shown, and
            // Restore enabled.
            currentStatus = STATUS_NONE;
            updateBottomBarText();
            enableRestoreButton(true);
            if (backedupListViewItemClickListener == null) {
                backedupListViewItemClickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        oobeRestoreItemsAdapter.selectedList[position] = !oobeRestoreItemsAdapter.selectedList[position];
                        Log.i(TAG, "onItemClick at " + position + " is " + oobeRestoreItemsAdapter.selectedList[position]);
                        updateSelectAllLayout();
                        updateBottomBarStatus();
                        oobeRestoreItemsAdapter.notifyDataSetChanged();
                    }
                };
                backedupListView.setOnItemClickListener(backedupListViewItemClickListener);
            }
            // Spoken description of the picker: its label, the drop-down hint and the chosen
            // device name.
            String deviceSelection = getResources().getString(R.string.select_device).toString() + ","
                    + getResources().getString(R.string.text_dropdown_list_tts).toString() + ","
                    + deviceItem.mDeviceName;

            deviceSelctionAnchor.setContentDescription(deviceSelection);
        } else {
            String msg = mContext.getResources().getString(R.string.status_no_backup_data);
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            setNextActivity(false);
        }
    }

    public void updateBottomBarText() {
        // Each status sets the bottom bar's label and visibility; button index 1 is the one
        // labelled Restore, Stop or Retry.
        switch (currentStatus) {
            case STATUS_NONE:
                mBottomLayout.setButtonText(1, getResources().getString(R.string.bottom_button_restore));
                restoreNow.setText(getResources().getText(R.string.bottom_button_restore));
                if (oobeRestoreItemsAdapter != null) {
                    oobeRestoreItemsAdapter.setResotreLayoutState(STATUS_NONE);
                    oobeRestoreItemsAdapter.notifyDataSetChanged();
                }
                if (deviceSelctionAnchor != null) {
                    deviceSelctionAnchor.setVisibility(View.VISIBLE);
                }
                if (selectAllLayout != null) {
                    selectAllLayout.setVisibility(View.VISIBLE);
                }
                break;
            case STATUS_RESTORE_INITIATED:
                mBottomLayout.setButtonText(1, getResources().getString(R.string.stop_button_text));
                restoreNow.setText(getResources().getText(R.string.stop_button_text));
                // While restoring, the other bottom button (index 0) is hidden and the caption,
                // picker and select-all row disappear.
                mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
                if (restoreCaption != null) {
                    restoreCaption.setVisibility(View.GONE);
                }
                if (deviceSelctionAnchor != null) {
                    deviceSelctionAnchor.setVisibility(View.GONE);
                }
                if (selectAllLayout != null) {
                    selectAllLayout.setVisibility(View.GONE);
                }
                break;
            // On cancel, Restore is disabled while the previous button stays enabled.
            case STATUS_RESTORE_CANCEL_INITIATED:
                mButtonRestore.setEnabled(false);
                mBottomLayout.setNextButtonEnabled(false);
                mBottomLayout.setPrevButtonEnabled(true);
                break;
            case STATUS_RETRY_OPTION:
                mBottomLayout.setButtonText(1, getResources().getString(R.string.button_retry));
                restoreNow.setText(getResources().getString(R.string.button_retry));
                // Retry re-enables Restore so the user can press it again.
                enableRestoreButton(true);
                break;
        }
    }

    public void enableRestoreButton(boolean enable) {
        // Returns early when called before onCreateView has bound restoreNow.
        if (restoreNow == null) return;

        restoreNow.setEnabled(enable);
        // Enabled gives alpha 0.85 and disabled gives 0.28.
        float alpha = enable ? (enable ? 0.85f : 0.28f) : 0.28f;
        restoreNow.setAlpha(alpha);

        // The bottom bar is updated only once the layout's Restore button is bound.
        if (mButtonRestore == null) return;
        mButtonRestore.setEnabled(enable);
        mBottomLayout.setNextButtonEnabled(enable);
        mBottomLayout.setPrevButtonEnabled(true);
    }

    public void updateSelectAllLayout() {
        Log.i(TAG, "updateSelectAllLayout");
        if (oobeRestoreItemsAdapter == null || oobeRestoreItemsAdapter.selectedList == null) {
            return;
        }
        // The box is ticked only when every row is ticked; an empty list leaves it ticked.
        boolean newSelectAllStatus = true;
        for (int i = 0; i < oobeRestoreItemsAdapter.selectedList.length; i++) {
            if (!(oobeRestoreItemsAdapter.selectedList[i])) {
                newSelectAllStatus = false;
                break;
            }
        }
        selectAllStatus = newSelectAllStatus;
        Log.i(TAG, "updateSelectAllLayout = " + selectAllStatus);
        CheckBox checkBox = (CheckBox) selectAllLayout.findViewById(R.id.item_checkbox);
        checkBox.setChecked(selectAllStatus);
    }

    public void showErrorDialog(int errorNo) {
        CommonDialog dialog;

        // Cloud connection errors get a message-only dialog whose text depends on the region flags
        // set in onCreate.
        if (errorNo == ErrorCodeBackupRestore.CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER.getId() || errorNo == ErrorCodeBackupRestore.NOT_RESPONSE_FROM_SAMSUNG_CLOUD.getId()) {
            dialog = new CommonDialog(mContext, 0, 0, 1);
            dialog.createDialog();
            int msg = isJapanModel ? R.string.couldnt_connect_to_galaxy_cloud_jp : (isUSModel ? R.string.couldnt_connect_to_samsung_account_storage_us : R.string.couldnt_connect_to_samsung_cloud);
            dialog.setMessage(getString(msg));
        } else {
            dialog = new CommonDialog(mContext, 1, 0, 1);
            dialog.createDialog();
            int msg = R.string.something_went_wrong;
            // Network errors and low watch storage get specific messages; any other code shows a
            // generic one.
            if(errorNo == ErrorCodeBackupRestore.CANT_CONNECT_WIFI_NETWORK.getId() || errorNo == ErrorCodeBackupRestore.CANT_CONNECT_NETWORK.getId()) {
                msg = R.string.no_network_connection_msg;
            } else if(errorNo == ErrorCodeBackupRestore.NOT_ENOUGH_DEVICE_STORAGE.getId()) {
                msg = R.string.status_insufficient_watch_memory;
            }
            dialog.setTitle(getString(R.string.couldnt_restore_watch));
            dialog.setMessage(getString(msg));
        }

        // Final copy so the OK listener can dismiss the dialog it belongs to.
        final CommonDialog errorDialog = dialog;

        // OK leaves this step without cancelling the restore notification.
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                setNextActivity(false);
            }
        });

        dialog.show();
    }

    public void parseJSONAndProgressStatus(JSONArray jsonarray) {
        int totalPercent = 0;
        // Each reported item is matched, ignoring case, to the first ticked row with the same
        // name; unmatched items add nothing.
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                String restoreItem = jsonarray.getJSONObject(i).getString("restore_item");
                for (int j = 0; j < selectedIndices.length; j++) {
                    if (selectedIndices[j]) {
                        BackupItem backupItem = (BackupItem) oobeRestoreItemsAdapter.getItem(j);
                        if (restoreItem.equalsIgnoreCase(backupItem.itemName)) {
                            String status = jsonarray.getJSONObject(i).getString("status");
                            int percentage = jsonarray.getJSONObject(i).getInt("percentage");
                            // Settings counts half its reported percent, so 80 adds 40.
                            if (backupItem.itemName.equalsIgnoreCase("settings")) {
                                percentage = percentage / 2;
                            }
                            backupItem.status = status;
                            backupItem.percentage = percentage;
                            totalPercent += percentage;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Averages over every ticked item, including later ones; for example, two items now at 50
        // and 100 with one later item give 150 / 3 = 50.
        int percent = totalPercent / (selectedItems + backgroundRestoreItemCount);
        Log.i(TAG, "totalPercentage : " + totalPercent + " selectedItems : " + selectedItems + " percentOver : " + percent);
        GearProgress = percent;
        // Once background restore has started, the immediate items count as complete: with 2 now
        // items, 1 later item and total 30, this gives (200 + 30) / 3 = 76.
        if (backgroundRestoreStarted) {
            GMRestoreProgress = 0;
            GearProgress = ((selectedItems * 100) + totalPercent) / (selectedItems + backgroundRestoreItemCount);
            Log.i(TAG, "backgroundRestoreStarted() - GearProgress : " + GearProgress);
        }
        updateProgressOnProgressBarGMAndGearRestore();
        oobeRestoreItemsAdapter.notifyDataSetChanged();
    }

    public void updateProgressOnProgressBarGMAndGearRestore() {
        // The bar shows the sum of both halves, and the same sum is passed to the host manager as
        // text under code 1003.
        loadingItemsProgressBar.setProgress(GMRestoreProgress + GearProgress);
        mHostManagerInterface.setSelectedList("" + (GMRestoreProgress + GearProgress), 1003);
    }

    /*
     * Shows an alert with the given message; pressing OK switches to the retry option.
     */
    public void showAlertDialog(int strId) {
        // Tapping outside does not close this dialog; only OK, which switches the bar to Retry.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage(getString(strId));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                currentStatus = STATUS_RETRY_OPTION;
                updateBottomBarText();
            }
        });
        alertDialog.show();
    }

    public void showDialog(int title, int msg, boolean isCancelable) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.ThemeDeviceListDialog).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(getString(msg));
        // isCancelable controls only whether tapping outside closes the dialog.
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void alertDialogForConfirmation(int resultValue) {
        // Result 0 offers Next or Try again; result 14 reports that the data could not be
        // restored.
        switch (resultValue) {
            case 0:
                CommonDialog alertDialog = new CommonDialog(mContext, 1, 0, 3);
                alertDialog.createDialog();
                alertDialog.setTitle(getString(R.string.bnr_error_occurred));
                alertDialog.setMessage(getString(R.string.restore_some_error));
                alertDialog.setTextToCancelBtn(getString(R.string.restore_try_again));
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setTextToOkBtn(getString(R.string.bnr_next));
                final CommonDialog alertDialogWithBtn = alertDialog;

                // Next leaves this step and keeps the restore notification.
                alertDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogWithBtn.dismiss();
                        setNextActivity(false);
                    }
                });

                alertDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogWithBtn.cancel();

                        // In cloud mode with no data network, Try again turns into the
                        // couldn't-restore dialog instead of retrying.
                        if(mSCloudBNRSupported && !SharedCommonUtils.isDataNetworkAvailable(mContext)){
                            alertDialogForConfirmation(14);
                        }
                        else {
                            // Repeats startRestoreProcess's steps and additionally disables the
                            // bottom next button.
                            prepareRestoreProgressDilog();
                            notificationBuilder.setContentTitle(getString(R.string.setting_restoring)).setSmallIcon(R.drawable.w_manager)
                                    .setOngoing(true).setProgress(0, 0, true);
                            notificationBuilder.setOnlyAlertOnce(true);

                            if (mSCloudBNRSupported){
                                doCloudRestore();
                            }else{
                                doLocalRestore();
                            }

                            mButtonRestore.setEnabled(false);
                            mBottomLayout.setNextButtonEnabled(false);
                            mBottomLayout.setPrevButtonEnabled(true);
                            mButtonSkip.setEnabled(true);
                        }

                    }
                });
                break;

            case 14:
                // Closes any progress dialog still showing before reporting the failure.
                if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
                    mRestoreCommonDialog.dismiss();
                }

                CommonDialog noDataAlertDialog = new CommonDialog(mContext, 1, 0, 1);
                noDataAlertDialog.createDialog();
                noDataAlertDialog.setTitle(getString(R.string.status_coundnt_restore_title));
                noDataAlertDialog.setMessage(getString(R.string.message_couldnt_restore_data));
                noDataAlertDialog.setCanceledOnTouchOutside(false);
                final CommonDialog nodataalertDialogWithBtn = noDataAlertDialog;

                noDataAlertDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK re-enables Restore and Skip so the user can try again or leave.
                        nodataalertDialogWithBtn.dismiss();
                        mButtonRestore.setEnabled(true);
                        mButtonSkip.setEnabled(true);
                    }
                });
                break;
            default:
        }
    }

    public void prepareRestoreProgressDilog() {
        // Each call creates a new dialog and replaces the reference, so progress updates go to the
        // newest one.
        mRestoreCommonDialog = new RestoreCommonDialog(mContext);
        mRestoreCommonDialog.createDialog();
        if (mSCloudBNRSupported) {
            // In cloud mode the header starts at stage 1 of 3, with the downloading message.
            mRestoreCommonDialog.setTitle(mContext.getString(R.string.cloud_restore_dialog_header, 1, 3));
            mRestoreCommonDialog.setMessage(mContext.getString(R.string.cloud_restore_dialog_content_downloading));
        }
    }

    public void onLocalProgressUpdate(int percent, String message){
        // Shows percent on both the bar and the text; the message argument is not used.
        mRestoreCommonDialog.updateProgressOnProgressBar(percent);
        mRestoreCommonDialog.updateProgressOnTextView(percent);
    }

    public void onCloudProgressUpdate(int percent, String appNames, int stageNumber, int numberOfPackages, int packageNum) {

        // Once stage 3 has started, a stage-2 report is rewritten to the remembered stage-3
        // values, so the dialog does not fall back a stage.
        if ((mCurrentRestoreStage == 3) && (stageNumber == 2)) {
            numberOfPackages = mAppCnt;
            packageNum = mAppNum;
            appNames = mDesc;
            stageNumber = mCurrentRestoreStage;
        }

        // Updates that neither raise the percent nor advance the stage are dropped: at 40 in stage
        // 2, an update of 30 in stage 2 is ignored, but 30 in stage 3 is shown.
        if ((mRestoreCommonDialog.getProgress() >= percent) && (mCurrentRestoreStage >= stageNumber))
            return;

        // Remembered so a later stage-2 report can be rewritten as above.
        mCurrentRestoreStage = stageNumber;
        mAppCnt = numberOfPackages;
        mAppNum = packageNum;
        mDesc = appNames;

        String tempStr = mContext.getString(R.string.cloud_restore_dialog_content_downloading);

        switch(stageNumber) {
            case 2:
                tempStr = mContext.getString(R.string.cloud_restore_dialog_content_restoring);
                break;
            case 3:
                // Stage 3 names the package being reinstalled and its position, e.g. 2 of 5.
                tempStr = mContext.getString(R.string.cloud_restore_dialog_content_reinstalling, packageNum, numberOfPackages, appNames);
                break;
            case 1:
            default:
                tempStr = mContext.getString(R.string.cloud_restore_dialog_content_downloading);
                break;
        }

        // The header counts 3 stages when the backup has apps to reinstall and 2 otherwise,
        // including when mCloudBackupInfo is null.
        int totalProgressNum = (mCloudBackupInfo == null ? 0 : mCloudBackupInfo.getReinstallAppsCount()) > 0 ? 3 : 2;
        mRestoreCommonDialog.setTitle(mContext.getString(R.string.cloud_restore_dialog_header, stageNumber, totalProgressNum));
        mRestoreCommonDialog.setMessage(tempStr);
        mRestoreCommonDialog.updateProgressOnProgressBar(percent);
        mRestoreCommonDialog.updateProgressOnTextView(percent);
    }

    public void startRestoreProcess() {
        Log.i(TAG, "startRestoreProcess()");
        // The dialog must exist before doCloudRestore or doLocalRestore tries to show it.
        prepareRestoreProgressDilog();
        // An ongoing, indeterminate notification that alerts only once while the restore runs.
        notificationBuilder.setContentTitle(getString(R.string.setting_restoring)).setSmallIcon(R.drawable.w_manager)
                .setOngoing(true).setProgress(0, 0, true);
        notificationBuilder.setOnlyAlertOnce(true);

        if (mSCloudBNRSupported) {
            doCloudRestore();
        } else {
            doLocalRestore();
        }

        // Restore is disabled while running; Skip stays enabled so the user can leave.
        mButtonRestore.setEnabled(false);
        mButtonSkip.setEnabled(true);
    }

    public void doCloudRestore() {
        Log.i(TAG, "doCloudRestore() " + mCloudBackupInfo);
        // Without a chosen cloud backup, neither the dialog nor the notification is shown.
        if (mCloudBackupInfo != null) {
            if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
                mRestoreCommonDialog.show();
            }
            if(notificationBuilder != null) {
                // From API 26 a notification needs a channel id before it is posted.
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationBuilder.setChannelId(("c.CONTENT_TRANSFERRED_CHANNEL_ID"));
                }
                Notification notification = notificationBuilder.build();
                notificationManager.notify(RESTORE_NOTIFICATION_ID, notification);
            }
        }
    }

    public void doLocalRestore(){
        if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
            mRestoreCommonDialog.show();
        }

        if(notificationBuilder != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                notificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }
            Notification notification = notificationBuilder.build();
            notificationManager.notify(RESTORE_NOTIFICATION_ID, notification);
        }

        // Writes a usage log entry for a local restore.
        LoggerUtil.insertLog(mContext, "G031");
    }

    public void onProgressUpdate(int progress, String desc, int stage, int appCount, int appNumber) {
        Log.i(TAG, "progress=" + progress + " des=" + desc + " stage=" + stage + " appCount=" + appCount + " appNumber" + appNumber);
        // Only stages 0 and 1 feed the host half, at half weight: progress 80 gives 40.
        if(stage == 0 || stage == 1) {
            GMRestoreProgress = progress / 2;
            updateProgressOnProgressBarGMAndGearRestore();
        }
    }

    public void setListAndDevieAnchorViewEnabled(boolean enable) {
        backedupListView.setEnabled(enable);
        backedupListView.setItemsCanFocus(enable);
        // The select-all row is left alone for model-named backups, where it is hidden.
        if (!iscdr) {
            selectAllLayout.setEnabled(enable);
        }
        // Disabled views are dimmed to 0.8 alpha.
        float alpha = enable ? 1.0f : (float) 0.8;
        backedupListView.setAlpha(alpha);
        if (!iscdr) {
            selectAllLayout.setAlpha(alpha);
        }
        backedupListView.setVerticalScrollBarEnabled(enable);
        deviceSelctionAnchor.setEnabled(enable);
        deviceSelctionAnchor.setAlpha(alpha);
    }

    public void sendSelectedIndicesListToHM() {
        JSONArray array = new JSONArray();
        JSONObject temp = new JSONObject();
        JSONObject temp_device = new JSONObject();

        // Every item is listed by name; only later items carry their tick, and immediate items are
        // always false, e.g. a ticked settings item now is sent as false.
        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem item = (BackupItem) oobeRestoreItemsAdapter.getItem(i);
            try {
                if (BNRUtil.isItemTobeRestoredLater(item.itemName)) {
                    temp.put(item.itemName, selectedIndices[i]);
                } else {
                    temp.put(item.itemName, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The chosen backup's name goes under "deviceid" with its index, after the item map in the
        // array.
        DeviceItem item = mDeviceItemsList.get(selectedDeviceIndex);
        try {
            temp_device.put("deviceid", item.mDeviceName);
            temp_device.put("deviceindex", selectedDeviceIndex);
            array.put(temp);
            array.put(temp_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as a JSON array string under code 1002.
        mHostManagerInterface.setSelectedList(array.toString(), 1002);
    }

    public void updateBottomBarStatus() {
        boolean selectedState = false;
        boolean[] selectedList = oobeRestoreItemsAdapter.selectedList;
        // Stops at the first ticked row; Restore is enabled when any row is ticked.
        for (int i = 0; i < selectedList.length; i++) {
            selectedState |= selectedList[i];
            if (selectedState) break;
        }

        enableRestoreButton(selectedState);
        mButtonRestore.setEnabled(selectedState);
        mBottomLayout.setNextButtonEnabled(selectedState);
        mBottomLayout.setPrevButtonEnabled(true);
    }

    public void modifySelectedStatusOfAllItems(boolean selectedStatus) {
        if (oobeRestoreItemsAdapter != null) {
            if (oobeRestoreItemsAdapter.selectedList != null) {
                for (int i = 0; i < oobeRestoreItemsAdapter.selectedList.length; i++) {
                    oobeRestoreItemsAdapter.selectedList[i] = selectedStatus;
                }
            }
        }
    }

    public void modifySelectAllStatus(boolean selectedStatus) {
        // Model-named backups have no select-all row, so nothing is updated for them.
        if (iscdr) return;
        CheckBox checkBox = (CheckBox) selectAllLayout.findViewById(R.id.item_checkbox);
        checkBox.setChecked(selectedStatus);
        // The row's spoken description pairs the select-all label with its ticked or unticked
        // state.
        String selected_not_selected_msg = selectedStatus ? getString(R.string.accs_opt_selected_tts) : getString(R.string.accs_opt_not_selected_tts);

        selectAllLayout.setContentDescription(getResources().getText(R.string.select_all_bnr) + ", " + selected_not_selected_msg);
    }

    public void updateText(View view) {
        TextView tv_restore_desc = (TextView) view.findViewById(R.id.restore_desc);
        TextView tv_restore_date = (TextView) view.findViewById(R.id.restore_date);
        TextView tv_restore_exceptions = (TextView) view.findViewById(R.id.restore_exceptions);
        TextView tv_restore_watch_face = (TextView) view.findViewById(R.id.restore_watch_face);
        TextView tv_restore_noti = (TextView) view.findViewById(R.id.restore_notifications);
        TextView tv_restore_apps = (TextView) view.findViewById(R.id.restore_downloaded_apps);

        String exception = "";
        // Items that the watch or host cannot restore are collected into the exception text.
        boolean shouldExcludeRemoteConnection = Utilities.isSupportFeatureWearable(mDeviceId, "scs");
        boolean shouldExcludeAutoLock = Utilities.isSupportFeatureHost("autolock");
        tv_restore_watch_face.setText(" - " + getString(R.string.menu_home_screen));
        tv_restore_noti.setText(" - " +getString(R.string.menu_notification));
        tv_restore_apps.setText(" - " +getString(R.string.bnr_restore_data_downloaded_apps));

        //RTL checking starts
        String rtlMarker = "";
        // In right-to-left locales the text starts with U+202B, the right-to-left embedding mark,
        // and the description is right-aligned.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            rtlMarker = "\u202B";
            tv_restore_desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        //RTL checking ends

        if (shouldExcludeRemoteConnection)
            exception += getString(R.string.bnr_except_remoteconnection);


        // When both exceptions apply, they are joined with ", ".
        if (shouldExcludeAutoLock) {
            if (!TextUtils.isEmpty(exception))
                exception += ", ";

            exception += getString(R.string.bnr_except_autolock);
        }

        String str = "";
        // Without exceptions only the imported-data line is shown; otherwise it is formatted
        // together with the exception list.
        if (TextUtils.isEmpty(exception)) {
            str = rtlMarker + " - " + getString(R.string.gear2_text_import3);
        } else {
            str = rtlMarker + " - " + getString(R.string.bnr_except, getString(R.string.gear2_text_import3), exception);
        }

        if (!str.isEmpty()) {
            tv_restore_exceptions.setVisibility(View.VISIBLE);
            tv_restore_exceptions.setText(str);
        }

        // The backup time is shown only in cloud mode with a chosen backup.
        if (mSCloudBNRSupported && mCloudBackupInfo != null) {
            long time = mCloudBackupInfo.getTime();
            String cloudBackupMsg = getString(R.string.cloud_backup_time, HostManagerUtils.getStringTime(mContext, time));
            tv_restore_date.setVisibility(View.VISIBLE);
            tv_restore_date.setText(cloudBackupMsg);
        }
    }

    public void createDisconnectDialog() {
        // Builds the dialog but does not show it; OK restarts the welcome flow for this watch.
        mDisconnectDialog = new CommonDialog(mContext, 1, 0, 1);
        mDisconnectDialog.createDialog();
        mDisconnectDialog.setTitle(getString(R.string.tpop_gear_disconnected));
        mDisconnectDialog.setMessage(getString(R.string.reconnect_then_try_again));
        // Neither Back nor a tap outside closes it, so OK is the only way out.
        mDisconnectDialog.setCancelable(false);
        mDisconnectDialog.setCanceledOnTouchOutside(false);
        mDisconnectDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerUtils.startTUHMWelcomeActivity(mContext, mDeviceId);
            }
        });
    }

}
