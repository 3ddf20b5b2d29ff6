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
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;

/**
 * Grid of clock sampler choices. The adapter comes from the control listener in the arguments.
 * Unlike the other grids, there is no scroll to the selected item.
 */
public class WfCustomizeClockSamplerFragment extends WfCustomizeBaseFragment {
    private static final String TAG = WfCustomizeClockSamplerFragment.class.getSimpleName();

    private Context mContext = null;
    private ClockSampler mClockSampler = null;
    private SettingMemuControlListener mControlInterface = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With null arguments or a BadParcelableException, the fields stay null and onViewCreated
        // skips adapter setup. If only the second read throws, mControlInterface is already set
        // while mClockSampler stays null, and the null sampler is passed to the listener.
        try {
            if (bundle != null) {
                mControlInterface = bundle.getParcelable("extra_control_interface");
                mClockSampler = bundle.getParcelable("extra_param0");
            } else {
                WFLog.e(TAG, "bundle is null!");
            }
        } catch (BadParcelableException e) {
            WFLog.e(TAG, "onCreate try : " + e.getMessage());
        }
    }

    /**
     * The sampler comes first and the listener second, the reverse of the clock-hand fragment's
     * order. The bundle keys must match onCreate.
     */
    public static final WfCustomizeClockSamplerFragment newInstance(ClockSampler clockSampler,
                                                                    SettingMemuControlListener controlInterface) {
        final Bundle args = new Bundle(2);
        final WfCustomizeClockSamplerFragment fragment = new WfCustomizeClockSamplerFragment();
        args.putParcelable("extra_control_interface", controlInterface);
        args.putParcelable("extra_param0", clockSampler);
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
        WFLog.d(TAG, "onCreateView!!");
        // onViewCreated relies on this field, which is safe to use there because it runs only
        // after this method returns a view.
        mContext = getActivity();
        View mInflaterView = inflater.inflate(R.layout.clock_customize_common_recycler_grid_layout, null);
        return mInflaterView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.d(TAG, "onViewCreated!!");

        int spanCount = (int)getResources().getDimension(R.dimen.wf_clock_gridview_92dp_icon);
        spanCount = WatchfaceUtils.calculateSpanCountWithPixel(mContext, spanCount);

        float sizeOfDisplay = WatchfaceUtils.getDisPlaySize(mContext);
        // Same column rule as the clock-hand grid. It is 3 when the display is 530 or more or the
        // span count is 4 or more, else the span count. For example, span 4 gives 3.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(mContext, sizeOfDisplay >= 530 || spanCount >= 4 ? 3 : spanCount);
        final RecyclerView clockSamplerGridView = (RecyclerView) view.findViewById(R.id.gridview);
        clockSamplerGridView.setLayoutManager(gridlayoutManager);
        // The column count must match the layout manager above. This grid uses the gallery element
        // width and start/end padding instead of the hand dial size.
        ClockSettingCommonRecyclerItemDecoration clockSettingCommonRecyclerItemDecoration =
                new ClockSettingCommonRecyclerItemDecoration(mContext,
                        sizeOfDisplay >= 530 || spanCount >= 4 ? 3 : spanCount,
                        mContext.getResources().getDimensionPixelSize(
                                R.dimen.clocks_setting_myphoto_gallery_element_width),
                        mContext.getResources().getDimensionPixelSize(
                                R.dimen.customise_recycler_start_end_padding));
        clockSamplerGridView.addItemDecoration(clockSettingCommonRecyclerItemDecoration);
        if (mControlInterface != null) {
            mControlInterface.setWfClockSamplerAdapter(clockSamplerGridView, mClockSampler);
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
