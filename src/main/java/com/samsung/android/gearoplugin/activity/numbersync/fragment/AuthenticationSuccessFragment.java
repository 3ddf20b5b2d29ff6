/*
 * Shows the authentication success screen for three seconds and then moves on to
 * SyncedWatchListFragment. The delayed step is posted on a Handler created in onViewCreated, and
 * onDestroyView removes every pending message from it so that leaving the screen early cancels the
 * move. The device id read in onCreate feeds the back-press callback registered in onCreateView.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class AuthenticationSuccessFragment extends BaseFragment {

    private static final String TAG = AuthenticationSuccessFragment.class.getSimpleName();
    private Handler handler;
    private Context mContext;
    private String mDeviceId;


    @Override
    public void onAttach(Context context) {
        NSLog.i(TAG, "onAttach", ">> Enter");
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreateView", ">> Enter");
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_authentication_success, container, false);
        NSLog.i(TAG, "onCreateView", ">> Complete <<");
        // Bound to this fragment's lifecycle; mDeviceId is already set because onCreate runs
        // before onCreateView.
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, NumberSyncUtil.getDefaultBackButtoncallback(getActivity(), mDeviceId));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timer starts each time a view is created, so a recreated view posts a fresh
        // three-second delay.
        mockDelay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NSLog.i(TAG, "onCreate", ">> Hit <<");
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mDeviceId = NumberSyncUtil.getDeviceId(mContext);
        NSLog.i(TAG, "onCreate", ">> Complete <<");
    }

    @Override
    public void onStart() {
        super.onStart();
        NSLog.i(TAG, "onStart", ">> Enter");
        if (getAppBarLayout() != null) {
            getAppBarLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // handler is null if no view was ever created; removing with a null token clears every
        // callback posted on it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Mocks delay to cause user understand the UI flow
     */
    private void mockDelay() {
        // The Handler is created on the thread running onViewCreated, the main thread, so the
        // navigation runs there too.
        handler = new Handler();
        // After 3000 ms, three seconds from view creation, the list screen replaces this one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Navigator.startSecondLvlFragment(getActivity(), SyncedWatchListFragment.class);
            }
        }, 3000);
    }
}
