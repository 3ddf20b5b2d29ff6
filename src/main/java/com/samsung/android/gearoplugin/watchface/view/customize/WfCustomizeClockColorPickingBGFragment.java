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

/**
 * Grid page of colour-picking ("My Style") backgrounds: camera and gallery buttons, then the
 * backgrounds. The control listener supplies the adapter and scrolls to the selected entry.
 */
public class WfCustomizeClockColorPickingBGFragment extends WfCustomizeBaseFragment {
    private static final String TAG = WfCustomizeClockColorPickingBGFragment.class.getSimpleName();

    private Context mContext = null;
    private SettingsItemInfo mSettingsItemInfo = null;
    private SettingMemuControlListener mControlInterface = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        try {
            if (bundle != null) {
                mControlInterface = bundle.getParcelable(EXTRA_CONTROL_INTERFACE);
                mSettingsItemInfo = bundle.getParcelable(EXTRA_PARAM0);
            } else {
                WFLog.e(TAG, "bundle is null!");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }

    public static final WfCustomizeClockColorPickingBGFragment newInstance(SettingsItemInfo settingsItemInfo, SettingMemuControlListener controlListener) {
        WfCustomizeClockColorPickingBGFragment fragment = new WfCustomizeClockColorPickingBGFragment();
        Bundle bundle = new Bundle(2);
        bundle.putParcelable(EXTRA_CONTROL_INTERFACE, controlListener);
        bundle.putParcelable(EXTRA_PARAM0, settingsItemInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");
        mContext = getActivity();
        return inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView gridView = (RecyclerView) view.findViewById(R.id.gridview);
        int itemWidth = (int) getResources().getDimension(R.dimen.wf_clock_gridview_92dp_icon);
        int span = WatchfaceUtils.calculateSpanCountWithPixel(mContext, itemWidth);
        float width = WatchfaceUtils.getDisPlaySize(mContext);
        int spanCount = (width >= 530.0f || span >= 4) ? 3 : span;
        gridView.setLayoutManager(new GridLayoutManager(mContext, spanCount) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (isScrollToselectedPositionNeeded) {
                    if (mControlInterface != null) {
                        mControlInterface.scrollToShowSelectedItem(gridView, mSettingsItemInfo);
                    }
                    isScrollToselectedPositionNeeded = false;
                }
            }
        });
        gridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, spanCount,
                mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.customise_recycler_start_end_padding)));
        if (mControlInterface != null) {
            mControlInterface.setWfClockColorPickingBackgroundAdapter(gridView, mSettingsItemInfo);
        }
    }

    @Override
    public void onDestroy() {
        WFLog.d(TAG, "onDestroy");
        super.onDestroy();
        mContext = null;
    }
}
