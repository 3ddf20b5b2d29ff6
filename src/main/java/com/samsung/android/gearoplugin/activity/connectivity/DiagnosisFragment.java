/*
 * Runs the four-page connection-help flow and tries to reconnect the watch by cycling Bluetooth.
 * onCreate registers a Bluetooth state receiver, subscribes to ConnectionManager events and calls
 * turnOffACMode. removeAllCallbacks reverses these in onDestroy. The page adapter's restart button
 * calls setConnectFailTimer and then resetBluetooth. These arm a 60-second timeout and toggle
 * Bluetooth, and the receiver then drives the off/on cycle and a manual connect. A connection
 * closes the screen with a toast. A timeout opens DiagnosisDetailConnectFailFragment, deferred to
 * onResume if it fires while paused.
 */
package com.samsung.android.gearoplugin.activity.connectivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

public class DiagnosisFragment extends BaseFragment implements DiagnosisInterface {
    private static final String TAG = "DiagnosisFragment";
    private Context mContext;
    private String mDeviceId;
    private Activity mParentActivity;

    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler;

    private ViewPager mViewPager;
    private TextView mPageNumberTextView;
    private ImageButton mPrevButton;
    private ImageButton mNextButton;
    /**
     * Set in onPause and cleared in onResume. It holds back the fail screen until the fragment is
     * visible again.
     */
    private boolean mIsPaused = false;
    /**
     * True only while a Bluetooth cycle started by resetBluetooth is in progress. The state
     * receiver ignores every other adapter change. It is cleared once the adapter reports
     * STATE_ON.
     */
    private boolean mIsBtReset = false;
    /**
     * Guards the connected toast so it shows once. onResume also checks it to finish the Activity
     * if the connection arrived while paused.
     */
    private boolean mIsAlreadyConnectedReceived = false;
    /**
     * Set only by the timeout task. Together with mIsPaused, it decides when the fail screen is
     * shown.
     */
    private boolean mIsConnectFailedReceived = false;

    /**
     * Kept as one Runnable instance so removeCallbacks can cancel exactly this pending timeout.
     */
    private Runnable failedTask = () -> onConnectFailed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mParentActivity = (Activity) mContext;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mParentActivity);
        ((HMSecondFragmentActivity)mParentActivity).addExcludedClassForDisconnection(DiagnosisFragment.class);
        initialize();
    }

    /**
     * The Handler is bound to the thread that calls onCreate, the main thread, so failedTask and
     * the timeout run there. The receiver and the ConnectionManager subscription made here are
     * both undone in removeAllCallbacks.
     */
    private void initialize() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new Handler();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mParentActivity.registerReceiver(mBluetoothEventBroadcastReceiver, filter);
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        HostManagerInterface.getInstance().turnOffACMode(mDeviceId, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_connectivity_diagnosis, container, false);

        initUi(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setUpButtonListener("830");
    }

    private void initUi(@NonNull View root) {
        mViewPager = root.findViewById(R.id.viewpager);
        mPageNumberTextView = root.findViewById(R.id.diagnosis_page_number);
        mPrevButton = root.findViewById(R.id.prev_button);
        mNextButton = root.findViewById(com.samsung.android.gearnplugin.R.id.next_button);

        initTitle();
        initViewPager();
        setPageButtonClickListener();
        setPageNumberTextView(0);
        setRTL();
    }

    private void initTitle() {
        mParentActivity.setTitle(mContext.getString(R.string.menu_connection_help));
        ((GeneralActivity) mParentActivity).getExtendedActionBar().setTitle(mContext.getString(R.string.menu_connection_help));
        ActionBar ab = ((GeneralActivity) mParentActivity).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(mContext.getString(R.string.menu_connection_help));
        }
    }

    private void initViewPager() {
        DiagnosisAdapter adapter = new DiagnosisAdapter(mContext, this);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected, position: " + position);
                setPageNumberTextView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    private void setPageNumberTextView(int position) {
        // Converts the zero-based index to a one-based counter, for example position 2 gives "3 /
        // 4".
        String pageNumber = (position + 1) + " / 4";
        mPageNumberTextView.setText(pageNumber);
    }

    private void setPageButtonClickListener() {
        mPrevButton.setOnClickListener(view -> {
            // Logs only when a move is possible, as "from_to", for example "2_1".
            if (mViewPager.getCurrentItem() != 0) {
                DiagnosisUtil.insertPreviousPageSALog(
                        mViewPager.getCurrentItem() + "_" + (mViewPager.getCurrentItem() - 1));
            }
            // On page 0 this asks for -1, which ViewPager clamps to 0, so the counter stays at "1
            // / 4".
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            setPageNumberTextView(mViewPager.getCurrentItem());
        });

        mNextButton.setOnClickListener(view -> {
            // No log on the last page. setCurrentItem(4) there is clamped to 3.
            if (mViewPager.getCurrentItem() != 3) {
                DiagnosisUtil.insertNextPageSALog(
                        mViewPager.getCurrentItem() + "_" + (mViewPager.getCurrentItem() + 1));
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            setPageNumberTextView(mViewPager.getCurrentItem());
        });
    }

    private void setRTL() {
        if (HostManagerUtils.isRTL(mParentActivity)) {
            // In RTL layouts both the previous and the next arrow are mirrored.
            mPrevButton.setScaleX(-1f);
            mNextButton.setScaleX(-1f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a connection that arrived while paused: onConnected already finished the
        // Activity, and this repeats the finish on return.
        if (mIsAlreadyConnectedReceived) {
            mParentActivity.finish();
        }
        mIsPaused = false;
        // Shows a timeout that fired while paused now that the screen is visible again.
        if (isNeedFailedFragment()) {
            showFailedFragment();
        }
        // The adapter returns POSITION_NONE, so this rebuilds all pages. Page 3 restores its
        // progress state from the adapter's clicked flag.
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeAllCallbacks();
    }

    /**
     * removeCallbacksAndMessages(null) drops everything posted to mHandler, so failedTask can't
     * fire after destroy. The unsubscribe and unregister pair with the calls in initialize.
     */
    private void removeAllCallbacks() {
        Log.i(TAG, "removed handler callback");
        mHandler.removeCallbacks(failedTask);
        mHandler.removeCallbacksAndMessages(null);
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        mParentActivity.unregisterReceiver(mBluetoothEventBroadcastReceiver);
    }

    @Override
    public void setConnectFailTimer() {
        // Clearing first makes a repeat tap restart the countdown rather than add a second one.
        // The timeout is always counted from the latest tap.
        mHandler.removeCallbacks(failedTask);
        mHandler.removeCallbacksAndMessages(null);
        Log.i(TAG, "Timer started, Time limit: 60000");
        // 60000L milliseconds is 60 seconds.
        mHandler.postDelayed(failedTask, 60000L);
    }

    public ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onReceived(Intent data) {}

        @Override
        public void onConnected() {
            Log.i(TAG, "onConnected()");
            // The toast appears only on the first connection event, but the Activity is finished
            // on every one.
            if (!mIsAlreadyConnectedReceived) {
                mIsAlreadyConnectedReceived = true;
                SharedCommonUtils.showToast(mContext, mContext.getString(R.string.diagnosis_toast_watch_connected));
            }
            mParentActivity.finish();
        }

        @Override
        public void onDisconnected() {

        }
    };

    private void onConnectFailed() {
        Log.i(TAG, "Connect failed");
        mIsConnectFailedReceived = true;
        if(isNeedFailedFragment()) {
            showFailedFragment();
        }
    }

    /**
     * True only when the timeout has fired and the fragment is not paused. onConnectFailed and
     * onResume both use it, so the fail screen opens on whichever comes first.
     */
    private boolean isNeedFailedFragment() {
        return !mIsPaused && mIsConnectFailedReceived;
    }

    /**
     * The current Activity is finished before the fail fragment is started as a new second-level
     * screen, so Back does not return to the pager.
     */
    private void showFailedFragment() {
        mParentActivity.finish();
        Navigator.startSecondLvlFragment(mContext, DiagnosisDetailConnectFailFragment.class);
    }

    private void bluetoothAdapterActionStateChanged(Intent intent) {
        // State changes that resetBluetooth did not start are ignored.
        if (!mIsBtReset) {
            Log.i(TAG, "It is not our logic");
            mIsBtReset = false;
            return;
        }

        // A missing extra reads as ERROR, which matches neither branch. Transitional states such
        // as TURNING_ON are ignored too, and the reset flag stays set.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            Log.i(TAG, "Turn on BT");
            // Off is the midpoint of the cycle, so Bluetooth is switched straight back on.
            try {
                mBluetoothAdapter.enable();
            } catch (Exception e) {
                Log.i(TAG, "bluetoothAdapterActionStateChanged() = " + e.getMessage());
            }
        } else if (state == BluetoothAdapter.STATE_ON) {
            // The flag is cleared at the end of the cycle, so later user toggles are ignored. A
            // manual connection is requested only when auto-connection mode is off.
            mIsBtReset = false;
            if (HostManagerInterface.getInstance().getAutoConnectionMode(mDeviceId)) {
                // NOP
            } else {
                Log.i(TAG, "Connect Device with manual connect");
                HMConnectSwitchManager connectManager = new HMConnectSwitchManager(mParentActivity, mDeviceId);
                connectManager.onClickConnection(2);
            }
        }
    }

    private BroadcastReceiver mBluetoothEventBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver returns early on a null intent or action.
            if(intent == null) return;
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                bluetoothAdapterActionStateChanged(intent);
            }
        }
    };

    @Override
    public void resetBluetooth() {
        // On devices where SharedCommonUtils.isSamsungDevice() is true, an enabled adapter is shut
        // down through BluetoothAdapterFactory. Other devices use BluetoothAdapter.disable. Either
        // way the STATE_OFF broadcast turns it back on, and STATE_ON then triggers the connect.
        // For example, a tap with Bluetooth on goes on, then off, then enable, then on, then
        // connect.
        if (SharedCommonUtils.isSamsungDevice()) {
            if (mBluetoothAdapter.isEnabled() == false) {
                Log.i(TAG, "BT was off. Turn on");
                try {
                    mBluetoothAdapter.enable();
                } catch (Exception e) {
                    Log.i(TAG, "resetBluetooth() = " + e.getMessage());
                }
                // The flag is set after enable is requested. The state broadcast reaches this
                // receiver on the main thread only after this click handler returns, so the flag
                // is already set when it arrives.
                mIsBtReset = true;
            } else {
                try {
                    Log.i(TAG, "BT shutting down...");
                    // The flag is set before shutdown is requested. If BluetoothAdapterFactory
                    // throws NoSuchMethodException, it is logged and the flag stays set.
                    mIsBtReset = true;
                    BluetoothAdapterFactory.get().shutdown(mBluetoothAdapter);
                } catch (NoSuchMethodException e) {
                    Log.i(TAG, "shutdown error");
                    e.printStackTrace();
                }
            }

        } else {
            Log.i(TAG, "It is not our company device");
            // Same toggle as above: an adapter that is off is enabled, and one that is on is
            // disabled. Exceptions from either call are only logged.
            if (mBluetoothAdapter.isEnabled() == false) {
                try {
                    mBluetoothAdapter.enable();
                } catch (Exception e) {
                    Log.i(TAG, "resetBluetooth() = " + e.getMessage());
                }
            } else {
                try {
                    mBluetoothAdapter.disable();
                } catch (Exception e) {
                    Log.i(TAG, "resetBluetooth() = " + e.getMessage());
                }
            }
            // In this branch the flag is set whether or not the enable or disable call threw.
            mIsBtReset = true;
        }
    }
}
