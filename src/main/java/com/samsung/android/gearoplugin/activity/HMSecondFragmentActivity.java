/*
 * Hosts one second-level fragment, whose fully qualified class name arrives in the "class" intent
 * extra, and ties that screen's lifetime to the watch connection. onCreate derives the log tag
 * from the last segment of that name, subscribes a CMListener to ConnectionManager, pushes the
 * activity onto ActivityStackManager and registers the reset receiver; onDestroy undoes those
 * steps. The fragment is created by reflection at once if the host manager is already available,
 * or else from the connect callback once it binds. Back presses, the user-leave hint and activity
 * results are forwarded to the hosted fragment, and the home key tears down the whole activity
 * stack.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockTypeFragment;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.watchapps.HMManagerAppsFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.watchface.linker.WatchfaceControlLinker;
import com.samsung.android.gearoplugin.watchface.presentation.fragment.WatchFaceManageFragment;
import com.samsung.android.gearoplugin.watchface.presenter.N_WfCustomizeFragment;
import com.samsung.android.gearoplugin.watchface.presenter.WfCustomizeFragment;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Contains and Controls Second Page Fragments
 */
public class HMSecondFragmentActivity extends GeneralActivity {

    /**
     * Intent extra key for the fully qualified BaseFragment class name. onCreate splits it without
     * a null check, so every launch must supply it.
     */
    public static final String CLASS_EXTRA = "class";
    public static boolean isSelectAllNotificationSwitchClicked;
    public static int notificationListCount;
    public static boolean isReadLocally;
    /**
     * Set only by showSecondFragment and stays null until then, or for good if reflection fails.
     * The instanceof checks below are false for null, so they also cover that case.
     */
    BaseFragment fragment;
    /**
     * Stays null until onCreate builds it from the hosted class name.
     */
    private String TAG = null;
    private String fragmentExtra;
    private String classname;
    private Class<?> activityClass;
    private static final int HANDLER_HOMEKEY_PRESSED = 10;
    private static final int HANDLER_RESET_GEAR = 1;
    private String mFragmentName;
    private CMListener mCMListener;
    /**
     * Classes whose name, if equal to the hosted class name, keeps this activity open when the
     * connection drops; CMListener.onDisconnected reads it.
     */
    private ArrayList<Class> mExcludedClassesForDisconnection = new ArrayList<Class>();
    /**
     * Reacts only to the reset-needed action and posts HANDLER_RESET_GEAR, so the confirmation
     * dialog is shown from mHandler.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(intent.getAction())) {
                Message msg = mHandler.obtainMessage(HANDLER_RESET_GEAR);
                mHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity. The
     * home-key branch repeats the HOME handling in dispatchKeyEvent.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "CM::mHandler() : " + msg.what);

            switch (msg.what) {
                case HANDLER_HOMEKEY_PRESSED:
                    // The extra message to the current device goes out only when the hosted class
                    // is the find-my-wearable screen.
                    if (HMFindMyWearableActivity.class.getName().equals(classname)) {
                        HostManagerInterface.getInstance().sendJSONDataFromApp(
                                HostManagerUtils.getCurrentDeviceID(getApplicationContext()), 5008, "180");
                    }
                    // Order matters: broadcast the shutdown, bring the home screen forward, then
                    // finish every activity held by ActivityStackManager.
                    Intent stealthShutdown = new Intent();
                    stealthShutdown.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    sendBroadcast(stealthShutdown);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    ActivityStackManager.getInstance().finishAllActivity();
                    break;
                case HANDLER_RESET_GEAR:              
                    Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);
                    showGearResetPopup();
                    break;
                default:
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class
        // initialises.
        mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;

        super.onCreate(savedInstanceState);
        // The window is neither resized nor panned when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // window flag 0x01000000 so the home key is dispatched to this activity
        getWindow().addFlags(16777216);
        getWindow().setFlags(16777216, 16777216);
        Utilities.enableStatusBarOpenByNotification(getWindow());
        // Example: "a.b.ClockTypeFragment" split on literal dots ends in "ClockTypeFragment",
        // which gives TAG "HMSecondFragmentActivity_ClockTypeFragment".
        classname = getIntent().getStringExtra(CLASS_EXTRA);
        String[] temp = classname.split("\\.");
        mFragmentName = temp[temp.length - 1];
        TAG = "HMSecondFragmentActivity_" + mFragmentName;
        Log.i(TAG, "onCreate() - classname : " + classname);
        // The listener keeps its own copy of the class name for the disconnection exclusion check.
        mCMListener = new CMListener(classname);
        ConnectionManager.getInstance().subscribe(mCMListener);
        ConnectionManager.getInstance().subscribeupslistener(mCMListener);

        // Registered so finishAllActivity can close this screen; popped again in onDestroy.
        ActivityStackManager.getInstance().pushActivityStack(this, classname);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        // Only senders holding the given permission can deliver this broadcast here.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        String[] NS_fragmentNames = getResources().getStringArray(R.array.numbersync_fragment_names);
        if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            // When the activity is recreated with saved state and the last name segment is listed
            // in numbersync_fragment_names, no new instance is made and the fragment field stays
            // null. Any other case creates and shows a fresh fragment.
            if (savedInstanceState != null && NS_fragmentNames != null && ArrayUtils.contains(NS_fragmentNames, mFragmentName)) {
                NSLog.i(TAG, "onCreate", mFragmentName + " is already being created after config change");
            } else {
                showSecondFragment();
            }
        } else {
            // The service is not yet available, so showSecondFragment runs later from the connect
            // callback.
            connectHostManager();
        }
        setStatusBarColor();
    }

    /**
     * Dark mode leaves out the light-status-bar flag, so status icons stay light; light mode asks
     * for dark icons. Below API 23 that flag is not honoured, so the bar is painted opaque black
     * instead.
     */
    private void setStatusBarColor() {
        if(UIUtils.isDarkMode(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT < 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //0x80000000
            getWindow().setStatusBarColor(0xff000000);
        }
    }

    /**
     * Entries are compared by name with the hosted class only. Duplicates are kept, and adding any
     * other class has no effect.
     */
    public void addExcludedClassForDisconnection( Class classname) {
        Log.d(TAG, "addExcludedClassForDisconnection()::" + classname);
        mExcludedClassesForDisconnection.add(classname);
    }

    private void showSecondFragment() {
        // The extra key is read exactly as spelled, "fagmentExtra", and its value may be null.
        fragmentExtra = getIntent().getStringExtra("fagmentExtra");
        try {
            // Uses the public no-argument constructor. The caught reflection failures are only
            // printed, leaving the fragment field unset and no fragment shown.
            activityClass = Class.forName(classname);
            fragment = (BaseFragment) activityClass.newInstance();
            // Marked as second depth before showFragment, so the flag and the extra are set by the
            // time the fragment is attached.
            fragment.setSecondDepth(true);
            Log.d(TAG, "onCreate() - fragmentExtra : " + fragmentExtra);
            fragment.setExtra(fragmentExtra);
            showFragment(fragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is queued before init is called, so it is registered before binding starts.
     */
    protected void connectHostManager() {
        Log.d(TAG, " connectHostManager");
        BaseHostManagerInterface.OnConnectedCb conCb =
                new BaseHostManagerInterface.OnConnectedCb() {

                    @Override
                    public void onConnected() {
                        // On bind, ConnectionManager is initialised and given the plugin device's
                        // current link state before the fragment is created.
                        ConnectionManager conManager = ConnectionManager.getInstance();
                        conManager.init();
                        String deviceId = HostManagerUtils.getPluginDeviceId(getApplicationContext());
                        boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);
                        Log.d(TAG, " hostManagerInterface is bound, deviceId : " + deviceId + " isConnected : " + isConnected);
                        conManager.setConnectionStatus(isConnected);
                        showSecondFragment();
                    }
                };

        HostManagerInterface.getInstance().addConnCallbackToQ(conCb, 0);

        HostManagerInterface.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        // Each start, including a return from the background, sends a settings sync tagged
        // "launch".
        HostManagerInterface.getInstance().settingSync(200, null, null, "launch");
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // If an unsubscribe throws NullPointerException, the steps after it in this block,
        // including unregisterReceiver, are skipped. An unregistered receiver surfaces as
        // IllegalArgumentException.
        try {
            ConnectionManager.getInstance().unsubscribe(mCMListener);
            ConnectionManager.getInstance().unsubscribeupslistener(mCMListener);
            mCMListener = null;
            ActivityStackManager.getInstance().popActivityStack(this);
            unregisterReceiver(mReceiver);
        } catch (NullPointerException e) {
            Log.i(TAG, "HMSecondFragmentActivity.getInstance() is null");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "UnregisterReceiver IllegalArgumentException : mReceiver not registered");
            e.printStackTrace();
        }

        // Runs whatever happened above, so a queued reset message cannot open a dialog on a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed() - classname : " + classname);

        // A fragment implementing IBackPressListener decides first. False consumes the press. True
        // finishes the activity, except for ClockTypeFragment and WfCustomizeFragment, where it
        // only logs. A null fragment or any other fragment gets the default behaviour.
        if (fragment instanceof IBackPressListener) {
            boolean isFinish = ((IBackPressListener) fragment).onBackPressed();

            Log.d(TAG, "isFinish : " + isFinish);
            if (isFinish) {
                if (fragment instanceof ClockTypeFragment || fragment instanceof WfCustomizeFragment) {
                    Log.d(TAG, "onBackPressed() - ClockTypeFragment instance.");
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event still reaches super; this switch only adds side effects.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Log.d(TAG, "gearoplugin MENU key pressed!!");
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                // Acting on ACTION_DOWN only makes the teardown run once per press rather than
                // again on key up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (HMFindMyWearableActivity.class.getName().equals(classname)) {
                        HostManagerInterface.getInstance().sendJSONDataFromApp(
                                HostManagerUtils.getCurrentDeviceID(this), 5008, "180");
                    }
                    Intent stealthShutdown = new Intent();
                    stealthShutdown.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    sendBroadcast(stealthShutdown);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    ActivityStackManager.getInstance().finishAllActivity();
                }

                break;

            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Confirm reset gear
     */
    private void showGearResetPopup() {
        Log.i(TAG, "showGearResetPopup()");

        // The OK listener sends the reset request and dismisses the dialog; no other button
        // handler is set here.
        CommonDialog commonDialog = new CommonDialog(HMSecondFragmentActivity.this, 0, 0, 1);
        commonDialog.createDialog();

        commonDialog.setMessage(getString(R.string.bnr_reset_your_watch));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CM::Reset send Json message for Gear reset");
                HostManagerInterface.getInstance().sendJSONDataFromUHM(null, 5016, null);
                commonDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HostManagerInterface.getInstance().HMlogging(TAG, "SCS::onActivityResult::requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Each request code is tested separately rather than with else-if. Code 5001 is only
        // logged.
        if (requestCode == 5001) {
            HostManagerInterface.getInstance().HMlogging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP");
            if (resultCode == Activity.RESULT_OK) {
                HostManagerInterface.getInstance().HMlogging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP::OK");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                HostManagerInterface.getInstance().HMlogging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP::CANCELED");
            }
        }

        if (requestCode == 9000) {
            Log.d(TAG, "onActivityResult()");
            // Forwarded through WatchfaceControlLinker whatever the hosted fragment's type.
            WatchfaceControlLinker.onActivityResult(fragment, requestCode, resultCode, data);
        }

        if(requestCode == 9001){
            Log.d(TAG, "onActivityResult()");
            // check if the same fragment
            if(fragment instanceof HMManagerAppsFragment){
                this.fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if(requestCode == 3001){
            // check if the same fragment
            if(fragment instanceof N_WfCustomizeFragment){
                this.fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        if(requestCode == 2911){
            if(fragment instanceof WatchFaceManageFragment){
                this.fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * An inner class, so it reads the outer fragment and exclusion list and can call the
     * activity's finish.
     */
    class CMListener implements ConnectionManager.IEvents,ConnectionManager.IUPSEvents {
        private final String mClassName;

        CMListener(String classname) {
            this.mClassName = classname;
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "onDisconnected()::" + this.mClassName);

            // Null entries are skipped, and a name match returns before any finishing.
            for (Class temp : mExcludedClassesForDisconnection) {
                Log.d(TAG, "onDisconnected()::skip finish() : temp = " + temp);
                if (temp != null && temp.getName().equals(this.mClassName)) {
                    return;
                }
            }
            Log.d(TAG, "onDisconnected()::finish the activity");
            // SettingsMain is told about the disconnection before the activity finishes.
            if (fragment instanceof SettingsMain) {
                ((SettingsMain) fragment).onDeviceDisconnected();
            }
            finish();
        }

        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onStateCanged(boolean mode) {
            Log.d(TAG, "ConnectionManager onStateCanged: " + mode);
            // Only a true mode finishes the activity, and never while HMAccountAndBackupFragment
            // is hosted; false is ignored.
            if ((mode) && (!HMAccountAndBackupFragment.class.getName().equals(mClassName))) {
                finish();
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
            Log.d(TAG, "onUserLeaveHint()");
            // The hint is forwarded only to fragments implementing IUserLeaveListener, before the
            // default handling runs.
            if (fragment instanceof IUserLeaveListener) {
                ((IUserLeaveListener) fragment).onUserLeaveHint();
            }
        super.onUserLeaveHint();
    }
}
