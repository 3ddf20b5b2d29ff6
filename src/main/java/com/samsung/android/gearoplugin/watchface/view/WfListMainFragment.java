/*
 * Hosts the watch face list screen, which holds a list fragment and a preview fragment. The
 * preview is marked as UI type 2. It is registered with the ControlRemote singleton under id 4
 * when the view is created and again on each resume, and unregistered in onDestroy. On phones
 * inside HMSecondFragmentActivity the screen gets a second-depth action bar. onBackPressed always
 * returns true.
 */
package com.samsung.android.gearoplugin.watchface.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.controlremote.ControlRemote;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

public class WfListMainFragment extends RetainBaseFragment implements IBackPressListener {

    private static final String TAG = "WfListMainFragment";
    private boolean mIsOnCreateViewCalled = false;
    private WfPreviewFragment mPreviewFragment;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mView = inflater.inflate(R.layout.fragment_wf_list, container, false);

        getChildFragmentManager().findFragmentById(R.id.wf_list_setting_fragment);
        mPreviewFragment = (WfPreviewFragment) getChildFragmentManager().findFragmentById(R.id.clock_preview_fragment);
        // The layout must contain clock_preview_fragment as a WfPreviewFragment; otherwise the
        // cast fails or this call hits a null.
        mPreviewFragment.setPreviewUiType(2);

        ControlRemote.getInstance().remoteSetUi(4, mPreviewFragment);
        // Never reset, so onCreateViewCalled keeps returning true after the view is destroyed.
        mIsOnCreateViewCalled = true;
        return mView;
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        FragmentActivity activity = getActivity();
        // The instanceof check already fails on null, and the action bar is set up before
        // super.onStart runs.
        if (!Utilities.isTablet() && activity != null && activity instanceof HMSecondFragmentActivity) {
            setSecondDepth(true);
            initActionBar(getString(R.string.mywatchfaces_title));
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        super.onDestroy();
        // This is the only place the id-4 registration is removed; onPause leaves it in place.
        ControlRemote.getInstance().remoteUnSetUi(4);
    }

    public boolean onCreateViewCalled() {
        WFLog.d(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        return true;
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        // Registers again on every resume, not only when the view is created.
        ControlRemote.getInstance().remoteSetUi(4, mPreviewFragment);
        super.onResume();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
    }

    public void updateContents() {
        // Apart from logging, the method does nothing; it returns early unless the fragment is
        // resumed.
        if (!isResumed()) {
            WFLog.d(TAG, "updateContents() - ClockFragment is not resumed");
            return;
        }

        WFLog.i(TAG, "updateContents() - success");
    }
}
