/*
 * Shows a number-sync start screen, then after a fixed 3-second delay reads the watch's selected
 * phone SIM and its enabled eSIM profile for the device ID captured in onCreateView. When both
 * exist and the communicator's precondition check passes, it moves on to
 * AuthenticationProcessingFragment. The context field is set in onAttach and cleared in onDetach,
 * so the delayed task falls back to the application context if it runs after detaching.
 * onViewCreated schedules the task and onDestroyView drops it, so navigation only happens while
 * the view still exists.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncWearableCommunicator;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NumberSyncStartScreenFragment extends BaseFragment {

    private static final String TAG = "NumberSyncStartScreenFragment";
    /**
     * Set in onAttach and nulled in onDetach; the delayed task replaces a null value with the
     * application context before using it.
     */
    private Context mContext;
    /**
     * Created in mockDelay; onDestroyView clears its pending messages.
     */
    private Handler handler;
    /**
     * Read in onCreateView, before onViewCreated schedules the task that passes it to both eSIM
     * lookups.
     */
    String mDeviceID;


    @Override
    public void onAttach(Context context) {
        NSLog.i(TAG, "onAttach", ">> Enter");
        super.onAttach(context);
        mContext = context;
        NSLog.i(TAG, "onAttach", ">> Complete <<");
    }

    @Override
    public void onDetach() {
        NSLog.i(TAG, "onDetach", ">> Enter");
        super.onDetach();
        mContext = null;
        NSLog.i(TAG, "onDetach", ">> Complete <<");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_number_sync_start_screen, container, false);
        mDeviceID = NumberSyncUtil.getDeviceId(getContext());
        NSLog.i(TAG, "onCreateView", ">> Complete <<");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NSLog.i(TAG, "onViewCreated", ">> Enter");
        super.onViewCreated(view, savedInstanceState);
        // Starts the 3000 ms wait; the lookups and navigation happen only when it fires.
        mockDelay();
        NSLog.i(TAG, "onViewCreated", ">> Complete <<");
    }

    @Override
    public void onStart() {
        super.onStart();
        NSLog.i(TAG, "onStart", ">> Enter");
        if(getAppBarLayout() != null)
            getAppBarLayout().setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {
        NSLog.i(TAG, "onDestroyView", ">> Hit <<");
        super.onDestroyView();
        // Removing all callbacks cancels the delayed task if the view goes away within the 3
        // seconds; handler is null only if mockDelay never ran.
        if (handler != null)
        handler.removeCallbacksAndMessages(null);
    }

    private void mockDelay() {
        // With no looper argument it binds to the calling thread's looper, which is the main
        // thread here because onViewCreated calls it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    NSLog.i(TAG, "mockDelay", "mCntext is null, assigning application context");
                    mContext = HostManagerApplication.getAppContext();
                }

                SimInfo selectedPhoneSimInfo = eSIMUtil.getSelectedPhoneSim(mContext, mDeviceID);
                ProfileInfo enabledEsimProfileInfo = eSIMUtil.getEnabledProfileInfo(mDeviceID);

                // Both values are required; if either is missing the task only logs which one and
                // the screen stays as it is.
                if (selectedPhoneSimInfo != null && enabledEsimProfileInfo != null) {
                    NumberSyncWearableCommunicator communicator = new NumberSyncWearableCommunicator();
                    // If the check passes, the next screen is pushed; otherwise a long toast is
                    // shown and no navigation happens.
                    if(communicator.checkPrecondition(mContext, selectedPhoneSimInfo, enabledEsimProfileInfo)) {
                        NSLog.i(TAG, "mockDelay", "Precondition succeed");
                        Navigator.startSecondLvlFragment(getActivity(), AuthenticationProcessingFragment.class);
                    }else {
                        NSLog.i(TAG, "mockDelay", "Precondition Failed");
                        Toast.makeText(getActivity(), "Precondition failed", Toast.LENGTH_LONG).show();
                    }
                }else {
                    if (selectedPhoneSimInfo == null)
                        NSLog.i(TAG, "mockDelay", "selectedPhoneSimInfo is null");
                    if (enabledEsimProfileInfo == null)
                        NSLog.i(TAG, "mockDelay", "enabledEsimProfileInfo is null");
                }
            }
        }, 3000);
    }

}
