/*
 * Shows the clock hand choices for watch face customization as a scrollable grid. A caller builds
 * the fragment with newInstance, which packs a menu control listener and a ClockHands object into
 * the arguments, and onCreate unpacks them. onCreateView inflates the shared grid layout, then
 * onViewCreated picks the column count and adds spacing. It then installs a layout manager that
 * scrolls once to the selected hand after the first layout, and asks the listener to attach the
 * adapter.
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
import com.samsung.android.hostmanager.aidl.ClockHands;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;

public class WfCustomizeClockHandFragment extends WfCustomizeBaseFragment {
    private static final String TAG = WfCustomizeClockHandFragment.class.getSimpleName();

    private Context mContext = null;
    private SettingMemuControlListener mControlInterface = null;
    private ClockHands mClockHands;
    /**
     * Starts true so that only the first completed layout scrolls to the selected hand. It is
     * cleared after that attempt, even when there is no listener.
     */
    private boolean isScrollToselectedPositionNeeded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle set by newInstance, because getArguments() is dereferenced
        // with no null check. The keys must match the ones used in newInstance.
        mControlInterface = (SettingMemuControlListener) getArguments().getParcelable("extra_control_interface");
        // Read again when the first layout completes, to get the index of the selected hand.
        mClockHands = (ClockHands) getArguments().getParcelable("extra_param0");
    }

    public static final WfCustomizeClockHandFragment newInstance(SettingMemuControlListener controlInterface, ClockHands clockHands) {
        final WfCustomizeClockHandFragment f = new WfCustomizeClockHandFragment();
        // Sized for the two entries put below.
        final Bundle args = new Bundle(2);
        args.putParcelable("extra_control_interface", controlInterface);
        args.putParcelable("extra_param0", clockHands);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView!!");
        mContext = getActivity();
        View mInflaterView = inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);
        return mInflaterView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.d(TAG, "onViewCreated!!");
        Context context = getActivity();

        final RecyclerView clockHandGridView = (RecyclerView) view.findViewById(R.id.gridview);
        // The item width dimension is truncated to whole pixels before WatchfaceUtils turns it
        // into a column count.
        int spanCount = (int)getResources().getDimension(R.dimen.wf_clock_gridview_92dp_icon);
        spanCount = WatchfaceUtils.calculateSpanCountWithPixel(context, spanCount);

        float sizeOfDisplay = WatchfaceUtils.getDisPlaySize(context);
        // Uses 3 columns when the display size is at least 530 or the computed count is 4 or more,
        // and the computed count otherwise. For example, a count of 5 gives 3, a count of 2 on a
        // 400 display stays 2, and a count of 2 on a 600 display becomes 3. The decoration below
        // repeats this expression, so both must change together.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(context, sizeOfDisplay >= 530 || spanCount >= 4 ? 3 : spanCount) {
            @Override
            public void onLayoutCompleted(final RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Runs after a layout pass has placed the items, so the scroll target exists.
                // Later layouts, such as after data changes, leave the scroll position alone.
                if (isScrollToselectedPositionNeeded) {
                    if (mControlInterface != null) {
                        mControlInterface.scrollToShowSelectedItem(clockHandGridView, mClockHands.getSelectedClockHandIndex());
                    }
                    isScrollToselectedPositionNeeded = false;
                }
            }
        };
        clockHandGridView.setLayoutManager(gridlayoutManager);
        ClockSettingCommonRecyclerItemDecoration clockSettingCommonRecyclerItemDecoration =
                new ClockSettingCommonRecyclerItemDecoration(
                        context,
                        sizeOfDisplay >= 530 || spanCount >= 4 ? 3 : spanCount,
                        context.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size),
                        context.getResources().getDimensionPixelSize(R.dimen.customise_recycler_top_bottom_padding));
        clockHandGridView.addItemDecoration(clockSettingCommonRecyclerItemDecoration);
        if (mControlInterface != null) {
            // The listener supplies the adapter only after the layout manager and decoration are
            // in place. Without a listener the grid has no adapter and shows nothing.
            mControlInterface.setWfClockHandsAdapter(clockHandGridView);
        }
    }


    /**
     * These lifecycle overrides only log before delegating to the superclass.
     */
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
