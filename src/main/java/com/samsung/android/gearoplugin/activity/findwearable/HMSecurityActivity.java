package com.samsung.android.gearoplugin.activity.findwearable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Find My Watch's "Security" page: leads to the watch's reactivation lock and to the remote
 * control of the watch (remote connection, lock, reset).
 */
public class HMSecurityActivity extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fmw_security, container, false);
        view.findViewById(R.id.security_reactivation_lock).setOnClickListener(v -> {
            SALogUtil.insertSALog("301", 3013L, "Reactivation lock");
            Navigator.startSecondLvlFragment(getActivity(), HMReactivationLockActivity.class);
        });
        view.findViewById(R.id.security_remote_control).setOnClickListener(v -> {
            SALogUtil.insertSALog("301", 3014L, "Remote control");
            Navigator.startSecondLvlFragment(getActivity(), HMRemoteContolActivity.class);
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.search_security));
    }
}
