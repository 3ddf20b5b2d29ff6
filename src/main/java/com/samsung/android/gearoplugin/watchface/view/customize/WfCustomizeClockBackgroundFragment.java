/*
 * Fragment that shows a grid of watch face background images. newInstance packs the control
 * listener and the selected index into the arguments, and onCreate unpacks them. The listener
 * fills the grid. After the first completed layout, the listener scrolls the grid once to the
 * selected index. The column count is chosen from the screen width and the icon size.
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
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;

public class WfCustomizeClockBackgroundFragment extends WfCustomizeBaseFragment {
    private static final String TAG = "WfCustomizeClockBackgroundFragment";

    /**
     * Set in onCreateView, and used in onViewCreated for sizes and the layout manager, so it
     * relies on that callback order.
     */
    private Context mContext = null;
    private SettingMemuControlListener mControlInterface = null;
    private RecyclerView mBGGridView = null;
    /**
     * -1 means no selection, and the one-time scroll is skipped.
     */
    private int mSelectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A BadParcelableException is logged, and the fields keep their defaults: no listener and
        // index -1.
        try {
            if (bundle != null) {
                // These keys must match the ones newInstance writes.
                mControlInterface = (SettingMemuControlListener) bundle.getParcelable("extra_control_interface");
                mSelectedIndex = bundle.getInt("extra_param0");
            } else {
                WFLog.e(TAG, "bundle is null");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }

    public static final WfCustomizeClockBackgroundFragment newInstance(SettingMemuControlListener controlInterface, int selectedIndex) {
        WfCustomizeClockBackgroundFragment f = new WfCustomizeClockBackgroundFragment();

        Bundle bdl = new Bundle(2);
        bdl.putParcelable("extra_control_interface", controlInterface);
        bdl.putInt("extra_param0", selectedIndex);
        f.setArguments(bdl);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView: ");
        mContext = getActivity();
        return inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBGGridView = (RecyclerView) view.findViewById(R.id.gridview);
        // The column count is 3 when the display size is at least 530 or the span fits 4 or more
        // icons, and the span otherwise. A span of 5 gives 3, while a span of 2 on a 400-wide
        // display gives 2.
        int tmpWidth = (int) getResources().getDimension(R.dimen.wf_clock_gridview_92dp_icon);
        int tmpSpan = WatchfaceUtils.calculateSpanCountWithPixel(mContext, tmpWidth);
        float mWidth = WatchfaceUtils.getDisPlaySize(mContext);
        if (mControlInterface != null) {
            // The listener fills the grid before the layout manager and decoration are attached.
            mControlInterface.showBackgroundImage(mBGGridView);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, ((mWidth >= 530.0f || tmpSpan >= 4) ? 3 : tmpSpan)) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // The flag is cleared after the first completed layout, even with no listener or
                // selection, so later layouts never scroll again.
                if (isScrollToselectedPositionNeeded) {
                    if (mControlInterface != null && mSelectedIndex != -1) {
                        mControlInterface.scrollToShowSelectedItem(mBGGridView, mSelectedIndex);
                    }
                    isScrollToselectedPositionNeeded = false;
                }
            }
        };
        mBGGridView.setLayoutManager(gridLayoutManager);
        // The decoration is given the same column count as the layout manager, so spacing matches
        // the columns.
        mBGGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, ((mWidth >= 530.0f || tmpSpan >= 4) ? 3 : tmpSpan),
                mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.customise_recycler_start_end_padding)
        ));
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.d(TAG, "onStop: ");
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

    /**
     * Lets the owner refresh the grid content later. Before onViewCreated runs, the grid field is
     * still null and is passed as null.
     */
    public void showBackgroundImage() {
        if (mControlInterface != null) {
            mControlInterface.showBackgroundImage(mBGGridView);
        }
    }
}
