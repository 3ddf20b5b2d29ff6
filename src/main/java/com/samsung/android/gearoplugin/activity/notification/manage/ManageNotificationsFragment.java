/*
 * Shows the apps that notifications can come from, with a filter spinner, a search field in the
 * options menu and an all-apps switch. Picking a filter asks the view model to load a list, and
 * that LiveData list is observed from onStart to onStop. showAppList marks each item with the
 * current keyword, sets switch and container visibility, and hands the items to the list adapter,
 * whose filter does the text search. rememberedKeyword carries the search text across pause,
 * restart and list reloads. onStart also shows a permission dialog while notification access is
 * missing, and cancelling it closes the activity.
 */
package com.samsung.android.gearoplugin.activity.notification.manage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.hidden.NotificationHistoryFragment;
import com.samsung.android.gearoplugin.activity.notification.main.adapter.ListFilterSpinnerAdapter;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class ManageNotificationsFragment extends BaseFragment implements IBackPressListener, SearchView.OnQueryTextListener {

    private final static String TAG = "ManageNotificationsFragment";

    /**
     * Built in onCreateOptionsMenu, so it stays null until the menu exists; onStart, onBackPressed
     * and onPause check for that.
     */
    private SearchView searchView = null;
    /**
     * Created on first need and reused, so at most one permission dialog exists.
     */
    private CommonDialog enableMoreNotificationDialog;

    /**
     * Captured in onCreate and cleared in onDestroy; when null, onCreateView returns no view.
     */
    private FragmentActivity parentActivity = null;

    private RecyclerView appsRecyclerView;
    private MainSwitch allAppsSwitch;
    private View emptyMessageView;
    private View syncWithWatchContainer;
    private AppListAdapter appsAdapter;
    private ListFilterSpinnerAdapter filterAdapter;
    private ManageNotificationsViewModel viewModel;

    /**
     * Saved in onPause and reapplied in onStart and after each list update; null until the first
     * query change or pause.
     */
    private String rememberedKeyword;


    /**
     * Header taps since the last jump; the tenth tap opens the history screen and resets it to 0,
     * so taps 10, 20 and 30 each open it.
     */
    private int hiddenMenuTrialCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = getActivity();
        SALogUtil.insertSALog("661");
        setHasOptionsMenu(true);
        // Runs once, before any view exists; getViewModel creates the view model here if needed.
        updateCallAppViewForCmc();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (parentActivity == null) {
            NSLog.e(TAG, "onCreateView", "activity is null");
            return null;
        }
        NSLog.i(TAG, "onCreateView", ">>> Enter <<<");

        parentActivity.setTitle(parentActivity.getString(R.string.apps_to_get_notifications_from));
        initActionBar(getString(R.string.apps_to_get_notifications_from));

        View view = inflater.inflate(R.layout.notification_fragment_manage, container, false);
        initUi(view);
        getViewModel().registerDataObservers();
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps repeated calls from adding the search item twice.
        menu.clear();
        inflater.inflate(R.menu.menu_notification_manage, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(parentActivity.getString(R.string.search_view_description));
        searchView.setOnQueryTextListener(this);
        // When focus leaves, the switch appears only under the All filter with a non-empty list
        // that holds a watch app, the same rule showAppList uses; gaining focus always hides it.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            NSLog.d(TAG, "SearchView::onFocusChange", "hasFocus: " + hasFocus);
            getViewModel().setIsSearchMode(hasFocus);
            ArrayList<AppData> currentApps = getViewModel().getAppList().getValue();
            boolean showAllSwitch = !hasFocus
                    && getViewModel().currentFilter == NotificationConstants.AppListFilter.All
                    && currentApps != null && currentApps.size() > 0
                    && getViewModel().hasWatchApp(new ArrayList<>(currentApps));
            allAppsSwitch.setVisibility(showAllSwitch ? View.VISIBLE : View.GONE);
            if (hasFocus) {
                NotificationLoggingUtils.sendSALogForSearch("661");
            }
        });
        setSearchIcon();
    }

    private void setSearchIcon() {
        try {
            // Looks up the platform search button id by name; if it is missing, id 0 finds no
            // view, setImageDrawable throws, and the catch below only logs it.
            int search = getResources().getIdentifier("android:id/search_button", null, null);
            ImageView closeSearch = searchView.findViewById(search);
            Drawable redrawableSearch = getResources().getDrawable(R.drawable.ic_menu_search);
            redrawableSearch.setTint(getResources().getColor(R.color.notifications_title_text));
            closeSearch.setImageDrawable(redrawableSearch);
        } catch (Exception e) {
            NSLog.e(TAG, "setSearchIcon", e.getMessage());
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit handling to SearchView; filtering already happens on each
        // text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A null query is stored and filtered as empty text.
        rememberedKeyword = NotificationUtil.emptyIfNull(query);
        getAppListAdapter().getFilter().filter(rememberedKeyword);
        return false;
    }

    private void initUi(View mainView) {
        initSpinner(mainView);
        initAllAppsSwitch(mainView);

        emptyMessageView = mainView.findViewById(R.id.notification_app_list_empty_view);
        appsRecyclerView = mainView.findViewById(R.id.notification_app_list_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        layoutManager.setItemPrefetchEnabled(false);
        appsRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, list updates redraw rows without change animations.
        appsRecyclerView.setItemAnimator(null);
        DividerAppListItemDecorator dividerItemDecorator = new DividerAppListItemDecorator(parentActivity);
        appsRecyclerView.addItemDecoration(dividerItemDecorator);
    }

    private void initSpinner(View view) {
        FrameLayout feedFilterView = view.findViewById(R.id.pinned_header);
        // Counts taps on the pinned header to reach the history screen.
        feedFilterView.setOnClickListener(v -> {
            hiddenMenuTrialCount++;
            if (hiddenMenuTrialCount == 10) {
                Navigator.startSecondLvlFragment(getActivity(), NotificationHistoryFragment.class);
                hiddenMenuTrialCount = 0;
            }
        });

        // Inflated without attaching, then added at index 0 below, so the spinner comes before the
        // header's other children.
        View filterContainer = parentActivity.getLayoutInflater().inflate(R.layout.notification_filter_spinner, feedFilterView, false);
        Spinner filterSpinner = filterContainer.findViewById(R.id.filter_spinner);
        filterAdapter = new ListFilterSpinnerAdapter(parentActivity);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to a filter because the adapter holds the enum values
                // in declaration order.
                NotificationConstants.AppListFilter filter = filterAdapter.getItem(position);
                NSLog.d(TAG, "onItemSelected", "filter: " + filter);
                // Loads the list for the filter, marks the row for dropdown styling, logs the
                // choice (the adapter skips its first call), then tells the list adapter which
                // filter is active.
                getViewModel().loadAppList(filter);
                filterAdapter.setSelectedPosition(position);
                filterAdapter.sendSALogForAppsFilter("661", filter);
                getAppListAdapter().setCurrentAppListFilter(filter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        feedFilterView.addView(filterContainer, 0);
    }

    private void initAllAppsSwitch(View mainView) {
        allAppsSwitch = mainView.findViewById(R.id.all_switch_item);
        syncWithWatchContainer = mainView.findViewById(R.id.sync_with_watch_container);
        allAppsSwitch.setMenuName(getString(R.string.apps_to_get_notifications_from));
        allAppsSwitch.setText(getString(R.string.all_apps));
        allAppsSwitch.setOnClickListener(view -> {
            // The new state is the opposite of the switch's current state; it is applied to the
            // switch, then to every row, then saved.
            boolean enableAllApps = !allAppsSwitch.isChecked();
            NSLog.d(TAG, "allSwitchItem::onClicked", "isChecked: " + enableAllApps);

            // Update all switch UI
            allAppsSwitch.setCheckedWithOutText(enableAllApps);
            // Update each switch's UI
            getAppListAdapter().setAllItemChecked(enableAllApps);
            // Update settings.
            DataRepository.getInstance().setNotificationMarkAll(enableAllApps);
            NotificationLoggingUtils.sendSALogForAllCheckSwitch("661", enableAllApps);
        });

    }

    private ManageNotificationsViewModel getViewModel() {
        if (viewModel == null) {
            // Scoped to this fragment, so every call and every recreated view shares the same
            // instance.
            viewModel = ViewModelProviders.of(this).get(ManageNotificationsViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Up collapses a focused search first; only when search lacks focus does it log and finish
        // the activity.
        setNavigationListener(view -> {
            if (searchView != null && searchView.hasFocus()) {
                searchView.onActionViewCollapsed();
            } else {
                SALogUtil.insertSALog("661", 1000L, "Up button");
                parentActivity.finish();
            }
        });

        prepareEnablmentInfomation();
        // Reapplies the keyword saved in onPause, so the list is filtered again when the screen
        // returns.
        if (!TextUtils.isEmpty(rememberedKeyword)) {
            onQueryTextChange(rememberedKeyword);
        }
        // Registered on every start and removed in onStop.
        setAppListObserver();
    }

    private void prepareEnablmentInfomation() {
        // Show the permission dialog while notification access is missing.
        if (!NotificationPermissionUtil.hasNotificationAccessPermission(getContext())) {
            showEnableMoreNotificationDialog();
        } else {
            dismissEnableMoreNotificationDialog();
        }
    }

    private void setAppListObserver() {
        // The fragment is the LifecycleOwner, so showAppList runs only while it is at least
        // started.
        getViewModel().getAppList().observe(this, this::showAppList);
    }

    private void showAppList(ArrayList<AppData> temp) {
        if (temp != null && temp.size() > 0) {
            NSLog.v(TAG, "showAppList", "size: " + temp.size());
            // The copy holds the same AppData objects, so setSearchKeyword also changes the items
            // the view model keeps.
            ArrayList<AppData> sorted = new ArrayList<>(temp);
            for (AppData app : sorted) {
                app.setSearchKeyword(NotificationUtil.emptyIfNull(rememberedKeyword));
            }

            // Under All, a watch app shows the switch and hides the sync container, and no watch
            // app does the reverse; other filters hide both.
            if (getViewModel().currentFilter == NotificationConstants.AppListFilter.All) {
                boolean hasWatchApp = getViewModel().hasWatchApp(sorted);
                allAppsSwitch.setVisibility(hasWatchApp ? View.VISIBLE : View.GONE);
                syncWithWatchContainer.setVisibility(hasWatchApp ? View.GONE : View.VISIBLE);
                // Sets the switch from the view model's check of the whole list without changing
                // its label text.
                allAppsSwitch.setCheckedWithOutText(getViewModel().checkSelectAllSwitchStatus(getContext(), sorted));
            } else {
                allAppsSwitch.setVisibility(View.GONE);
                syncWithWatchContainer.setVisibility(View.GONE);
            }

            // The second argument is true only when there is no keyword; with a keyword, the
            // filter is run again on the new items just below.
            getAppListAdapter().setItems(sorted, TextUtils.isEmpty(rememberedKeyword));
            if (!TextUtils.isEmpty(rememberedKeyword)) {
                onQueryTextChange(rememberedKeyword);
            }
            setNotificationAppListVisibility(true);
        } else {
            // A null or empty list hides the switch and the list and shows the empty message; the
            // sync container keeps its last visibility.
            NSLog.v(TAG, "showAppList", "size: 0");
            allAppsSwitch.setVisibility(View.GONE);
            setNotificationAppListVisibility(false);
        }
    }

    private AppListAdapter getAppListAdapter() {
        if (appsAdapter == null) {
            // Starts with MostRecent as the filter until the spinner calls
            // setCurrentAppListFilter; it is attached only if the recycler view already exists.
            appsAdapter = new AppListAdapter("661", NotificationConstants.AppListFilter.MostRecent);
            if (appsRecyclerView != null) {
                appsRecyclerView.setAdapter(appsAdapter);
            }
        }
        return appsAdapter;
    }

    private void setNotificationAppListVisibility(boolean visible) {
        appsRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        emptyMessageView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Collapses a focused search and returns false; otherwise returns true.
        if (searchView != null && searchView.hasFocus()) {
            searchView.onActionViewCollapsed();
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Concatenating with "" turns the CharSequence into a String; with no menu yet, the
        // keyword becomes empty.
        rememberedKeyword = "" + (searchView != null ? searchView.getQuery() : "");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the observer added in onStart.
        unregisterObservers();
    }

    private void unregisterObservers() {
        getViewModel().getAppList().removeObservers(this);
    }

    @Override
    public void onDestroy() {
        NSLog.i(TAG, "onDestroy", ">>> Enter <<<");
        if (appsAdapter != null && appsRecyclerView != null) {
            appsAdapter.onDetachedFromRecyclerView(appsRecyclerView);
        }
        dismissEnableMoreNotificationDialog();
        parentActivity = null;
        System.gc();
        super.onDestroy();
    }

    private void showEnableMoreNotificationDialog() {
        if (enableMoreNotificationDialog == null) {
            // Built once; later calls only reshow it if hidden. It can't be cancelled or dismissed
            // by touching outside, so the user must press OK or cancel.
            enableMoreNotificationDialog = new CommonDialog(parentActivity, 1, 0, 3);
            enableMoreNotificationDialog.createDialog();
            enableMoreNotificationDialog.setTitle(parentActivity.getString(R.string.enable_notification_access, parentActivity.getString(R.string.samsung_gear)));
            enableMoreNotificationDialog.setMessage(parentActivity.getString(R.string.enable_notification_access_desc, parentActivity.getString(R.string.samsung_gear)));
            enableMoreNotificationDialog.setTextToOkBtn(parentActivity.getString(R.string.enable_notification_access_ok).toUpperCase());
            enableMoreNotificationDialog.setCanceledOnTouchOutside(false);
            enableMoreNotificationDialog.setOkBtnListener(v -> {
                enableMoreNotificationDialog.dismiss();
                try {
                    // OK opens the notification listener settings; if no activity handles it, the
                    // trace is printed and the dialog stays dismissed until onStart checks access
                    // again.
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    parentActivity.startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            });
            enableMoreNotificationDialog.setCancelBtnListener(v -> {
                enableMoreNotificationDialog.dismiss();
                // Cancel closes the whole activity, since the screen needs notification access.
                parentActivity.finish();
            });
            enableMoreNotificationDialog.setCancelable(false);
            enableMoreNotificationDialog.show();
        } else if (!enableMoreNotificationDialog.isShowing()) {
            enableMoreNotificationDialog.show();
        }
    }

    private void dismissEnableMoreNotificationDialog() {
        if (enableMoreNotificationDialog != null) {
            if (enableMoreNotificationDialog.isShowing()) {
                enableMoreNotificationDialog.dismiss();
            }
        }
    }
    /**
     * For each app whose package is in INCOMING_CALL_PACKAGES: with CMC mode on, it is greyed out
     * and marked; otherwise, with connection type 2 and CMC supported for this device, it is
     * greyed out and unmarked; otherwise it is left unchanged.
     */
    private void updateCallAppViewForCmc() {
        ArrayList<AppData> appList = getViewModel().getAllAppsData();

        // With no app data there is nothing to update.
        if (appList == null) {
            return;
        }

        for (int i = 0; i < appList.size() ; i++) {
            NSLog.i(TAG, "updateCallAppViewForCmc: ", "appList packageName" + appList.get(i).getPackageName());

            for (String packageName : PredefineAppList.INCOMING_CALL_PACKAGES) {
                if (appList.get(i).getPackageName().equals(packageName)) {
                    NSLog.i(TAG, "updateCallAppViewForCmc: ", "packageName matched ");

                    if(NotificationUtil.isCmcModeEnabled(getContext())) {
                        appList.get(i).getApp().getAppData().setGreyOut(true);
                        appList.get(i).getApp().getAppData().setMarkOnGreyOut(true);
                    } else if ((NotificationUtil.getConnectionType(getContext()) == 2) && (NotificationUtil.isCMCSupported(getContext(), getDeviceId()))) {
                        appList.get(i).getApp().getAppData().setGreyOut(true);
                        appList.get(i).getApp().getAppData().setMarkOnGreyOut(false);
                    }
                }
            }
        }
    }
}
