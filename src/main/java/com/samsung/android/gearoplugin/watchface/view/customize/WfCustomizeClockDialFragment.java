/*
 * Shows the watch-face dial choices as a grid of at most three columns. newInstance stores the
 * control listener and the Dials object in the arguments, and onCreate reads them back.
 * onCreateView inflates the shared grid layout and keeps the activity for onViewCreated.
 * onViewCreated sets the column count and spacing, then asks the listener to attach the dial
 * adapter; after the first completed layout, the grid scrolls to the selected dial index.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.Dials;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;

public class WfCustomizeClockDialFragment extends WfCustomizeBaseFragment{
    private static final String TAG = WfCustomizeClockDialFragment.class.getSimpleName();
    private Context mContext = null;
    private SettingMemuControlListener mControlInterface = null;
    private Dials mClockDialInfo;
    /**
     * Starts true and is cleared after the first scroll; nothing sets it back, so each fragment
     * instance scrolls to the selection once, even if its view is recreated.
     */
    private boolean isScrollToselectedPositionNeeded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the two keys written by newInstance; "extra_param0" holds the Dials object.
        mControlInterface = getArguments().getParcelable("extra_control_interface");
        mClockDialInfo = getArguments().getParcelable("extra_param0");
    }

    public static final WfCustomizeClockDialFragment newInstance(SettingMemuControlListener controlListener, Dials hands) {
        WfCustomizeClockDialFragment fragment = new WfCustomizeClockDialFragment();
        Bundle bundle = new Bundle(2);
        bundle.putParcelable("extra_control_interface", controlListener);
        bundle.putParcelable("extra_param0", hands);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");
        mContext = getActivity();

        return inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.d(TAG, "onViewCreated");

        final RecyclerView clockDialGridView = (RecyclerView)view.findViewById(R.id.gridview);
        // Column count is 3 when the display size is at least 530 or at least 4 of these items
        // fit, otherwise the fitted count; e.g. a fit of 2 on a 480 display stays 2, a fit of 5
        // becomes 3.
        int wf_clock_grid_item = (int) getResources().getDimension(R.dimen.wf_clock_gridview_92dp_icon);
        int pixelSpanCount = WatchfaceUtils.calculateSpanCountWithPixel(mContext, wf_clock_grid_item);
        float width = WatchfaceUtils.getDisPlaySize(mContext);
        clockDialGridView.setLayoutManager(new GridLayoutManager(mContext, width >= 530 || pixelSpanCount >= 4 ? 3 : pixelSpanCount) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (isScrollToselectedPositionNeeded) {
                    if(mControlInterface != null){
                        // The target position is read from Dials at layout time, not stored when
                        // the fragment is created.
                        mControlInterface.scrollToShowSelectedItem(clockDialGridView, mClockDialInfo.getSelectedDialIndex());
                    }
                    isScrollToselectedPositionNeeded = false;
                }
            }
        });

        // The decoration gets the same column count as the layout manager, plus the dial item size
        // and vertical padding, so the gaps match the columns.
        clockDialGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, width >= 530 || pixelSpanCount >= 4 ? 3 : pixelSpanCount, mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size), mContext.getResources().getDimensionPixelSize(R.dimen.customise_recycler_top_bottom_padding)));

        if(mControlInterface != null){
            // Only the grid is passed here; the listener builds and attaches the adapter.
            mControlInterface.setWfClockDialAdapter(clockDialGridView);
        }
    }

    @Override
    public void onStart() {
        WFLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        WFLog.d(TAG, "onDestroy");
        super.onDestroy();
    }



}
