/*
 * Shows a grid of colour icons for one clock setting on the watch-face customise screen.
 * newInstance packs the control listener, the setting item and the colour table into the
 * arguments, and onCreate unpacks them. onCreateView inflates the shared grid layout and records
 * the activity and display size. onViewCreated relies on those two values: it sizes the grid, then
 * hands it to the listener, which attaches the adapter and later scrolls to the selected item.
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
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;

public class WfCustomizeClockColorIconFragment extends WfCustomizeBaseFragment{

    private static final String TAG = WfCustomizeClockColorIconFragment.class.getSimpleName();
    /**
     * If the bundle is missing, all three argument fields stay null; if unparcelling throws part
     * way, the fields read after the failing key also stay null.
     */
    private SettingsItemInfo mSettingsItemInfo = null;
    private Context mContext = null;
    private SettingMemuControlListener mControlInterface = null;
    private ColorTables mColorTable = null;
    /**
     * Set in onCreateView; a value of 530 or more forces a four-column grid.
     */
    private float mWidth;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        try {
            if (bundle != null) {
                mControlInterface = getArguments().getParcelable("extra_control_interface");
                mSettingsItemInfo = getArguments().getParcelable("extra_param0");
                mColorTable = getArguments().getParcelable("extra_param1");
            } else {
                WFLog.e(TAG, "bundle is null!");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }
    /**
     * The three keys written here must match those read back in onCreate; the control listener
     * itself travels as a Parcelable.
     */
    public static final WfCustomizeClockColorIconFragment newInstance(SettingsItemInfo settingsItemInfo, ColorTables colorTables, SettingMemuControlListener controlListener) {
        WfCustomizeClockColorIconFragment fragment = new WfCustomizeClockColorIconFragment();
        Bundle bundle = new Bundle(3);
        bundle.putParcelable("extra_control_interface", controlListener);
        bundle.putParcelable("extra_param0", settingsItemInfo);
        bundle.putParcelable("extra_param1", colorTables);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");

        View layout = inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);
        mContext = getActivity();

        mWidth = WatchfaceUtils.getDisPlaySize(mContext);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.d(TAG, "onViewCreated");

        // The palette item width, truncated to whole pixels, decides how many columns fit; the
        // decoration gets the same resource as a rounded pixel size.
        int wf_clocks_setting_palette_gridview_icon = (int) getResources().getDimension(R.dimen.wf_clocks_setting_palette_layout_width);
        int pixelSpanCount = WatchfaceUtils.calculateSpanCountWithPixel(mContext, wf_clocks_setting_palette_gridview_icon);
        WFLog.d(TAG, "spanCount:" + pixelSpanCount);

        final RecyclerView colorGridView = (RecyclerView)view.findViewById(R.id.gridview);

        // Column count is 4 when the display size is at least 530 or at least 5 items fit,
        // otherwise the fitted count; e.g. a fit of 3 on a 480 display gives 3, a fit of 6 gives
        // 4. The decoration repeats this expression so its spacing matches.
        colorGridView.setLayoutManager(new GridLayoutManager(mContext,  mWidth >= 530 || pixelSpanCount >= 5 ? 4 : pixelSpanCount) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Scrolls only after the first completed layout, when positions are known, then
                // clears the flag so later layouts don't jump back to the selection.
                if (isScrollToselectedPositionNeeded) {
                    if(mControlInterface != null){
                        mControlInterface.scrollToShowSelectedItem(colorGridView, mSettingsItemInfo);
                    }
                    isScrollToselectedPositionNeeded = false;
                }
            }
        });

        colorGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext,  mWidth >= 530 || pixelSpanCount >= 5 ? 4 : pixelSpanCount, mContext.getResources().getDimensionPixelSize(R.dimen.wf_clocks_setting_palette_layout_width), mContext.getResources().getDimensionPixelSize(R.dimen.wf_clock_color_table_item_vertical_spacing)));

        // With no colour table the grid keeps its layout manager and spacing but gets no adapter,
        // so it stays empty.
        if(mColorTable == null){
            WFLog.e(TAG, "getChildView() - ITEM_LAYER_COLORICON : colorTable is null.");
            return;
        }

        if(mControlInterface != null){
            mControlInterface.setWfClockIconAdapter(colorGridView, mColorTable, mSettingsItemInfo);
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
        // Drops only the activity reference; mWidth and the argument fields are kept.
        mContext = null;
    }

}
