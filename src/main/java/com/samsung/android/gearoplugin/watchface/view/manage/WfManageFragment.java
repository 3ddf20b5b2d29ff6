/*
 * Shows the user's watch faces in two grids, one for shown faces and one for hidden faces, and
 * puts an uninstall button in a custom action bar. The column count of both grids is worked out
 * from the screen width. The fragment takes its adapters from setDataView and does not load any
 * data itself. Uninstall clicks, Up and Back presses, activity results and destruction are all
 * passed to a WfManageFragmentListener. onCreateView must run before setDataView, because
 * setDataView uses the grids that onCreateView builds without checking them.
 */
package com.samsung.android.gearoplugin.watchface.view.manage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.SpacesItemDecoration;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.controlremote.ControlRemote;
import com.samsung.android.gearoplugin.watchface.view.WfManageRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.uninstall.WfUninstallFragment;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

public class WfManageFragment  extends BaseFragment implements IBackPressListener {
    private static final String TAG = WfManageFragment.class.getSimpleName();
    /**
     * Set by setDataView and read only by initActionBar, which runs inside onCreateView. Later
     * changes to the button are made through setUninstallButton.
     */
    private boolean showUninstallMenu = false;
    private View hiddenItemsLayout = null;
    private Context mContext;
    private RecyclerView shownItemsGridView;
    private RecyclerView hiddenItemsGridview;
    private View rootView;
    private String mDeviceId;
    private WfManageFragmentListener mWfManageFragmentListener;
    /**
     * Stays null until initActionBar runs. setUninstallButton checks for null, so calling it
     * before the view exists does nothing.
     */
    TextView UninstallActionBarButton;

    /**
     * Every callback checks this listener for null, so events that happen before it is set are
     * dropped.
     */
    public void setListener(WfManageFragmentListener listener) {
        WFLog.i(TAG, "setListener()");
        this.mWfManageFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // mContext and rootView must be set before initLayout and initActionBar run, because both
        // read them.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_manage_watchfaces, container, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        initLayout();
        initActionBar();
        // Passes this fragment to the ControlRemote singleton together with the code 6.
        ControlRemote.getInstance().remoteSetUi(6, this);
        SALogUtil.insertSALog("164");
        return rootView;
    }

    /**
     * Splits the usable width into 1 to 4 columns and spreads the leftover pixels as gaps. For
     * example, width 1080, padding 24, margin 36 and image 200 give 960 usable pixels. That makes
     * 4 columns with 160 pixels left over, split into three gaps of 53. If one image of 500 fits
     * instead, the 460 leftover pixels make two gaps of 230, one on each side.
     */
    private void initLayout() {
        WFLog.w(TAG, "initLayout");
        hiddenItemsLayout = rootView.findViewById(R.id.hidden_watchfaces_layout);
        // set grid view
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int imageSize = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_grid_padding);
        int listMarginSize = HostManagerUtils.measureWidthMargin(getContext());
        int spaceSize = displayMetrics.widthPixels - (padding * 2) - (listMarginSize * 2);        
        int colSize = spaceSize / imageSize;
        if (colSize > 4) {
            colSize = 4;
        }
        if (colSize < 1) {
            colSize = 1;
        }
        int spacePadding = spaceSize - (colSize * imageSize);
        SpacesItemDecoration spacesItemDecoration = null;
        // With several columns the leftover pixels go only between columns. With one column they
        // are split into two, and the true flag is passed to SpacesItemDecoration.
        if (colSize > 1) {
            spaceSize = spacePadding / (colSize - 1);
            spacesItemDecoration = new SpacesItemDecoration(spaceSize, colSize, false);
        } else {
            spaceSize = spacePadding / (colSize + 1);
            spacesItemDecoration = new SpacesItemDecoration(spaceSize, colSize, true);
        }

        shownItemsGridView= rootView.findViewById(R.id.shown_clock_gridview);
        shownItemsGridView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, colSize);
        shownItemsGridView.setLayoutManager(gridLayoutManager);
        // initLayout runs again on every configuration change, so the earlier decoration is
        // removed first. Otherwise the gaps would stack. Both grids share the same decoration
        // object.
        if (shownItemsGridView.getItemDecorationCount() > 0) {
            shownItemsGridView.removeItemDecorationAt(0);
        }
        shownItemsGridView.addItemDecoration(spacesItemDecoration);

        hiddenItemsGridview = rootView.findViewById(R.id.hidden_clock_gridview);
        hiddenItemsGridview.setNestedScrollingEnabled(false);
        GridLayoutManager hiddenfacesGridLayoutManager = new GridLayoutManager(mContext, colSize);
        hiddenItemsGridview.setLayoutManager(hiddenfacesGridLayoutManager);
        if (hiddenItemsGridview.getItemDecorationCount() > 0) {
            hiddenItemsGridview.removeItemDecorationAt(0);
        }
        hiddenItemsGridview.addItemDecoration(spacesItemDecoration);
        // The hidden section starts GONE and only appears through setHiddenItemsLayout(true); a
        // rerun of initLayout also sets it back to GONE, and onConfigurationChanged restores it.
        hiddenItemsLayout.setVisibility(View.GONE);
    }

    /**
     * The adapters are attached as given. The uninstall flag is stored and applied to the button
     * immediately.
     */
    public void setDataView(WfManageRecyclerAdapter adapter, WfManageRecyclerAdapter hiddenAdapter, boolean activeUninstall) {
        WFLog.w(TAG, "setDataView showUninstall : " + activeUninstall);
        shownItemsGridView.setAdapter(adapter);
        hiddenItemsGridview.setAdapter(hiddenAdapter);
        showUninstallMenu = activeUninstall;
        setUninstallButton(activeUninstall);
    }


    private void initActionBar() {
        WFLog.i(TAG, "initActionBar");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_custom_manager_watchfaces);
        View actionBarView = actionBar.getCustomView();

        TextView titleTextView = actionBarView.findViewById(R.id.title_action_bar);
        ((GeneralActivity) getActivity()).getAppBar().addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                titleTextView.setAlpha(Math.abs((float) verticalOffset / (float) appBarLayout.getTotalScrollRange()));
            }
        });
        titleTextView.setFocusable(true);
        titleTextView.setSelected(true);

        UninstallActionBarButton = actionBarView.findViewById(R.id.uninstall_button);
        UninstallActionBarButton.setBackgroundResource(R.drawable.option_menu_button_rounded_corner_ripple_effect);
        // Turns 4 dp into pixels. For example, a density of 3.0 gives 12 px of side padding.
        int paddingPx = Math.round(getResources().getDisplayMetrics().density * 4);
        UninstallActionBarButton.setPadding(paddingPx, 0 , paddingPx, 0);

        // This only makes the button visible. Otherwise it keeps the visibility set in the custom
        // action bar layout.
        if (showUninstallMenu) {
            UninstallActionBarButton.setVisibility(View.VISIBLE);
        }
        // The click is only forwarded. The listener decides what happens when uninstall is
        // pressed.
        UninstallActionBarButton.setOnClickListener((view -> {
            if (mWfManageFragmentListener != null) {
                mWfManageFragmentListener.onClickUninstallButton();
            }
        }));
        // set title
        ((GeneralActivity) getActivity()).getExtendedActionBar().setTitle(mContext.getString(R.string.manage_watchfaces_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUpButtonListener() {
        // The listener gets orderChanged before the activity finishes.
        setNavigationListener(view -> {
            WFLog.i(TAG, "setUpButtonListener onClick");
            SALogUtil.insertSALog("164", 1000L, "Up button");
            if (mWfManageFragmentListener != null) {
                mWfManageFragmentListener.orderChanged();
            }
            getActivity().finish();
        });
    }

    public void setUninstallButton(boolean activeUninstall) {
        WFLog.i(TAG, "setUninstallButton show : " + activeUninstall);
        if (UninstallActionBarButton != null) {
            if(activeUninstall) {
                UninstallActionBarButton.setVisibility(View.VISIBLE);
            } else {
                UninstallActionBarButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-null hiddenItemsLayout means initLayout has already found both grids, so the shown
     * grid is safe to use here.
     */
    public void setShownItemsLayout(boolean enable) {
        WFLog.i(TAG, "setShownItemsLayout show : " + enable);
        if (hiddenItemsLayout != null) {
            if(enable) {
                shownItemsGridView.setVisibility(View.VISIBLE);
            } else {
                shownItemsGridView.setVisibility(View.GONE);
            }
        }
    }
    public void setHiddenItemsLayout(boolean enable) {
        WFLog.i(TAG, "setHiddenItemsLayout show : " + enable);
        if (hiddenItemsLayout != null) {
            if(enable) {
                hiddenItemsLayout.setVisibility(View.VISIBLE);
            } else {
                hiddenItemsLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The uninstall screen is opened through Navigator's result-returning start.
     */
    public void startUninstallFragment() {
        Navigator.startActivityFromResult(getContext(), WfUninstallFragment.class, null);
    }

    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed");
        if (this.mWfManageFragmentListener != null) {
            mWfManageFragmentListener.orderChanged();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WFLog.w(TAG, "onActivityResult  resultCode:" + resultCode);
        if (mWfManageFragmentListener != null) {
            mWfManageFragmentListener.refreshUI();
        }
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.w(TAG, "onConfigurationChangedd()");
        // Recomputes columns and gaps for the new screen width; the hidden section keeps the
        // visibility it had, which initLayout sets back to GONE.
        int hiddenVisibility = hiddenItemsLayout.getVisibility();
        initLayout();
        hiddenItemsLayout.setVisibility(hiddenVisibility);
    }

    /**
     * The listener's onDestroy is called from this fragment's onDestroy.
     */
    public interface WfManageFragmentListener {
        void onClickUninstallButton();
        void orderChanged();
        void refreshUI();
        void onDestroy();
    }

    @Override
    public void onDestroy() {
        // The listener is told about destruction before the superclass onDestroy runs.
        if (mWfManageFragmentListener != null) {
            mWfManageFragmentListener.onDestroy();
        }
        super.onDestroy();
    }
}
