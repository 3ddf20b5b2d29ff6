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
 * Grid of small icon and text items, with at most 4 columns. The adapter is supplied by the
 * control listener.
 */
public class WfCustomizeClockSmallIconTextFragment extends WfCustomizeBaseFragment {
    private static final String TAG = WfCustomizeClockSmallIconTextFragment.class.getSimpleName();
    private SettingsItemInfo mSettingsItemInfo = null;

    private Context mContext = null;
    private SettingMemuControlListener mControlInterface = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With null arguments or a BadParcelableException, the fields stay null and the adapter is
        // not set. A failure on the second read leaves mSettingsItemInfo null while the listener
        // is set.
        try {
            if (bundle != null) {
                mControlInterface = bundle.getParcelable("extra_control_interface");
                mSettingsItemInfo = bundle.getParcelable("extra_param0");
            } else {
                WFLog.e(TAG, "bundle is null!");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }

    public static final WfCustomizeClockSmallIconTextFragment newInstance(SettingsItemInfo settingsItemInfo,
                                                                          SettingMemuControlListener
                                                                                controlInterface) {
        final WfCustomizeClockSmallIconTextFragment fragment = new WfCustomizeClockSmallIconTextFragment();
        final Bundle args = new Bundle(2);
        args.putParcelable("extra_control_interface", controlInterface);
        args.putParcelable("extra_param0", settingsItemInfo);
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
        WFLog.d(TAG, "onCreateView");
        mContext = getActivity();
        View mInflaterView = inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);
        return mInflaterView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The item width in pixels is truncated to an int before being turned into a column count.
        int spanCount = (int) getResources().getDimension(R.dimen.wf_clock_small_icon_text_item_width);
        spanCount = WatchfaceUtils.calculateSpanCountWithPixel(mContext, spanCount);
        WFLog.d(TAG, "spanCount:" + spanCount);

        final RecyclerView smallIconGridView = (RecyclerView) view.findViewById(R.id.gridview);
        // Columns are 4 when the display is 530 or more or the span count is 5 or more, otherwise
        // the span count. For example, span 6 gives 4, and span 3 on a smaller display gives 3.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(mContext,
                WatchfaceUtils.getDisPlaySize(mContext) >= 530 || spanCount >= 5 ? 4 : spanCount) {
            @Override
            public void onLayoutCompleted(final RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Runs once, after the first completed layout. The flag is cleared even without a
                // listener, so it is not retried.
                if (isScrollToselectedPositionNeeded) {
                    if (mControlInterface != null) {
                        // The cast assumes the listener installed a WfClockIconRecyclerAdapter. If
                        // no adapter is attached yet, position 0 is used.
                        WfClockIconRecyclerAdapter adapter = (WfClockIconRecyclerAdapter) smallIconGridView.getAdapter();
                        final int selectedPosition = adapter != null ? adapter.getSelectedItemIndex() : 0;
                        mControlInterface.scrollToShowSelectedItem(smallIconGridView, selectedPosition);
                    }
                    isScrollToselectedPositionNeeded = false;
                }
            }
        };
        smallIconGridView.setLayoutManager(gridlayoutManager);
        // This column expression must stay identical to the layout manager's, or item spacing will
        // not match the columns.
        ClockSettingCommonRecyclerItemDecoration settingCommonRecyclerItemDecoration =
                new ClockSettingCommonRecyclerItemDecoration(mContext,
                        WatchfaceUtils.getDisPlaySize(mContext) >= 530 || spanCount >= 5 ? 4 : spanCount,
                        mContext.getResources().getDimensionPixelSize(R.dimen.wf_clock_small_icon_text_item_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.wf_clock_small_icon_text_item_vertical_spacing)
                );
        smallIconGridView.addItemDecoration(settingCommonRecyclerItemDecoration);
        // The adapter is attached after the layout manager, so it is in place by the time
        // onLayoutCompleted reads it.
        if (mControlInterface != null) {
            mControlInterface.setWfClockIconAdapter(smallIconGridView,
                    null, mSettingsItemInfo);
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
