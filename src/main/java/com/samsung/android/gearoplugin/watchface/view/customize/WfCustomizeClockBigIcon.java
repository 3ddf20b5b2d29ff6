/*
 * Fragment that shows the icon grid for one settings item. newInstance packs the control listener
 * and the SettingsItemInfo into the arguments, and onCreate unpacks them. onCreateView reads the
 * display size, and onViewCreated uses it with the icon size to pick the column count.
 * onViewCreated then attaches the layout manager and item decoration before the listener sets the
 * adapter. The first completed layout triggers a single scroll to the selected item.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;

public class WfCustomizeClockBigIcon extends WfCustomizeBaseFragment {
    private static final String TAG = "WfCustomizeClockBigIcon";

    private Context mContext = null;
    private SettingsItemInfo mSettingsItemInfo = null;
    private SettingMemuControlListener mControlInterface = null;
    /**
     * Read in onCreateView, and compared in onViewCreated against the 530 threshold to cap the
     * columns at 3.
     */
    private float mWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A BadParcelableException is logged, and the listener and item stay null.
        try {
            if (bundle != null) {
                // getArguments() returns the same bundle already checked for null above, and the
                // keys match newInstance.
                mControlInterface = getArguments().getParcelable("extra_control_interface");
                mSettingsItemInfo = getArguments().getParcelable("extra_param0");
            } else {
                WFLog.e(TAG, "bundle is null!");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }

    public static final WfCustomizeClockBigIcon newInstance(SettingsItemInfo info, SettingMemuControlListener controlInterface) {
        WfCustomizeClockBigIcon f = new WfCustomizeClockBigIcon();

        Bundle bdl = new Bundle(2);
        bdl.putParcelable("extra_control_interface", controlInterface);
        bdl.putParcelable("extra_param0", info);
        f.setArguments(bdl);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");

        mContext = getActivity();
        // The size must be read here, before onViewCreated uses it for the column count.
        mWidth = WatchfaceUtils.getDisPlaySize(mContext);
        return inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        int tmpWidth = (int) getResources().getDimension(R.dimen.wf_clock_bigicon_gridview_icon);
        // A span of 4 or more, or a display size of at least 530, gives 3 columns. A span of 2 on
        // a narrower display gives 2.
        int tmpSpan = WatchfaceUtils.calculateSpanCountWithPixel(mContext, tmpWidth);
        View layoutView = view.findViewById(R.id.gridview);
        final RecyclerView iconGridView = (RecyclerView) layoutView;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, ((mWidth >= 530.0f || tmpSpan >= 4) ? 3 : tmpSpan)) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Scrolls once, using the item info rather than an index, and clears the flag even
                // when there is no listener.
                if (isScrollToselectedPositionNeeded) {
                    if (mControlInterface != null) {
                        mControlInterface.scrollToShowSelectedItem(iconGridView, mSettingsItemInfo);
                    }
                    isScrollToselectedPositionNeeded = false;
                }
            }
        };
        iconGridView.setLayoutManager(gridLayoutManager);
        // Unlike the background grid, this decoration takes the hands/dial item size and the
        // top/bottom padding.
        iconGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, ((mWidth >= 530.0f || tmpSpan >= 4) ? 3 : tmpSpan),
                mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size),
                mContext.getResources().getDimensionPixelSize(R.dimen.customise_recycler_top_bottom_padding)));

        // The adapter is attached last, after the layout manager and decoration. Without a
        // listener the grid gets no adapter and shows nothing.
        if (mControlInterface != null) {
            mControlInterface.setWfClockTypeAdapter(iconGridView, mSettingsItemInfo);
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
