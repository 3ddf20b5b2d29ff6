/*
 * Shows a disconnected card. Its action button turns Bluetooth on if needed, asks
 * HMConnectSwitchManager to connect to the device, and switches the card to a progress state; its
 * other button opens DiagnosisFragment. transCueContentToConnectingProcess() hides the buttons,
 * shows a progress bar and posts a check 90 seconds later. If ConnectionManager still reports no
 * connection then, the check restores the buttons with try-again and help labels. removeHandler()
 * cancels pending checks and restores the buttons, and canShow() is true whenever
 * ConnectionManager reports no connection.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.CommonConnectionStatus;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connectivity.DiagnosisFragment;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

public class DisconnectInlineCue extends InlineCue {
    private Context mContext;
    private int mPriority;
    private static String TAG = DisconnectInlineCue.class.getSimpleName();
    private String mDeviceId;
    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler;
    /**
     * One-shot flag: when it is true at initView(), the card opens straight in the connecting
     * state and the flag is reset to false. canShow() only logs it.
     */
    private Boolean isCanShowConnectingProcess;
    private String constDeviceId;
    private CommonConnectionStatus.Presenter mPresenter;
    /**
     * Delay in milliseconds before the connection check runs; 90,000 ms is 90 seconds.
     */
    private long CONNECTION_TIME_OUT = 90000;

    public DisconnectInlineCue(InlineCueView view, String deviceId) {
        super(view);
        mContext = view.getContext();
        mDeviceId = deviceId;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The no-argument Handler binds to the looper of the thread that constructs the cue, so
        // delayed checks run on that thread.
        mHandler = new Handler();
        isCanShowConnectingProcess = false;
    }

    public void setIsCanShowConnectingProcess(Boolean isCanshow) {
        Log.d(TAG, "is CanShow : " + isCanshow);
        isCanShowConnectingProcess = isCanshow;
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onClick() {

            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "connect start");
                // A missing adapter skips the enable step, and a failure to enable is only logged;
                // the connect request is sent either way.
                if (mBluetoothAdapter != null) {
                    Log.d(TAG, "BT : ${mBluetoothAdapter?.isEnabled}");
                    if (!mBluetoothAdapter.isEnabled()) {
                        try {
                            mBluetoothAdapter.enable();
                        } catch (Exception e) {
                            Log.d(TAG, "BT : initView() = " + e.getMessage());
                        }
                    }
                }

                // The request goes out before the card changes, and the card enters the progress
                // state even if Bluetooth is still turning on.
                requestToConnect();
                transCueContentToConnectingProcess();
            }

            @Override
            public void onClose() {
                // This handler opens the diagnosis screen and, unlike the other cues' close
                // handlers, does not call doNext().
                Navigator.startSecondLvlFragment(mContext, DiagnosisFragment.class);
            }
        });

        setInLineCardView(mContext.getString(R.string.information_disconnected)
                , mContext.getString(R.string.information_disconnected)
                , mContext.getString(R.string.popupmenu_connect));
        // If setIsCanShowConnectingProcess(true) was called before this, the default disconnected
        // text is replaced with the connecting state right away.
        if(isCanShowConnectingProcess) {
            transCueContentToConnectingProcess();
            isCanShowConnectingProcess = false;
        }

        // Hides the not-now button at the start; the second argument names the button, matching
        // the labels used in transContent().
        inlineCueView.setButtonVisibility(View.INVISIBLE, mContext.getString(R.string.not_now));
    }

    public void transCueContentToConnectingProcess() {
        Log.d(TAG, "connecting Process Start....");
        transContent(View.INVISIBLE, mContext.getResources().getString(R.string.connecting_to_watch), "Connecting Process");
        if(mHandler != null) {
            // Each call posts its own check, so repeated clicks queue several of them; each one
            // acts only if the connection is still down when it fires.
            mHandler.postDelayed(() -> {
                Log.d(TAG, "connection Status : " + ConnectionManager.getInstance().getConnectionStatus());
                if(!ConnectionManager.getInstance().getConnectionStatus()){
                    transContent(View.VISIBLE, mContext.getString(R.string.unable_to_connect_popup_message), "try again");
                }
            }, CONNECTION_TIME_OUT);
        }
    }

    public void removeHandler() {
            // Passing null removes every pending callback, including all delayed checks. The
            // try-again and help labels set by a failed attempt are not reset here.
            mHandler.removeCallbacksAndMessages(null);
            inlineCueView.setProgressBarVisibility(View.INVISIBLE);
            inlineCueView.setButtonVisibility(View.VISIBLE, "Action Button");
            inlineCueView.setButtonVisibility(View.VISIBLE, mContext.getString(R.string.not_now));
    }

    @Override
    protected void show_() {
        if(inlineCueView != null) {
            inlineCueView.show();
        }
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    /**
     * The buttons take the given visibility and the progress bar takes the opposite: INVISIBLE
     * shows progress and hides both buttons, and VISIBLE does the reverse. Any type other than
     * "Connecting Process" also relabels the buttons to try again and help.
     */
    public void transContent(int visibility, String content, String type) {
        if(inlineCueView != null) {
            inlineCueView.setProgressBarVisibility(visibility == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
            inlineCueView.setButtonVisibility(visibility, "Action Button");
            inlineCueView.setButtonVisibility(visibility, mContext.getString(R.string.not_now));
            inlineCueView.setContent(content);
            if(!type.equals("Connecting Process")) {
                inlineCueView.setActionButtonText(R.string.restore_try_again);
                inlineCueView.setNotNowButtonText(R.string.menu_help);
            }
        }
    }

    public void requestToConnect() {
        // Builds a new manager on each call and passes 0 and false to onClickConnection.
        new HMConnectSwitchManager(mContext, mDeviceId).onClickConnection(0, false);
    }

    @Override
    public boolean canShow() {
        Log.d(TAG, "Disconnect canshow() : " + ConnectionManager.getInstance().getConnectionStatus() + "isConnectingProcess canShow() : " + isCanShowConnectingProcess);
        // Only the live connection status decides the result; the connecting flag appears only in
        // the log.
        return !ConnectionManager.getInstance().getConnectionStatus();
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
