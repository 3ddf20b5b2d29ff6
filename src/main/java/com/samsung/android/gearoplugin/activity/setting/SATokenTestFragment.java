/*
 * A test screen that sends numbered SA token test-mode commands for the current device to the host
 * manager and shows the result logs broadcast back. Buttons get their click listeners in init,
 * which runs at once if HostManagerInterface is available, or otherwise from a connection callback
 * queued before the interface is initialised. Results arrive through a receiver registered in
 * onActivityCreated and are appended to the console TextView that init looks up. onDestroy sends
 * mode 2, the same code as the test-mode-off button, and unregisters the receiver.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class SATokenTestFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SATokenTestFragment.class.getSimpleName();

    private View mRootView;
    private Context mContext;
    private String mDeviceId;
    private TextView mTvConsoleLog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.sa_token_test_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated()");
        mContext = getActivity();
        // The device ID is captured once here, and every later command, including the one in
        // onDestroy, targets it.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        if (!HostManagerInterface.getInstance().IsAvailable()) {
            // The callback is queued before init is called on the interface, so the connection
            // that init triggers runs this fragment's init.
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    SATokenTestFragment.this.init();
                }
            },0);
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        } else {
            init();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hostmanager.ACTION_SA_TOKEN_TEST_RESULT_LOG");
        // Registered on the activity context, and paired with the unregister in onDestroy on the
        // same context.
        mContext.registerReceiver(mReceiver, intentFilter);
        ((HMSecondFragmentActivity) getActivity()).addExcludedClassForDisconnection(HMAccountAndBackupFragment.class);
    }

    @Override
    public void onClick(View v) {
        // Each button ID maps to a fixed mode number passed to cmdSATokenTestMode. IDs not listed
        // here do nothing.
        if (v != null) {
            if (v.getId() == R.id.btn_kill_hm_process) {
                HostManagerInterface.getInstance().cmdSATokenTestMode(mDeviceId, 4);
            } else if (v.getId() == R.id.btn_clear_scs_token_pref) {
                HostManagerInterface.getInstance().cmdSATokenTestMode(mDeviceId, 3);
            } else if (v.getId() == R.id.btn_get_token) {
                HostManagerInterface.getInstance().cmdSATokenTestMode(mDeviceId, 5);
            } else if (v.getId() == R.id.btn_set_invalid_token) {
                HostManagerInterface.getInstance().cmdSATokenTestMode(mDeviceId, 0);
            } else if (v.getId() == R.id.btn_call_sap_token_error_routine) {
                HostManagerInterface.getInstance().cmdSATokenTestMode(mDeviceId, 1);
            } else if (v.getId() == R.id.btn_test_mode_off) {
                HostManagerInterface.getInstance().cmdSATokenTestMode(mDeviceId, 2);
            }  else if (v.getId() == R.id.btn_account_link_req) {
                HostManagerInterface.getInstance().cmdSATokenTestMode(mDeviceId, 6);
            }
        }
    }

    public void init() {

        Button btn = mRootView.findViewById(R.id.btn_kill_hm_process);
        btn.setOnClickListener(this);
        btn.setEnabled(true);

        btn = mRootView.findViewById(R.id.btn_clear_scs_token_pref);
        btn.setOnClickListener(this);
        btn.setEnabled(true);

        btn = mRootView.findViewById(R.id.btn_get_token);
        btn.setOnClickListener(this);
        btn.setEnabled(true);

        btn = mRootView.findViewById(R.id.btn_set_invalid_token);
        btn.setOnClickListener(this);
        btn.setEnabled(true);

        btn = mRootView.findViewById(R.id.btn_call_sap_token_error_routine);
        btn.setOnClickListener(this);
        btn.setEnabled(true);

        btn = mRootView.findViewById(R.id.btn_test_mode_off);
        btn.setOnClickListener(this);
        btn.setEnabled(true);

        btn = mRootView.findViewById(R.id.btn_account_link_req);
        // In non-debuggable builds this button is hidden and never gets a listener, so mode 6
        // cannot be sent from this screen.
        if (SharedCommonUtils.DEBUGGABLE()) {
            btn.setOnClickListener(this);
            btn.setEnabled(true);
        }else{
            btn.setVisibility(View.GONE);
        }

        // The receiver appends result text to this view.
        mTvConsoleLog = mRootView.findViewById(R.id.console_log);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("result_log")) {
                String log = intent.getStringExtra("result_log");
                Log.d(TAG, "log : "+log);
                // A separator is added only when the message contains none anywhere. For example,
                // "done" becomes "done" plus a newline, while "a\nb" is appended unchanged with no
                // trailing break.
                String lineSeparator = System.getProperty("line.separator");
                if (log.indexOf(lineSeparator) == -1) {
                    log = log + lineSeparator;
                }
                mTvConsoleLog.append(log);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether or not any test command was issued.
        HostManagerInterface.getInstance().cmdSATokenTestMode(mDeviceId, 2); // turning off test mode
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
