/*
 * Shows the watch's notification history as a list, with a wear-status line above it and a menu
 * that switches between two sort modes. The view model is created lazily in getViewModel, which
 * also gives it the host manager and current device id, so every view-model call goes through that
 * method. onCreateView builds the views and starts loading wear status and histories. onStart then
 * attaches the observer that feeds the loaded list into the adapter, which is created on the first
 * non-empty data and refreshed after that. Tapping a row opens a detail screen for that record's
 * user and package.
 */
package com.samsung.android.gearoplugin.activity.notification.hidden;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SeslRecyclerView;

import com.samsung.android.gearoplugin.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.hidden.detail.NotificationHistoryDetailFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class NotificationHistoryFragment extends BaseFragment {
    public static int MODE_SORT_BY_EVENT_TIME = 0;
    public static int MODE_SORT_BY_APPS = 1;

    private Context context;
    private Activity parentActivity;
    private MenuItem byApp;
    private MenuItem allApps;
    private NotificationHistoryViewModel notificationHistoryViewModel;
    private TextView wearStatusTextView;
    private RecyclerView notificationHistoryRecyclerView;

    private NotificationHistoryAdapter notificationHistoryAdapter;
    /**
     * In the shown code, mode only decides which of the two sort menu items is visible.
     */
    private int mode = MODE_SORT_BY_EVENT_TIME;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        // The host activity serves as both the context and the activity whose title is set; the
        // cast expects getActivity to return an Activity.
        context = getActivity();
        parentActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.notification_fragment_history, container, false);
        parentActivity.setTitle(context.getString(R.string.notification_history));
        initActionBar(getString(R.string.notification_history));
        initUi(mainView);

        // Both loads publish through LiveData, which keeps the latest value, so the history
        // observer attached later in onStart still gets the list loaded here.
        getViewModel().loadWatchWearStatus();
        getViewModel().loadHistories();

        // Without this call, onCreateOptionsMenu is never invoked and the sort items never appear.
        setHasOptionsMenu(true);

        return mainView;
    }

    private void initUi(View mainView) {
        wearStatusTextView = mainView.findViewById(R.id.notification_history_wear_status);
        wearStatusTextView.setVisibility(View.VISIBLE);

        // Bound to this fragment's lifecycle; a null value is skipped, and otherwise the text
        // reads e.g. "Wear status: true" in white, or "Wear status: false" in red.
        getViewModel().getWatchWearStatus().observe(this, wearStatus -> {
            if (wearStatus != null) {
                wearStatusTextView.setText("Wear status: " + wearStatus.toString());
                if (wearStatus) {
                    wearStatusTextView.setTextColor(Color.WHITE);
                } else {
                    wearStatusTextView.setTextColor(Color.RED);
                }
            }
        });

        notificationHistoryRecyclerView = mainView.findViewById(R.id.notification_history_list_view);
        notificationHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        SeslRecyclerView.seslSetGoToTopEnabled(notificationHistoryRecyclerView, true, false);
        DividerAppListItemDecorator itemDecorator = new DividerAppListItemDecorator(context);
        notificationHistoryRecyclerView.addItemDecoration(itemDecorator);
    }

    /**
     * The setters run only while the field is null, which is once per fragment instance; a
     * recreated fragment gets back the retained view model and sets the host manager and device id
     * on it again.
     */
    private NotificationHistoryViewModel getViewModel() {
        if (notificationHistoryViewModel == null) {
            notificationHistoryViewModel = ViewModelProviders.of(this).get(NotificationHistoryViewModel.class);
            notificationHistoryViewModel.setNSHostManagerInterface(NSHostManager.getInstance());
            notificationHistoryViewModel.setDeviceId(HostManagerUtils.getCurrentDeviceID(context));
        }
        return notificationHistoryViewModel;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_notification_history, menu);

        byApp = menu.findItem(R.id.action_sort_by_apps);
        allApps = menu.findItem(R.id.action_sort_by_event_time);
        // The menu can be built after mode has already changed, so the visibility is synced here
        // as well as after each selection.
        setMenuVisible();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort_by_event_time) {
            mode = MODE_SORT_BY_EVENT_TIME;
        } else if (item.getItemId() == R.id.action_sort_by_apps) {
            mode = MODE_SORT_BY_APPS;
        }
        // Histories are reloaded on any menu selection, including items that match neither sort
        // id.
        getViewModel().loadHistories();
        setMenuVisible();
        return super.onOptionsItemSelected(item);
    }

    private void setMenuVisible() {
        // Guarded because the menu items stay null until onCreateOptionsMenu has run.
        if (byApp != null && allApps != null) {
            // Only the item for the other mode is shown: in event-time mode (0) only "by apps" is
            // visible, and in apps mode (1) only "by event time".
            byApp.setVisible(mode == MODE_SORT_BY_EVENT_TIME);
            allApps.setVisible(mode == MODE_SORT_BY_APPS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showAppList();
    }

    private void setNotificationHistoryData(ArrayList<NotificationHistory> data) {
        // The adapter is created only once; later data replaces its list and forces a full rebind.
        if (notificationHistoryAdapter == null) {
            notificationHistoryAdapter = new NotificationHistoryAdapter(context, data);
            notificationHistoryAdapter.setListener(history -> {
                // The detail screen is opened as a second-level activity, with the record's user
                // id and package name passed as extras.
                Intent notificationHistoryDetailIntent = Navigator.getSecondLvlIntent(context, NotificationHistoryDetailFragment.class, null);
                notificationHistoryDetailIntent.putExtra("userId", history.getUserId());
                notificationHistoryDetailIntent.putExtra("packageName", history.getPackageName());
                startActivity(notificationHistoryDetailIntent);
            });
            // The view may not exist yet, so the adapter is attached only when the RecyclerView
            // has been set up.
            if (notificationHistoryRecyclerView != null)
                notificationHistoryRecyclerView.setAdapter(notificationHistoryAdapter);
        } else {
            notificationHistoryAdapter.setItems(data);
            notificationHistoryAdapter.notifyDataSetChanged();
        }
    }

    private void showAppList() {
        Observer<ArrayList<NotificationHistory>> observer = data -> {
            // Null or empty results are ignored, so a reload that returns nothing leaves the
            // previous list on screen.
            if (data != null && data.size() > 0) {
                setNotificationHistoryData(data);
            }
        };
        // onStart runs each time the screen comes back, so earlier observers are removed first;
        // otherwise each return would add another observer and bind the same data repeatedly.
        getViewModel().getNotificationHistoryData().removeObservers(this);
        getViewModel().getNotificationHistoryData().observe(this, observer);
    }

    /**
     * Passed into the adapter so row taps reach the fragment, which decides what to open.
     */
    public interface AdapterListener {
        void onClicked(NotificationHistory history);
    }
}
