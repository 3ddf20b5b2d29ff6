/*
 * Keeps a battery view in step with the connected wearable. It subscribes to connection and ultra
 * power saving events, listens for a battery-level broadcast carrying level and charging mode as
 * strings, and refreshes the view when the phone screen turns on. getBatteryStatus posts a
 * runnable that asks the host manager for wearable info and rereads the power saving mode; the
 * answer arrives through BatteryLevelReceiver, which pushes parsed values to the view. start()
 * registers the screen-on receiver, and onDestroy() undoes the registrations and cancels pending
 * work.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class BatteryStatusPresenter implements BatteryStatus.Presenter {
    private static final String TAG = BatteryStatusPresenter.class.getSimpleName();
    private BatteryStatus.View mView;
    private Context mContext;
    private HostManagerInterface mHostManagerInterface;
    private PowerButtonReceiver mPowerButtonReceiver;
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL
            = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private BatteryLevelReceiver mBatteryLevelReceiver;
    private String mBTAddress;
    /**
     * Whether the current device reports the "support.battery.cardinfo" feature, read once in the
     * constructor.
     */
    boolean isSupportBatteryUsage = false;
    /**
     * Last level received. It is kept when a broadcast carries no usable level, so the icon shows
     * the previous value.
     */
    private int currentBatteryLevel = 0;
    /**
     * Refreshed each time mRunnable runs; getUPSMode() returns the last value read, which is false
     * before the first run.
     */
    private boolean UPSMode = false;
    /**
     * Created on the constructing thread, so mRunnable runs on that thread's looper; set to null
     * in onDestroy.
     */
    private Handler mHandler;


    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {

        @Override
        public void onReceived(Intent intent) {

        }

        @Override
        public void onDisconnected() {

            // Drops a pending fetch so no wearable info request runs after the link is gone.
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
            mView.deviceDisconnected();

        }

        @Override
        public void onConnected() {
            mView.deviceConnected();

        }

    };


    /**
     * Posted by getBatteryStatus. The battery values come back asynchronously through
     * BatteryLevelReceiver, not from this runnable.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            Log.i(TAG, "Trying to fetch battery information " + "isSupportBatteryUsage: " + isSupportBatteryUsage);

            mHostManagerInterface.getWearableInfo();

            UPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));


        }
    };

    /**
     * Any power-saving state change redraws the connected UPS status; the boolean argument is not
     * consulted.
     */
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean upsModeChanged) {
            mView.showConnectedUPSStatus();   //-- View update call
        }
    };

    public BatteryStatusPresenter(BatteryStatus.View view, Context context) {
        mContext = context;
        mBTAddress = HostManagerUtils.getCurrentDeviceID(context);
        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.cardinfo");
        Log.i(TAG, "isSupportBatteryUsage : " + isSupportBatteryUsage);

        mHandler = new Handler();

        if (HostManagerInterface.getInstance().IsAvailable() && isSupportBatteryUsage) {
            Log.i(TAG, "not going to create battery status presenter");
            return;
        }

        mView = view;
        mView.setPresenter(this);
        Log.i(TAG, "mBTAddress : " + mBTAddress);

        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);

        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            try {
                mBatteryLevelReceiver = new BatteryLevelReceiver();
                IntentFilter iff = new IntentFilter();
                iff.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
                // Only senders holding the host manager permission can deliver to this receiver. A
                // NullPointerException during setup is printed and construction continues.
                mContext.registerReceiver(mBatteryLevelReceiver, iff, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void start() {
        mView.refreshBatteryStatus();
        registerPowerButton();
    }

    public void registerPowerButton() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mPowerButtonReceiver = new PowerButtonReceiver();
        mContext.registerReceiver(mPowerButtonReceiver, intentFilter);
    }

    @Override
    public void getBatteryStatus() {

        mHostManagerInterface = HostManagerInterface.getInstance();
        Log.i(TAG, "getBatteryStatus " + "isSupportBatteryUsage: " + isSupportBatteryUsage);

        if (mHostManagerInterface != null) {
            try {

                // Creates and registers the level receiver only if none exists, so repeated calls
                // do not register twice.
                if (mBatteryLevelReceiver == null) {
                    Log.i(TAG, "getBatteryStatus " + "mBatteryLevelReceiver is NULL so making it again and registering");
                    mBatteryLevelReceiver = new BatteryLevelReceiver();
                    IntentFilter iff = new IntentFilter();
                    iff.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
                    mContext.registerReceiver(mBatteryLevelReceiver, iff, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Posting runs the fetch on the handler's thread after the current message. After
        // onDestroy, mHandler is null and nothing is posted.
        if (mHandler != null) {
            mHandler.post(mRunnable);
        }
    }

    @Override
    public boolean getUPSMode() {
        return UPSMode;
    }

    public class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.i(TAG, "BatteryLevelReceiver:" + action);

            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {

                String batteryLevelString = intent.getStringExtra("batterylevel");
                String chargingModeString = intent.getStringExtra("chargingmode");
                String gearLocked = intent.getStringExtra("lockstatusgear");

                // An absent extra or the literal text "null" keeps the previous level, and
                // charging defaults to 0. Example: "85" and "1" give level 85 and charging 1.
                // Other non-numeric text makes Integer.parseInt throw NumberFormatException.
                if (batteryLevelString != null && !batteryLevelString.equals("null")) {
                    currentBatteryLevel = Integer.parseInt(batteryLevelString);
                }
                int isCharging = 0;
                if (chargingModeString != null && !chargingModeString.equals("null")) {
                    isCharging = Integer.parseInt(chargingModeString);
                }
                Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " isGearLocked " + gearLocked);

                mView.setBatteryIconImage(currentBatteryLevel, isCharging);
            }
        }
    }

    /**
     * Redraws the battery status each time the screen turns on, so the view is current when the
     * user looks at the phone.
     */
    class PowerButtonReceiver extends BroadcastReceiver {
        public PowerButtonReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.i(TAG, "ACTION_SCREEN_ON");
                mView.refreshBatteryStatus();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");

        // The screen-on receiver is unregistered only when start() has created it.
        if (mContext != null && mPowerButtonReceiver != null) {
            mContext.unregisterReceiver(mPowerButtonReceiver);
        }

        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);

        // Cancels any queued fetch and clears the handler, so later getBatteryStatus calls post
        // nothing.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        if (mBatteryLevelReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mBatteryLevelReceiver);

        }
    }

    @Override
    public boolean getIsSupportBatteryUsage() {
        Log.i(TAG, "inside getIsSupportBatteryUsage() " + isSupportBatteryUsage);
        return this.isSupportBatteryUsage;
    }
}
