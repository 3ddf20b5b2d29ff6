/*
 * Shows the remote-control screen for the current wearable and keeps its on/off switch, locate,
 * lock and reset rows in step with a stored preference. onStart looks up the views and wires the
 * click listeners. It also creates a status manager that is handed a message handler. The manager
 * can post to that handler to launch an account sign-in (request code 1999) or a web view (request
 * code 1998), and those results return through onActivityResult. A second handler, registered with
 * HostManagerInterface in onResume and cleared in onDestroy, receives setup results, writes them
 * to the preference and refreshes the manager. onResume also re-reads the preference and checks
 * the fine location permission that the locate row needs.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Fragment screen that is also the click listener for the locate, lock and reset rows.
 */
public class HMRemoteContolActivity extends BaseFragment implements View.OnClickListener {
    private static String TAG = "HMRemoteContolActivity";

    private RelativeLayout locateLayout, resetLayout;
    private SettingDoubleTextItem lockLayout = null;
    private TextView locateTv, resetTv;
    private TextView mRemoteDescriptionText;
    private FrameLayout mRemoteOnOffLayout;
    private Switch mRemoteOnOffSwitch;
    private TextView mOnOffTextView;

    /**
     * Both identifiers are filled from HostManagerUtils.getCurrentDeviceID, so they hold the same
     * value; mDeviceId is used for feature checks and mBTAddress for location and host-manager
     * requests.
     */
    private String mDeviceId;
    private String mBTAddress;

    /**
     * Receives sign-in and refresh requests from mControlRemotelyStatusManager; it is rebuilt on
     * every onStart.
     */
    private Handler mSamsungAccountHandler;
    /**
     * Used only to delay the locate action by 250 ms.
     */
    private final Handler handler = new Handler();
    private FindMyWearableLocation mFindMyWearableLocation;
    private HostManagerInterface mHostManagerInterface = null;
    private Activity mContext = null;
    /**
     * Created and initialised in onStart; later calls on it assume onStart has run.
     */
    private ControlRemotelyStatusManager mControlRemotelyStatusManager;

    /**
     * Static, so the result of the last location permission check is shared by every instance in
     * the process; it starts as true and becomes false only after a denied request.
     */
    private static boolean mIsLocationPersmissionSet= true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_fmg_remote_control, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        // The activity is cached once and reused by later callbacks, including dialogs and
        // SharedPreferences access.
        if(mContext == null){
            mContext = getActivity();
        }
        // Views are found through the host activity rather than the fragment's root view, which
        // only works once this fragment's layout is attached, as it is by onStart.
        locateLayout = ((RelativeLayout) getActivity().findViewById(R.id.remote_control_locate_gear));
        lockLayout = ((SettingDoubleTextItem) getActivity().findViewById(R.id.remote_control_lock_gear));
        resetLayout = ((RelativeLayout) getActivity().findViewById(R.id.remote_control_reset_gear));
        locateTv = ((TextView) getActivity().findViewById(R.id.tv_locate_gear));
        resetTv = ((TextView) getActivity().findViewById(R.id.tv_reset_gear));
        View divider = getActivity().findViewById(R.id.divider_locate_gear);
        mRemoteDescriptionText = ((TextView) getActivity().findViewById(R.id.control_remotely_text));
        mRemoteOnOffLayout = ((FrameLayout) getActivity().findViewById(R.id.switch_container));
        mRemoteOnOffSwitch = ((Switch) getActivity().findViewById(R.id.switch_btn));
        mOnOffTextView = (TextView) getActivity().findViewById(R.id.switch_text);

        // Both handlers are created before the status manager so that the manager can post to
        // mSamsungAccountHandler as soon as init runs.
        mSamsungAccountHandler = new launchSamsungAccountSignalHandler();
        mSetupHandler = new SetupHandler();

        mControlRemotelyStatusManager = new ControlRemotelyStatusManager(getActivity(), mSamsungAccountHandler);
        mControlRemotelyStatusManager.init();

        // The whole switch container takes the tap, and any exception from the toggle is only
        // printed, so a failure leaves the switch as it was.
        mRemoteOnOffLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try
                {
                    onClickRemoteConnectionOnOff();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        String mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        Log.i(TAG, "mDeviceName : " + mDeviceName);

        mHostManagerInterface = HostManagerInterface.getInstance();
        String mDeviceModelNumber = HostManagerUtils.getGearModelName(mDeviceId);
        Log.i(TAG, "mDeviceModelNumber : " + mDeviceModelNumber);

        // The locate row and its divider are hidden for the two listed model numbers and for any
        // device that lacks the gps feature; the listener is still attached below, but a hidden
        // row gets no taps.
        if ("SM-R720".equals(mDeviceModelNumber) || "SM-R732".equals(mDeviceModelNumber) || !Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "gps")) {
            locateLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        locateLayout.setOnClickListener(this);
        lockLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);

        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        mFindMyWearableLocation = new FindMyWearableLocation(mContext,mBTAddress,this);

        initActionBar(getString(R.string.remote_control));
    }

    /**
     * Maps message codes to sign-in steps: code 1 opens the account login with request code 1999,
     * code 2 opens SAWebViewActivity with request code 1998, and code -10 re-reads the preference
     * and redraws the screen.
     */
    private class launchSamsungAccountSignalHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "SCS::Handler::trigger launch SA");
                    SamsungAccountUtils.launchSamsungAccountLogin(HMRemoteContolActivity.this, "com.samsung.android.gearnplugin", 1999);
                    break;
                case 2:
                    Log.i(TAG, "SCS::Handler::trigger launch SAWebView");
                    // The phone's ANDROID_ID is read here only for logging.
                    String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.i(TAG, "SCS::Redirect to SCS for other devices...uid : " + deviceID);
                    Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
                    intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    startActivityForResult(intent,
                            1998);
                    break;
                // After the refresh, control falls into default, which only breaks.
                case -10:
                    //UPDATE UI
                    Log.i(TAG, "GlobalConst.SCS_REMOTE_CONNECTION_UPDATE_UI:");
                    prepareRemoteControlActivity();
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // The setup listener is registered on every resume so that results posted while this
        // screen is visible reach mSetupHandler.
        super.onResume();
        Log.i(TAG, "onResume()");
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(mSetupHandler);
        prepareRemoteControlActivity();
        // If fine location is missing, the request goes through showAlertDialog when the platform
        // says a rationale is due; otherwise it is requested directly. Both paths use request code
        // 130, and the outcome is read in onRequestPermissionsResult.
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Log.i(TAG, "android.Manifest.permission_group.LOCATION not granted.Lets request");
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
            {
                showAlertDialog(130);
            }
            else
            {
                requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 130);
            }
        }
        else
        {
            // A grant found here resets a false value left by an earlier denial.
            mIsLocationPersmissionSet = true;
        }
    }

    /**
     * Applies one on/off state to the whole screen: the labels, the switch, and the enabled state
     * and colour of the three action rows.
     */
    private void setUIForControlRemotelyLayout(boolean isChecked)
    {
        if (isChecked)
        {
            mRemoteDescriptionText.setText(R.string.control_remotely_on_text);
            mOnOffTextView.setText(R.string.on_text);
        } else
        {
            mRemoteDescriptionText.setText(R.string.control_remotely_off_text);
            mOnOffTextView.setText(R.string.off_text);
        }

        mRemoteOnOffSwitch.setChecked(isChecked);
        locateLayout.setEnabled(isChecked);
        locateLayout.setFocusable(isChecked);
        locateLayout.setClickable(isChecked);

        resetLayout.setEnabled(isChecked);
        resetLayout.setFocusable(isChecked);
        resetLayout.setClickable(isChecked);

        locateTv.setTextColor(isChecked ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(
                R.color.list_text_disabled));

        // The lock row only changes its enabled state, not its focusable or clickable flags, and
        // its sub-text colour is set only when turning on.
        lockLayout.setEnabled(isChecked);
        if (isChecked)
        {
            lockLayout.setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
        }
        resetTv.setTextColor(isChecked ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(
                R.color.list_text_disabled));
    }

    /**
     * Dispatches by view id; the locate row can only fire while setUIForControlRemotelyLayout has
     * left it enabled and clickable.
     */
    @Override
    public void onClick(View v) {
            if (v.getId() == R.id.remote_control_locate_gear) {
                // The row is disabled until the delayed task ends, so repeated taps within the 250
                // ms window are ignored.
                locateLayout.setEnabled(false);
                LoggerUtil.insertLog(mContext, "C011" ,"Locate Gear");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // This reads the static flag as it stands when the task runs, 250 ms after
                        // the tap, not as it was at tap time.
                        if(mIsLocationPersmissionSet == false)
                        {
                            Toast.makeText(mContext,"Location Permission is disabled ",Toast.LENGTH_LONG).show();
                        }
                        else {
                            Log.i(TAG, "onClicked popupmenu item1");
                            mFindMyWearableLocation.addressLookupTask();
                            mFindMyWearableLocation.showGearLocationScanningPopup(false);
                        }
                        // Runs on both branches, so the row is always enabled again after the
                        // delay.
                        locateLayout.setEnabled(true);
                    }
                }, 250);

            } else if (v.getId() == R.id.remote_control_lock_gear) {
                Log.i(TAG, "onClicked popupmenu item3 lock gear");
                LoggerUtil.insertLog(mContext, "C016" ,"Lock Gear Tab");
                Navigator.startSecondLvlFragment(getActivity(),
                        (Class) HMLockGearFromFMG.class);
            } else if (v.getId() == R.id.remote_control_reset_gear) {
                Log.i(TAG, "onClicked popupmenu item4");
                Navigator.startSecondLvlFragment(getActivity(),
                        (Class) HMResetGearFromFMG.class);
            }
    }

    /**
     * Turning off takes effect locally at once. Turning on is handed to the status manager, and
     * the stored value only becomes true when a setup result with setting_value "true" arrives in
     * SetupHandler.
     */
    private void onClickRemoteConnectionOnOff()
    {
        Log.i(TAG, "onClickRemoteConnectionOnOff");
        // The switch still shows the old state here, so checked means the user is turning it off.
        if (mRemoteOnOffSwitch.isChecked())
        {
            Log.i(TAG, "onClickRemoteConnectionOnOff :: isChecked " + mRemoteOnOffSwitch.isChecked());
            updatePreferenceForControlRemotely(false);
            setUIForControlRemotelyLayout(false);
        }
        else
        {
            Log.i(TAG, "onClickRemoteConnectionOnOff :: isChecked " + mRemoteOnOffSwitch.isChecked());
            mControlRemotelyStatusManager.controlRemotelyOn();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "SCS::requestCode : " + requestCode + ", resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the account login started by message code 1.
        if (requestCode == 1999) {
            boolean isResultOk = (resultCode == Activity.RESULT_OK);
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            if (isResultOk)
            {
                // On success, a token is requested for the current device using the numeric code
                // of the GET_TOKEN_ALL_FOR_SCS mode. On any other result, the 3G connection
                // setting is requested off.
                int requestedCode = SARequestAppInfo
                        .requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                mHostManagerInterface.requestToken(requestedCode, mBTAddress);
            } else {
                mHostManagerInterface.request3GConnectionSetting(false);
            }

            // This repeats the result check from above, so on success the manager is told about
            // sign-in after the token request has been made.
            if(resultCode == Activity.RESULT_OK)
            {
                mControlRemotelyStatusManager.fromSignedInActivityResult();
            }
        }
        else if (requestCode == 1998)
        {
            // Handles SAWebViewActivity, started by message code 2. A result code of -3 shows a
            // network error dialog with one OK button that only dismisses it; any result other
            // than -3 or RESULT_OK is ignored.
            if (resultCode == -3)
            {
                final CommonDialog errorDialog = new CommonDialog(mContext, 1, 0, 1);
                errorDialog.createDialog();
                errorDialog.setTitle(getResources().getString(R.string.title_dialog_pm_error));
                errorDialog.setMessage(getResources().getString(R.string.sa_network_error_text));
                errorDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                    }
                });
                errorDialog.show();
            } else if (resultCode == Activity.RESULT_OK)
            {
                if (mControlRemotelyStatusManager != null)
                    mControlRemotelyStatusManager.fromSignedInActivityResult();
            }
        }
    }

    /**
     * The preference file and the key share one name; prepareRemoteControlActivity reads the same
     * pair back with a default of false.
     */
    private void updatePreferenceForControlRemotely(Boolean isChecked)
    {
        SharedPreferences sp = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("findMyDeviceControlRemotelyPref", isChecked);
        editor.apply();
    }

    /**
     * Builds the location rationale dialog for reason 130. For any other reason the message stays
     * null and no button listeners are set.
     */
    private void showAlertDialog(final int reason){
        Log.i(TAG, "showAlertDialog() status:" + reason);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);
        String message = null;
        if(reason == 130){
            message = "Need Location permission for working functionality";
        }
        commonDialog.setMessage(message);
        // OK asks for the permission again with code 130. Cancel leaves the screen through the
        // activity's back handling, because the dialog is not cancelable.
        if(reason == 130) {
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 130);
                }
            });

            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mContext!=null) {
                        Log.i(TAG, "Clicked cancel on permission dialog");
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Only request code 130 is handled. Any result that is not a grant, including an empty one,
     * marks the permission as off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 130)
        {
            // an interrupted request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Log.i(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_GRANTED: granted");
                mIsLocationPersmissionSet = true;
            } else
            {
                Log.i(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_LOCATION: denied");
                mIsLocationPersmissionSet = false;
            }
        }
    }

    /**
     * Tears down in order: drop the setup handler field, call the location helper with true (the
     * locate path passes false), then clear the host listener so it no longer holds this screen's
     * handler.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (mSetupHandler != null)
        {
            mSetupHandler = null;
        }
        if (mFindMyWearableLocation != null)
        {
            mFindMyWearableLocation.showGearLocationScanningPopup(true);
        }
        // The listener is cleared even if the handler field was already null.
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(null);
    }

    /**
     * Refreshes the screen from stored state. It is called from onResume and from message code -10
     * on the sign-in handler.
     */
    private void prepareRemoteControlActivity()
    {
        // The lock row's sub-text is updated only on devices with the remote unlock feature. It
        // reads On only when the stored screen lock value is exactly "gearLock"; a missing or
        // different value reads Off.
        if (Utilities.isSupportFeatureWearable(mDeviceId, "support.fmg.remoteunlock"))
        {
            boolean flag_remotelock = "gearLock"
                    .equals(mHostManagerInterface.getPreferenceWithFilename(mBTAddress, "screenlock",
                            "screenlock_key"));
            Log.i(TAG,"flag_remotelock"+flag_remotelock);
            // Both isAdded checks matter because this can run from a handler message after the
            // fragment is detached, and getResources would then throw.
            if (isAdded())
            {
                if (flag_remotelock)
                {
                    lockLayout.setSubText(R.string.on_text);
                }
                else
                {
                    lockLayout.setSubText(R.string.off_text);
                }
            }
        }

        // No stored value means off, so a fresh install shows the switch off with the locate and
        // reset rows disabled.
        SharedPreferences spv = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        boolean findMyDeviceControlRemotelyPref = spv.getBoolean("findMyDeviceControlRemotelyPref", false);
        Log.i(TAG, "findMyDeviceControlRemotelyPref : " + findMyDeviceControlRemotelyPref);

        if (isAdded())
        {
            setUIForControlRemotelyLayout(findMyDeviceControlRemotelyPref);
        }
    }

    /**
     * Handler given to HostManagerInterface in onResume; it is set to null in onDestroy.
     */
    private SetupHandler mSetupHandler;
    private class SetupHandler extends Handler {

        /**
         * Only message 4014 is handled. The Bundle carries string values that are parsed here.
         */
        public void handleMessage(Message msg) {
            if(msg.what == 4014)
            {
                Log.i(TAG, "ConnectionsGroupListener::dismiss remote dialog");
                Bundle bundle = msg.getData();
                // Boolean.valueOf(String) is true only for "true" in any case, so a missing or
                // null value gives false. For example, setting_value "TRUE" stores true, while an
                // absent key stores false.
                boolean settingValue = Boolean.valueOf(bundle.getString("setting_value"));
                boolean endProgress = Boolean.valueOf(bundle.getString("end_progress"));
                String errorCode = bundle.getString("error_code");
                Log.i(TAG, "mConnectionsGroupListener.handleMessage() settingValue : " + settingValue + " endProgress : " + endProgress + " errorCode : " + errorCode);
                // The parsed value is stored before the manager is refreshed, so
                // updateRemoteControlSetting runs after the new preference value is written.
                updatePreferenceForControlRemotely(settingValue);
                mControlRemotelyStatusManager.updateRemoteControlSetting();
                mControlRemotelyStatusManager.showSAErrorPopup(errorCode);
                // The turn-on dialog is dismissed only when end_progress is "true", which lets
                // intermediate messages update state while the dialog stays open.
                if (endProgress)
                {
                    mControlRemotelyStatusManager.dismissRemoteTurnOnDialog(isAdded(),isRemoving());
                }
            }
        }
    }
}
