/*
 * Runs the reset screen for the current wearable. It has a row that opens the delete-all page and
 * a backup link that goes through account sign-in and network checks before opening the backup
 * pages. It also runs a reactivation-lock flow. A confirmation dialog either sends message 5029 to
 * the device at once or first gets account authorization through login, password confirmation or a
 * web view. Those results arrive in onActivityResult, and lock completions arrive through
 * mReceiver. After a reset request is sent, isWaitingDisconnected makes the next disconnection
 * hand control to another registered device through the package from getTuhmPackageName.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupCloudActivity;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.List;

public class HMResetFragment extends GeneralFragment implements View.OnClickListener{

	private static final String TAG = "HMResetFragment";
	/**
	 * The waiting timeout in milliseconds, passed to Handler.postDelayed: 360000 ms is 6 minutes,
	 * after which timerRunnable dismisses the waiting dialog.
	 */
	private static final int TIME_OUT = 360000; //Timer for Unlock/SetLock Waiting return
	/**
	 * onActivityResult maps request codes 2001 to 2004 to authorization modes, and the login and
	 * confirmation codes for the same action map to one mode.
	 */
	private static final int SA_LOGIN_REQUEST_FOR_SET_LOCK = 2001;
	private static final int SA_LOGIN_REQUEST_FOR_UNLOCK = 2002;
	private static final int SA_CONFIRM_REQUEST_FOR_SET_LOCK = 2003;
	private static final int SA_CONFIRM_REQUEST_FOR_UNLOCK = 2004;
	/**
	 * These become fail_case in showFailDialog, where 1 selects the set-lock failure text and 2
	 * selects the unlock text and makes OK restart the unlock flow.
	 */
	private static final int FAIL_SET_LOCK = 1;
	private static final int FAIL_UNLOCK = 2;

	/**
	 * getTypeFromErrorCode reads these numeric reasons when the wearable lacks the account
	 * feature; for example, -16 gives ID_MISMATCH.
	 */
	private static final int FAIL_REASON_NETWORK_ERROR = 1;
	private static final int FAIL_REASON_TIMEOUT_ERROR = 2;
	private static final int FAIL_REASON_ID_MISMATCH = -16;

	RelativeLayout mButtonContainer ;
	Button mReset;
	TextView mBackupNow;
	String mDeviceId;
	/**
	 * Set to true just before message 5029 is sent; only then does onDisconnected switch to
	 * another device instead of ignoring the event.
	 */
	private boolean isWaitingDisconnected = false;
	/**
	 * These are static, so every instance of this fragment shares them. onStart replaces
	 * timerRunnable, and onDestroy removes pending callbacks before clearing it.
	 */
	private static Handler timerHandler;
	private static Runnable timerRunnable;
	private CommonDialog mWaitingProgressDialog = null;
	private CommonDialog mProcessFailDialog = null;
	/**
	 * mReceiver listens for these two actions, and each one carries a "result" extra and an
	 * optional "reason" extra.
	 */
	private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
	private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";
	private DataConnectionDialog mDataConnectionDialog = null;
	/**
	 * True only while an account login launched by SALoginProcess is pending, so that
	 * onActivityResult sends results for 1999 and 1998 back to the backup check instead of the
	 * unlock flow.
	 */
	private boolean openingSALoginForBackup = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.reset_layout, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// This subscription is undone in onDestroy, and mConnectionManager only acts on
		// disconnection.
		ConnectionManager.getInstance().subscribe(mConnectionManager);
		mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
		// The views are looked up on the activity, not on the fragment's own view, which works
		// here because onStart runs after the inflated layout is attached.
		mButtonContainer = getActivity().findViewById(R.id.button_container);
		mReset =  getActivity().findViewById(R.id.reset_button);
		mBackupNow = getActivity().findViewById(R.id.backup_now);
		mButtonContainer.setOnClickListener(this);
		mBackupNow.setOnClickListener(this);
		initActionBar(getString(R.string.reset));
		String launch_flag= getActivity().getIntent().getStringExtra("open");
		setUpButtonListener(launch_flag,"254");
		addSettingHandler("display");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
		intentFilter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);
		// Passing a broadcast permission means only senders holding that permission can deliver
		// the two completion actions.
		getActivity().registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

		// A new runnable is created on each start, and it only dismisses the waiting dialog
		// without showing any failure.
		timerRunnable = new Runnable(){
			@Override
			public void run() {
				HostManagerInterface.getInstance().HMlogging(TAG,"RL::Unlock Gear timeout...");
				try {
					if(mWaitingProgressDialog!=null && mWaitingProgressDialog.isShowing()){
						mWaitingProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		((HMSecondFragmentActivity)getActivity()).addExcludedClassForDisconnection(HMResetFragment.class);

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ConnectionManager.getInstance().unsubscribe(mConnectionManager);
		if (getActivity() != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered, so that case is caught and logged instead of crashing teardown.
				getActivity().unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (mDataConnectionDialog != null) {
			mDataConnectionDialog.dismiss();
			mDataConnectionDialog = null;
		}
		// The pending timeout is removed before the runnable is cleared, so no timeout runs
		// against this destroyed fragment.
		if (timerHandler != null) {
			timerHandler.removeCallbacks(timerRunnable);
		}
		timerRunnable = null;
	}


	@Override
	public void onResume() {
		super.onResume();
		BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
		// When the host manager is not ready, connectHostManager queues a callback that runs
		// updateSettingValue once the connection completes.
		boolean isHostManagerAvailable = (hostManagerInterface != null) && hostManagerInterface.IsAvailable();
		if (isHostManagerAvailable) {
			updateSettingValue();
		} else {
			Log.d(TAG, "Hostmanager is null");
			connectHostManager();
		}
		// This re-enables the backup link, which onClick disables; that matters for the
		// power-saving branch of openBNR, which does not re-enable it itself.
		setClickable(mBackupNow,true);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_container){
			  Navigator.startActivityFromResult(getActivity(), HMDeleteAllFragment.class, null);
		}else if(v.getId() == R.id.backup_now) {
		  // The link is disabled at once to block repeated taps, and openBNR or the next onResume
		  // turns it back on.
		  v.setClickable(false);
			SALogUtil.insertSALog("254", 2362L, "General Back up data");
			openBNR();
		}
	}

	ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents(){

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected() {
			// A disconnection only triggers a device switch after a reset request was sent; at any
			// other time it is ignored.
			if (isWaitingDisconnected) {
				SharedCommonUtils.showToast(getActivity(), getString(R.string.information_disconnected));
				startOtherDevicePlugin();
			}
		}

		@Override
		public void onReceived(Intent intent) {

		}
	};

	/**
	 * Removes the current device from the registry and, when isSamsungDevice is true, its bond. It
	 * then launches the package from getTuhmPackageName, aimed at another registered device, and
	 * clears this app's task history.
	 */
	private void startOtherDevicePlugin(){

		android.util.Log.d(TAG, "startOtherDevicePlugin() starts...");

		RegistryDbManagerWithProvider rm = new RegistryDbManagerWithProvider();
		rm.deleteDeviceRegistryDataDeviceID(mDeviceId, getActivity());
		if(SharedCommonUtils.isSamsungDevice()) {
			SharedCommonUtils.removeBond(mDeviceId);
		}
		Intent gmIntent = new Intent();
		gmIntent.setPackage(HostManagerApplication.getTuhmPackageName());
		String existingSSPDeviceName = null;
		String existingSSPDeviceId = null;
		// The list is read after the delete, so the current device is no longer in it.
		List<DeviceRegistryData> deviceDB = rm.queryAllDeviceRegistryData(getActivity());
		if (!deviceDB.isEmpty()) {
			// The first entry is the fallback, and the loop overrides it with the first entry
			// whose isConnected is 2.
			existingSSPDeviceName = deviceDB.get(0).deviceFixedName;
			existingSSPDeviceId = deviceDB.get(0).deviceBtID;
			// prefer the device that is currently connected
			for (DeviceRegistryData deviceData : deviceDB) {
				if (deviceData.isConnected == 2) {
					existingSSPDeviceName = deviceData.deviceFixedName;
					existingSSPDeviceId = deviceData.deviceBtID;
					break;
				}
			}

			// The switching extras are only added when another device remains; with an empty
			// registry, the intent carries just the package and flags.
			gmIntent.putExtra("isFromPlugin", true);
			gmIntent.putExtra("deviceid", existingSSPDeviceId);
			gmIntent.putExtra("bt_addr", existingSSPDeviceId);
			gmIntent.putExtra("prev_deviceid", mDeviceId);
			gmIntent.putExtra("switching", true);
			gmIntent.putExtra("is_auto_switch", "false");
			gmIntent.putExtra("DEVICE_MODEL", existingSSPDeviceName);
			gmIntent.putExtra("launch_mode", 1006);
		}
		gmIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		gmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Task history is removed after the launch, so the new activity starts before this app's
		// tasks are cleared.
		startActivityWithSwipe(gmIntent);
		ActivityStackManager.getInstance().removeTaskHistory(getActivity(), getActivity().getPackageName());
	}

	/**
	 * Returns false instead of throwing when no activity handles the intent, or when getActivity()
	 * is null and the call throws NullPointerException.
	 */
	public boolean startActivityWithSwipe(Intent intent) {
		try {
			Activity mCurrentActivity = getActivity();
			mCurrentActivity.startActivity(intent);
			if (mCurrentActivity instanceof Activity) {
				(mCurrentActivity).overridePendingTransition(com.samsung.android.gearoplugin.R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			}
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void updateSettingValue() {
		updateUI();
	}

	@Override
	protected void updateUI() {
		android.util.Log.d(TAG, "updateUI()");
		// Only the underline of the backup link is refreshed here; the reset controls keep their
		// state.
		mBackupNow.getPaint().setUnderlineText(true);
	}

	/**
	 * Builds the reactivation-lock confirmation dialog. OK either sends the reset request at once
	 * or starts the unlock flow, depending on the checkbox when OK is pressed.
	 */
	private void showResetDialog(){
		android.util.Log.d(TAG, "showResetDialog()");
		final CommonDialog commonDialog = new CommonDialog(getActivity(), 0, 1, 7);
		commonDialog.createDialog();
		commonDialog.setTextToOkBtn(getString(R.string.bnr_ok));
		commonDialog.setMessage(getString(R.string.reactivation_lock_is_on_text));
		// The box starts checked. Checked proceeds straight to the reset request, and unchecked
		// runs the unlock flow first; a successful completion of that flow that arrives while the
		// waiting dialog is still showing sends the same request.
		if(!commonDialog.isCheckedCB())
			commonDialog.setCheckCB();
		commonDialog.setCheckBoxListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commonDialog.setCheckCB();
			}
		});
		commonDialog.setTextToCheckBox(getString(R.string.reactivation_lock_is_on_check_box_text));
		commonDialog.setOkBtnListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed first, and the checkbox state is read from it
						// afterwards.
						commonDialog.dismiss();
						if (commonDialog.isCheckedCB()) {
							isWaitingDisconnected = true;
							mReset.setVisibility(View.GONE);
							// Message 5029 goes out with no payload, after isWaitingDisconnected
							// is set so the disconnection that follows switches devices; the reset
							// button is hidden.
							HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5029, null);
						} else {
							startUnLockProcess();
						}
					}
		});

		commonDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.cancel();
			}
		});
	}

	/**
	 * Checks run in order: power-saving mode shows a toast; BNR phase 1 opens the
	 * account-and-backup page with launch_flag "backup_data"; a restore in progress shows a toast;
	 * anything else goes through the network and account check.
	 */
	private void openBNR() {
	  android.util.Log.d(TAG, "openBNR() called ----->");
	  Context context = getActivity();
		if(HostManagerUtils.getUPSMode(context)){
			String toast_text = context.getString(R.string.drawer_backup_recommendation_ups_toast);
			SharedCommonUtils.showToast(getActivity(), toast_text);
		} else {
			if(BNRUtil.getBNRPhase(mDeviceId).getBnrPhase() == 1){
				Navigator.startSecondLvlFragment(getActivity(), HMAccountAndBackupFragment.class,
						new Navigator.IntentHandler() {
							@Override
							public void addDataToIntent(Intent intent) {
								intent.putExtra("launch_flag", "backup_data");
							}
						});
			} else if(BNRUtil.isRestoreInProgress(HostManagerInterface.getInstance().getCurrentBNRStatus())){
				String toast_text = getResources().getString(R.string.cant_backup_watch_while_restoring);
				SharedCommonUtils.showToast(getActivity(), toast_text);
			} else {
			    checkNetwrokAndSABeforeOpeningBackupPage();
			}
			setClickable(mBackupNow, true);
		}
	}

	private boolean isReactivationLockOn() {
		// The stored preference is compared as the string "true", so a missing value or any other
		// text counts as off.
		return "true".equals(HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_RL", "reactivation_lock_setting_value"));
	}


	@Override
	protected void startWaitingProgress() {
		HostManagerInterface.getInstance().HMlogging(TAG, "RL::startWaitingProgress()");
		mWaitingProgressDialog = new CommonDialog(getActivity(), 0, 4, 0);
		mWaitingProgressDialog.createDialog();
		mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
		mWaitingProgressDialog.setCancelable(false);
		try{
			if(timerHandler!=null){
				timerHandler.removeCallbacks(timerRunnable);
			}else{
				// The handler is created on first use and binds to the calling thread's looper,
				// which here is the main thread.
				timerHandler = new Handler();
			}
			timerHandler.postDelayed(timerRunnable, TIME_OUT);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Any failure dialog already showing is dismissed first, so only one is on screen.
	 */
	public void showFailDialog(int fail_case, FailDialogType type){
		if (mProcessFailDialog != null && mProcessFailDialog.isShowing()) {
			mProcessFailDialog.dismiss();
		}

		HostManagerInterface.getInstance().HMlogging(TAG, "RL::showFailDialog()::fail_case = " + fail_case + " type : " + type.toString());
		String body = null;
		String title = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);
		String okText = getResources().getString(R.string.bnr_ok);
		View.OnClickListener cancelListener = null;
		int style = 1;

		// NORMAL_FAIL, TIMEOUT_FAIL and CANCEL all reach the default branch. There, fail_case 1 or
		// 2 chooses the text, and any other value leaves body null, so the dialog shows with no
		// message.
		switch (type) {
			case NETWORK_FAIL:
				body = getResources().getString(R.string.sa_network_error_text);
				break;
			case ID_MISMATCH:
				if (SharedCommonUtils.isSamsungDevice()) {
					okText = getResources().getString(R.string.plugin_menu_settings);
					// U+202A is the Unicode left-to-right embedding mark; it is placed before each
					// inserted word so that word keeps its direction in right-to-left languages.
					body = getResources().getString(R.string.sa_account_id_is_not_matched, "\u202a" + okText
							.toUpperCase());
				} else {
					body = getResources().getString(R.string.sa_account_id_is_not_matched_nonsamsung);
				}
				style = 3;
				break;
			default:
				if (fail_case == 1) {
					String findmygear = getResources().getString(R.string.find_my_gear);
					body = getResources().getString(R.string.sa_failed, "\u202a" + title)
							+ getResources().getString(R.string.sa_try_again_later, "\u202a" + findmygear, "\u202a" + title);
				} else if (fail_case == 2) {
					okText = getResources().getString(R.string.sa_button_unlock);
					body = getResources().getString(R.string.rl_fail_normal_desc);
				}
		}
		HostManagerInterface.getInstance().HMlogging(TAG, "RL::showFailDialog()::body : " + body);

		// By default, OK only dismisses the dialog; the two branches below replace it.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mProcessFailDialog.dismiss();
			}
		};
		// ID_MISMATCH is tested before fail_case, so a failed unlock with an account mismatch
		// opens sync settings rather than retrying the unlock.
		if (type == FailDialogType.ID_MISMATCH) {
			cancelListener = listener;
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (SharedCommonUtils.isSamsungDevice()) {
						// Sync settings only open when isSamsungDevice is true; otherwise OK just
						// dismisses the dialog.
						Intent intent = new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(intent);
					}
					mProcessFailDialog.dismiss();
				}
			};
		} else if (fail_case == 2) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startUnLockProcess();
					mProcessFailDialog.dismiss();
				}
			};
		}

		// Style is 1 normally and 3 for an account mismatch, which is also the only case that sets
		// a cancel listener.
		mProcessFailDialog = new CommonDialog(getActivity(), 0, 0, style);
		mProcessFailDialog.createDialog();
		mProcessFailDialog.setCancelable(false);
		if (!TextUtils.isEmpty(body)) {
			mProcessFailDialog.setMessage(body);
		}

		mProcessFailDialog.setTextToOkBtn(okText.toUpperCase());
		mProcessFailDialog.setOkBtnListener(listener);
		if (cancelListener != null) {
			mProcessFailDialog.setCancelBtnListener(cancelListener);
		}
		mProcessFailDialog.show();
	}

	/**
	 * Maps the reason text to a dialog type. "NETWORK_ERROR" and "Network is not available" give
	 * NETWORK_FAIL, "different_account" gives ID_MISMATCH, and null or unknown text stays
	 * NORMAL_FAIL.
	 */
	private FailDialogType getTypeFromReasonText(String reason) {
		HostManagerInterface.getInstance().HMlogging(TAG, "getTypeFromReasonText() reason text : " + reason);
		FailDialogType type = FailDialogType.NORMAL_FAIL;
		if (reason != null) {
			switch (reason) {
				case "NETWORK_ERROR":
				case "Network is not available":
					type = FailDialogType.NETWORK_FAIL;
					break;

				case "different_account":
					type = FailDialogType.ID_MISMATCH;
					break;
			}
		}

		return type;
	}

	/**
	 * For example, code 2 gives TIMEOUT_FAIL, which showFailDialog treats like NORMAL_FAIL, and
	 * unknown codes stay NORMAL_FAIL.
	 */
	private FailDialogType getTypeFromErrorCode(int reason) {
		HostManagerInterface.getInstance().HMlogging(TAG, "getTypeFromErrorCode() reason code : " + reason);
		FailDialogType type = FailDialogType.NORMAL_FAIL;
		switch (reason) {
			case FAIL_REASON_NETWORK_ERROR:
				type = FailDialogType.NETWORK_FAIL;
				break;
			case FAIL_REASON_TIMEOUT_ERROR:
				type = FailDialogType.TIMEOUT_FAIL;
				break;
			case FAIL_REASON_ID_MISMATCH:
				type = FailDialogType.ID_MISMATCH;
				break;
		}
		return type;
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			String result = null ;
			// result stays null without the extra, and "success".equals(result) then counts it as
			// a failure.
			if(intent.hasExtra("result")) {
				result = intent.getStringExtra("result");
			}

			if(action != null) {
				if (action.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {
					HostManagerInterface.getInstance().HMlogging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED");
					if("success".equals(result)) {
						SALogUtil.insertSALog("305", 3031L, "Reactivation lock", "On->Off");
					} else {
					    // The wearable's account feature decides the format of "reason": text when
					    // it is supported, an int otherwise. A missing int reads as 0, which gives
					    // NORMAL_FAIL.
					    boolean isSASupport = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
					    FailDialogType type = FailDialogType.NORMAL_FAIL;
						if (intent.hasExtra("reason")) {
								if (isSASupport) {
									String reasonText = intent.getStringExtra("reason");
									type = getTypeFromReasonText(reasonText);
								} else {
									int reason = intent.getIntExtra("reason", 0);
									type = getTypeFromErrorCode(reason);
								}
						}
						showFailDialog(FAIL_UNLOCK, type);
					}

					// This only runs while the waiting dialog is showing; the pending timeout is
					// cancelled before the dialog is dismissed.
					if(mWaitingProgressDialog!=null && mWaitingProgressDialog.isShowing()) {
						if(timerHandler!=null){
							timerHandler.removeCallbacks(timerRunnable);
						}
						mWaitingProgressDialog.dismiss();
						if ("success".equals(result)) {
							isWaitingDisconnected = true;
							mReset.setVisibility(View.GONE);
							HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5029, null);
						}

					}
					// The same preference log is written for unlock with value 0 and for set lock
					// with value 1.
					SALogUtil.registerPrefDetailSALog(getActivity(), "3018", 0L);
				}else if(action.equals(ACTION_GEAR_SET_LOCK_COMPLETED)){
					HostManagerInterface.getInstance().HMlogging(TAG, "RL::ACTION_GEAR_SET_LOCK_COMPLETED");
					// A set-lock completion only logs or reports the result; it never sends the
					// reset request.
					if ("success".equals(result)) {
						SALogUtil.insertSALog("305", 3031L, "Reactivation lock", "Off->On");
					} else {
                        boolean isSASupport = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
                        FailDialogType type = FailDialogType.NORMAL_FAIL;
                        if (intent.hasExtra("reason")) {
								if (isSASupport) {
									String reasonText = intent.getStringExtra("reason");
										type = getTypeFromReasonText(reasonText);
								} else {
									int reason = intent.getIntExtra("reason", 0);
									type = getTypeFromErrorCode(reason);
								}
						}
						showFailDialog(FAIL_SET_LOCK, type);
					}

					if(mWaitingProgressDialog!=null && mWaitingProgressDialog.isShowing()) {
						if(timerHandler!=null){
							timerHandler.removeCallbacks(timerRunnable);
						}
						mWaitingProgressDialog.dismiss();
					}
					SALogUtil.registerPrefDetailSALog(getActivity(), "3018", 1L);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    android.util.Log.d(TAG, "onActivityResult(requestCode: " + requestCode + ", resultCode: " + resultCode + ") - openingSALoginForBackup: " + openingSALoginForBackup);
		// Code 1998 is the web view; every other code is first mapped to an authorization mode
		// code, or to 0 when no lock handling applies.
		if (requestCode != 1998) {
			switch (requestCode) {
				case SA_LOGIN_REQUEST_FOR_UNLOCK:
				case SA_CONFIRM_REQUEST_FOR_UNLOCK:
					// requestCode is reused to hold the mode code that is later passed to
					// procHandleReactivationLock.
					requestCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
					HostManagerInterface.getInstance().HMlogging(TAG, "RL::onActivityResult()::SA_LOGIN_REQUEST_FOR_UNLOCK, reqId : " + requestCode);
					break;
				case SA_LOGIN_REQUEST_FOR_SET_LOCK:
				case SA_CONFIRM_REQUEST_FOR_SET_LOCK:
					requestCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK);
					HostManagerInterface.getInstance().HMlogging(TAG, "RL::onActivityResult()::SA_LOGIN_REQUEST_FOR_SET_LOCK, reqId : " + requestCode);
					break;
        case 1999 :
          android.util.Log.d(TAG, "requestCode: SCS_REQUEST_CODE_SA_SIGNIN");
          // A successful backup login requests all tokens and reruns the backup check before
          // falling through to clear requestCode.
          if(openingSALoginForBackup && resultCode == Activity.RESULT_OK) {
              requestCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
              HostManagerInterface.getInstance().requestToken(requestCode, mDeviceId);
              checkNetwrokAndSABeforeOpeningBackupPage();
          }
          // fall through: no reactivation lock handling for this request
				default:
					requestCode = 0;
					break;
			}

			// Only the four lock request codes reach this point with a non-zero value.
			if (requestCode != 0) {
				switch (resultCode) {
					case Activity.RESULT_OK:
						HostManagerInterface.getInstance().HMlogging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::Activity.SCS_RESULT_CODE_OK_SIGNIN");
						// The waiting dialog and timeout start before the host manager is asked to
						// handle the lock, so the completion broadcast finds the dialog in place.
						startWaitingProgress();
						HostManagerInterface.getInstance().procHandleReactivationLock(requestCode, mDeviceId);
						break;
					case Activity.RESULT_CANCELED:
						HostManagerInterface.getInstance().HMlogging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::Activity.RESULT_CANCELED");
		          // This resets the flag that startUnLockProcess set to true before launching the
		          // login.
		          HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
						break;
					default:
						HostManagerInterface.getInstance().HMlogging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::unexpected error occured, SA can't be signed in");
		          HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
						break;
				}
			}
		} else if (requestCode == 1998) {
			HostManagerInterface.getInstance().HMlogging(TAG, "RL::onActivityResult()::SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW");
			// For the web view, a successful result either resumes the backup check or only starts
			// the waiting dialog, without calling procHandleReactivationLock.
			if (resultCode == Activity.RESULT_OK) {
				if(openingSALoginForBackup) {
				  checkNetwrokAndSABeforeOpeningBackupPage();
			  } else {
			  	startWaitingProgress();
				}
			} else if(resultCode == -3) {
				showFailDialog(0, FailDialogType.NETWORK_FAIL);
			}
		}
	}

	/**
	 * Clears the backup-login flag so results are handled as unlock results. When isSamsungDevice
	 * is true, a signed-in user gets a password confirmation (2004) and a signed-out user a login
	 * (2002); other devices use the web view (1998) with the unlock authorization mode.
	 */
	private void startUnLockProcess() {
	  openingSALoginForBackup = false;
		if (SharedCommonUtils.isSamsungDevice()) {
			if (SamsungAccountUtils.isSignedIn(getActivity())) {
			    launchConfirmationPopup(SA_CONFIRM_REQUEST_FOR_UNLOCK);
			} else {
				HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
				"scs_pref_WMS", "disable_sa_login_broadcast", true);
			    SamsungAccountUtils.launchSamsungAccountLogin(getActivity(), SA_LOGIN_REQUEST_FOR_UNLOCK);
			}
		} else {
			Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
			intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
			startActivityForResult(intent, 1998);
		}
	}
	/**
	 * If starting the activity fails, the exception is only logged, so no waiting dialog or lock
	 * request follows.
	 */
	private void launchConfirmationPopup(int requestId) {
		Intent intent = new Intent("com.solvalor.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
		intent.putExtra("client_id", "YOUR_CLIENT_ID");
		intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
		intent.putExtra("theme", "light");
		try {
			startActivityForResult(intent, requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void connectHostManager() {
		Log.d(TAG, "gearoplugin connectHostManager");
		// The callback is queued before init, so it is in place when the connection completes and
		// refreshes the screen.
		HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
			@Override
			public void onConnected() {
				Log.d(TAG, "gearoplugin onConnected!");
				updateSettingValue();
			}
		}, 0);

		HostManagerInterface.getInstance().init(getActivity());
	}

	/**
	 * Only ID_MISMATCH changes the dialog's buttons and style; the other types only change or
	 * leave the message.
	 */
	enum FailDialogType {
		NORMAL_FAIL, NETWORK_FAIL, TIMEOUT_FAIL, ID_MISMATCH, CANCEL
	}

	/**
	 * Signed-in users get the data-connection dialog when it is needed, otherwise the backup page.
	 * Signed-out users log in directly when isSamsungDevice is true; on other devices they need a
	 * network first, or they get the data-connection dialog.
	 */
	private void checkNetwrokAndSABeforeOpeningBackupPage() {
		android.util.Log.d(TAG, "checkNetwrokAndSABeforeOpeningBackupPage() called ----->");
		FragmentActivity activity = getActivity();
		// The flag is cleared here and set again only if SALoginProcess launches a login.
		openingSALoginForBackup = false;
		boolean samsungAccSignedIn = BNRUtil.isSamsungAccountSignedIn(activity, mDeviceId);
		android.util.Log.d(TAG, "checkNetwrokAndSABeforeOpeningBackupPage() - samsungAccSignedIn: " + samsungAccSignedIn);
		if(samsungAccSignedIn) {
			boolean needToDisplayDataDialog = DataConnectionDialog.needToDisplayDataConnectionDialogWhileOpeningBNRPages(activity);
			android.util.Log.d(TAG, "checkNetwrokAndSABeforeOpeningBackupPage() - needToDisplayDataDialog: " + needToDisplayDataDialog);
			if(needToDisplayDataDialog) {
				showConnectionDialog();
			} else {
				Navigator.startSecondLvlFragment(activity, HMBackupCloudActivity.class);
			}

		} else {
			if(SharedCommonUtils.isSamsungDevice()) {
				android.util.Log.d(TAG, "checkNetworkStatusBeforeOpeningPage() - Start samsung login");
				SALoginProcess();
			} else {
				if (!BNRUtil.isNetworkAvailable(activity)) {
					android.util.Log.d(TAG, "No Internet connection. Show the data connection dialog");
					showConnectionDialog();
				} else {
					android.util.Log.d(TAG, "checkNetworkStatusBeforeOpeningPage() - Start non samsung login");
					SALoginProcess();
				}
			}
		}

	}

	/**
	 * Both Retry and OK rerun the full check, so the dialog returns until the condition passes.
	 * Each call replaces mDataConnectionDialog, and onDestroy dismisses only the latest one.
	 */
	private void showConnectionDialog() {
		android.util.Log.d(TAG, "showConnectionDialog() called ----->");
		mDataConnectionDialog = new DataConnectionDialog(getActivity());

		mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			   checkNetwrokAndSABeforeOpeningBackupPage();
			}
		});

		mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkNetwrokAndSABeforeOpeningBackupPage();
			}
		});
		mDataConnectionDialog.showDataConnectionDialog();
	}

	/**
	 * The flag is set before the login starts so that onActivityResult, receiving 1999 or 1998,
	 * resumes the backup check instead of the unlock flow.
	 */
	private void SALoginProcess() {
		android.util.Log.d(TAG, "SALoginProcess() called ----->");
		openingSALoginForBackup = true;
		if(SharedCommonUtils.isSamsungDevice()) {
			SamsungAccountUtils.launchSamsungAccountLogin(this, "com.samsung.android.gearnplugin", 1999);
		} else {
			Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
			intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
			startActivityForResult(intent, 1998);
		}
	}

}
