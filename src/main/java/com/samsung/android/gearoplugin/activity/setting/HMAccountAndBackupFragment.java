/*
 * Builds the account and cloud backup settings screen for the currently connected watch. The
 * screen has an account row, a remote-connection switch row, a customization row, and backup
 * entries whose set depends on the device's backup phase. Lifecycle callbacks wire it up in order:
 * onCreateView reads the device address and registers the login-update receiver, onViewCreated
 * looks up the rows and installs the backup click handlers, onStart fetches the
 * HostManagerInterface singleton and device id and installs the remaining listeners, and onResume
 * calls refreshUI to re-derive enabled states, the login id and the customization row. Every
 * backup entry goes through checkNetworkStatusBeforeOpeningPage, which stores the requested page
 * in pageno so onActivityResult can open it after a sign-in round-trip. Turning remote connection
 * on runs a network check, an optional China agreement, sign-in and a token request, then shows a
 * waiting dialog that broadcasts and handler messages later dismiss.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.HMAutoBackupHelpFragment;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupCloudActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMManageCloudStorageActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMRestoreCloudActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.define.BnRPhaseData;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRAgreementDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRUIUitl;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BnRChinaTncDetailsDialogFragment;
import com.samsung.android.gearoplugin.activity.backuprestore.util.ChinaSecondaryFunctionType;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMEsimResetFragment;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMResetFragment;
import com.samsung.android.gearoplugin.activity.runestone.HMCustomizationServiceFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingTripleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.ChinaSCSAgreementDialog;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class HMAccountAndBackupFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onStart and re-fetched in onActivityResult if still null; the click handlers
     * null-check it before reading the BNR status, so before onStart they fall back to the last
     * cached currrentBNRStatus.
     */
    private HostManagerInterface mHostManagerInterface;
    private static final String TAG = HMAccountAndBackupFragment.class.getSimpleName();
    private Context mContext;
    /**
     * Read once in onCreateView; used for the ultra-power-saving checks, the BT connection test,
     * the sign-in check in checkNetworkStatusBeforeOpeningPage and the token request after the
     * backup-page sign-in.
     */
    private String mConnBTAddrss;//connected device BT address
    /**
     * Filled from the same getCurrentDeviceID call in onStart and stays null until then; the
     * remote-connection, auto-backup, BNR phase and preference lookups all key on it.
     */
    private String mDeviceId;
    private HintView mHintView;

    /**
     * Overwritten in onCreateView from SharedCommonUtils.isSamsungDevice. It selects between the
     * account-manager login with a web-view login through SAWebViewActivity, and decides where
     * refreshUI reads the login id from.
     */
    private boolean mIsSamsungDevice = true;
    /**
     * Request code for sign-ins started by the backup pages; onActivityResult answers it by
     * requesting tokens and then opening the page saved in pageno.
     */
    private static final int REQUEST_CODE_SA_SIGNIN = 1999;
    /**
     * Same value as Activity.RESULT_OK, so it matches the standard success result of the launched
     * login activities.
     */
    private static final int RESULT_OK_SA_SIGNIN = -1;
    /**
     * Page ids passed to checkNetworkStatusBeforeOpeningPage, remembered in pageno and dispatched
     * by processOpeningPage; they must stay distinct because that switch keys on them.
     */
    private static final int PAGE_DELETE_BACKUP = 1;
    private static final int PAGE_BACKUP_DATA = 2;
    private static final int PAGE_RESTORE_DATA = 3;
    private static final int PAGE_AUTO_BACKUP_VIEW = 4;
    private static final int PAGE_AUTO_BACKUP_SWITCH = 5;
    private static final int PAGE_PHASE1_BACKUP_RESTORE_VIEW = 6;
    private DataConnectionDialog mDataConnectionDialog = null;
    private CommonDialog mWaitingDialog = null;
    private static final int STATUS_NONE = 0;
    /**
     * Recomputed on every refreshUI; an empty or null value is treated as signed out, which hides
     * the account subtext and turns the customization row into a sign-in shortcut.
     */
    private String mSALoginId;
    /**
     * Last page requested through checkNetworkStatusBeforeOpeningPage. It outlives the login
     * activity, so the 1999 and 1998 result branches can resume the page the user originally
     * tapped.
     */
    private int pageno;
    private SettingDoubleTextItem mAccountlayout;
    private SettingDoubleTextWithSwitchItem mRemoteConnLayout;
    private SettingTripleTextItem mRunestoneLayout;
    private LinearLayout mRemoteConnDivider;
    /**
     * Public request codes for sign-ins started from the account row and from the
     * remote-connection switch; handleAccountLayoutClick passes the literal 1001, which equals the
     * first.
     */
    public static final int REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU = 1001;
    public static final int REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU = 1005;
    private int connType = STATUS_NONE;
    private CommonDialog networkCheckDialog = null;
    private CommonDialog batteryOptimizingDialog = null;

    private boolean isUPSMode = false;

    private SettingSingleTextWithSwitchItem mAutoBackupItem;
    private View mAutoBackupSwitchContainer;
    private SettingSingleTextItem mBackupMenuItem;
    private SettingSingleTextItem mRestoreMenuItem;
    private SettingSingleTextItem mDeletBackupMenuItem;
    private LinearLayout mAutoBackupDivider;
    private LinearLayout mBackupDivider;
    private LinearLayout mRestoreDivider;
    private SettingSingleTextItem mBackupRestoreMenuItem;
    /**
     * Set only when the China agreement dialog is opened from the auto-backup switch, so
     * agreeButtonClicked toggles auto backup instead of continuing the backup-data flow; cleared
     * on either answer.
     */
    private boolean isAutoBackupSwitchedPressed = false;
    /**
     * Local mirror of the auto-backup switch. processOpeningPage flips it, gdprErrorReceiver
     * settles it after the check reply, and refreshUI forces it false when no login id is found.
     */
    private boolean isAutoBackupChecked = false;
    private int currentStatus = STATUS_NONE;
    private String mAutobackupStateDescrtiption = "";
    /**
     * Stays -1 until the interface is available; it is passed to BNRUtil.isBackupInProgress and
     * isRestoreInProgress to gate the backup entries.
     */
    private int currrentBNRStatus = -1;
    private boolean highLightFlag = false;

    private CommonDialog gdprErrorDialog = null;

    private MenuItem searchMenu = null;
    private TextView textViewBackupAndRestore;

    /**
     * Registered in onCreateView and removed in onDestroy. When the account data-updated broadcast
     * arrives, it schedules the waiting dialog to close after 1 s and refreshes, so the new login
     * id appears before the 10 s timeout set after an account-row sign-in.
     */
    private final BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.gearnplugin.ACTION_SA_DATA_UPDATED".equals(intent.getAction())) {
                dismissWaitingDialog(1000);
                refreshUI();
            }
        }
    };

    /**
     * Installed on HostManagerInterface in onStart. Only message 4014 is handled; its extras are
     * strings, and Boolean.valueOf gives true only for "true" in any case, so a missing
     * setting_value or end_progress reads as false.
     */
    private Handler mConnectionsGroupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "ConnectionsGroupListener : " + msg);

            switch (msg.what) {
                case 4014:
                    FragmentActivity fragmentActivity = getActivity();
                    Bundle bundle = msg.getData();
                    boolean settingValue = Boolean.valueOf(bundle.getString("setting_value"));
                    boolean endProgress = Boolean.valueOf(bundle.getString("end_progress"));

                    // The bundle is read first, but nothing touches views until this check passes,
                    // so a reply arriving after the activity starts finishing is dropped.
                    if (fragmentActivity == null || fragmentActivity.isFinishing()) {
                        return;
                    }

                    String errorCode = bundle.getString("error_code");

                    Log.i(TAG, "mConnectionsGroupListener.handleMessage() settingValue : " + settingValue +
                            " endProgress : " + endProgress + " errorCode : " + errorCode);

                    // The switch follows the value reported in the message even when it differs
                    // from what the user chose; a null or empty error_code shows no popup.
                    updateRemoteConnSetting(settingValue);
                    showSAErrorPopup(errorCode);

                    if (endProgress) {
                        Log.i(TAG, "mConnectionsGroupListener.handleMessage() dismiss remote dialog");
                        dismissWaitingDialog(1000);
                    }
                    break;
            }
        }
    };

    /**
     * Subscribed in onStart and unsubscribed in onDestroy; both connect and disconnect rerun
     * refreshUI so enabled states follow the current connection type.
     */
    private ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            Log.i(TAG, "STATE_CONNECTED");
            refreshUI();
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "STATE_DISCONNECTED");
            refreshUI();
        }

        @Override
        public void onReceived(Intent data) {
            //not required here
        }
    };
    /**
     * Registered in onStart with the host-manager permission and removed in onStop. The on/off
     * action only triggers showRunestoneMenu, which re-reads availability itself instead of using
     * any intent extras.
     */
    private BroadcastReceiver mRunestoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.util.Log.i(TAG, "onReceive: ");
            if (intent == null) {
                android.util.Log.i(TAG, "onReceive: intent is null");
                return;

            }
            String action = intent.getAction();
            if (action != null && action.equals("com.samsung.android.runestone.onoff")) {
                android.util.Log.i(TAG, "onReceive: show runestone menu");
                showRunestoneMenu();
            }

        }
    };
    /**
     * Creates the dialog only once and reuses it on later calls, so repeated error replies re-show
     * the same instance instead of stacking dialogs.
     */
    private void showGDPRErrorPopup() {
        android.util.Log.i(TAG, "showGDPRErrorPopup() - called");

        if (gdprErrorDialog == null) {
            gdprErrorDialog = BNRUIUitl.createGDPRErrorDialog(mContext);
            gdprErrorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gdprErrorDialog.dismiss();
                }
            });
        }
        gdprErrorDialog.show();
    }

    /**
     * Listens for the reply to checkSCloudGDPRError after the user turns auto backup on. A
     * matching reply with error 101902 shows the popup and leaves auto backup off; any other code,
     * including -1 when the extra is missing, confirms it on. Example: errorCode -1 sets
     * isAutoBackupChecked true, re-checks the switch and sends the change request with true.
     */
    private BroadcastReceiver gdprErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.util.Log.i(TAG, "onReceive: ");
            if (intent == null) {
                android.util.Log.i(TAG, "onReceive: intent is null");
                return;
            }
            String msgId = intent.getStringExtra("gdpr_error_status");
            int errorCode = intent.getIntExtra("error_code", -1);
            android.util.Log.i(TAG, "msgId " + msgId + " <> errorCode = " + errorCode);
            if (msgId != null && msgId.equals("gdpr_error_status")) {
                if (errorCode == 101902) {
                    /* Show the GDPR error popup for error code 101902 */
                    showGDPRErrorPopup();
                    isAutoBackupChecked = false;
                } else {
                    isAutoBackupChecked = true;
                }
                // Re-applies the settled value to the switch, which processOpeningPage had already
                // checked optimistically, and re-enables the row that processOpeningPage dimmed
                // while waiting.
                mAutoBackupItem.setChecked(isAutoBackupChecked);
                enableAutoBackupMenu(true);
                try {
                    BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "exception in mAutoBackupItem.onCheckedChanged()", e);
                }
            }
            // Runs after every delivery, matching or not, so the receiver listens for one
            // broadcast per registration.
            unregisterGDPRErrorReceiver();
        }
    };
    /**
     * Guards unregisterGDPRErrorReceiver, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and both the receiver itself
     * and onDestroy call it.
     */
    boolean isGDPRStateReceiverRegistered = false;

    /**
     * Only senders holding the host-manager permission can reach the receiver; the flag is set so
     * the later unregister calls know there is something to remove.
     */
    public void registerGDPRErrorReceiver() {
        IntentFilter gdprErrorFilter = new IntentFilter();
        gdprErrorFilter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
        mContext.registerReceiver(gdprErrorReceiver, gdprErrorFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        isGDPRStateReceiverRegistered = true;
    }

    public void unregisterGDPRErrorReceiver() {
        if (isGDPRStateReceiverRegistered) {
            mContext.unregisterReceiver(gdprErrorReceiver);
            isGDPRStateReceiverRegistered = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.util.Log.i(TAG, "onCreateView()");

        // Without this, onCreateOptionsMenu is not called for the fragment and the search icon
        // never appears.
        setHasOptionsMenu(true);//enable menu for fragment
        View view = inflater.inflate(R.layout.activity_account_and_cloud, container, false);

        mContext = getActivity();
        mConnBTAddrss = HostManagerUtils.getCurrentDeviceID(mContext);
        // Read here and again in onStart, because the power-saving state can change while the
        // fragment is stopped.
        isUPSMode = Utilities.isUltraPowerSavingMode(mConnBTAddrss);

        initActionBar(getString(R.string.setting_account_and_backup));

        Log.i(TAG, "BTaddress1: " + mDeviceId);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.gearnplugin.ACTION_SA_DATA_UPDATED");
        mContext.registerReceiver(mLoginSuccessReceiver, filter);
        mIsSamsungDevice = SharedCommonUtils.isSamsungDevice();
        SALogUtil.insertSALog("251");
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        android.util.Log.i(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_settings, menu);
        addSearchIcon(menu);
    }

    private Drawable drawSearchIcon;

    /**
     * DrawableCompat.wrap returns a drawable whose tint works on older API levels as well. A
     * missing search item throws inside the try and is only printed, leaving the icon untinted.
     */
    private void addSearchIcon(Menu menu) {
        try {

            searchMenu = menu.findItem(R.id.action_search);
            drawSearchIcon = searchMenu.getIcon();
            drawSearchIcon = DrawableCompat.wrap(drawSearchIcon);
            DrawableCompat.setTint(drawSearchIcon, getResources().getColor(R.color.main_info_text_color));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        android.util.Log.i(TAG, "onOptionsItemSelected() " + item.getItemId());
        if (item.getItemId() == R.id.action_search) {
            Navigator.startSearchActivity(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAccountlayout = view.findViewById(R.id.SamsungAccount);
        textViewBackupAndRestore = view.findViewById(R.id.textview_backup_and_restore);
        mRemoteConnLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.RemoteConnSettingLinear);
        mRemoteConnDivider = (LinearLayout) getActivity().findViewById(R.id.remoteConnectionDivider);
        mHintView = (HintView) getActivity().findViewById(R.id.hint_view);
        mAutoBackupItem = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.auto_backup_layout);
        mAutoBackupDivider = (LinearLayout) getActivity().findViewById(R.id.auto_backup_divider);
        mBackupMenuItem = (SettingSingleTextItem) getActivity().findViewById(R.id.backup_settings);
        mBackupDivider = (LinearLayout) getActivity().findViewById(R.id.backup_divider);
        mRestoreMenuItem = (SettingSingleTextItem) getActivity().findViewById(R.id.restore_page);
        mRestoreDivider = (LinearLayout) getActivity().findViewById(R.id.restore_divider);
        mDeletBackupMenuItem = (SettingSingleTextItem) getActivity().findViewById(R.id.delete_backup_menu);
        mAutoBackupSwitchContainer = getActivity().findViewById(R.id.switch_btn_container);
        mBackupRestoreMenuItem = (SettingSingleTextItem) getActivity().findViewById(R.id.backup_and_restore_menu);
        mRunestoneLayout = (SettingTripleTextItem) getActivity().findViewById(R.id.runestoneLayout);

        mAccountlayout.setMainTextColor(getResources().getColor(R.color.common_title_text_color));
        mAutoBackupItem.setTextColor(getResources().getColor(R.color.common_title_text_color));
        mBackupMenuItem.setTextColor(getResources().getColor(R.color.common_title_text_color));
        mRestoreMenuItem.setTextColor(getResources().getColor(R.color.common_title_text_color));
        mDeletBackupMenuItem.setTextColor(getResources().getColor(R.color.common_title_text_color));
        mRemoteConnLayout.setMainTextColor(getResources().getColor(R.color.common_title_text_color));

        try {
            //Handle the scenario when the user navigates from the Search page followed by Launching
            //of the BnR Context Backup page.
            Intent intent = (getActivity()).getIntent();
            // A launch from search with launch_flag "backup_data" presses the backup entry for the
            // current phase after a 1000 ms delay: phase 1 presses the combined backup-and-restore
            // entry, phase 2 or higher presses the backup entry, and phase 0 presses nothing.
            if (intent != null) {
                String launchFlag = intent.getStringExtra("launch_flag");
                android.util.Log.i(TAG, "onStart() - launchFlag: " + launchFlag);

                if (launchFlag != null && "backup_data".equals(launchFlag)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BnRPhaseData phaseData = BNRUtil.getBNRPhase(mDeviceId);
                            if (phaseData.getBnrPhase() == 1) {
                                SearchUtil.simulateButtonPress(mBackupRestoreMenuItem);
                            } else if (phaseData.getBnrPhase() >= 2) {
                                SearchUtil.simulateButtonPress(mBackupMenuItem);
                            }

                        }
                    }, 1000);
                    highLightFlag = true;
                }
            } else {
                android.util.Log.i(TAG, "onViewCreated() - intent==null");
            }
        } catch (Exception ex) {
            android.util.Log.e(TAG, "exception in onViewCreated()", ex);
        }
        // Restore is tested before backup, so if both report in progress the restoring toast wins;
        // only when neither is running does the delete page go through the network and sign-in
        // check.
        mDeletBackupMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("251", 7420L, "manage_cloud_storage");
                if (mHostManagerInterface != null) {
                    currrentBNRStatus = mHostManagerInterface.getCurrentBNRStatus();
                }

                boolean isRestoreInProgress = BNRUtil.isRestoreInProgress(currrentBNRStatus);
                if (isRestoreInProgress) {
                    String description = getResources().getString(R.string.setting_restoring);
                    Toast.makeText(mContext, description, Toast.LENGTH_LONG).show();
                } else {
                    boolean isBackupInProgress = BNRUtil.isBackupInProgress(currrentBNRStatus);
                    if (isBackupInProgress) {
                        String description = getResources().getString(R.string.backing_up);
                        Toast.makeText(mContext, description, Toast.LENGTH_LONG).show();
                    } else {
                        checkNetworkStatusBeforeOpeningPage(PAGE_DELETE_BACKUP);
                    }
                }
            }
        });

        // On a China model without recorded agreement, the agreement dialog is shown first, and
        // its agree callback resumes via handleAfterBackupDataClicked because
        // isAutoBackupSwitchedPressed is false here.
        mBackupMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChinaModel = HostManagerUtils.isChinaModel(mContext);
                // if Agreement Popup is not Accepted to User for the Watch in China model, then this below if condition handles it
                boolean isTNCAgreedForChinaModel = HostManagerInterface.getInstance().isUserConfirmationAgreedForChinaModel(mDeviceId);
                android.util.Log.i(TAG, "isChinaModel = " + isChinaModel + "isTNCAgreedForChinaModel = " + isTNCAgreedForChinaModel);
                if (isChinaModel && (!isTNCAgreedForChinaModel)) {
                    new BNRAgreementDialog(mContext, bnrAgreementDialogCallback).show();
                } else {
                    handleAfterBackupDataClicked();
                }
            }
        });

        // Only a running backup blocks restore here; a restore already in progress does not stop
        // the user reaching the restore page.
        mRestoreMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("251", 7440L, "restore_data");
                if (mHostManagerInterface != null) {
                    currrentBNRStatus = mHostManagerInterface.getCurrentBNRStatus();
                }

                boolean isBackupInProgress = BNRUtil.isBackupInProgress(currrentBNRStatus);
                if (isBackupInProgress) {
                    String description = getResources().getString(R.string.cant_restore_watch_while_backing_up);
                    Toast.makeText(mContext, description, Toast.LENGTH_LONG).show();
                } else {
                    checkNetworkStatusBeforeOpeningPage(PAGE_RESTORE_DATA);
                }
            }
        });

        mAutoBackupItem.setDividerVisibility(View.VISIBLE);
        // Tapping the row body opens the auto-backup help page; the switch itself has its own
        // listener on mAutoBackupSwitchContainer set in onStart, so the two taps lead to different
        // flows.
        mAutoBackupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.util.Log.i(TAG, "mAutoBackupItem clicked");
                SALogUtil.insertSALog("251", 7437L, "auto_backup_detail");
                checkNetworkStatusBeforeOpeningPage(PAGE_AUTO_BACKUP_VIEW);
            }
        });

        mBackupRestoreMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNetworkStatusBeforeOpeningPage(PAGE_PHASE1_BACKUP_RESTORE_VIEW);
            }
        });

    }

    @Override
    public void onStart() {
        android.util.Log.i(TAG, "onStart()");
        super.onStart();

        mHostManagerInterface = HostManagerInterface.getInstance();
        isUPSMode = Utilities.isUltraPowerSavingMode(mConnBTAddrss);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.i(TAG, "mDeviceId : " + mDeviceId);
        connType = HostManagerUtils.getConnectedType(mDeviceId);
        mHostManagerInterface.setConnectionsGroupListener(mConnectionsGroupListener);
        ConnectionManager.getInstance().subscribe(mConnectionListener);

        mAccountlayout.setOnClickListener(this);

        setRemoteConnectionLayout();

        // A search launch with backup_data is treated like one from another screen, so the up
        // button also calls finishAllActivity with MainInfoActivity's name before finishing.
        boolean fromOthers = getActivity().getIntent().getBooleanExtra("fromOthers", false);
        String launchFlag = getActivity().getIntent().getStringExtra("launch_flag");
        if (!fromOthers && "backup_data".equals(launchFlag)) {
            fromOthers = true;
        }
        setUpButtonListener(fromOthers, "251");

        setHintView();

        // Disables the backup entries when the address is null or empty, BT is not connected or
        // ultra power saving is on; onResume's refreshUI then applies its own connType rule and
        // can enable them again.
        if (mConnBTAddrss == null || mConnBTAddrss.isEmpty() || !isBTConnected(mConnBTAddrss) || isUPSMode) {
            setEnabledBNRItems(false);
        }

        isAutoBackupChecked = BNRUtil.getAutoBackupStatus(mHostManagerInterface, mDeviceId);
        android.util.Log.i(TAG, "onStart() - isAutoBackupChecked: " + isAutoBackupChecked);

        mAutoBackupItem.setChecked(isAutoBackupChecked);
        // The accessibility description spells out the current state, e.g. the auto-backup label
        // followed by ", On, Switch".
        mAutobackupStateDescrtiption = isAutoBackupChecked ? "On" : "Off";
        mAutoBackupItem.setContentDescription(getActivity().getResources().getString(R.string.cloud_auto_backup)
                + ", " + mAutobackupStateDescrtiption + ", Switch");

        // Turning auto backup on for a China model needs the agreement first, but turning it off
        // never does; everything else goes straight to the network and sign-in check with
        // PAGE_AUTO_BACKUP_SWITCH.
        mAutoBackupSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HostManagerUtils.isChinaModel(getContext()) && !isAutoBackupChecked) {
                    android.util.Log.d(TAG, "Device is China model");
                    isAutoBackupSwitchedPressed = true;
                    new BNRAgreementDialog(mContext, bnrAgreementDialogCallback).show();
                } else {
                    android.util.Log.d(TAG, "Device is not China model");
                    checkNetworkStatusBeforeOpeningPage(PAGE_AUTO_BACKUP_SWITCH);
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.runestone.onoff");
        // Registered on every onStart to pair with the unconditional unregister in onStop.
        getActivity().registerReceiver(mRunestoneReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        ((HMSecondFragmentActivity) getActivity()).addExcludedClassForDisconnection(HMAccountAndBackupFragment.class);

        // Records the remote-connection setting as 1 or 0 and the sign-in state as text for the
        // preference-detail log.
        SALogUtil.registerPrefDetailSALog(getActivity(),
                "2322",
                (long) (mHostManagerInterface.getThreeGSettingValue(mDeviceId) ? 1 : 0));

        SALogUtil.registerPrefDetailSALog(getActivity(),
                "2328",
                SamsungAccountUtils.isSignedIn(mContext) ? "Signed in" : "Signed out");
    }

    /**
     * Can be called from a broadcast after the fragment is detached, so it bails out when there is
     * no activity. The row shows only when the interface reports the menu available and BT is
     * connected.
     */
    private void showRunestoneMenu() {
        if (getActivity() == null || !isAdded()) {
            android.util.Log.i(TAG, "Fragment currently not added to its activity. ");
            return;
        }

        boolean isRuneStoneAvailable = HostManagerInterface.getInstance().getMenuStatus();
        boolean isBTConnected = isBTConnected(mConnBTAddrss);
        android.util.Log.i(TAG, "showRunestoneMenu: isRuneStoneAvailable " + isRuneStoneAvailable + " isBTConnected " + isBTConnected);
        String subtextMain;
        String subtextAccount;
        String subtextPaused;
        String subtextUnused;
        if (isRuneStoneAvailable && isBTConnected) {

            subtextMain = getResources().getString(R.string.runestone_subtext_new);
            subtextAccount = getResources().getString(R.string.runestone_subtext_account_new, mSALoginId);
            subtextPaused = getResources().getString(R.string.runestone_subtext_paused);
            subtextUnused = getResources().getString(R.string.runestone_subtext_not_in_use);
            // Without a login id, the row reads "not in use" and a tap starts the account sign-in
            // flow; with one, the subtext is formatted with the login id and a tap opens the
            // customization service screen.
            if (TextUtils.isEmpty(mSALoginId)) {
                mRunestoneLayout.setSubText2(subtextUnused);
                mRunestoneLayout.setOnClickListener(view -> {
                    android.util.Log.i(TAG, "onclick Runestone but samsung accoutn not signed in");
                    handleAccountLayoutClick();
                });
            } else {
                mRunestoneLayout.setSubText2(subtextAccount);
                mRunestoneLayout.setOnClickListener(view -> {
                    android.util.Log.i(TAG, "onclick Runestone Setting");
                    Navigator.startActivityFromResult(getActivity(), HMCustomizationServiceFragment.class, null);

                });
            }
            mRunestoneLayout.setVisibility(View.VISIBLE);
            mRemoteConnDivider.setVisibility(View.VISIBLE);
            // The remote-connection row's background argument is 1 while the customization row
            // below it is visible and 3 when that row is hidden.
            mRemoteConnLayout.setBackgroundWithRoundedCorner(1);
        } else {
            mRunestoneLayout.setVisibility(View.GONE);
            mRemoteConnDivider.setVisibility(View.GONE);
            mRemoteConnLayout.setBackgroundWithRoundedCorner(3);
        }
    }

    /**
     * True only when ConnectionManager reports a connection and the given address has connected
     * type 1; a null address goes straight to getConnectedType.
     */
    private boolean isBTConnected(String BTConnAddress) {
        int connectedType = HostManagerUtils.getConnectedType(BTConnAddress);
        return (ConnectionManager.getInstance().getConnectionStatus() && (connectedType == 1));

    }

    /**
     * The web-view path uses request code 1998, which onActivityResult answers by opening pageno
     * or showing the network-error dialog.
     */
    private void SALoginProcess() {
        android.util.Log.i(TAG, "SALoginProcess()");
        if (mIsSamsungDevice) {
            SamsungAccountUtils.launchSamsungAccountLogin(this, "com.samsung.android.gearnplugin", REQUEST_CODE_SA_SIGNIN);
        } else {
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            intent.putExtra("requestMode",
                    SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
            startActivityForResult(intent, 1998);
        }

    }

    /**
     * Both buttons rerun the full check for the same page, so the user stays in the dialog loop
     * until the data condition clears; each call builds a new dialog in the field.
     */
    private void showConnectionDialog(final int page) {
        mDataConnectionDialog = new DataConnectionDialog(mContext);
        mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkStatusBeforeOpeningPage(page);
            }
        });

        mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkStatusBeforeOpeningPage(page);
            }
        });
        mDataConnectionDialog.showDataConnectionDialog();
    }

    /**
     * Stores pageno first so a sign-in result can resume the page. When signed in, the
     * data-connection dialog is shown if needed, otherwise the page opens. When signed out, a
     * device with mIsSamsungDevice goes straight to login, while the web-view login needs a
     * network first. Example: offline, tapping restore sets pageno 3 and shows the dialog; after
     * retrying online, login returns RESULT_OK on 1998 and processOpeningPage(3) opens the restore
     * page.
     */
    private void checkNetworkStatusBeforeOpeningPage(final int page) {
        pageno = page;
        boolean samsungAccSignedIn = BNRUtil.isSamsungAccountSignedIn(mContext, mConnBTAddrss);
        android.util.Log.i(TAG, "checkNetworkStatusBeforeOpeningPage(" + page + ") - samsungAccSignedIn: " + samsungAccSignedIn);
        if (samsungAccSignedIn) {
            boolean needToDisplayDialog = DataConnectionDialog.needToDisplayDataConnectionDialogWhileOpeningBNRPages(mContext);
            android.util.Log.i(TAG, "checkNetworkStatusBeforeOpeningPage(" + page + ") - needToDisplayDataDialog: " + needToDisplayDialog);

            if (needToDisplayDialog) {
                showConnectionDialog(page);
            } else {
                processOpeningPage(page);
            }
        } else {
            if (mIsSamsungDevice) {
                android.util.Log.i(TAG, "checkNetworkStatusBeforeOpeningPage() - Start samsung login");
                SALoginProcess();
            } else {
                //check whether any internet is avilable or not.if not available then show the data disable dialog
                if (!BNRUtil.isNetworkAvailable(mContext)) {
                    android.util.Log.i(TAG, "No Internet connection. Show the data connection dialog");
                    showConnectionDialog(page);
                } else {
                    android.util.Log.i(TAG, "checkNetworkStatusBeforeOpeningPage() - Start non samsung login");
                    SALoginProcess();
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Most cases start a second-level screen,
     * PAGE_AUTO_BACKUP_SWITCH instead toggles state in place, and an unknown value does nothing.
     */
    private void processOpeningPage(final int pageno) {
        switch (pageno) {
            case PAGE_DELETE_BACKUP:
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_DELETE_BACKUP");

                Navigator.startSecondLvlFragment(mContext, HMManageCloudStorageActivity.class);
                break;
            case PAGE_BACKUP_DATA:
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_BACKUP_DATA");

                Navigator.startSecondLvlFragment(mContext, HMBackupCloudActivity.class);
                break;
            case PAGE_RESTORE_DATA:
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_RESTORE_DATA");

                Navigator.startSecondLvlFragment(mContext, HMRestoreCloudActivity.class);
                break;
            case PAGE_AUTO_BACKUP_VIEW:
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_AUTO_BACKUP_VIEW");

                Navigator.startSecondLvlFragment(mContext, HMAutoBackupHelpFragment.class);
                break;
            case PAGE_AUTO_BACKUP_SWITCH:
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_AUTO_BACKUP_SWITCH, isAutoBackupChecked: " + isAutoBackupChecked);

                // Turning on is provisional: the GDPR receiver is registered before the check is
                // requested so the reply cannot be missed, and the switch is disabled until
                // gdprErrorReceiver settles the value. Turning off is sent to the watch at once.
                isAutoBackupChecked = !isAutoBackupChecked;
                mAutoBackupItem.setChecked(isAutoBackupChecked);
                SALogUtil.insertSALog("251", 7432L, "auto_backup", BNRUtil.getSALoggingToggleText(isAutoBackupChecked));
                if (isAutoBackupChecked) {
                    registerGDPRErrorReceiver();
                    HostManagerInterface.getInstance().checkSCloudGDPRError();
                    enableAutoBackupMenu(false);
                } else {
                    try {
                        BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
                    } catch (Exception ex) {
                        android.util.Log.e(TAG, "exception in mAutoBackupItem.onCheckedChanged()", ex);
                    }
                }
                break;
            case PAGE_PHASE1_BACKUP_RESTORE_VIEW:
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_PHASE1_BACKUP_RESTORE_VIEW");
                Navigator.startSecondLvlFragment(mContext, HMBackupRestoreCloudActivity.class);
                break;
        }
    }

    /**
     * Dims to 0.4 alpha and disables both the row and the switch container, so a second tap cannot
     * start another check while a GDPR reply is pending.
     */
    private void enableAutoBackupMenu(Boolean enabled) {
        if (enabled) {
            mAutoBackupItem.setAlpha(1);
        } else {
            mAutoBackupItem.setAlpha((float) 0.4);
        }
        mAutoBackupItem.setEnabled(enabled);
        mAutoBackupSwitchContainer.setEnabled(enabled);
    }

    /**
     * Only a running restore blocks the backup page; otherwise it goes through the network and
     * sign-in check for PAGE_BACKUP_DATA.
     */
    private void handleAfterBackupDataClicked() {
        SALogUtil.insertSALog("251", 7430L, "backup_data");
        if (mHostManagerInterface != null) {
            currrentBNRStatus = mHostManagerInterface.getCurrentBNRStatus();
        }

        boolean isRestoreInProgress = BNRUtil.isRestoreInProgress(currrentBNRStatus);
        if (isRestoreInProgress) {
            String description = getResources().getString(R.string.cant_backup_watch_while_restoring);
            Toast.makeText(mContext, description, Toast.LENGTH_LONG).show();
        } else {
            checkNetworkStatusBeforeOpeningPage(PAGE_BACKUP_DATA);
        }
    }

    /**
     * The Reset hint opens HMResetFragment when the device has no eSIM profiles or the enabled
     * profile should be hidden, and HMEsimResetFragment otherwise; either way the intent carries
     * open=reset.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> buttons = new ArrayList<>();
        final String device_id = HostManagerUtils.getCurrentDeviceID(getActivity());
        ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(device_id);
        HintButtonInfo buttonInfo = new HintButtonInfo(getString(R.string.reset),
                eSIMUtil.getESIMProfileCount(device_id) == 0
                        || eSIMUtil.shouldHideRemovingProfile(profileInfo)
                        ? HMResetFragment.class
                        : HMEsimResetFragment.class,
                "251", 1123L, "RelativeLink_AccountBnR_to_Reset",
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("open", "reset");
                    }
                });
        buttons.add(buttonInfo);

        mHintView.setButtons(buttons);

        // Enable the hint buttons only while BT is connected
        setMenuEnableStatus(HostManagerUtils.isBTConnected(mContext));
    }

    /**
     * Disabled hints are drawn at 0.4 alpha, and the view and its buttons are both toggled so a
     * dimmed button cannot still be tapped.
     */
    private void setMenuEnableStatus(boolean isEnabled) {
        float fAlpha;
        if (isEnabled) {
            fAlpha = 1.0f;
        } else {
            fAlpha = 0.4f;
        }
        mHintView.setEnabled(isEnabled);
        mHintView.setAlpha(fAlpha);
        mHintView.setButtonEnabled(isEnabled);
    }

    /**
     * onStart installs this version. When fromOthers is true, it calls finishAllActivity with
     * MainInfoActivity's name, logs the tap under the given screen id and always finishes the
     * hosting activity.
     */
    public void setUpButtonListener(final boolean fromOthers, final String screenId) {
        setNavigationListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (fromOthers) {
                    ActivityStackManager.getInstance().finishAllActivity(MainInfoActivity.class.getSimpleName());
                }
                Log.i(TAG, "setUpButtonListener - " + screenId);
                SALogUtil.insertSALog(screenId, 1000L, "Up button");
                getActivity().finish();
            }
        });
    }

    /**
     * Seeds the row from the stored remote-connection value for mDeviceId. A tap on the row body
     * opens the detail screen through onClick, while a tap on the switch runs
     * handleRemoteConnClick.
     */
    private void setRemoteConnectionLayout() {

        boolean settingValue = HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId);
        updateRemoteConnSubtext(settingValue);
        HostManagerInterface.getInstance().HMlogging(TAG, "setRemoteConnectionLayout() Remoteconnection settingValue : " + settingValue);

        mRemoteConnLayout.setChecked(settingValue);
        setRemoteConnectionSwitchOnClick();
        mRemoteConnLayout.setSwitchClickable(true);
        mRemoteConnLayout.setDividerVisibility(View.VISIBLE);
    }

    private void setRemoteConnectionSwitchOnClick() {
        mRemoteConnLayout.setOnClickListener(this);

        mRemoteConnLayout.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRemoteConnClick();
            }
        });
    }

    /**
     * Results come back to onActivityResult with the same request code. The web-view path asks for
     * the SCS token mode only when started from the remote-connection switch, and the general
     * token mode otherwise.
     */
    private void SALoginProcess(int requestCode) {
        Log.i(TAG, "SALoginProcess() mIsSamsungDevice = " + mIsSamsungDevice + " requestCode : " + requestCode);

        if (mIsSamsungDevice) {
            SamsungAccountUtils.launchSamsungAccountLogin(this, "com.samsung.android.gearnplugin", requestCode);

        } else {
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            } else {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
            }
            startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Each view is null-checked because they come from activity findViewById lookups, so the
     * method still works if a lookup returned null.
     */
    private void setEnabledBNRItems(boolean isEnabled) {
        if (mAutoBackupItem != null) {
            mAutoBackupItem.setEnabled(isEnabled);
        }
        if (mBackupMenuItem != null) {
            mBackupMenuItem.setEnabled(isEnabled);
        }
        if (mRestoreMenuItem != null) {
            mRestoreMenuItem.setEnabled(isEnabled);
        }
        if (mDeletBackupMenuItem != null) {
            mDeletBackupMenuItem.setEnabled(isEnabled);
        }
        if (mAutoBackupSwitchContainer != null) {
            mAutoBackupSwitchContainer.setEnabled(isEnabled);
        }
        if (mBackupRestoreMenuItem != null) {
            mBackupRestoreMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * initBNRItems sets visibility before the enabled states are applied. Ultra power saving with
     * connType other than -1 disables backup but keeps remote connection enabled; connType -1 or 2
     * disables both; any other type enables both. Example: connType 2 without power saving
     * disables every backup entry and the remote row.
     */
    private void refreshUI() {
        connType = HostManagerUtils.getConnectedType(mDeviceId);
        boolean isUltraPowerSavinMode = Utilities.isUltraPowerSavingMode(mDeviceId);

        Log.i(TAG, "refreshUI() connType : " + connType);

        initBNRItems();

        if (isUltraPowerSavinMode && connType != -1)//whether ultra power saving is on
        {
            setEnabledBNRItems(false);
            mRemoteConnLayout.setEnabled(true);
        } else if (connType == -1 || connType == 2) {
            setEnabledBNRItems(false);
            mRemoteConnLayout.setEnabled(false);
        } else {
            setEnabledBNRItems(true);
            mRemoteConnLayout.setEnabled(true);
        }

        mSALoginId = null;

        // The login id comes from the first account of the sign-in account type when
        // mIsSamsungDevice is true, and from the stored login_id preference otherwise.
        if (mIsSamsungDevice) {
            Account[] accountArray = SamsungAccountUtils.getAccountArray(mContext, "com.osp.app.signin");
            if (accountArray != null && accountArray.length > 0) {
                mSALoginId = accountArray[0].name;
            }
        } else {
            mSALoginId = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "login_id");
        }
        boolean isSALoginIdEmpty = TextUtils.isEmpty(mSALoginId);
        Log.i(TAG, "SA::SCS::onStart() SA Login ID exists? : " + !isSALoginIdEmpty);

        if (!isSALoginIdEmpty) {
            mAccountlayout.setSubTextVisibility(View.VISIBLE);
            mAccountlayout.setSubText(mSALoginId);
            // With the web-view login, a signed-in account row is disabled, since
            // handleAccountLayoutClick has nothing to do on that path once a login id exists.
            if (!mIsSamsungDevice) {
                mAccountlayout.setEnabled(false);
            }
        } else {
            mAccountlayout.setSubTextVisibility(View.GONE);
            // With no login id, auto backup is forced off locally and through
            // changeAutoBackupValueWithoutRequestToGear, so no change request is sent to the
            // watch.
            isAutoBackupChecked = false;
            mAutoBackupItem.setChecked(false);
            try {
                BNRUtil.changeAutoBackupValueWithoutRequestToGear(mHostManagerInterface, mDeviceId, isAutoBackupChecked);
            } catch (Exception ex) {
                android.util.Log.e(TAG, "exception in refreshUI()" + ex.getMessage(), ex);
            }
        }
        showRunestoneMenu();
    }

    @Override
    public void onResume() {
        android.util.Log.i(TAG, "onResume()");
        super.onResume();

        refreshUI();

        mAccountlayout.setClickable(true);
        mRemoteConnLayout.setClickable(true);

        if (HostManagerUtils.isRTL(mContext)) {
            textViewBackupAndRestore.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    @Override
    public void onPause() {
        android.util.Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(mRunestoneReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        android.util.Log.i(TAG, "onDestory()");
        BNRUtil.updateSALogForAutoBackup(mContext, isAutoBackupChecked);

        try {
            getActivity().unregisterReceiver(mLoginSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterGDPRErrorReceiver();
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);

        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }
        SearchUtil.removeButtonHandler();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "SCS::UI::onActivityResult() ** requestCode : " + requestCode + " resultCode : " + resultCode);

        if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
            if (mIsSamsungDevice) {
                if (resultCode == RESULT_OK_SA_SIGNIN) {
                    int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    HostManagerInterface.getInstance().requestToken(requestMode, mDeviceId);
                    runWaitingDialog();
                    checkBatteryOptimizingSetting();
                } else {
                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                    updateRemoteConnSetting(false);
                }
            } else {
                if (resultCode == RESULT_OK_SA_SIGNIN) {
                    runWaitingDialog();
                    checkBatteryOptimizingSetting();
                } else {
                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                    updateRemoteConnSetting(false);
                    // A result of -3 from the web-view login shows the network-error strings after
                    // the switch has been turned off.
                    if (resultCode == -3) {
                        showErrorDialog(getString(R.string.title_dialog_pm_error), getString(R.string.sa_network_error_text));
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU) {
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                android.util.Log.i(TAG, "onActivityResult() waiting for all token data is written to pref");
                // The 10 s timeout is an upper bound; mLoginSuccessReceiver closes the dialog 1 s
                // after the data-updated broadcast if that comes first.
                runWaitingDialogWithTimeOut(10000);
            }
        } else if (requestCode == REQUEST_CODE_SA_SIGNIN) {
            // The field may still be null, so it is fetched here before the token request uses it.
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                android.util.Log.i(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");
                int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                mHostManagerInterface.requestToken(requestMode, mConnBTAddrss);
                processOpeningPage(pageno);
            } else {
                android.util.Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_FAIL");
            }
        } else if (requestCode == 1998) {
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                processOpeningPage(pageno);
            } else if (resultCode == -3) {
                CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
                commonDialog.createDialog();
                commonDialog.setTitle(getString(R.string.title_dialog_pm_error));
                commonDialog.setMessage(getString(R.string.sa_network_error_text));
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * The stored value is read only for the log line; the value from the message is what reaches
     * the switch, the subtext and both preferences.
     */
    private void updateRemoteConnSetting(boolean settingValue) {
        String deviceIdForUI = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean currentSetting = HostManagerInterface.getInstance().getThreeGSettingValue(deviceIdForUI);
        HostManagerInterface.getInstance().HMlogging(TAG, "value from pref : " + currentSetting + " value from msg : " + settingValue);

        mRemoteConnLayout.setChecked(settingValue);
        updateRemoteConnSubtext(settingValue);
        updatePrefernceForRemoteControlFMG(settingValue);
    }

    /**
     * Without a data network, shows a non-cancelable dialog whose OK opens Wi-Fi settings. With a
     * network, China models go through the agreement dialog first, and others turn on directly.
     */
    private void remoteTurnOnIfNetworkAvailable() {
        if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {

            networkCheckDialog = new CommonDialog(mContext, 1, 0, 3);
            networkCheckDialog.createDialog();
            networkCheckDialog.setCancelable(false);

            networkCheckDialog.setTitle(getString(R.string.title_network_check_dialog));
            networkCheckDialog.setMessage(getString(R.string.desc_network_check_dialog));

            networkCheckDialog.setTextToOkBtn(getString(R.string.button_text_wifi_settings));

            // move to WiFi setting
            networkCheckDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent DataSettings = new Intent("android.settings.WIFI_SETTINGS");
                    mContext.startActivity(DataSettings);
                    if (networkCheckDialog != null && networkCheckDialog.isShowing()) {
                        networkCheckDialog.dismiss();
                    }
                }
            });

            networkCheckDialog.setCancelBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    networkCheckDialog.cancel();
                }
            });
        } else {
            if (SharedCommonUtils.isChinaModel(getActivity())) {
                checkChinaSecondaryFunctionScenario();
            } else {
                remoteTurnOnProcess();
            }
        }
    }

    /**
     * Agreeing continues with remoteTurnOnProcess; declining only unchecks the switch, since
     * nothing has been saved or requested at that point.
     */
    private void checkChinaSecondaryFunctionScenario() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        new ChinaSCSAgreementDialog(fragmentManager, new ChinaSCSAgreementDialog.IDialogButtonListener() {
            @Override
            public void onPositiveButtonPressed() {
                remoteTurnOnProcess();
            }

            @Override
            public void onNegativeButtonPressed() {
                mRemoteConnLayout.setChecked(false);
            }
        }).show(fragmentManager, "");
    }

    /**
     * Sign-in is judged by SamsungAccountUtils.isSignedIn when mIsSamsungDevice is true, and by a
     * non-empty stored access_token otherwise. When signed out, login starts with 1005 and
     * onActivityResult continues. When signed in, the on state is shown and saved first, then
     * tokens are requested, and a later 4014 message confirms or corrects the switch.
     */
    private void remoteTurnOnProcess() {

        boolean isSignedIn = SamsungAccountUtils.isSignedIn(mContext);
        String accessToken = HostManagerInterface.getInstance()
                .getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
        if (!mIsSamsungDevice) {
            isSignedIn = !TextUtils.isEmpty(accessToken);
        }

        HostManagerInterface.getInstance().HMlogging(TAG, "SCS::UI::remoteTurnOnProcess()::isSignedIn = " + isSignedIn);
        if (!isSignedIn) {
            SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
        } else {
            mRemoteConnLayout.setChecked(true);
            updateRemoteConnSubtext(true);
            updatePrefernceForRemoteControlFMG(true);

            int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            HostManagerInterface.getInstance().requestToken(requestMode, mDeviceId);
            runWaitingDialog();
            checkBatteryOptimizingSetting();
        }
    }

    /**
     * Updates the switch, subtext and preferences locally before asking the host to turn the
     * setting off.
     */
    private void runRemoteTurnOffProcess() {
        mRemoteConnLayout.setChecked(false);
        updateRemoteConnSubtext(false);
        updatePrefernceForRemoteControlFMG(false);
        HostManagerInterface.getInstance().request3GConnectionSetting(false);
    }

    /**
     * PowerManager.isIgnoringBatteryOptimizations exists from API 23, so older versions return at
     * once. If the accessory package is already exempt, nothing is shown; otherwise a dialog
     * offers the system exemption request.
     */
    public void checkBatteryOptimizingSetting() {
        HostManagerInterface.getInstance().HMlogging(TAG, "checkBatteryOptimizingSetting()");
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        boolean isIgnore = pm.isIgnoringBatteryOptimizations("com.samsung.accessory");
        HostManagerInterface.getInstance().HMlogging(TAG, "isIgnored(com.samsung.accessory) = " + isIgnore);

        if (isIgnore) {
            return;
        }

        // A new dialog is built when none exists or the old one is closed; if one is already
        // showing, the method returns so at most one is on screen.
        if (batteryOptimizingDialog == null || (batteryOptimizingDialog != null && !batteryOptimizingDialog.isShowing())) {
            batteryOptimizingDialog = new CommonDialog(mContext, 1, 9, 3);
            batteryOptimizingDialog.createDialog();
        } else if (batteryOptimizingDialog.isShowing()) {
            HostManagerInterface.getInstance().HMlogging(TAG, "checkBatteryOptimizingSetting()::popup is already showing...");
            return;
        }

        String strMessage = mContext.getResources().getString(R.string.battery_optimization_popup_desc);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout inflaterLayout = (LinearLayout) inflater.inflate(R.layout.popup_stay_connected_body, null);

        TextView textMessage = (TextView) inflaterLayout.findViewById(R.id.popup_message_textview);
        textMessage.setText(strMessage);

        String title = mContext.getResources().getString(R.string.keep_gear_connected_title);
        batteryOptimizingDialog.setTitle(title);

        // The custom body replaces any views already in the scroll layout; if the layout id is not
        // found, the dialog shows only the title.
        LinearLayout layout = (LinearLayout) batteryOptimizingDialog.getLayout(R.id.popup_scroll_message_layout);
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(inflaterLayout);
        }

        batteryOptimizingDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                batteryOptimizingDialog.dismiss();

                Intent intent = new Intent();
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:com.samsung.accessory"));
                // Opens the system request to exempt the accessory package from battery
                // optimization; the result for request code 5001 is not handled by
                // onActivityResult.
                startActivityForResult(intent, 5001);
            }
        });

        batteryOptimizingDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                batteryOptimizingDialog.dismiss();
            }
        });
        batteryOptimizingDialog.show();

    }

    /**
     * Always writes the value to the remote-connection preference. Turning off also clears the
     * remote-control preference for find-my-device, while turning on leaves it as it is. apply
     * writes asynchronously.
     */
    private void updatePrefernceForRemoteControlFMG(Boolean settingValue) {

        SharedPreferences.Editor editor = mContext.getSharedPreferences("remoteconnectionpreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("threeGvalueFromsettings", settingValue);
        editor.apply();

        if (!settingValue) {
            SharedPreferences.Editor remoteControlPrefEditor = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE).edit();
            remoteControlPrefEditor.putBoolean("findMyDeviceControlRemotelyPref", settingValue);
            remoteControlPrefEditor.apply();
        }
    }

    /**
     * Shows the dialog and schedules its dismissal; dismissWaitingDialog schedules nothing unless
     * the dialog is already showing when it is called.
     */
    private void runWaitingDialogWithTimeOut(int timeoutMsec) {
        runWaitingDialog();

        dismissWaitingDialog(timeoutMsec);
    }


    /**
     * Each call replaces the mWaitingDialog reference. The dialog can't be closed by back or an
     * outside touch, so only dismissWaitingDialog ends it.
     */
    private void runWaitingDialog() {
        Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");

        mWaitingDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingDialog.createDialog();
        mWaitingDialog.setMessage(getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Checks at scheduling time, when the fragment must still be added and not removing, and again
     * when the runnable runs. Example: the login broadcast schedules 1000 ms and the timeout 10000
     * ms; the first to run dismisses and nulls the field, so the second finds null and does
     * nothing.
     */
    private void dismissWaitingDialog(int delay) {
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && isAdded() && !isRemoving()) {
            Log.i(TAG, "SCS::UI::dismissManager()");
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    Log.e(TAG, "SCS::UI::disableManager run()");
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                        mWaitingDialog = null;
                    }
                }
            }, delay);
        }
    }

    /**
     * A null or empty code shows nothing. SAC_0102 offers a fresh login, SAC_0402 is ignored, and
     * the other known codes map to their own texts. Any unlisted code reuses the 0401 texts with
     * the raw code appended, e.g. "SAC_9999" becomes the 0401 description followed by " SAC_9999".
     */
    public void showSAErrorPopup(String saErrorCode) {

        HostManagerInterface.getInstance().HMlogging(TAG, "showSAErrorPopup() starts... errorCode : " + saErrorCode);

        if (!TextUtils.isEmpty(saErrorCode)) {
            switch (saErrorCode) {
                case "SAC_0102":
                    showSALogInPopup();
                    break;
                case "SAC_0203":
                    showErrorStringPopup(getString(R.string.sa_error_0203_title),
                                         getString(R.string.sa_error_0203_desc));
                    break;
                case "SAC_0301":
                    showErrorStringPopup(getString(R.string.sa_error_0301_title),
                                         getString(R.string.sa_error_0301_desc));
                    break;
                case "SAC_0302":
                    showErrorStringPopup(getString(R.string.sa_error_0302_title),
                                         getString(R.string.sa_error_0302_desc));
                    break;
                case "SAC_0401":
                    showErrorStringPopup(getString(R.string.sa_error_0401_title),
                                         getString(R.string.sa_error_0401_desc));
                    break;
                case "SAC_0402":
                    break;
                default:
                    showErrorStringPopup(getString(R.string.sa_error_0401_title),
                                         getString(R.string.sa_error_0401_desc) + " " + saErrorCode);
                    break;
            }
        }
    }

    private CommonDialog mErrorDialog;

    /**
     * If an error dialog is already showing, the new error is dropped rather than queued or
     * stacked.
     */
    private void showErrorStringPopup(String title, String desc) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()  error_string_dialog = " + mErrorDialog);
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            return;
        }

        mErrorDialog = new CommonDialog(mContext, 1, 0, 1);
        mErrorDialog.createDialog();
        mErrorDialog.setTitle(title);
        mErrorDialog.setMessage(desc);
        mErrorDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mErrorDialog.dismiss();
            }
        });
    }

    /**
     * OK restarts login with the remote-connection request code so the result flows into the 1005
     * branch; cancel asks the host to turn remote connection off.
     */
    private void showSALogInPopup() {
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
                commonDialog.dismiss();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerInterface.getInstance().request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }


    private void showErrorDialog(String title, String desc) {
        Log.i(TAG, "showErrorDialog = " + desc);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
        commonDialog.createDialog();
        commonDialog.setTitle(title);
        commonDialog.setMessage(desc);

        commonDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        v.setClickable(false);

        if (id == R.id.SamsungAccount) {
            handleAccountLayoutClick();
        } else if (id == R.id.RemoteConnSettingLinear) {
            SALogUtil.insertSALog("251", 2320L, "Remote connection_Detail");
            Navigator.startActivityFromResult(getActivity(), HMAccountAndBackupRemoteFragment.class, null);
        }
    }

    /**
     * Blocks taps on the row for 500 ms. The switch has already toggled, so value is the new state
     * and from/to exist only for the log line. Example: a switch going off to on logs "from false
     * to true" and starts remoteTurnOnIfNetworkAvailable.
     */
    private void handleRemoteConnClick() {
        HostManagerInterface.getInstance().HMlogging(TAG, "handleRemoteConnClick() mRemoteConnLayout is null ? " + (mRemoteConnLayout == null));
        if (mRemoteConnLayout != null) {
            mRemoteConnLayout.setClickable(false);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRemoteConnLayout != null) {
                        mRemoteConnLayout.setClickable(true);
                    }
                }
            }, 500);
            // The switch has already toggled, so isChecked() holds the new state
            boolean value = mRemoteConnLayout.isChecked();
            boolean from = !value;
            boolean to = !from;
            HostManagerInterface.getInstance().HMlogging(TAG, "handleRemoteConnClick() set values from " + from + " to " + to);

            if (value) {
                LoggerUtil.insertLog(mContext, "G009", "off_to_on");
                LoggerUtil.insertLog(mContext, "C006", "1000");

                SALogUtil.insertSALog("237", 2321L, "Remote connection_Switch", "Off->On");
                remoteTurnOnIfNetworkAvailable();

            } else {
                SALogUtil.insertSALog("237", 2321L, "Remote connection_Switch", "On->Off");
                runRemoteTurnOffProcess();
            }
        }
    }

    /**
     * When mIsSamsungDevice is true, a signed-in user with at least one account opens the
     * account-settings intent action and a signed-out user starts login with 1001. On the web-view
     * path, login starts only when there is no login id. The customization row also calls this
     * when no login id is known.
     */
    private void handleAccountLayoutClick() {
        SALogUtil.insertSALog("239", 2213L, "Samsung account");
        if (mContext != null) {
            if (mIsSamsungDevice) {
                if (SamsungAccountUtils.isSignedIn(mContext)) {
                    Account[] accountArray = SamsungAccountUtils.getAccountArray(mContext, "com.osp.app.signin");
                    if (accountArray != null && accountArray.length > 0) {
                        Intent intent = new Intent("com.solvalor.action.samsungaccount.accountsetting");
                        getContext().startActivity(intent);
                    }
                } else {
                    SALoginProcess(1001);
                }
            } else {
                if (TextUtils.isEmpty(mSALoginId)) {
                    SALoginProcess(1001);
                }
            }
        }
    }

    /**
     * On shows the on text. Off picks one of four subtitles by China model and by whether the
     * watch lacks the voicecall feature, e.g. a non-China watch without voicecall gets the
     * BT-model subtitle.
     */
    private void updateRemoteConnSubtext(boolean value) {
        if (value) {
            mRemoteConnLayout.setSubText(getResources().getString(R.string.on_text));
        } else {
            boolean isBTModel = !Utilities.isSupportFeatureWearable(mDeviceId, "voicecall");
            if (Utilities.isChinaModel()) {
                mRemoteConnLayout.setSubText(isBTModel ? R.string.threeg_connection_subtitle_btmodel_chn : R.string.threeg_connection_subtitle_chn);
            } else {
                if (isBTModel) {
                    mRemoteConnLayout.setSubText(R.string.threeg_connection_subtitle_btmodel);
                } else {
                    mRemoteConnLayout.setSubText(R.string.threeg_connection_subtitle);
                }
            }
        }
    }

    /**
     * Phase below 2 hides the four separate entries and their three dividers, and phase 1
     * additionally shows the combined entry. For phases below 1 the combined entry keeps its
     * previous visibility. Phase 2 or higher hides the combined entry and shows the separate
     * entries with their dividers. The delete entry has no divider of its own.
     */
    private void initBNRItems() {
        if (mHostManagerInterface != null) {
            currrentBNRStatus = mHostManagerInterface.getCurrentBNRStatus();
        }

        android.util.Log.i(TAG, "initBNRItems() - currrentBNRStatus ; " + currrentBNRStatus);
        BnRPhaseData phaseData = BNRUtil.getBNRPhase(mDeviceId);
        if (phaseData.getBnrPhase() < 2) {
            mAutoBackupItem.setVisibility(View.GONE);
            mBackupMenuItem.setVisibility(View.GONE);
            mRestoreMenuItem.setVisibility(View.GONE);
            mDeletBackupMenuItem.setVisibility(View.GONE);

            mAutoBackupDivider.setVisibility(View.GONE);
            mBackupDivider.setVisibility(View.GONE);
            mRestoreDivider.setVisibility(View.GONE);

            if (phaseData.getBnrPhase() == 1) {
                mBackupRestoreMenuItem.setVisibility(View.VISIBLE);
            }

        } else {
            mBackupRestoreMenuItem.setVisibility(View.GONE);
            mAutoBackupItem.setVisibility(View.VISIBLE);
            mBackupMenuItem.setVisibility(View.VISIBLE);
            mRestoreMenuItem.setVisibility(View.VISIBLE);
            mDeletBackupMenuItem.setVisibility(View.VISIBLE);

            mAutoBackupDivider.setVisibility(View.VISIBLE);
            mBackupDivider.setVisibility(View.VISIBLE);
            mRestoreDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the backup-data entry and the auto-backup switch. doAction shows the
     * personal-information details dialog. Agreeing records the agreement for the device and then
     * either toggles auto backup or continues the backup-data flow, and disagreeing only clears
     * the switch flag.
     */
    private final BNRAgreementDialog.CallBack bnrAgreementDialogCallback = new BNRAgreementDialog.CallBack() {
        @Override
        public void doAction() {
            android.util.Log.i(TAG, "doAction() is called.");
            BnRChinaTncDetailsDialogFragment bnRChinaTncDetailsDialogFragment = new BnRChinaTncDetailsDialogFragment(ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION);
            bnRChinaTncDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), "");

        }

        @Override
        public void agreeButtonClicked() {
            android.util.Log.i(TAG, "Agree Button is Clicked");
            HostManagerInterface.getInstance().setUserAgreementStatusForChinaModel(true, getDeviceId());

            if (isAutoBackupSwitchedPressed) {
                checkNetworkStatusBeforeOpeningPage(PAGE_AUTO_BACKUP_SWITCH);
                isAutoBackupSwitchedPressed = false;
            } else {
                handleAfterBackupDataClicked();
            }
        }

        @Override
        public void disAgreeButtonClicked() {
            android.util.Log.i(TAG, "disAgree Button is Clicked");
            isAutoBackupSwitchedPressed = false;
        }
    };

    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityStackManager.getInstance().finishAllActivity(MainInfoActivity.class.getSimpleName());
            }
        });
    }
}
