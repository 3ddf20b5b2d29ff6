package com.samsung.android.gearoplugin.activity.clocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.view.share.WfShareListFragment;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The watch-face action screen opened from the face list's menu, with the intent extra "type":
 * TYPE_SHARE (8) shows the faces to share, TYPE_UNINSTALL (9) the faces to uninstall.
 */
public class WatchfaceActionsListFragment extends BaseFragment {
    private static final String TAG = WatchfaceActionsListFragment.class.getSimpleName();
    public static final int TYPE_SHARE = 8;
    public static final int TYPE_UNINSTALL = 9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int type = getActivity().getIntent().getIntExtra("type", TYPE_UNINSTALL);
        WFLog.i(TAG, "onViewCreated() - type : " + type);
        MainUiControl.getInstance().setContext(getActivity().getApplicationContext());
        Fragment child = type == TYPE_SHARE ? new WfShareListFragment() : new UninstallWatchfacesFragment();
        getChildFragmentManager().beginTransaction().add(view.getId(), child).commit();
    }
}
