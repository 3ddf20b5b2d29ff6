/*
 * Shows a grid of watch faces on a share screen. onCreateView inflates the layout, sizes the grid
 * to the screen width, titles the action bar and hands the fragment to ControlRemote. The adapter
 * arrives afterwards through setDataView. A listener is told when the fragment resumes and when it
 * is destroyed. If no listener is set by resume, the host activity is closed, and a configuration
 * change reruns the grid sizing.
 */
package com.samsung.android.gearoplugin.watchface.view.share;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.SpacesItemDecoration;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.controlremote.ControlRemote;
import com.samsung.android.gearoplugin.watchface.view.WfManageRecyclerAdapter;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

public class WfShareListFragment extends RetainBaseFragment {
    private static final String TAG = WfShareListFragment.class.getSimpleName();
    private Context mContext;
    private WfShareListFragmentListener mWfShareListFragmentListener;
    private RecyclerView shownItemsGridView;
    View rootView;
    /**
     * Lifecycle callbacks passed to whoever drives this screen; onResume and onDestroy forward to
     * it only while a listener is set.
     */
    public interface WfShareListFragmentListener {
        void onDestroy();
        void onResume();
    }

    /**
     * Must be called before the fragment first resumes, because onResume finishes the activity
     * when this is still null.
     */
    public void setListener(WfShareListFragmentListener listener) {
        WFLog.i(TAG, "setListener()");
        mWfShareListFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // mContext must be assigned before initLayout, which reads resources through it.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_wf_share, container, false);
        initLayout();
        initActionBar(mContext.getString(R.string.clocks_title_share));

        // Hands this fragment to the ControlRemote singleton under the identifier 5, after
        // rootView and the grid exist.
        ControlRemote.getInstance().remoteSetUi(5, this);

        SALogUtil.insertSALog("152");

        return rootView;
    }

    /**
     * The column count is how many thumbnails fit into the screen width minus both paddings and
     * both margins, capped at 4 and at least 1. Leftover width is split into the gaps between columns, or around
     * a single column. Example: 1080 px screen, 16 px padding, 24 px margin: 1080 - 32 - 48 =
     * 1000; 1000 / 200 = 5, capped to 4; 1000 - 800 = 200 spare; 200 / 3 = 66 px per gap, and
     * integer division drops the remainder.
     */
    private void initLayout() {
        WFLog.i(TAG, "initLayout");
        shownItemsGridView = (RecyclerView) rootView.findViewById(R.id.clock_list_gridview);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int mThumbnailSize = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);
        int horizontalPaddingTotal = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_grid_padding) * 2;
        // The measured margin is doubled because it applies on both the left and the right.
        int horizontalMarginTotal = HostManagerUtils.measureWidthMargin(getContext()) * 2;
        int working_width = displayMetrics.widthPixels - horizontalPaddingTotal - horizontalMarginTotal;
        // When working_width is narrower than one thumbnail, this division gives 0 and the clamp
        // below raises it to one column.
        int columns = working_width / mThumbnailSize;
        if(columns > 4){
            columns = 4;
        }
        if(columns < 1){
            columns = 1;
        }
        int space = working_width-(columns*mThumbnailSize);
        SpacesItemDecoration spacesItemDecoration;
        // With one column there are no inner gaps, so the spare width is split into two (one on
        // each side) and the decoration is told to pad the edges. For example, 300 px of working
        // width and 200 px thumbnails leave 100 px, which gives 50 px per side.
        if(columns>1){
            int space_between = space/(columns-1);
            spacesItemDecoration = new SpacesItemDecoration(space_between, columns, false);
        }else{
            int space_between = space/(columns+1);
            spacesItemDecoration = new SpacesItemDecoration(space_between, columns, true);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, columns);
        shownItemsGridView.setLayoutManager(layoutManager);
        // initLayout also runs on every configuration change, so the old spacing decoration is
        // removed first; otherwise the gaps would stack up each time.
        if(shownItemsGridView.getItemDecorationCount() > 0) {
            shownItemsGridView.removeItemDecorationAt(0);
        }
        shownItemsGridView.addItemDecoration(spacesItemDecoration);
    }

    /**
     * Valid only after onCreateView, because shownItemsGridView is assigned in initLayout.
     */
    public void setDataView(WfManageRecyclerAdapter shownItemsRecyclerAdapter) {
        WFLog.i(TAG, "setDataView");
        shownItemsGridView.setAdapter(shownItemsRecyclerAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.w(TAG, "onConfigurationChangedd()");

        // The screen width differs after a rotation or resize, so the column count and gaps are
        // recomputed from the new display metrics.
        initLayout();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // The listener is notified before the fragment's own teardown runs.
        if (mWfShareListFragmentListener != null) {
            mWfShareListFragmentListener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        super.onStart();

        // Uses the same "152" string that onCreateView passes to SALogUtil.
        setUpButtonListener("152");
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        // If no controller has set a listener by the time the fragment resumes, the host activity
        // is finished instead of showing an empty screen.
        if (mWfShareListFragmentListener != null) {
            mWfShareListFragmentListener.onResume();
        }else{
            getActivity().finish();
        }
    }

}
