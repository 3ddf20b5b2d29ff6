/*
 * Runs the phone-side screen that makes a connected watch ring or vibrate, reports its battery and
 * connection state, and starts a location lookup. onCreate subscribes to connection events and,
 * once the host manager is reachable, sends a lock-state request and builds the location helper.
 * onStart binds every view through the host activity, so it must run after onCreateView has
 * attached the layout. onResume registers the call listener, the broadcast receiver and the
 * SetupHandler that receives the watch's replies. A Start click sends a delayed alert request and
 * holds a wake lock; each stop path (Stop button, incoming call, disconnect, pause, watch reply,
 * broadcast) clears the shared flags isStartButtonClickCheck and isStopAlertMenuCheck and swaps
 * the stop layout back to the start layout.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.DataCacheManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class HMFindMyWearableActivity extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the log tag and also as the tag of the wake lock created in onStart and in
     * sendRequestToStartFindMyGearAlert.
     */
    private static final String TAG = HMFindMyWearableActivity.class.getSimpleName();
    private FindMyWatchReceiver mFindMyWatchReceiver;
    protected Context mContext;
    private Handler mSamsungAccountHandler;
    private TelephonyManager mTelePhonyMgr;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Tracks whether the start button is treated as enabled. Start and stop requests clear it;
     * onResume, a widget stop broadcast, or a success reply followed by a 500 ms delay set it
     * again.
     */
    private boolean mEnableButtonState;
    /**
     * Current device id, read in onCreate by the same call that fills mDeviceId. It addresses the
     * lock-state request, the feature checks and the screen-lock preference.
     */
    private String mBTAddress;
    private SettingSingleTextItem mLocateGearButton;
    private SettingSingleTextItem mSecurityButton;
    private AnimationDrawable mAnimFindMyWatch;
    private CommonDialog mFMGLegalNoticeDialog;
    private CommonDialog mEOSDialog;
    private ImageView mEnableButton;
    private ImageView mDisableButton;
    /**
     * Created in onStart. The TURN ON link, SetupHandler message 4014 and onActivityResult all
     * call into it, so none of them may run before onStart.
     */
    private ControlRemotelyStatusManager mControlRemotelyStatusManager;
    /**
     * Refreshed from Utilities on every onResume.
     */
    private boolean mUPSMode = false;
    /**
     * Connection type from HostManagerUtils, where -1 means not connected. Click logging labels 1
     * as BT and every other value as SCS. updateTextDescription picks the bluetooth battery text
     * for 1 and the SCS battery text for 2.
     */
    private int mConnectType = -1;
    /**
     * Stays -1 until a battery broadcast carries a number. While it is -1, a connected device
     * shows the generic battery text instead of a percentage.
     */
    private int currentBatteryLevel = -1;
    private int isCharging = 0;
    /**
     * Gate read by the start runnable, which is posted with a 1000 ms delay. A stop within that
     * second clears it, so the start message is never sent.
     */
    private boolean isSendRequest = false;
    /**
     * Holds only the delayed start runnable. sendRequestToStopFindMyGearAlert calls
     * removeCallbacksAndMessages(null) on it, which would also drop anything else posted here.
     */
    private Handler mHandler = new Handler();
    private TextView mTurnOnTextView;
    private TextView deviceNameTextview;
    private TextView stateDescriptionTextview;
    private RelativeLayout mRelStart;
    private RelativeLayout mRelStop;
    private BroadcastReceiver mReceiver;
    private SetupHandler mSetupHandler;
    /**
     * True while this screen believes an alert is ringing on the watch. The call listener,
     * onPause, doBackPressed and stopFindMyGear use it to decide whether a stop request is needed.
     */
    private boolean isStartButtonClickCheck;
    /**
     * Set on Start and cleared by every stop path. FindMyWatchReceiver acts on widget and stop
     * broadcasts only while it is true.
     */
    private boolean isStopAlertMenuCheck;
    private FindMyWearableLocation mFindMyWearableLocation;
    private LinearLayout dividerSetting;

    private View mRootView;
    private CallListener mCallListener;
    private CMListener mCMListener;

    private static final String ACTION_STOP_FIND_MY_GEAR_WEARABLE =
            "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP";
    private static final String ACTION_START_FIND_MY_GEAR_WEARABLE_WIDGET =
            "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.START";
    private static final String ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET =
            "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.STOP";
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL =
            "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private static final String LOCATION_ON = "on";
    /**
     * Inserted as text into the start message after "alertTime :".
     */
    private static final String FIND_MY_WATCH_ALERT_TIME = "180";
    /**
     * Separate from mHandler, so clearing mHandler when stopping does not cancel a pending
     * location lookup posted by requestLocation.
     */
    private final Handler handler = new Handler();
    /**
     * Read from the launch intent in onCreate. onResume consumes it once to open the location
     * permission setting screen.
     */
    private boolean isLaunchLegalSetting = false;
    /**
     * Remote-connection setting for mDeviceId, read in onStart and again in
     * prepareRemoteControlLayout.
     */
    private boolean findMyDeviceControlRemotelyPref = false;
    /**
     * Request code for the system location settings screen opened from the high-accuracy dialog.
     */
    public static final int LOCATION_SETTINGS_REQUEST_CODE = 2231;
    private String mDeviceId;


    /**
     * Telephony listener held through a WeakReference, so the TelephonyManager registration does
     * not keep a destroyed fragment reachable. onResume registers it and onPause unregisters it.
     */
    private static class CallListener extends PhoneStateListener {

        WeakReference<HMFindMyWearableActivity> fragment;

        CallListener(HMFindMyWearableActivity fr) {
            fragment = new WeakReference<>(fr);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // A ringing or answered call stops a running alert. stopFindMyGear ignores the call
            // when no alert was started from this screen.
            if (state == TelephonyManager.CALL_STATE_RINGING ||
                    state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (fragment.get() != null) {
                    HMFindMyWearableActivity activity = fragment.get();
                    if (activity.isStartButtonClickCheck) {
                        activity.stopFindMyGear();
                    }
                } else {
                    Log.i(TAG, "onCallStateChanged :: fragment already destroyed");
                }
            }
        }
    }


    /**
     * Lets the screen turn the display on and appear above the lock screen. clearScreen removes
     * both flags when the screen-off broadcast arrives.
     */
    private void unlockScreen() {
        Log.i(TAG, "unlockScreen()");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    private void clearScreen() {
        Log.i(TAG, "clearScreen");
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Creates the non-view state. The host manager may not be ready yet, so initialisation either
     * runs at once or is queued until it connects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        // Armed here so that the first disconnected updateConnectionState triggers exactly one
        // last-location lookup for this fragment instance.
        firstState = true;
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // The host activity reports this fixed result code to its caller unless something later
        // replaces it.
        getActivity().setResult(220795);
        getActivity().setTitle(getActivity().getApplicationContext().getString(R.string.find_my_gear));
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.i(TAG, " In oncreate :VoiceCall = " + Utilities.isSupportFeatureWearable(mBTAddress, "voicecall")
                + " SCS = " + Utilities.isSupportFeatureWearable(mBTAddress, "scs")
                + " LockReset = " + Utilities.isSupportFeatureWearable(mBTAddress, "support.findmygear.lockreset"));

        setHasOptionsMenu(false);
        mCMListener = new CMListener();
        // Unsubscribed in onDestroy. Until then, connect and disconnect events reach CMListener
        // even while the fragment is paused.
        ConnectionManager.getInstance().subscribe(mCMListener);
        mCallListener = new CallListener(this);

        if (HostManagerInterface.getInstance().IsAvailable()) {
            initAfterHostManagerConnected();
        } else {
            Log.i(TAG, "Hostmanager is null");
            connectHostManager();
        }

        // The flag read here is consumed and reset in onResume, so the setting screen opens only
        // once per launch.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            isLaunchLegalSetting = intent.getBooleanExtra("launchLegalAgreementSetting", false);
            Log.i(TAG, "launchLegalSetting :::::  " + isLaunchLegalSetting);
        }
    }

    /**
     * The callback is queued before init() is called, so it is already in place when the
     * connection completes and can run initAfterHostManagerConnected.
     */
    private void connectHostManager() {
        Log.i(TAG, "gearoplugin connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.i(TAG, "gearoplugin onConnected!");
                initAfterHostManagerConnected();
            }
        }, 0);

        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Asks the watch for its lock "state" over message id 4032 and builds a new location helper.
     * CMListener.onConnected can run this again, and each run replaces mFindMyWearableLocation.
     */
    private void initAfterHostManagerConnected() {
        JSONObject object = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ, mBTAddress, "state");
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress, 4032, object.toString());
        mFindMyWearableLocation = new FindMyWearableLocation(getActivity(), mBTAddress, this);
    }

    /**
     * Sets up the window and the screen-off receiver, then inflates the layout. onStart looks the
     * views up later through the activity, not through the view returned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        initActionBar(getString(R.string.find_my_gear));
        unlockScreen();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // Only ACTION_SCREEN_OFF is in the filter. The action check still keeps clearScreen from
        // running for anything else.
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.i(TAG, "Intent.ACTION_SCREEN_OFF");
                    clearScreen();
                    Log.i(TAG, "Intent.ACTION_SCREEN_OFF ends");
                }
            }
        };

        // Unregistered in onDestroy inside a try block, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getActivity().registerReceiver(mReceiver, filter);

        mRootView = inflater.inflate(R.layout.activity_watchfindmywatch, container, false);
        HMKillableActivity.setKeyListener(mRootView, R.id.mainScrollLayout, getActivity());
        // The end-of-service notice about phone-based location is prepared only while
        // isSupportGetLocation still returns true.
        if(isSupportGetLocation()) {
            showEOSDialog();
        }
        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fmw, menu);
    }

    /**
     * The allow-location item opens LocationPermissionSettingFragment. Every item still falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.action_alow_use_location){
            Navigator.startSecondLvlFragment(mContext, LocationPermissionSettingFragment.class);
        }
        return super.onOptionsItemSelected(item);
    }

    // Getting the location from the phone is supported only until this date
    private boolean isSupportGetLocation() {
        // The pattern has no explicit Locale, so it parses with the default locale and time zone.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date endDate = formatter.parse("15/03/2021");
            Date currentDate = Calendar.getInstance().getTime();
            // endDate is midnight at the start of the cutoff day in the default time zone. From
            // the first millisecond after that midnight, after() is true and this returns false. A
            // parse failure also returns false.
            if (currentDate.after(endDate)) {
                Log.i(TAG, "isSupportGetLocation not support get Location from phone");
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the notice text as the header, a blank line, and then the content with the
     * locale-specific cutoff date filled in. The OK button cancels the dialog, and
     * updateConnectionState dismisses it if the device disconnects while it is showing.
     */
    private void showEOSDialog() {

        mEOSDialog = new CommonDialog(mContext, 1, 0, 1);
        mEOSDialog.createDialog();
        mEOSDialog.setTitle(getResources().getString(R.string.samsung_apps_notice));
        String header = getResources().getString(R.string.eos_get_location_header);
        String content = getResources().getString(R.string.eos_get_location_content, getDateEOS());
        String msg = header + "\n\n" + content;
        mEOSDialog.setMessage(msg);
        mEOSDialog.setOkBtnListener(v -> {mEOSDialog.cancel();});
        mEOSDialog.setTextToOkBtn(getResources().getString(R.string.yes));
    }

    /**
     * Writes the same cutoff date in the order used for the default locale's country: year first
     * for KR, month name first for US, day first everywhere else.
     */
    private String getDateEOS() {
        if (Locale.getDefault().getCountry().equals("KR")) {
            return "2021/03/15";
        } else if (Locale.getDefault().getCountry().equals("US")) {
            return "Mar/15/2021";
        } else {
            return "15/03/2021";
        }
    }

    /**
     * Shows or hides the locate row and its divider together. The security row's rounded-corner
     * style changes with it, getting 2 when the row is shown and 3 when it is hidden.
     */
    private void updateLocationSetting(boolean isShow) {
        if(isShow) {
            dividerSetting.setVisibility(View.VISIBLE);
            mLocateGearButton.setVisibility(View.VISIBLE);
            mSecurityButton.setBackgroundWithRoundedCorner(2);
        } else {
            dividerSetting.setVisibility(View.GONE);
            mLocateGearButton.setVisibility(View.GONE);
            mSecurityButton.setBackgroundWithRoundedCorner(3);
        }
    }

    /**
     * Recomputes the connection type and greys out the controls when there is no connection.
     * Called from onStart, onResume and CMListener.onConnected, so the views bound in onStart must
     * already exist.
     */
    private void updateConnectionState() {
        boolean enabled;
        mConnectType = HostManagerUtils.getConnectedType(mBTAddress);
        if (mConnectType != -1) {
            enabled = true;
        } else {
            enabled = false;
        }
        // For example, when disconnected (type -1) the text items get alpha 0.4 and the start and
        // stop layouts are disabled through setEnableChildView. On reconnect the alpha returns to
        // 1.
        float alphaValue = enabled ? 1f : 0.4f;
        mTurnOnTextView.setEnabled(enabled);
        mSecurityButton.setEnabled(enabled);
        mLocateGearButton.setEnabled(enabled);
        mTurnOnTextView.setAlpha(alphaValue);
        mSecurityButton.setAlpha(alphaValue);
        mLocateGearButton.setAlpha(alphaValue);
        int colorId = enabled ? R.color.stub_dialog_text_color : R.color.normal_text_color_white_opacity_40;
        int color = getResources().getColor(colorId);
        mTurnOnTextView.setEnabled(enabled);
        mTurnOnTextView.setTextColor(color);
        setEnableChildView(mRelStart, enabled);
        setEnableChildView(mRelStop, enabled);
        // The end-of-service dialog is dismissed only on disconnect. A connected device leaves it
        // as it is.
        if(!enabled){
            if (mEOSDialog != null && mEOSDialog.isShowing()) {
                mEOSDialog.dismiss();
            }
        }
        updateTextDescription();
        // Runs at most once per onCreate. The first refresh that finds the device disconnected,
        // while still before the cutoff, clears firstState and starts a last-known-location
        // lookup.
        if(firstState && mConnectType == -1 && isSupportGetLocation()){
            firstState = false;
            Log.i(TAG, "updateConnectionState LOCATE LAST GEAR Button");
            mFindMyWearableLocation.lastLocationAddressLookupTask();
        }
    }

    /**
     * Chooses the status line under the device name. For example, mConnectType 1 with
     * currentBatteryLevel 75 gives the bluetooth battery string formatted with 75. A connected
     * device whose level is still -1 gets the generic battery text. The locale values are only
     * logged.
     */
    private void updateTextDescription() {
        String langStr = Locale.getDefault().getDisplayLanguage();
        Locale locale = mContext.getResources().getConfiguration().locale;
        Log.i(TAG, "langStr :: " + langStr + " :: " + locale.getLanguage());
        String description = getResources().getString(R.string.main_disconnected);
        if (mConnectType == -1) {
            description = getResources().getString(R.string.main_disconnected);
        } else if (currentBatteryLevel != -1) {
            Log.i(TAG, "Connect Type = " + mConnectType);
            if (mConnectType == 1) {
                description = getResources().getString(R.string.fmg_battery_bluetooth_text, currentBatteryLevel);
            } else if (mConnectType == 2) {
                description = getResources().getString(R.string.fmg_battery_scs_text, currentBatteryLevel);
            }
        } else {
            description = getResources().getString(R.string.tv_battery_text);
        }
        // The same text is set as content description so accessibility services read it out.
        stateDescriptionTextview.setText(description);
        stateDescriptionTextview.setContentDescription(description);
    }

    /**
     * Walks the view tree recursively and changes only leaf views; nested ViewGroups are not
     * enabled or disabled themselves. Images are greyed with a colour filter, and other leaves
     * with alpha.
     */
    private void setEnableChildView(ViewGroup layout, boolean enabled) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {
                setEnableChildView((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
                if (child instanceof ImageView) {
                    if (enabled) {
                        child.setAlpha(1.0f);
                        ((ImageView) child).clearColorFilter();
                    } else {
                        ColorMatrix matrix = new ColorMatrix();
                        // Saturation 0 turns the image grey. Index 18 of the 4x5 colour matrix is
                        // the alpha row's alpha coefficient.
                        matrix.setSaturation(0);
                        matrix.getArray()[18] = 0.2f; // opacity = 20%
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                                matrix);
                        ((ImageView) child).setColorFilter(filter);
                    }
                } else {
                    float alphaValue = enabled ? 1f : 0.4f;
                    child.setAlpha(alphaValue);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach()");
    }

    /**
     * Splits on single spaces. With more than two tokens it rebuilds the text: tokens starting
     * with "(" are appended with no space before them, other non-empty tokens are appended after a
     * space, and empty tokens from repeated spaces are dropped. For example, "My Watch (1A2B)"
     * becomes " My Watch(1A2B)" with a leading space, while "Watch (1A2B)" has only two tokens and
     * is returned unchanged.
     */
    public String getFormattedString(String str) {
        Log.i(TAG + " Normal String = ", str);
        String[] split = str.split(" ");
        String formattedString = "";
        if (split.length > 2) {
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith("(")) {
                    formattedString = formattedString + split[i];
                } else if (split[i].length() != 0) {
                    formattedString = formattedString + " " + split[i];
                }
            }
            Log.i(TAG + " Formatted String = ", formattedString);
        } else {
            return str;
        }
        return formattedString;
    }

    /**
     * Binds views, listeners and texts after the layout is attached. If onCreateView never
     * produced a root view, the host activity is finished instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

        setUpButtonListener("301");

        if (mRootView == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        try {
            Utilities.enableStatusBarOpenByNotification(getActivity().getWindow());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "onStart failed to enableStatusBarOpenByNotification");
        }

        SharedPreferences findMyDeviceControlRemotely_Pref = mContext.getSharedPreferences(
                "findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        // Current remote-connection setting for this device. prepareRemoteControlLayout reads it
        // again on each resume.
        findMyDeviceControlRemotelyPref = HostManagerInterface.getInstance().
                getThreeGSettingValue(mDeviceId);

        mTurnOnTextView = (TextView) getActivity().findViewById(R.id.remote_turn_on_text);
        final String searchString = "%s";
        // The link offset is taken from the unformatted template. Only text before "%s" affects
        // it, so it matches the formatted string. For example, in "Turn on %s to use" the offset
        // is 8, and the inserted link text also starts at 8 after formatting.
        int start = getResources().getString(R.string.turn_on_remote_connection_to_use_fmw)
                .indexOf(searchString);
        String spannableText = getResources().getString(R.string.bnr_except_remoteconnection);
        String turnText = getResources().getString(R.string.turn_on_remote_connection_to_use_fmw, spannableText);
        SpannableString spannableString = new SpannableString(turnText);

        // The click handler uses mControlRemotelyStatusManager, which is assigned further down in
        // this method, before the text can be tapped.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i(TAG, "OnClick Of TURN ON Text");
                mControlRemotelyStatusManager.controlRemotelyOn();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.linkColor = getResources().getColor(R.color.stub_dialog_text_color);
                ds.setColor(getResources().getColor(R.color.stub_dialog_text_color));
                ds.setUnderlineText(true);
            }
        }, start, start + spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTurnOnTextView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight
        // hides the pressed-link background.
        mTurnOnTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTurnOnTextView.setHighlightColor(Color.TRANSPARENT);
        mTurnOnTextView.setLinkTextColor(getResources().getColor(R.color.stub_dialog_text_color));
        mLocateGearButton = (SettingSingleTextItem) getActivity().findViewById(R.id.locate_gear_button);
        mSecurityButton = (SettingSingleTextItem) getActivity().findViewById(R.id.security_button);
        dividerSetting = (LinearLayout) getActivity().findViewById(R.id.divider_setting);

        // Both handlers are created here. onResume registers mSetupHandler with the host manager,
        // and mSamsungAccountHandler is passed to the remote-control manager.
        mSetupHandler = new SetupHandler();
        mSamsungAccountHandler = new launchSamsungAccountSignalHandler();
        mControlRemotelyStatusManager = new ControlRemotelyStatusManager(
                getActivity(), mSamsungAccountHandler);
        mControlRemotelyStatusManager.init();

        // Watches reported without the "speaker" feature get the vibrate-only description texts.
        boolean supportFeatureWearable = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "speaker");
        mEnableButton = (ImageView) getActivity().findViewById(R.id.newStartButton);
        mEnableButton.setContentDescription(getString(R.string.find_watch_btn_start));
        mDisableButton = (ImageView) getActivity().findViewById(R.id.newStopButton);
        mDisableButton.setContentDescription(getString(R.string.find_watch_btn_stop));
        Button newStopButton = (Button) getActivity().findViewById(R.id.tv_stop_btn);
        mRelStart = (RelativeLayout) getActivity().findViewById(R.id.rl_start);
        mRelStop = (RelativeLayout) getActivity().findViewById(R.id.rl_stop);
        deviceNameTextview = (TextView) getActivity().findViewById(R.id.tv_device_name);
        stateDescriptionTextview = (TextView) getActivity().findViewById(R.id.tv_battery);
        TextView viewById = (TextView) getActivity().findViewById(R.id.fmw_desc);
        TextView viewById2 = (TextView) getActivity().findViewById(R.id.fmw_desc2);
        getActivity().findViewById(R.id.new_start_btn_text).setOnClickListener(this);
        mEnableButton.setOnClickListener(this);
        mDisableButton.setOnClickListener(this);
        newStopButton.setOnClickListener(this);
        mLocateGearButton.setOnClickListener(this);
        mSecurityButton.setOnClickListener(this);
        // Created but not acquired here. sendRequestToStartFindMyGearAlert acquires it with a
        // three-minute timeout.
        mWakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        Log.i(TAG, "isGearSpeakerSupported " + supportFeatureWearable);
        if (supportFeatureWearable) {
            viewById.setText(R.string.find_watch_on_description);
            viewById2.setText(R.string.find_watch_off_description);
        } else {
            viewById.setText(R.string.find_watch_on_only_vibrate_support);
            viewById2.setText(R.string.find_watch_off_only_vibrate_support);
        }
        viewById.setContentDescription(viewById.getText());
        viewById2.setContentDescription(viewById2.getText());
        // Name lookup order: with Bluetooth off and a registry row present, the registry name is
        // used. Otherwise the alias is tried, then getDeviceNameForActionbarTitle. If all of these
        // are empty, the name view is hidden but still takes up its space.
        DeviceRegistryData data = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
        if (!HostManagerUtils.isBluetoothEnable() && data != null) {
            deviceNameTextview.setText(getFormattedString(data.deviceName.trim()));
            deviceNameTextview.setContentDescription(data.deviceName);
        } else {
            String btName = SharedCommonUtils.getAliasName(mBTAddress);
            if(TextUtils.isEmpty(btName)) {
                btName = getDeviceNameForActionbarTitle();
            }
            if (!TextUtils.isEmpty(btName)) {
                deviceNameTextview.setText(getFormattedString(btName.trim()));
                deviceNameTextview.setContentDescription(btName);
            } else {
                deviceNameTextview.setVisibility(View.INVISIBLE);
            }
        }

        Log.i(TAG, "mDeviceModelNumber : " + HostManagerUtils.getGearModelName(mBTAddress));
        updateConnectionState();
        updateLocationSetting(isSupportGetLocation());

    }

    /**
     * Returns the first registry row for the device id. A null id, a null result or an empty
     * result gives null.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(String deviceId, Context context) {
        DeviceRegistryData deviceData = null;
        if (deviceId != null) {
            List<DeviceRegistryData> deviceRegistryList = new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(deviceId, context);
            if (deviceRegistryList != null && deviceRegistryList.size() > 0) {
                deviceData = deviceRegistryList.get(0);
            }
        }
        Log.i(TAG, "getDevicebyDeviceIdRegistryData, deviceId [" + deviceId + "], data [" + deviceData + "]");
        return deviceData;
    }

    /**
     * Registers everything that must stop while paused: the call listener, the host-manager
     * listener and the broadcast receiver. onPause undoes the first and last of these.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        mTelePhonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelePhonyMgr.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));
        Log.i(TAG, "mUPSMode = " + mUPSMode);
        HostManagerInterface.getInstance().setFindMyWearableSetupListener(mSetupHandler);
        HostManagerInterface.getInstance().getWearableInfo();
        // If an alert is still flagged as running, for example on a tablet where onPause keeps it
        // going, the animation restarts. Otherwise the start button is re-enabled.
        if (isStartButtonClickCheck) {
            if (mAnimFindMyWatch != null) {
                mAnimFindMyWatch.start();
            }
        } else {
            mEnableButton.setEnabled(true);
            mEnableButtonState = true;
            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                mAnimFindMyWatch.stop();
            }
        }
        IntentFilter intentStop = new IntentFilter(ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET);
        intentStop.addAction(ACTION_STOP_FIND_MY_GEAR_WEARABLE);
        // A fresh receiver is built on each resume and registered twice. The battery action
        // requires the sender to hold the host-manager permission, and the stop actions have no
        // permission. One unregister in onPause removes both registrations.
        mFindMyWatchReceiver = new FindMyWatchReceiver();
        IntentFilter battery_intent_filter = new IntentFilter();
        battery_intent_filter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
        getActivity().registerReceiver(mFindMyWatchReceiver, battery_intent_filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        getActivity().registerReceiver(mFindMyWatchReceiver, intentStop);
        updateConnectionState();
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(mSetupHandler);
        prepareRemoteControlLayout();
        // Both the rationale dialog and the direct request use request code 130.
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "android.Manifest.permission_group.LOCATION not granted." +
                        "Lets request");
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showLocationPermissionDialog(130);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 130);
                }

        }
        // Cleared before navigating, so a later resume does not open the setting screen again.
        if (isLaunchLegalSetting) {
            isLaunchLegalSetting = false;
            Navigator.startSecondLvlFragment(mContext, LocationPermissionSettingFragment.class);
        }
    }



    /**
     * Builds a dialog that cannot be dismissed by touch or back. For status 130, OK asks for fine
     * location again and Cancel leaves through the activity's back handling. Other status values
     * get no message and no button listeners.
     */
    private void showLocationPermissionDialog(int status) {
        Log.i(TAG, "showLocationPermissionDialog() status:" + status);
        final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 3);
        dialog.createDialog();
        dialog.setTitle("Permission");
        dialog.setCancelable(false);
        dialog.setMessage(status == 130 ? "Need Location permission for working functionality" : null);
        if (status == 130) {
            dialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 130);
                }
            });
            dialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mContext != null) {
                        Log.i(TAG, "Clicked cancel on permission dialog");
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * On phones, leaving the screen stops a running alert and resets the start and stop layouts,
     * while tablets keep the alert going. The call listener and broadcast receiver are removed on
     * every device type.
     */
    @Override
    public void onPause() {
        Log.e(TAG, "onPause:: isStartButtonClickCheck :: " + isStartButtonClickCheck);
        super.onPause();
        if (!Utilities.isTablet() && isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
            mEnableButton.setEnabled(true);
            mEnableButtonState = true;
            isStartButtonClickCheck = false;
            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                mAnimFindMyWatch.stop();
            }
            mRelStart.setVisibility(View.VISIBLE);
            mRelStop.setVisibility(View.GONE);
        }
        mTelePhonyMgr.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        if (mFindMyWatchReceiver != null) {
            getActivity().unregisterReceiver(mFindMyWatchReceiver);
        }
    }

    /**
     * Phones clear the running flag again, so a later stop path does not send a second stop
     * request.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "on stop");
        if (!Utilities.isTablet()) {
            isStartButtonClickCheck = false;
        }
    }

    /**
     * Releases what the fragment holds in shared singletons. The host-manager listeners and the
     * connection subscription are removed, so the singletons no longer call back into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        removeWakeLock();
        if (mEnableButton != null) {
            mEnableButton.setOnClickListener(null);
            mEnableButton = null;
        }
        if (mCMListener != null) {
            ConnectionManager.getInstance().unsubscribe(mCMListener);
            mCMListener = null;
        }
        if (mFindMyWearableLocation != null) {
            // Passes true to the location helper's scanning-popup call before dropping the helper.
            mFindMyWearableLocation.showGearLocationScanningPopup(true);
            mFindMyWearableLocation = null;
        }
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(null);
        if (mAnimFindMyWatch != null) {
            if (mAnimFindMyWatch.isRunning()) {
                mAnimFindMyWatch.stop();
            }
            mAnimFindMyWatch = null;
        }

        if (mFMGLegalNoticeDialog != null) {
            if (mFMGLegalNoticeDialog.isShowing()) {
                mFMGLegalNoticeDialog.dismiss();
            }
        }
        if (mSetupHandler != null) {
            mSetupHandler = null;
        }
        mCallListener = null;
        mContext = null;
        mRootView = null;
        HostManagerInterface.getInstance().setFindMyWearableSetupListener(null);

        // The screen-off receiver is registered in onCreateView. Unregistering one that is not
        // registered throws IllegalArgumentException, which is logged here.
        try {
            if (mReceiver != null) {
                Log.i(TAG, "inside onDestroy() unregister the receiver");
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }
    }

    /**
     * doBackPressed runs before super, while mEnableButton is still set, because onDestroy clears
     * it only later.
     */
    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        doBackPressed();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

        Log.i(TAG, "inside onclick" + view.getId());
        getActivity().invalidateOptionsMenu();
        if (view.getId() == R.id.new_start_btn_text) {
            if (mConnectType == 1) {
                LoggerUtil.insertLog(mContext, "C012",
                        "Find My Gear Magnifier Search Start Button BT Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Start", "BT");
            } else {
                LoggerUtil.insertLog(mContext, "C012",
                        "Find My Gear Magnifier Search Start Button SCS Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Start", "SCS");
            }
            //when device use call, can not start find my gear funtion
            boolean bPhoneFocus = checkCallState();
            if (!bPhoneFocus) {
                // Flags are set and the stop layout is shown before the request is sent, so a stop
                // arriving during the 1000 ms send delay finds the alert marked as running.
                isStartButtonClickCheck = true;
                isStopAlertMenuCheck = true;
                mEnableButtonState = false;
                mRelStart.setVisibility(View.GONE);
                mRelStop.setVisibility(View.VISIBLE);
                sendRequestToStartFindMyGearAlert();
                if (mAnimFindMyWatch != null) {
                    // Stopping first restarts the animation from its first frame.
                    mAnimFindMyWatch.stop();
                    mAnimFindMyWatch.start();
                    Log.i(TAG, " mAnimFindMyWatch.isRunning() : " + mAnimFindMyWatch.isRunning());
                }
            }
        } else if (view.getId() == R.id.tv_stop_btn) {
            if (mConnectType == 1) {
                LoggerUtil.insertLog(mContext, "C012",
                        "Find My Gear Magnifier Search Stop Button BT Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Stop", "BT");
            } else {
                LoggerUtil.insertLog(mContext, "C012",
                        "Find My Gear Magnifier Search Stop Button SCS Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Stop", "SCS");
            }
            stopFindMyGear();
        } else if (view.getId() == R.id.locate_gear_button) {
            Log.i(TAG, "OnClick Of LOCATE GEAR Button");
            // FMD/FMG Server side user agreement
            String value = HostManagerInterface.getInstance().getPreference(mDeviceId, "FMD&FMG");
            boolean agree = Boolean.parseBoolean(value);
            if (agree) {
                requestLocation();
            } else {
                showLocationLegalDialog();
            }
        } else if (view.getId() == R.id.security_button) {
            Log.i(TAG, "OnClick Of SECURITY Button");
            SALogUtil.insertSALog("301", 3012L, "Security");
            Navigator.startSecondLvlFragment(mContext, HMSecurityActivity.class);
        }
    }

    /**
     * Does nothing unless an alert was started from this screen. The call check here only logs its
     * result, but during a call it also shows the during-call message.
     */
    private void stopFindMyGear() {
        if (isStartButtonClickCheck) {
            isStartButtonClickCheck = false;
            if (mAnimFindMyWatch != null) {
                if (mAnimFindMyWatch.isRunning()) {
                    mAnimFindMyWatch.stop();
                }
            }
            boolean bPhoneFocus = checkCallState();
            Log.i(TAG, "checkState = " + bPhoneFocus);
            sendRequestToStopFindMyGearAlert();
            mRelStart.setVisibility(View.VISIBLE);
            mRelStop.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the locate button for 250 ms, then starts the address lookup and the scanning
     * popup. The isAdded check skips the work if the fragment was detached during the delay.
     */
    private void requestLocation() {
        Log.i(TAG, "start locate location");
        mLocateGearButton.setEnabled(false);
        LoggerUtil.insertLog(mContext, "C011",
                "Locate Gear");
        SALogUtil.insertSALog("301", 3011L,
                "Locate watch");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                mFindMyWearableLocation.addressLookupTask();
                mFindMyWearableLocation.showGearLocationScanningPopup(false);
                mLocateGearButton.setEnabled(true);
            }
        }, 250);
    }

    /**
     * Releases the lock only while it is held, and then drops the reference, so the next start
     * creates a new lock. A lock whose timeout has already expired is not held and is kept for
     * reuse.
     */
    private void removeWakeLock() {
        if ((mWakeLock != null) && (mWakeLock.isHeld())) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Throwable t) {
                Log.i(TAG, "Exception " + t.toString());
            }
        }
    }

    /**
     * Returns early when mEnableButton is null, which is the case if onStart never ran or
     * onDestroy has already cleared it.
     */
    private void doBackPressed() {
        Log.i(TAG, "doBackPressed");
        if (mEnableButton == null) {
            return;
        }
        mEnableButton.setEnabled(true);
        // if start button is pushed
        if (isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
        }
        SALogUtil.insertSALog("301", 1000L, "Up button");
    }

    /**
     * Re-enables the start button and sends a stop request if an alert is running.
     */
    protected void onUserLeaveHint() {
        Log.i(TAG, "onUserLeaveHint");
        mEnableButton.setEnabled(true);
        // if start button is pushed
        if (isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
        }
    }

    /**
     * Returns true and shows the during-call message while the phone is ringing or off-hook. Idle,
     * or no TelephonyManager, returns false.
     */
    private boolean checkCallState() {
        boolean bPhoneFocus = false;
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    showSnackbarAndToast(getResources().getString(R.string.cant_find_fmg_during_calls));
                    bPhoneFocus = true;
                    break;
                default:
                    break;
            }
        }
        return bPhoneFocus;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged......");
    }

    /**
     * Sends the start message after 1000 ms. The device id is read again at send time, and the
     * text becomes "alertTime :180", with "callState : true" appended for watches that report
     * "voicecall". The wake lock timeout is 3 * 60 * 1000 = 180000 ms, which is three minutes.
     */
    private void sendRequestToStartFindMyGearAlert() {
        Log.i(TAG, "sendRequestToStartFindMyGearAlert");
        isSendRequest = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSendRequest) {
                    String message = "alertTime :" + FIND_MY_WATCH_ALERT_TIME;
                    if (Utilities.isSupportFeatureWearable(mBTAddress, "voicecall")) {
                        message += "callState : true";
                    }
                    HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext),
                            5007, message);
                }
            }
        }, 1000);


        if ((mWakeLock != null)) {
            mWakeLock.acquire(3 * 60 * 1000);
        } else {
            mWakeLock = ((PowerManager) getActivity().
                    getSystemService(Context.POWER_SERVICE)).
                    newWakeLock(PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            mWakeLock.acquire(3 * 60 * 1000);
        }
        startFindMyGearAnimation();
    }

    /**
     * Cancels the pending start, if any, and always sends message 5008 with "180", even when the
     * delayed start message never went out. It also counts an app-rating event and releases the
     * wake lock.
     */
    private void sendRequestToStopFindMyGearAlert() {
        Log.i(TAG, "sendRequestToStopFindMyGearAlert");
        isSendRequest = false;
        AppRatingSettings.addCount(mContext, 2, false);
        mHandler.removeCallbacksAndMessages(null);
        String message = "180";
        String addressFindMyWearableAlert = HostManagerUtils.getCurrentDeviceID(mContext);
        HostManagerInterface.getInstance().sendJSONDataFromApp(addressFindMyWearableAlert,
                5008, message);
        isStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        removeWakeLock();
    }

    private void startFindMyGearAnimation() {
        Log.i(TAG, "startFindMyGearAnimation");
        AnimationUtils.loadAnimation(mContext,
                R.anim.find_my_gear_searching);
    }

    /**
     * Reads the remote-connection setting again. The layout is updated only while the fragment is
     * attached, because setUIForControlRemotelyLayout looks views up through getActivity().
     */
    private void prepareRemoteControlLayout() {
        findMyDeviceControlRemotelyPref = HostManagerInterface.getInstance().
                getThreeGSettingValue(mDeviceId);
        Log.i(TAG, "findMyDeviceControlRemotelyPref : " + findMyDeviceControlRemotelyPref);
        if (isAdded()) {
            setUIForControlRemotelyLayout(findMyDeviceControlRemotelyPref);
        }
    }

    /**
     * Receives watch replies through the listeners registered in onResume. Cases 4004 and 4003
     * change the UI only while the fragment is visible, and every path that ends the alert also
     * clears both running flags.
     */
    private class SetupHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4004:
                    Log.i(TAG, "FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE " + isVisible());
                    Bundle data = msg.getData();
                    String result = data.getString("RESULT");
                    Log.i(TAG, "result: " + result);
                    if (isVisible()) {
                        final Handler handler = new Handler();
                        // On success, once 500 ms have passed, the start button is re-enabled if
                        // the stop layout is still showing and the button is not yet marked
                        // enabled.
                        if ("success".equals(result)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mEnableButtonState && mEnableButton != null &&
                                            mRelStart.getVisibility() == View.GONE) {
                                        mEnableButton.setEnabled(true);
                                        mEnableButtonState = true;
                                    }
                                }
                            }, 500);
                        } else if ("failure".equals(result)) {
                            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                                mAnimFindMyWatch.stop();
                            }
                            removeWakeLock();
                            mRelStart.setVisibility(View.VISIBLE);
                            mRelStop.setVisibility(View.GONE);
                            getActivity().invalidateOptionsMenu();
                            isStartButtonClickCheck = false;
                            isStopAlertMenuCheck = false;
                        }
                    }
                    break;
                case 4003:
                    Log.i(TAG, "STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE " + isVisible());
                    if (isVisible()) {
                        if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                            mAnimFindMyWatch.stop();
                        }
                        mRelStart.setVisibility(View.VISIBLE);
                        mRelStop.setVisibility(View.GONE);
                        getActivity().invalidateOptionsMenu();
                        AppRatingSettings.addCount(mContext, 2, false);
                        removeWakeLock();
                        isStartButtonClickCheck = false;
                        isStopAlertMenuCheck = false;
                    }
                    break;
                case 4014:
                    Log.i(TAG, "ConnectionsGroupListener::dismiss remote dialog");
                    Bundle updateData = msg.getData();
                    // Boolean.valueOf(String) is true only for "true", ignoring case; a missing
                    // extra gives false. The setting and any error popup are always refreshed, but
                    // the progress dialog is closed only when end_progress is true.
                    boolean isEndProgress = Boolean.valueOf(updateData.getString("end_progress"));
                    String error = updateData.getString("error_code");
                    mControlRemotelyStatusManager.updateRemoteControlSetting();
                    mControlRemotelyStatusManager.showSAErrorPopup(error);
                    if (isEndProgress) {
                        mControlRemotelyStatusManager.dismissRemoteTurnOnDialog(isAdded(), isRemoving());
                    }
                    break;
                case 4016:
                    if (Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "voicecall")) {

                        Bundle bundle = msg.getData();
                        int callStateGear = bundle.getInt("callState");
                        Log.i(TAG, "JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE. callStateGear  " + callStateGear);
                        // when call come and end find my gear function
                        if ((callStateGear == 2) || (callStateGear == 1)) {
                            showSnackbarAndToast(getResources().getString(R.string.cant_find_fmg_during_calls));
                            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                                mAnimFindMyWatch.stop();
                            }
                            removeWakeLock();
                            mRelStart.setVisibility(View.VISIBLE);
                            mRelStop.setVisibility(View.GONE);
                            getActivity().invalidateOptionsMenu();
                            isStartButtonClickCheck = false;
                            isStopAlertMenuCheck = false;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Handles two kinds of broadcast. The battery action updates the level, the charging flag and
     * the stored screen-lock mode. The widget and stop actions change the alert state only while
     * isStopAlertMenuCheck is set.
     */
    public class FindMyWatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Log.i(TAG, "FindMyWatchReceiver:" + intentAction + " isStopAlertMenuCheck: " + isStopAlertMenuCheck);

            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                String batteryLevel = intent.getStringExtra("batterylevel");
                String chargingStatus = intent.getStringExtra("chargingmode");
                String lockStatus = intent.getStringExtra("lockstatusgear");
                // update the battery status
                if (batteryLevel != null && !batteryLevel.equals("null")) {
                    currentBatteryLevel = Integer.parseInt(batteryLevel);
                }

                if (chargingStatus != null && !chargingStatus.equals("null")) {
                    isCharging = Integer.parseInt(chargingStatus);
                }

                String flag_remotelock_string = HostManagerInterface.getInstance().
                        getPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key");

                Log.i(TAG, "flag_remotelock_string " + flag_remotelock_string);

                // Syncs the stored lock mode with what the watch reports. If the stored mode is
                // not "gearLock" and the watch is locked, "pinLock" is stored. If the stored mode
                // is "pinLock" and the watch is unlocked, "noLock" is stored. A stored "gearLock"
                // is never changed here.
                boolean flag_remotelock = "gearLock".equals(flag_remotelock_string);
                boolean flag_currentPinLockStatus = "true".equals(lockStatus);
                boolean flag_pinLock = "pinLock".equals(flag_remotelock_string);

                Log.i(TAG, "flag_remotelock " + flag_remotelock);

                if (!flag_remotelock && flag_currentPinLockStatus) {
                    Log.i(TAG, "setting pinLock flag_currentPinLockStatus" + flag_currentPinLockStatus);
                    HostManagerInterface.getInstance().setPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key", "pinLock");
                } else if (flag_pinLock && !flag_currentPinLockStatus) {
                    Log.i(TAG, "setting noLock flag_currentPinLockStatus" + flag_currentPinLockStatus + " flag_pinLock" + flag_pinLock);
                    HostManagerInterface.getInstance().setPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key", "noLock");
                }

                Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " isGearLocked " + lockStatus);
                updateTextDescription();
            }

            // The battery branch above runs whatever this flag holds. Only the alert-control
            // actions below are gated.
            if (isStopAlertMenuCheck) {
                if (ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET.equals(intent.getAction())) {
                    mEnableButton.setEnabled(true);
                    mEnableButtonState = true;
                    isStartButtonClickCheck = false;
                } else if (ACTION_START_FIND_MY_GEAR_WEARABLE_WIDGET.equals(intent.getAction())) {
                    mEnableButton.setEnabled(false);
                    mEnableButtonState = false;
                    isStartButtonClickCheck = true;
                } else if (ACTION_STOP_FIND_MY_GEAR_WEARABLE.equals(intent.getAction())) {
                    // A stop broadcast changes the UI only while visible; otherwise both flags
                    // stay set.
                    if (isVisible()) {
                        if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                            mAnimFindMyWatch.stop();
                        }
                        mRelStart.setVisibility(View.VISIBLE);
                        mRelStop.setVisibility(View.GONE);
                        getActivity().invalidateOptionsMenu();
                        removeWakeLock();
                        isStartButtonClickCheck = false;
                        isStopAlertMenuCheck = false;
                    }
                }
            }
        }
    }

    /**
     * Code 1999 comes from the account-login launch and code 1998 from the web-view token page,
     * both started by the account-login handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "SCS::requestCode : " + requestCode + ", resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1999) {
            // Any result other than RESULT_OK counts as cancelled and turns the remote connection
            // setting off. Success requests all SCS tokens for the device and informs the
            // remote-control manager.
            boolean isCancelled = (resultCode == Activity.RESULT_OK) ? false : true;
            if (isCancelled) {
                // If Samsung account page is canceled, returns user decision as scs off
                HostManagerInterface.getInstance().request3GConnectionSetting(false);
            } else {
                int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                HostManagerInterface.getInstance().requestToken(requestMode, mBTAddress);
            }
            if (resultCode == Activity.RESULT_OK) {
                mControlRemotelyStatusManager.fromSignedInActivityResult();
            }
        } else if (requestCode == 1998) {
            // A result code of -3 from the web view shows the network error dialog. Other non-OK
            // codes are ignored.
            if (resultCode == -3) {
                final CommonDialog cd = new CommonDialog(mContext, 1, 0, 1);
                cd.createDialog();
                cd.setTitle(getResources().getString(R.string.title_dialog_pm_error));
                cd.setMessage(getResources().getString(R.string.sa_network_error_text));
                cd.setOkBtnListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        cd.dismiss();
                    }
                });
                cd.show();
            } else if (resultCode == Activity.RESULT_OK) {
                if (mControlRemotelyStatusManager != null) {
                    mControlRemotelyStatusManager.fromSignedInActivityResult();
                }
            }
        }
    }

    /**
     * Shows either the turn-on prompt or the remote options. The choice is stored under the key
     * "findMyDeviceControlRemotelyPref" in the preferences file of the same name.
     */
    private void setUIForControlRemotelyLayout(boolean remotelyOn) {

        if (remotelyOn) {
            getActivity().findViewById(R.id.layout_turn_on_remote_connection).setVisibility(View.GONE);
            getActivity().findViewById(R.id.layout_remote_connection_options).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.layout_turn_on_remote_connection).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.layout_remote_connection_options).setVisibility(View.GONE);
        }
        SharedPreferences preferences = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("findMyDeviceControlRemotelyPref", remotelyOn);
        editor.apply();
    }

    /**
     * Prefers the live feature value from the host manager's DeviceInfo and caches it in
     * preferences. When no live value is available, it falls back to the cached value, which
     * defaults to false. For example, a map entry "speaker" -> "TRUE" returns true and stores
     * true. A null device id returns false without reading either source.
     */
    private boolean isSupportFeatureWearable(final String deviceID, final String gearFeature) {
        Log.i(TAG, "isSupportFeatureWearable() deviceID=[" + deviceID + "] feature=[" + gearFeature + "]");
        SharedPreferences preferences = mContext.getSharedPreferences("findMyDeviceSupportFeaturePref", Context.MODE_PRIVATE);
        String check = null;
        boolean isSupport;
        if (null == deviceID)
            return false;

        if (HostManagerInterface.getInstance() != null) {
            DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);
            check = getSupportFeatureByDeviceInfo(deviceInfo, gearFeature);
        }

        if (check == null) {
            isSupport = preferences.getBoolean(gearFeature, false);
            Log.i(TAG, "isSupportFeatureWearable: readingFrom sharedPreference as DeviceInfo is null");
        } else {
            isSupport = "true".equalsIgnoreCase(check);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(gearFeature, isSupport);
            editor.apply();
        }
        Log.i(TAG, "isSupportFeatureWearable::feature=[" + gearFeature + "] value=[" + isSupport + "]");

        return isSupport;
    }

    /**
     * Returns null when the DeviceInfo is null, when it has no feature map, or when the feature
     * key is absent. The caller treats all three cases as "use the cache".
     */
    private String getSupportFeatureByDeviceInfo(final DeviceInfo deviceInfo,
                                                 final String gearFeature) {
        String runCheck = null;
        if (deviceInfo != null) {
            HashMap<String, String> featureMap = deviceInfo.getDeviceFeature();
            if (featureMap != null)
                runCheck = featureMap.get(gearFeature);
        } else {
            Log.e(TAG, "ST::getSupportFeatureByDeviceInfo deviceInfo is null");
        }
        return runCheck;
    }

    /**
     * Builds the location agreement dialog and keeps it in a field so onDestroy can dismiss it.
     * Agreeing stores "true" for "FMD&FMG", sends the value to the watch and starts the location
     * request. The OK label depends on the GDPR check first, then on Utilities.isChinaModel().
     */
    private void showLocationLegalDialog() {
        Log.i(TAG, "showLocationLegalDialog");
        // The local variable shadows the field but refers to the same dialog, and the button
        // listeners capture the local.
        final CommonDialog mFMGLegalNoticeDialog = this.mFMGLegalNoticeDialog = new CommonDialog(mContext, 1, 0, 3);
        mFMGLegalNoticeDialog.createDialog();
        mFMGLegalNoticeDialog.setTitle(getResources().getString(R.string.title_eula));
        String sambungOne = " ";
        SpannableStringBuilder description = new SpannableStringBuilder();
        if (Utilities.isKoreaModel()) {
            sambungOne = getString(R.string.global_legal_text_body_kor) + "\n\n";
            description.append(sambungOne);
            String aboutGlobalSamsung = getString(R.string.global_legal_text_extra_kor);
            // Both placeholders are replaced with empty text, so the link range has to be shifted
            // back.
            SpannableStringBuilder descBuilder = new SpannableStringBuilder(String.format(aboutGlobalSamsung, "", ""));

            // The end offset subtracts the 4 characters of the removed "%1$s". For example, in
            // "Read %1$sterms%2$s." the indices are 5 and 14, giving span 5..10, which covers
            // "terms" in the formatted "Read terms.".
            descBuilder = getSpannableText(descBuilder, aboutGlobalSamsung.indexOf("%1$s"), aboutGlobalSamsung.indexOf("%2$s") - 4, 1);
            description.append(descBuilder);
        } else {
            sambungOne = getString(R.string.global_legal_text_body) + "\n\n";
            description.append(sambungOne);
            String sambungTwo = getString(R.string.global_legal_text_extra);
            description.append(sambungTwo);
        }
        mFMGLegalNoticeDialog.setMessage(description);
        mFMGLegalNoticeDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                mFMGLegalNoticeDialog.cancel();
                // The stored agreement must be written before sendFMDFMGPreferenceValueToWMS,
                // because that method reads it back to choose the value it sends.
                HostManagerInterface.getInstance().updatePreference(mDeviceId, "FMD&FMG", Boolean.toString(true));
                sendFMDFMGPreferenceValueToWMS();
                requestLocation();
            }
        });

        mFMGLegalNoticeDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                mFMGLegalNoticeDialog.cancel();
            }
        });
        if (SetupWizardUtils.INSTANCE.isSupportGDPR(getContext())) {
            mFMGLegalNoticeDialog.setTextToOkBtn(getResources().getString(R.string.common_continue));
        } else if (Utilities.isChinaModel()) {
            mFMGLegalNoticeDialog.setTextToOkBtn(getResources().getString(R.string.always_agree));
        } else {
            mFMGLegalNoticeDialog.setTextToOkBtn(getResources().getString(R.string.privacypolicy_agree));
        }
    }

    /**
     * Makes the given range a bold link that opens a fixed web page with ACTION_VIEW. An invalid
     * range, such as a negative end when "%2$s" is missing, makes setSpan throw. The exception is
     * caught and the builder is returned without the link.
     */
    private SpannableStringBuilder getSpannableText(SpannableStringBuilder descBuilder,
                                                    int firstIndextoMakeLink, final int lastIndextoMakeLink, final int TYPE) {
        try {

            descBuilder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://account.example/membership/terms/termscontentsbyservice/0"));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        doUpdateDrawState(ds);
                                    }
                                }, firstIndextoMakeLink, lastIndextoMakeLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

            );

            descBuilder.setSpan(new StyleSpan(Typeface.BOLD), firstIndextoMakeLink, lastIndextoMakeLink, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return descBuilder;
    }

    /**
     * Colours the link and underlines it.
     */
    private void doUpdateDrawState(TextPaint ds) {
        ds.setColor(getResources().getColor(R.color.eula_link_color));
        ds.setUnderlineText(true);
    }


    /**
     * Signals from the remote-control manager. 1 launches the account login with request code
     * 1999, 2 opens the web-view token page with request code 1998, and -10 refreshes the
     * remote-connection layout.
     */
    private class launchSamsungAccountSignalHandler extends Handler {
        @Override
        public void handleMessage(Message signal) {
            switch (signal.what) {
                case 1:
                    Log.i(TAG, "SCS::Handler::trigger launch SA");
                    SamsungAccountUtils.launchSamsungAccountLogin(HMFindMyWearableActivity.this,
                            "com.samsung.android.gearnplugin", 1999);
                    break;
                case 2:
                    Log.i(TAG, "SCS::Handler::trigger launch SAWebView");
                    // The secure id is only read and logged, and is not passed to the web view.
                    String uid = Settings.Secure
                            .getString(getActivity().getContentResolver(), "android_id");
                    Log.i(TAG, "SCS::Redirect to SCS for other devices...uid : " + uid);
                    Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
                    intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    startActivityForResult(intent, 1998);
                    break;
                case -10:
                    Log.i(TAG, "GlobalConst.SCS_REMOTE_CONNECTION_UPDATE_UI:");
                    prepareRemoteControlLayout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps "on" to high-accuracy mode and anything else to off. On API 19+ it writes
     * LOCATION_MODE, and below 19 it toggles the GPS provider. Writing secure settings needs the
     * platform's secure-settings permission.
     */
    private int turnLocationOnOffForSamsungDevice(String status) {
        Log.i(TAG, "turnLocationOnOffForSamsungDevice with status " + status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level 19 or above");
            int locationMode = 0;

            if (status.equals(LOCATION_ON))
                locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            else
                locationMode = Settings.Secure.LOCATION_MODE_OFF;
            Settings.Secure.putInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE, locationMode);
            return 1;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level below 19");
            boolean locationMode = status.equals(LOCATION_ON);
            Settings.Secure.setLocationProviderEnabled(mContext.getContentResolver(), LocationManager.GPS_PROVIDER,
                    locationMode);
            return 1;
        }

        return 0;
    }

    /**
     * Prompts for better location accuracy. OK opens the system location settings with
     * LOCATION_SETTINGS_REQUEST_CODE, and any exception from starting that screen is logged.
     */
    private void showHighLocationAccuracyCustomDialog() {

        final CommonDialog cd = new CommonDialog(mContext, 1, 0, 3);
        cd.createDialog();
        cd.setTitle(getResources().getString(R.string.improve_location_accuracy));
        cd.setMessage(getResources().getString(R.string.turn_on_wifi_scanning_and_bluetooth));
        cd.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                cd.cancel();
                try {
                    Intent locationSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(locationSettingIntent, LOCATION_SETTINGS_REQUEST_CODE);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });

        cd.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                cd.cancel();
            }

        });
        cd.setTextToOkBtn(getResources().getString(R.string.settings));
    }

    /**
     * API 28+ and API below 19 both require the GPS and network providers to be enabled. API 19 to
     * 27 reads LOCATION_MODE and treats a missing value as high accuracy.
     */
    private boolean isHighAccuracyLocationModeOn() {
        Log.i(TAG, "isHighAccuracyLocationModeOn()");
        boolean isHighAccuracyLocationModeOn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPS || !isNetwork) {
                isHighAccuracyLocationModeOn = false;
            }
            return isHighAccuracyLocationModeOn;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level 19 or above");
            int locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    locationMode);
            if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                isHighAccuracyLocationModeOn = false;
            }
            return isHighAccuracyLocationModeOn;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level below 19");
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPS || !isNetwork) {
                isHighAccuracyLocationModeOn = false;
            }
            return isHighAccuracyLocationModeOn;
        }
        return false;
    }


    /**
     * Returns a LOCATION_MODE constant. On API 19+ a missing setting gives 0, which is
     * LOCATION_MODE_OFF. Below 19 the allowed-providers text is mapped: "gps,network" gives high
     * accuracy, "network" alone gives battery saving, "gps" alone gives sensors only, and null
     * gives 0.
     */
    private int getPhoneLocSetting() {
        int locationMode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level 19 or above");
            try {
                locationMode = Settings.Secure.getInt(mContext.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Log.e(TAG, "LOCATION_MODE preference settings not available");
                e.printStackTrace();
            }
            return locationMode;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level below 19");
            String jbp_locationMode = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            Log.i(TAG, "jbp_locationMode = " + jbp_locationMode);
            if (jbp_locationMode != null) {
                if (jbp_locationMode.contains("gps") && jbp_locationMode.contains("network"))
                    locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
                else if (jbp_locationMode.contains("network"))
                    locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
                else if (jbp_locationMode.contains("gps"))
                    locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
            }
        }
        Log.i(TAG, "System settings value for location is " + locationMode);
        return locationMode;
    }

    /**
     * Sends "0" when the stored agreement text contains "false" and "1" otherwise, using message
     * 7005. Right after agreeing, the stored "true" is sent as "1".
     */
    private void sendFMDFMGPreferenceValueToWMS() {
        Log.i(TAG, "sendFMDFMGPreferenceValueToWMS()");
        if (HostManagerInterface.getInstance() != null) {
            String fmdFmgPreference = HostManagerInterface.getInstance().
                    getPreference(HostManagerUtils.getCurrentDeviceID(mContext),
                            "FMD&FMG");
            String fmdFmgDbValue;
            if (fmdFmgPreference.contains("false")) {
                fmdFmgDbValue = "0";
            } else {
                fmdFmgDbValue = "1";
            }
            HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext),
                    7005, fmdFmgDbValue);
        } else {
            Log.i(TAG, "mHostManagerInterface is null");
        }
    }

    /**
     * With Bluetooth on, returns the alias. With it off, returns the first cached registry row's
     * name, or null when there is no row. The fixed name is only logged, next to the masked alias.
     */
    public String getDeviceNameForActionbarTitle() {
        String deviceName = null;
        String originalBtName = null;
        if (HostManagerUtils.isBluetoothEnable()) {
            deviceName = SharedCommonUtils.getAliasName(mDeviceId);
            originalBtName = SharedCommonUtils.getOriginalBTName(mDeviceId);
        } else {
            DataCacheManager dataCacheManager = new DataCacheManager();
            List<DeviceRegistryData> deviceRegistryData = dataCacheManager.getCachedDeviceRegistryDataByDeviceId(mContext, mDeviceId);
            if (!deviceRegistryData.isEmpty()) {
                deviceName = deviceRegistryData.get(0).deviceName;
                originalBtName = deviceRegistryData.get(0).deviceFixedName;
            }
        }

        HostManagerInterface.getInstance().HMlogging(TAG, "getDeviceNameForActionbarTitle(), fixedName : " + originalBtName + " AliasName : " + SharedCommonUtils.getMaskingText(deviceName, 1));
        return deviceName;
    }
    /**
     * Connection events from ConnectionManager. A connect refreshes the UI and initialises again,
     * or waits for the host manager. A disconnect stops any running alert and shows a
     * bluetooth-specific message when the last changed type is 6, and a general one otherwise.
     */
    class CMListener implements ConnectionManager.IEvents {

        @Override
        public void onConnected() {
            updateConnectionState();
            if (HostManagerInterface.getInstance().IsAvailable()) {
                initAfterHostManagerConnected();
            } else {
                Log.i(TAG, "Hostmanager is null");
                connectHostManager();
            }
        }

        @Override
        public void onDisconnected() {
            stopFindMyGear();
            Log.i(TAG, "Gear is disconnected");
            if (ConnectionManager.getInstance().getLastChangedType() == 6) {
                showSnackbarAndToast(getResources().getString(R.string.tpop_bluetooth_disconnected));
            } else {
                showSnackbarAndToast(getResources().getString(R.string.tpop_gear_disconnected));
            }
        }

        @Override
        public void onReceived(Intent intent) {

        }
    }
    /**
     * Set true in onCreate. updateConnectionState clears it after the first disconnected
     * last-location lookup.
     */
    boolean firstState = false;
}
