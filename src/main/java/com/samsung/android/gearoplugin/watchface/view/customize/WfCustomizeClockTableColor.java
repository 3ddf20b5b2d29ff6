/*
 * Shows the color table choices of a watch face as a grid. newInstance packs a control listener, a
 * SettingsItemInfo and a ClockCustomSettingData into the arguments, and onCreate unpacks them and
 * takes the dynamic fragment list from the item info. Only list entries whose view type is
 * "gridview" act: onCreateView inflates the grid for them and stores the selected color table id,
 * and onViewCreated sets up columns, spacing, the one-time scroll to that index and the listener's
 * adapter. mInflaterView, mColorGridView and mSelectedItemIndex carry state between these steps
 * and refreshUI, which runs from onStart and onResume.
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
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemDynamicFragment;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;

import java.util.ArrayList;

public class WfCustomizeClockTableColor extends WfCustomizeBaseFragment {
    private static final String TAG = WfCustomizeClockTableColor.class.getSimpleName();

    private Context mContext = null;
    private SettingMemuControlListener mControlInterface = null;
    private SettingsItemInfo mSettingsItemInfo = null;
    private RecyclerView mColorGridView = null;
    private View mInflaterView = null;
    /**
     * Holds the dynamic entries that decide whether a grid is built. When it is null, every later
     * step only logs an error.
     */
    ArrayList<SettingsItemDynamicFragment> mSettingsItemDynamicFragmentList;
    private ClockCustomSettingData mCustomData = null;
    /**
     * Stays 0 when no color table info is present, so the first scroll then targets the first
     * item.
     */
    private int mSelectedItemIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        try {
            if (bundle != null) {
                mControlInterface = getArguments().getParcelable("extra_control_interface");
                mSettingsItemInfo = getArguments().getParcelable("extra_param0");
                mCustomData = getArguments().getParcelable("extra_param1");
                // extra_param0 must hold a non-null SettingsItemInfo, because it is dereferenced
                // here. Only BadParcelableException is caught. When that is thrown, the fields
                // assigned before it keep their values and the list stays null.
                mSettingsItemDynamicFragmentList = mSettingsItemInfo.getDynamicFragmentItemList();

            } else {
                WFLog.e(TAG, "bundle is null!");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }


    public static final WfCustomizeClockTableColor newInstance(SettingMemuControlListener controlInterface,
                                                               SettingsItemInfo settingsItemInfo,
                                                               ClockCustomSettingData data) {
        // Sized for the three entries put below.
        final Bundle args = new Bundle(3);
        final WfCustomizeClockTableColor fragment = new WfCustomizeClockTableColor();
        args.putParcelable("extra_control_interface", controlInterface);
        args.putParcelable("extra_param0", settingsItemInfo);
        args.putParcelable("extra_param1", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView!!");
        mContext = getActivity();
        // With a null list, or with no "gridview" entry, mInflaterView stays null and the fragment
        // has no view. The framework then calls onViewCreated only when a view was returned.
        if (mSettingsItemDynamicFragmentList != null) {
            for (SettingsItemDynamicFragment settingsItemDynamicFragment : mSettingsItemDynamicFragmentList) {
                WFLog.i(TAG, "settingsItemDynamicFragment - getViewType() :" + " " +
                        settingsItemDynamicFragment.getViewType() + "getSelected() :" + " " +
                        settingsItemDynamicFragment.getSelected());
                if ("gridview".equals(settingsItemDynamicFragment.getViewType())) {
                    // Each "gridview" entry inflates again, so with several entries the last one
                    // is the view returned.
                    mInflaterView = inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);
                    mColorGridView = (RecyclerView) mInflaterView.findViewById(R.id.gridview);
                    // The type is null when preview info or color table is missing. The type is
                    // used only for logging.
                    SettingsClockPreviewInfo previewInfo = mCustomData.getSettingsClockPreviewInfo();
                    String currentColorTableType =
                            (previewInfo != null && previewInfo.getColorTable() != null)
                                    ? previewInfo.getColorTable().getType() : null;
                    // Must run before the first layout completes, because the scroll in
                    // onViewCreated reads the index it sets.
                    setmSelectedItemIndex();
                    WFLog.d(TAG, "Color table type : " + currentColorTableType);
                } else {
                    WFLog.d(TAG, "settingsItemDynamicFragment.getViewType() is not TYPE_GRIDVIEW");
                }
            }
        } else {
            WFLog.e(TAG, "mSettingsItemDynamicFragmentList is null!!!");
        }
        return mInflaterView;
    }

    /**
     * Walks from the preview info to its color tables and copies the selected color table id into
     * mSelectedItemIndex. If either is null, the previous value, 0 by default, is kept. For
     * example, a selected id of 3 makes the first layout ask the listener to scroll to index 3.
     */
    private void setmSelectedItemIndex() {
        SettingsClockPreviewInfo settingsClockPreviewInfo = mCustomData.getSettingsClockPreviewInfo();
        if (settingsClockPreviewInfo != null) {
            ColorTables colorTables = settingsClockPreviewInfo.getColorTable();
            if (colorTables != null) {
                mSelectedItemIndex = colorTables.getSelectedColorTableId();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.i(TAG, "onViewCreated!!");
        if (mSettingsItemDynamicFragmentList != null) {
            for (SettingsItemDynamicFragment settingsItemDynamicFragment : mSettingsItemDynamicFragmentList) {
                WFLog.i(TAG, "settingsItemDynamicFragment - getViewType() :" + " " +
                        settingsItemDynamicFragment.getViewType() + "getSelected() :" + " " +
                        settingsItemDynamicFragment.getSelected());
                // Computed on every pass through the loop, including entries that are not grids.
                // The palette item width is truncated to pixels before WatchfaceUtils derives a
                // count from it.
                int spanCount = (int) getResources().getDimension(R.dimen.wf_clocks_setting_palette_layout_width);
                spanCount = WatchfaceUtils.calculateSpanCountWithPixel(mContext, spanCount);
                float sizeOfDisplay = WatchfaceUtils.getDisPlaySize(mContext);
                if ("gridview".equals(settingsItemDynamicFragment.getViewType())) {
                    // Looked up again from the view the framework passes in, which is the one
                    // returned by onCreateView.
                    mColorGridView = (RecyclerView) view.findViewById(R.id.gridview);
                    RecyclerView.LayoutManager layoutManager =
                            new GridLayoutManager(mContext, sizeOfDisplay >= 530 || spanCount >= 5 ? 4 : spanCount) {
                                @Override
                                public void onLayoutCompleted(final RecyclerView.State state) {
                                    super.onLayoutCompleted(state);
                                    // The scroll happens only on the first completed layout, so
                                    // later layouts keep the user's scroll position. The flag is
                                    // cleared even when no listener is set.
                                    if (isScrollToselectedPositionNeeded) {
                                        if (mControlInterface != null) {
                                            mControlInterface.
                                                    scrollToShowSelectedItem(mColorGridView, mSelectedItemIndex);
                                        }
                                        isScrollToselectedPositionNeeded = false;
                                    }
                                }
                            };
                    mColorGridView.setLayoutManager(layoutManager);
                    mColorGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext,
                            sizeOfDisplay >= 530 || spanCount >= 5 ? 4 : spanCount,
                            mContext.getResources().getDimensionPixelSize(
                                    R.dimen.wf_clocks_setting_palette_layout_width),
                            mContext.getResources().getDimensionPixelSize(
                                    R.dimen.wf_clock_color_table_item_vertical_spacing)
                    ));

                    if (mControlInterface != null) {
                        // The adapter comes from the listener after the layout manager and
                        // decoration are installed, and without a listener the grid stays empty.
                        mControlInterface.setWfClockColorAdapter(mColorGridView, 1);
                    }
                } else {
                    WFLog.d(TAG, "settingsItemDynamicFragment.getViewType() is not TYPE_GRIDVIEW");
                }
            }
        } else {
            WFLog.e(TAG, "mSettingsItemDynamicFragmentList is null!!!");
        }
    }

    /**
     * Walks the same dynamic entries as the view setup. For each "gridview" entry it finds the
     * grid inside the inflated view and asks it to update its drawable state. It does nothing
     * before onCreateView has produced a view.
     */
    private void refreshUI() {
        if (mSettingsItemDynamicFragmentList != null) {
            for (SettingsItemDynamicFragment settingsItemDynamicFragment : mSettingsItemDynamicFragmentList) {
                WFLog.i(TAG, "settingsItemDynamicFragment - getViewType() :" + " " +
                        settingsItemDynamicFragment.getViewType() + "getSelected() :" + " " +
                        settingsItemDynamicFragment.getSelected());
                if ("gridview".equals(settingsItemDynamicFragment.getViewType())) {
                    if (mInflaterView != null) {
                        mColorGridView = (RecyclerView) mInflaterView.findViewById(R.id.gridview);
                        mColorGridView.refreshDrawableState();
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        WFLog.d(TAG, "onStart");
        super.onStart();
        // refreshUI runs here and again in onResume, so a normal start refreshes the grid twice.
        refreshUI();
    }

    @Override
    public void onResume() {
        WFLog.d(TAG, "onResume");
        super.onResume();
        refreshUI();
    }

    @Override
    public void onDestroy() {
        WFLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

}
