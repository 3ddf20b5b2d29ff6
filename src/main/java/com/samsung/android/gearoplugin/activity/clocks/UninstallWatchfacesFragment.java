/*
 * Shows the watch faces that can be uninstalled (every clock setup whose preloaded state is false)
 * in two grids, one in shown order and one in hidden order, and lets the user check and uninstall
 * them. onCreateView builds the shared maps and filtered order lists. onViewCreated wires two
 * adapters over the same maps, plus the select-all action bar, the uninstall button and the result
 * handlers registered on HostManagerInterface. Confirming sends the checked packages to the host
 * and shows a blocking progress dialog. Per-package completion messages prune the lists, and a
 * multiple-result message closes the dialog and finishes the activity.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.UninstallApp;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UninstallWatchfacesFragment extends BaseFragment {
    private static final String TAG = "UninstallWatchfacesFragment";

    /**
     * Static, so one progress dialog reference is shared by every instance of this fragment;
     * onDestroy and dismissUninstallProgressDialog reset it to null.
     */
    private static Dialog mUninstallProgressDialog = null;
    private RecyclerView shownItemsGridView;
    private RecyclerView hiddenItemsGridview;

    private TextView deleteButton;
    private Context mContext;
    private String mDeviceId;
    private HostManagerInterface mHostManagerInterface;
    private CommonDialog mUninstallDialog;

    private ManageWatchfacesRecyclerAdapter shownItemsRecyclerAdapter;
    private ManageWatchfacesRecyclerAdapter hiddenItemsRecyclerAdapter;

    /**
     * Full clock list from ClockUtils; null means onCreateView stopped early, and onViewCreated
     * and onConfigurationChanged then skip all setup.
     */
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;

    /**
     * Preview bitmaps keyed by package name, shared by both adapters.
     */
    private LinkedHashMap<String, Bitmap> mBitmapsMap = null;
    /**
     * Only non-preloaded setups, keyed by package name; an order entry counts as deletable only if
     * its package is a key here.
     */
    private LinkedHashMap<String, ClocksSetup> mDeletableClocksSetupMap = null;
    /**
     * Check state per deletable package, written by the adapters and the select-all box and read
     * by the listeners and the uninstall confirmation; insertion order follows mClocksSetupList.
     */
    private LinkedHashMap<String, Boolean> mCheckedSatusMap = null;
    /**
     * Package names in shown order, filtered to deletable ones; this list decides the positions of
     * the shown grid, and its listener maps an index back through it.
     */
    private ArrayList<String> deletableShownclocksOrderSetupList;
    ArrayList<ClocksOrderSetup> shownclocksOrderSetupList;
    ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList;
    private ArrayList<String> deletableHiddenclocksOrderSetupList;
    private Handler mMultipleHandler;
    /**
     * Filled only when the user confirms the uninstall; it is then sent to setNextIdleWatchface
     * and turned into UninstallApp entries.
     */
    private ArrayList<String> checkedWatchfacesList = null;

    private ClocksUninstallHandler mHandler = null;
    View rootView;
    private CheckBox mSelectAllCheckBox;
    private LargeSizeTextView mSelectedCountView;
    /**
     * Running count of checked items, kept in step by the listeners, the select-all box and
     * completed uninstalls rather than recounted from mCheckedSatusMap.
     */
    int mCheckedCount;
    /**
     * Deletable items in both grids together, used for the "checked/total" title and to decide
     * whether select-all checks or clears.
     */
    int mTotalItemCount;
    private View hiddenItemsLayout = null;
    /**
     * True when any checked package has its shown state set, so the host must pick another watch
     * face before the uninstall.
     */
    boolean currentWatchfaceSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");

        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_uninstall_watchfaces, container, false);

        // Returning early here leaves every other field null, so later callbacks check
        // mClocksSetupList before touching them.
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null) {
            WFLog.i(TAG, "mClocksSetupList null");
            return rootView;
        }
        shownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        hiddenclocksOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();
        if (mClocksSetupList != null) {
            // Bitmaps are built from a copy of the list, so the helper works on its own list
            // object.
            mBitmapsMap = ClockUtils.fillDeletableWFBitmapsMap(new ClockArrayList<ClocksSetup>(mClocksSetupList), mContext);
        }

        mDeletableClocksSetupMap = new LinkedHashMap<String, ClocksSetup>();
        mCheckedSatusMap = new LinkedHashMap<String, Boolean>();

        // Preloaded setups are left out entirely: they get no checkbox state and can never reach
        // the uninstall request.
        Iterator<ClocksSetup> iter = mClocksSetupList.iterator();
        while (iter.hasNext()) {
            ClocksSetup setup = iter.next();
            if (!setup.getPreloadedState()) {
                mDeletableClocksSetupMap.put(setup.getPackageName(), setup);
                mCheckedSatusMap.put(setup.getPackageName(), false);
            }
        }
        deletableShownclocksOrderSetupList = new ArrayList<String>();
        Iterator<ClocksOrderSetup> orderListIter;
        // The shown order list may be null and is guarded; the hidden list is iterated directly.
        if (shownclocksOrderSetupList != null) {
            orderListIter = shownclocksOrderSetupList.iterator();
            while (orderListIter.hasNext()) {
                ClocksOrderSetup temp = orderListIter.next();
                if (mDeletableClocksSetupMap.get(temp.getPackageName()) != null) {
                    deletableShownclocksOrderSetupList.add(temp.getPackageName());
                }
            }
        }
        deletableHiddenclocksOrderSetupList = new ArrayList<String>();
        orderListIter = hiddenclocksOrderSetupList.iterator();
        while (orderListIter.hasNext()) {
            ClocksOrderSetup temp = orderListIter.next();
            if (mDeletableClocksSetupMap.get(temp.getPackageName()) != null) {
                deletableHiddenclocksOrderSetupList.add(temp.getPackageName());
            }
        }
        // Example: 3 deletable shown and 2 deletable hidden give a total of 5. Order entries whose
        // package is not deletable are not counted.
        mTotalItemCount = deletableHiddenclocksOrderSetupList.size() + deletableShownclocksOrderSetupList.size();
        checkedWatchfacesList = new ArrayList<String>();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WFLog.i(TAG, "onViewCreated()");
        if (mClocksSetupList == null) {
            WFLog.i(TAG, "mClocksSetupList null");
            return;
        }

        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        initLayout();

        // Both adapters share the same bitmap, setup and check-state maps and differ only in the
        // order list that maps grid positions to packages.
        shownItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mContext
                , mBitmapsMap
                , deletableShownclocksOrderSetupList
                , mDeletableClocksSetupMap
                , mCheckedSatusMap);

        hiddenItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mContext
                , mBitmapsMap
                , deletableHiddenclocksOrderSetupList
                , mDeletableClocksSetupMap
                , mCheckedSatusMap);

        // Expects the adapter to have already stored the new check state in mCheckedSatusMap, so a
        // true value means the item was just checked and a false value means it was just
        // unchecked.
        ManageWatchfacesFragment.AdapterActionButtonListener shownListener = index -> {
            String bPackageName = deletableShownclocksOrderSetupList.get(index);
            //Set if any item is checked or not
            if (mCheckedSatusMap.get(bPackageName)) {
                mCheckedCount++;
                ClocksSetup selectedWF = mDeletableClocksSetupMap.get(bPackageName);
                // Rescans every checked entry instead of looking only at this item, so unchecking
                // one shown face keeps the flag if another shown face is still checked.
                updateCurrentWatchfaceSelected();

            } else {
                mCheckedCount--;
                updateCurrentWatchfaceSelected();
            }
            changeActionBarTitle();
            updateUninstallButtonState();
        };

        shownItemsRecyclerAdapter.setActionButtonListener(shownListener);
        shownItemsGridView.setAdapter(shownItemsRecyclerAdapter);

        // Same counting as the shown grid, using the hidden order list to turn the index into a
        // package name.
        ManageWatchfacesFragment.AdapterActionButtonListener hiddenListener = index -> {
            String bPackageName = deletableHiddenclocksOrderSetupList.get(index);
            if (mCheckedSatusMap.get(bPackageName)) {
                mCheckedCount++;
            } else {
                mCheckedCount--;
            }
            changeActionBarTitle();
            updateUninstallButtonState();
        };
        hiddenItemsRecyclerAdapter.setActionButtonListener(hiddenListener);
        hiddenItemsGridview.setAdapter(hiddenItemsRecyclerAdapter);

        deleteButton = rootView.findViewById(R.id.uninstall_button);
        deleteButton.setOnClickListener(clickedView -> {
            // Guards against a click while nothing is checked, even though
            // updateUninstallButtonState also disables the button at zero.
            if (mCheckedCount == 0) {
                return;
            }
            showUninstallConfirmationPopUp();
        });
        updateUninstallButtonState();
        // The per-package handler is registered before the host is asked whether an uninstall is
        // running, so a result arriving after this point reaches this fragment.
        mHandler = new ClocksUninstallHandler(this);
        mHostManagerInterface.setUninstallClockHandler(mHandler);
        addMultipleUninstallResultHandler();
        initActionBar();

        // 12: uninstall-in-progress flag
        boolean uninstallInProgress = mHostManagerInterface.getValue(12);
        WFLog.w(TAG, "isUninstallInProgress:" + uninstallInProgress);
        // Reopening the screen during an uninstall shows the blocking dialog again, so the user
        // cannot start a second request.
        if (uninstallInProgress) {
            showUninstallProgressDialog();
        }
    }

    private void initLayout() {
        hiddenItemsLayout = rootView.findViewById(R.id.hidden_watchfaces_layout);
        shownItemsGridView = rootView.findViewById(R.id.shown_clock_gridview);
        shownItemsGridView.setNestedScrollingEnabled(false);
        // An empty section is hidden; for the hidden grid its whole surrounding layout goes,
        // including anything around the grid.
        if (deletableShownclocksOrderSetupList.size() == 0) {
            shownItemsGridView.setVisibility(View.GONE);
        }
        if (deletableHiddenclocksOrderSetupList.size() == 0) {
            hiddenItemsLayout.setVisibility(View.GONE);
        }
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int baseSize = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);
        int paddding = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_grid_padding) * 2;
        int margin = HostManagerUtils.measureWidthMargin(getContext()) * 2;

        // Example: width 1080 px, padding 2*16 = 32 and margin 2*24 = 48 give mSize 1000; with
        // baseSize 220, spanCount is 1000/220 = 4.
        int mSize = metrics.widthPixels - paddding - margin;
        int spanCount = mSize / baseSize;
        // The grid never uses more than 4 columns, however wide the screen.
        if(spanCount > 4) {
            spanCount = 4;
        }
        // Continuing the example, freeSpace is 1000 - 4*220 = 120.
        int freeSpace = mSize - baseSize * spanCount;
        SpacesItemDecoration dividerSpacesItemDecoration;
        if(spanCount > 1) {
            // With several columns the spare width goes only into the gaps between them: 120/(4-1)
            // = 40 px per gap.
            int unitSpace = freeSpace / (spanCount - 1);
            dividerSpacesItemDecoration = new SpacesItemDecoration(unitSpace, spanCount, false);
        } else {
            // With one column the spare width is split into the space on both sides: for mSize 300
            // and baseSize 220, (300-220)/2 = 40 px.
            int unitSpace = freeSpace / (spanCount + 1);
            dividerSpacesItemDecoration = new SpacesItemDecoration(unitSpace, spanCount, true);
        }

        GridLayoutManager shownGridLayout = new GridLayoutManager(mContext, spanCount);
        shownItemsGridView.setLayoutManager(shownGridLayout);
        // initLayout runs again on every configuration change, so the old decoration is removed
        // first; otherwise spacing would stack up with each rotation.
        if (shownItemsGridView.getItemDecorationCount() > 0) {
            shownItemsGridView.removeItemDecorationAt(0);
        }
        shownItemsGridView.addItemDecoration(dividerSpacesItemDecoration);

        // Both grids use the same span count and the same decoration object, so their columns line
        // up.
        hiddenItemsGridview = rootView.findViewById(R.id.hidden_clock_gridview);
        hiddenItemsGridview.setNestedScrollingEnabled(false);
        GridLayoutManager hiddenGridLayout = new GridLayoutManager(mContext, spanCount);
        hiddenItemsGridview.setLayoutManager(hiddenGridLayout);
        if (hiddenItemsGridview.getItemDecorationCount() > 0) {
            hiddenItemsGridview.removeItemDecorationAt(0);
        }
        hiddenItemsGridview.addItemDecoration(dividerSpacesItemDecoration);
    }

    private void updateUninstallButtonState() {
        if (deleteButton != null) {
            if (mCheckedCount == 0) {
                deleteButton.setEnabled(false);
                // Dimmed to half alpha as well as disabled, so the disabled state is visible.
                deleteButton.setAlpha(0.5f);
            } else {
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1f);
            }
        }
    }

    private void changeActionBarTitle() {
        String text = "";
        if (mCheckedCount == 0) {
            text = mContext.getString(R.string.select_item);
        } else {
            // Example: 2 of 5 checked shows "2/5"; at zero the title falls back to the select_item
            // string.
            text = mCheckedCount + "/" + mTotalItemCount;
        }
        mSelectedCountView.setText(text);
        // The select-all box is checked only when every deletable item is checked.
        mSelectAllCheckBox.setChecked(mTotalItemCount == mCheckedCount);

        ((GeneralActivity) getActivity()).getExtendedActionBar().setTitle(text);
    }

    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Replaces the normal title with a custom view holding the select-all checkbox and count
        // text; that view must be set before the two lookups below.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(R.string.settings_select_messages);

        actionBar.setCustomView(R.layout.actionbar_checkbox_view);
        View view = actionBar.getCustomView();
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((GeneralActivity)getActivity()).getAppBar().addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset)
                -> mSelectedCountView.setAlpha((float)Math.abs(verticalOffset)/(float)appBarLayout.getTotalScrollRange()));

        mSelectAllCheckBox = (CheckBox) view.findViewById(R.id.select_all_checkbox);
        mSelectedCountView = (LargeSizeTextView) view.findViewById(R.id.select_all_textview);

        //Set on click listener for select/Unselect all items checkbox
        mSelectAllCheckBox.setOnClickListener(view1 -> changeAllCheckedStatus(mTotalItemCount > mCheckedCount));

        // Called last because it writes to mSelectAllCheckBox and mSelectedCountView, which exist
        // only after the custom view lookups above.
        changeActionBarTitle();
    }

    /**
     * Sets every entry in the shared check map and then resets the counters directly to the total
     * or to zero, instead of counting the map.
     */
    public void changeAllCheckedStatus(boolean isAllChecked) {
        Iterator<Map.Entry<String, Boolean>> iter = mCheckedSatusMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Boolean> entry = iter.next();
            String pkgName = entry.getKey();
            // Only packages that appear in one of the two order lists are checked, because a
            // deletable setup missing from both lists has no grid cell.
            mCheckedSatusMap.put(pkgName, isAllChecked && (deletableShownclocksOrderSetupList.contains(pkgName)
                    || deletableHiddenclocksOrderSetupList.contains(pkgName)));
        }
        shownItemsRecyclerAdapter.notifyDataSetChanged();
        hiddenItemsRecyclerAdapter.notifyDataSetChanged();

        // A bulk change rewrites the count outright, which keeps it equal to the number of checked
        // visible items.
        mCheckedCount = isAllChecked ? mTotalItemCount : 0;
        updateCurrentWatchfaceSelected();
        changeActionBarTitle();
        updateUninstallButtonState();
    }

    private void updateCurrentWatchfaceSelected() {
        currentWatchfaceSelected = false;
        for (Map.Entry<String, Boolean> entry : mCheckedSatusMap.entrySet()) {
            ClocksSetup setup = mDeletableClocksSetupMap.get(entry.getKey());
            if (entry.getValue() && setup != null && setup.getShownState()) {
                currentWatchfaceSelected = true;
            }
        }
    }

    private void showUninstallConfirmationPopUp() {
        // Returns early while a confirmation is already showing, so a double tap cannot open two
        // dialogs.
        if (mUninstallDialog != null && mUninstallDialog.isShowing()) {
            return;
        }

        mUninstallDialog = new CommonDialog(mContext, 0, 0, 4);
        mUninstallDialog.createDialog();
        Resources res = mContext.getResources();
        // The plural string takes the checked count both to choose the wording and as its number.
        String boldText = res.getQuantityString(R.plurals.uninstall_dialog_text, mCheckedCount, mCheckedCount);
        mUninstallDialog.setMessage(boldText);
        mUninstallDialog.setTextToOkBtn(mContext.getString(R.string.menu_actionbar_uninstall));

        mUninstallDialog.setOkBtnListener(view -> {
            if (mHostManagerInterface != null) {
                // Collects the checked packages in map order and joins them with commas for the
                // analytics log entry.
                Iterator<Map.Entry<String, Boolean>> iter = mCheckedSatusMap.entrySet().iterator();
                StringBuilder pkgStringBuilder = new StringBuilder();
                while (iter.hasNext()) {
                    Map.Entry<String, Boolean> entry = iter.next();
                    String pkgName = entry.getKey();
                    if (entry.getValue()) {
                        checkedWatchfacesList.add(pkgName);
                        pkgStringBuilder.append(pkgName).append(",");
                    }
                }
                SALogUtil.insertSALog("152", 1642L, "Popup_uninstall", pkgStringBuilder.toString());
                // When a currently shown face is being removed, the host is told the checked list
                // first so it can switch the watch to another face before the uninstall request
                // goes out.
                if (currentWatchfaceSelected) {
                    WFLog.w(TAG, "currentWatchfaceSelected setNextIdleWatchface");
                    mHostManagerInterface.setNextIdleWatchface(checkedWatchfacesList, mDeviceId);
                }
                ArrayList<UninstallApp> mUninstallAppList;
                mUninstallAppList = new ArrayList<UninstallApp>();
                for (int i = 0; i < checkedWatchfacesList.size(); i++) {
                    UninstallApp clocksUninstall = new UninstallApp(checkedWatchfacesList.get(i), 2);
                    mUninstallAppList.add(clocksUninstall);
                }
                // One request carries every checked package; results come back per package through
                // ClocksUninstallHandler and as a summary through mMultipleHandler.
                mHostManagerInterface.uninstallApps(mDeviceId, mUninstallAppList);
            }
            // The progress dialog opens even when mHostManagerInterface is null.
            showUninstallProgressDialog();
            if (mUninstallDialog != null) {
                mUninstallDialog.dismiss();
            }
        });

        mUninstallDialog.setCancelBtnListener(view -> {
            mUninstallDialog.cancel();
            SALogUtil.insertSALog("152", 1641L, "Popup_cancel");
        });
    }

    protected void addMultipleUninstallResultHandler() {
        // Bound to the main looper so dialogs and toasts are created on the UI thread whichever
        // thread posts the result.
        mMultipleHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                boolean success = true;
                Bundle resultBundle = msg.getData();
                String resultList[] = null;
                int successfullyUninstalledCount = 0;
                resultList = resultBundle.getStringArray("successList");
                if (resultList != null) {
                    successfullyUninstalledCount = resultList.length;
                }
                String failedList[] = resultBundle.getStringArray("failureList");
                // Any failure makes the whole batch count as failed; successfullyUninstalledCount
                // then holds the failure list's length and selects the failure plural.
                if (failedList != null && failedList.length > 0) {
                    success = false;
                    successfullyUninstalledCount = failedList.length;
                }
                // On a failure the screen stays until its message is read (showUninstallCompletedMessage).
                UninstallWatchfacesFragment.this.dismissUninstallProgressDialog(success);
                showUninstallCompletedMessage(success, successfullyUninstalledCount);
            }
        };
        HostManagerInterface.getInstance().setMultipleUninstallHandler(mMultipleHandler);
    }

    /**
     * On success a long toast reports the count. On failure a dialog shows the message, and
     * dismissing it finishes the activity through dismissUninstallProgressDialog(true).
     */
    private void showUninstallCompletedMessage(boolean status, int successfullyUninstalledCount) {
        String toastText = null;
        WFLog.w(TAG, "  successfullyUninstalledCount:" + successfullyUninstalledCount);
        if (status) {
            toastText = mContext.getResources().getQuantityString(R.plurals.uninstall_toast_text, successfullyUninstalledCount, successfullyUninstalledCount);
            Toast.makeText(getActivity().getBaseContext(), toastText,
                    Toast.LENGTH_LONG).show();
        } else {
            CommonDialog dialog = new CommonDialog(mContext, 0, 0, 1);
            dialog.createDialog();
            toastText = mContext.getResources().getQuantityString(R.plurals.uninstall_multiple_watchfaces_failed, successfullyUninstalledCount, successfullyUninstalledCount);
            dialog.setMessage(toastText);
            dialog.setOkBtnListener(view -> dialog.dismiss());
            dialog.setOnDismissListener(d -> dismissUninstallProgressDialog(true));
        }
    }

    private void startCircleProgressAnimation() {
        WFLog.i(TAG, "startCircleProgressAnimation()");
        // The image is looked up in the dialog's current content view, so this must run after
        // setContentView in showUninstallProgressDialog.
        final ImageView launchCircleImg = mUninstallProgressDialog.findViewById(R.id.loadingdatacheck);
        Animation mLaunchAnimation = AnimationUtils.loadAnimation(mUninstallProgressDialog.getContext(), R.anim.rotate);
        if (launchCircleImg != null && mLaunchAnimation != null) {
            mLaunchAnimation.setFillAfter(true);
            mLaunchAnimation.setRepeatMode(Animation.RESTART);
            launchCircleImg.startAnimation(mLaunchAnimation);
            // The rotation restarts from the beginning each cycle and repeats until the dialog is
            // dismissed.
            mLaunchAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    private void showUninstallProgressDialog() {
        // A dialog cannot be shown on a finishing activity, so nothing is shown in that state.
        if (((Activity) mContext).isFinishing()) {
            WFLog.w(TAG, "showUninstallProgressDialog isFinishing");
            return;
        }
        WFLog.i(TAG, "showUninstallProgressDialog");
        try {
            // An existing dialog instance is reused, but its content view is inflated fresh on
            // each call.
            if (mUninstallProgressDialog == null) {
                mUninstallProgressDialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
            }

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.progress_circle, null);
            mUninstallProgressDialog.setContentView(contentView);
            contentView.findViewById(R.id.textMessage).setVisibility(View.VISIBLE);
            mUninstallProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mUninstallProgressDialog.setCancelable(false);
            mUninstallProgressDialog.setCanceledOnTouchOutside(false);

            // prevent KEYCODE_BACK to dismiss
            mUninstallProgressDialog.setOnKeyListener((dialog, keyCode, event) -> true);
            // Show and animation happen only if the dialog is not already visible, so repeated
            // calls do not restart the spinner.
            if (mUninstallProgressDialog != null && !mUninstallProgressDialog.isShowing()) {
                mUninstallProgressDialog.show();
                startCircleProgressAnimation();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * With finish, finishes the activity with RESULT_OK whenever it is attached, whether or not the
     * dialog was showing.
     */
    public void dismissUninstallProgressDialog(boolean finish) {
        WFLog.i(TAG, "dismissUninstallProgressDialog()");
        // The reference is cleared only if the dialog was showing; a hidden dialog keeps its
        // reference for reuse.
        if (mUninstallProgressDialog != null && mUninstallProgressDialog.isShowing()) {
            mUninstallProgressDialog.dismiss();
            mUninstallProgressDialog = null;
        }
        if (finish && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return;
        }
    }

    /**
     * Removes a finished package from every structure the adapters read, then refreshes both
     * grids.
     */
    private void handleClockUninstallResult(String bPackageName, boolean uninstallComplete) {
        WFLog.i(TAG, "handleClockUninstallResult() - bPackageName : " + bPackageName + ", uninstallComplete : " + uninstallComplete);
        if (uninstallComplete) {
            mDeletableClocksSetupMap.remove(bPackageName);
            deletableShownclocksOrderSetupList.remove(bPackageName);
            deletableHiddenclocksOrderSetupList.remove(bPackageName);
            // The count drops only if the removed entry was checked. Example: total 5, checked 2,
            // a checked package finishes, leaving total 4 and checked 1.
            if (Boolean.TRUE.equals(mCheckedSatusMap.remove(bPackageName))) {
                mCheckedCount--;
            }
            mTotalItemCount--;
            shownItemsRecyclerAdapter.notifyDataSetChanged();
            hiddenItemsRecyclerAdapter.notifyDataSetChanged();
            // A section that has just emptied is hidden, the same rule initLayout applies at
            // start.
            if (deletableShownclocksOrderSetupList.size() == 0) {
                shownItemsGridView.setVisibility(View.GONE);
            }
            if (deletableHiddenclocksOrderSetupList.size() == 0) {
                hiddenItemsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.w(TAG, "onConfigurationChangedd()");
        if (mClocksSetupList == null) {
            return;
        }
        // Recomputes the column count and spacing for the new screen width; adapters and data are
        // left unchanged.
        initLayout();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (mHostManagerInterface != null) {
            // Unregistering both handlers stops host results from reaching a fragment that is
            // being destroyed.
            mHostManagerInterface.setUninstallClockHandler(null);
            HostManagerInterface.getInstance().setMultipleUninstallHandler(null);
        }
        if (mUninstallProgressDialog != null && mUninstallProgressDialog.isShowing()) {
            mUninstallProgressDialog.dismiss();
        }
        // Cleared even when not showing, so the next instance builds a new dialog with its own
        // context.
        mUninstallProgressDialog = null;
        super.onDestroy();
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs it
     * (the main thread in onViewCreated).
     */
    static class ClocksUninstallHandler extends Handler {
        /**
         * Held weakly, so the handler registered with HostManagerInterface does not keep the
         * fragment alive; a cleared reference drops the message.
         */
        private WeakReference<UninstallWatchfacesFragment> mActivity;

        public ClocksUninstallHandler(UninstallWatchfacesFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UninstallWatchfacesFragment manageWatchfacesFragment = mActivity.get();
            WFLog.w(TAG, "ClocksUninstallHandler() - msg.what : " + msg.what);

            if (manageWatchfacesFragment == null) {
                WFLog.e(TAG, "ClocksUninstallHandler() - activity is null");
                return;
            }
            String key;
            switch (msg.what) {
                // uninstall failure results
                case 1998:
                case 1991:
                case 2002:
                    // Failures are only logged; the package stays listed and checked, and the
                    // summary message reports the batch.
                    key = msg.obj.toString();
                    WFLog.w(TAG, "uninstall Failed:" + key);
                    break;

                // uninstall completed results
                case 1501:
                case 1990:
                case 2001:
                    key = msg.obj.toString();
                    try {
                        // Exceptions from pruning are caught and printed so one bad message cannot
                        // crash the handler.
                        manageWatchfacesFragment.handleClockUninstallResult(key, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
