/*
 * Lets the user move watch faces between a shown grid and a hidden grid, and sends the resulting
 * order to the connected device on leaving. onCreateView loads the clock setup list, the shown and
 * hidden order lists, preview bitmaps and a package-name lookup map. onViewCreated then builds two
 * grids whose adapters share those maps but each hold one of the two lists. A tap on an item's
 * action button moves its entry to the other list and sets orderChanged. changeClockOrderSetups
 * runs on back, on up and before the uninstall screen opens, and sends both lists only when that
 * flag is set.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ManageWatchfacesFragment extends BaseFragment
        implements IBackPressListener {
    private static final String TAG = ManageWatchfacesFragment.class.getSimpleName();
    private Context mContext;
    private String mDeviceId;
    private HostManagerInterface mHostManagerInterface;
    private View rootView;

    TextView UninstallActionBarButton;

    private RecyclerView shownItemsGridView;
    private ManageWatchfacesRecyclerAdapter shownItemsRecyclerAdapter;
    /**
     * The same list object is handed to the shown adapter, so removals and additions here are what
     * that grid draws after notifyDataSetChanged; when this field is replaced, the adapter must be
     * given the new object.
     */
    private ArrayList<ClocksOrderSetup> shownclocksOrderSetupList;
    private RecyclerView hiddenItemsGridview;
    private ManageWatchfacesRecyclerAdapter hiddenItemsRecyclerAdapter;
    private ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList;

    /**
     * Stays null when ClockUtils returns no list, and onViewCreated uses that null to skip
     * building the grids entirely.
     */
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    private LinkedHashMap<String, Bitmap> mBitmapsMap = null;
    /**
     * Keyed by package name, so adapters can find a clock's name and shown state from an order
     * entry.
     */
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap = null;
    /**
     * Set by either action-button listener and reset by changeClockOrderSetups, so repeated back
     * or up presses send at most once per batch of moves.
     */
    private boolean orderChanged = false;
    private View hiddenItemsLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        rootView = inflater.inflate(R.layout.fragment_manage_watchfaces,
                container, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        initAllLists();

        initActionBar();
        return rootView;
    }

    private void initAllLists() {
        // On a null result every other list keeps its previous value, which on the first call is
        // null.
        if ((mClocksSetupList = ClockUtils.getClockSetupList(mContext)) == null) {
            WFLog.e(TAG, "mClocksSetupList null");
            return;
        }
        // A null shown list becomes an empty one, so the size logging below and the shown adapter
        // still have a list to work with.
        if ((shownclocksOrderSetupList = ClockUtils.getClockOrderSetupList()) == null) {
            shownclocksOrderSetupList = new ArrayList<ClocksOrderSetup>();
        }
        hiddenclocksOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();
        if (null != mClocksSetupList) {
            // fillBitmapsMap gets a copy of the setup list plus the current map (null on the first
            // call), and its return value replaces mBitmapsMap.
            ClockArrayList<ClocksSetup> clocksSetupList = new ClockArrayList<ClocksSetup>(mClocksSetupList);
            mBitmapsMap = ClockUtils.fillBitmapsMap(mBitmapsMap, clocksSetupList, mContext);
        }
        // Records the current shown and hidden counts as preference-detail log values; onDestroy
        // records them again.
        SALogUtil.registerPrefDetailSALog(mContext, "1644",
                shownclocksOrderSetupList.size());
        SALogUtil.registerPrefDetailSALog(mContext, "1645",
                hiddenclocksOrderSetupList.size());
        // The map is cleared in place rather than replaced, because adapters built earlier keep a
        // reference to this same object.
        if (mClocksSetupMap == null) {
            mClocksSetupMap = new LinkedHashMap<>();
        } else {
            mClocksSetupMap.clear();
        }
        // If two setups share a package name, the later one wins.
        for (ClocksSetup clock : mClocksSetupList) {
            mClocksSetupMap.put(clock.getPackageName(), clock);
        }
    }

    private void initActionBar() {
        ActionBar actionBarView = getSupportActionBar();
        actionBarView.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBarView.setDisplayShowCustomEnabled(true);
        actionBarView.setDisplayHomeAsUpEnabled(true);
        actionBarView
                .setCustomView(R.layout.action_bar_custom_manager_watchfaces);
        View activityActionBar = actionBarView.getCustomView();
        TextView title = activityActionBar
                        .findViewById(R.id.title_action_bar);
        ((GeneralActivity) getActivity()).getAppBar()
                .addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // Example: a vertical offset of -60 with a total scroll range of 120 gives
                        // alpha 0.5. At full collapse the offset equals minus the range and alpha
                        // reaches 1.0, so the small title fades in as the app bar collapses.
                        float alphaRate = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                        title.setAlpha(alphaRate);
                    }
                });
        title.setFocusable(true);
        title.setSelected(true);
        UninstallActionBarButton = (TextView) activityActionBar
                .findViewById(R.id.uninstall_button);
        // The button appears only when at least one clock is not preloaded. Here it is only ever
        // made visible; onActivityResult can also hide it.
        if (showUninstallMenu()) {
            UninstallActionBarButton.setVisibility(View.VISIBLE);
        }
        UninstallActionBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending moves are sent before leaving, because onActivityResult reloads the
                // lists from ClockUtils, and unsent moves would otherwise be replaced.
                changeClockOrderSetups();
                Navigator.startActivityFromResult(mContext, UninstallWatchfacesFragment.class, null);
                SALogUtil.insertSALog("164", 1640L, "Uninstall watchface");
            }
        });
        ((GeneralActivity) getActivity()).getExtendedActionBar()
                .setTitle(mContext.getString(R.string.manage_watchfaces_title));
    }

    /**
     * Returns true at the first clock whose preloaded state is false, and false for a null list or
     * one where every clock is preloaded.
     */
    private boolean showUninstallMenu() {
        if (mClocksSetupList != null) {
            for (ClocksSetup clock : mClocksSetupList) {
                if (!clock.getPreloadedState()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirrors the early exit in initAllLists: without setup data no layout, adapters or
        // listeners are created.
        if (mClocksSetupList == null) {
            WFLog.i(TAG, "mClocksSetupList null");
            return;
        }
        WFLog.i(TAG, "onViewCreated");
        initLayout();

        // Both adapters share the bitmap and setup maps but each owns one order list. The shown
        // grid gets the remove icon and the hidden grid gets the add icon.
        shownItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mBitmapsMap,
                shownclocksOrderSetupList, mClocksSetupMap, mContext.getDrawable(R.drawable.ic_watchface_remove));
        hiddenItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mBitmapsMap,
                hiddenclocksOrderSetupList, mClocksSetupMap, mContext.getDrawable(R.drawable.ic_watchface_add));
        AdapterActionButtonListener shownListener =
                new AdapterActionButtonListener() {
                    @Override
                    public void onActionButtonClick(int position) {
                        // Ignores a tap whose bound position is past the current end of the list.
                        if (shownclocksOrderSetupList.size() <= position)
                            return;
                        String id = shownclocksOrderSetupList.get(position).getPackageName();
                        // An entry whose setup is in the shown state (drawn with the overlay by
                        // the adapter) cannot be hidden, so the tap is ignored and orderChanged is
                        // left alone.
                        if (mClocksSetupMap.get(id).getShownState())
                            return; // can not remove show state
                        orderChanged = true;
                        // The hidden section may be GONE while empty, so it is revealed before it
                        // gains its first item.
                        hiddenItemsLayout.setVisibility(View.VISIBLE);
                        // The item is appended to the end of the hidden list. Both grids are
                        // refreshed in full because every position after the removed index shifts
                        // down by one.
                        ClocksOrderSetup newItem = shownclocksOrderSetupList.remove(position);
                        hiddenclocksOrderSetupList.add(newItem);
                        shownItemsRecyclerAdapter.notifyDataSetChanged();
                        hiddenItemsRecyclerAdapter.notifyDataSetChanged();
                        SALogUtil.insertSALog("164",
                                1643L, "Hide watchface", id);
                    }
                };
        shownItemsRecyclerAdapter.setActionButtonListener(shownListener);
        shownItemsGridView.setAdapter(shownItemsRecyclerAdapter);
        AdapterActionButtonListener hiddenListener =
                new AdapterActionButtonListener() {
                    @Override
                    public void onActionButtonClick(int position) {
                        if (hiddenclocksOrderSetupList.size() <= position)
                            return;
                        orderChanged = true;
                        ClocksOrderSetup setup = hiddenclocksOrderSetupList.remove(position);
                        // An unhidden item always goes to the end of the shown list, not back to
                        // its former place.
                        shownclocksOrderSetupList.add(setup);
                        shownItemsRecyclerAdapter.notifyDataSetChanged();
                        hiddenItemsRecyclerAdapter.notifyDataSetChanged();
                        // The hidden section collapses once its last item has been moved back.
                        if (hiddenclocksOrderSetupList.size() == 0) {
                            hiddenItemsLayout.setVisibility(View.GONE);
                        }
                        SALogUtil.insertSALog("164",
                                1646L, "Unhide watchface", setup.getPackageName());
                    }
                };

        hiddenItemsRecyclerAdapter.setActionButtonListener(hiddenListener);
        hiddenItemsGridview.setAdapter(hiddenItemsRecyclerAdapter);
    }

    /**
     * Works out the column count and spacing from screen width. It runs on view creation and again
     * on each configuration change, and it rebinds both grids to fresh layout managers.
     */
    private void initLayout() {
        hiddenItemsLayout = rootView.findViewById(R.id.hidden_watchfaces_layout);
        if (hiddenclocksOrderSetupList.size() == 0) {
            hiddenItemsLayout.setVisibility(View.GONE);
        }
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int square = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);
        // Usable width is the screen width minus the grid padding on both sides, then minus the
        // measured width margin on both sides.
        int modifiedWidth = displayMetrics.widthPixels - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.clocks_grid_padding);
        int widthMargin = HostManagerUtils.measureWidthMargin(getContext());
        modifiedWidth -= 2 * widthMargin;
        // Example: usable width 1000 with a 220 cell gives 4 columns, 120 px left over and 40 px
        // per gap. With a 180 cell, 1000/180 = 5 is capped to 4, leaving 280 and 93 per gap.
        int buttonNumber = modifiedWidth / square;
        if (buttonNumber > 4) {
            buttonNumber = 4;
        }
        int emptySpace = modifiedWidth - (square * buttonNumber);
        SpacesItemDecoration spacingDecoration;
        // With several columns the leftover is split over the buttonNumber - 1 gaps between them.
        // With one column it is split in two, e.g. width 300 and cell 220 gives 80/2 = 40, and the
        // flag is passed as true only in this case.
        if (buttonNumber > 1) {
            int middleSpace = emptySpace / (buttonNumber - 1);
            spacingDecoration = new SpacesItemDecoration(middleSpace, buttonNumber, false);
        } else {
            int middleSpace = emptySpace / (buttonNumber + 1);
            spacingDecoration = new SpacesItemDecoration(middleSpace, buttonNumber, true);
        }
        shownItemsGridView = rootView.findViewById(R.id.shown_clock_gridview);
        shownItemsGridView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, buttonNumber);
        shownItemsGridView.setLayoutManager(layoutManager);
        // Each call adds exactly one decoration, so removing the old one first keeps spacing from
        // stacking up across configuration changes.
        if (shownItemsGridView.getItemDecorationCount() > 0) {
            shownItemsGridView.removeItemDecorationAt(0);
        }
        shownItemsGridView.addItemDecoration(spacingDecoration);
        hiddenItemsGridview = rootView.findViewById(R.id.hidden_clock_gridview);
        hiddenItemsGridview.setNestedScrollingEnabled(false);
        // Each RecyclerView needs its own layout manager instance, while the same spacing
        // decoration object is shared by both grids.
        RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(mContext, buttonNumber);
        hiddenItemsGridview.setLayoutManager(layoutManager1);
        if (hiddenItemsGridview.getItemDecorationCount() > 0) {
            hiddenItemsGridview.removeItemDecorationAt(0);
        }
        hiddenItemsGridview.addItemDecoration(spacingDecoration);
    }

    @Override
    public void setUpButtonListener() {
        // Up sends pending moves and logs the press, then finishes the activity.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeClockOrderSetups();
                SALogUtil.insertSALog("164",
                        1000L, "Up button");
                getActivity().finish();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // check whether user did any changes in this page
        changeClockOrderSetups();
        return true;
    }

    /**
     * Fetches the interface lazily if it was not yet set. It stores both lists for the device,
     * then sends a fixed message id with no payload. The flag is cleared even when nothing was
     * sent.
     */
    public void changeClockOrderSetups() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (orderChanged) {
            mHostManagerInterface.setClocksOrderSetup(mDeviceId, shownclocksOrderSetupList,
                    hiddenclocksOrderSetupList);
            // notify the device that the clock order setup has changed
            mHostManagerInterface.sendJSONDataFromApp(mDeviceId,
                    1305,
                    null);
        }
        orderChanged = false;
    }

    /**
     * Runs for any request and result code. It reloads clock data through ClockUtils and rebuilds
     * every list, and the new list objects must reach the adapters through setClockOrderList
     * before the refresh, or the grids would keep drawing the old lists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        WFLog.w(TAG, "onActivityResult  resultCode:" + resultCode);
        ClockUtils.initClocksSetupList(mContext);
        initAllLists();
        shownItemsRecyclerAdapter.setClockOrderList(shownclocksOrderSetupList);
        hiddenItemsRecyclerAdapter.setClockOrderList(hiddenclocksOrderSetupList);
        shownItemsRecyclerAdapter.notifyDataSetChanged();
        hiddenItemsRecyclerAdapter.notifyDataSetChanged();
        if (hiddenclocksOrderSetupList.size() == 0) {
            hiddenItemsLayout.setVisibility(View.GONE);
        }
        // Visibility is recomputed both ways because an uninstall may have removed the last clock
        // that was not preloaded.
        if (showUninstallMenu()) {
            UninstallActionBarButton.setVisibility(View.VISIBLE);
        } else {
            UninstallActionBarButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.w(TAG, "onConfigurationChangedd()");
        // Only columns, spacing and layout managers are rebuilt; the adapters and their lists stay
        // as they are.
        initLayout();
    }

    @Override
    public void onDestroy() {
        // Logs the final shown and hidden counts, reflecting any moves made on this screen.
        SALogUtil.registerPrefDetailSALog(mContext, "1644",
                shownclocksOrderSetupList.size());
        SALogUtil.registerPrefDetailSALog(mContext, "1645",
                hiddenclocksOrderSetupList.size());
        super.onDestroy();
    }

    /**
     * Called with the position whose action button was tapped.
     */
    public interface AdapterActionButtonListener {
        void onActionButtonClick(int position);
    }
}
