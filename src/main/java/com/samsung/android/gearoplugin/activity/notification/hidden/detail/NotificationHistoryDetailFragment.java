/*
 * Shows one app's notification history for one user as a scrolling list. On creation it reads the
 * user id and package name from the host activity's intent. Creating the view sets the title to
 * the app's label, sets up the list and asks the view model to load that package's histories.
 * Starting the fragment subscribes to the view model's per-package data, and each non-empty result
 * either builds the adapter or refreshes it.
 */
package com.samsung.android.gearoplugin.activity.notification.hidden.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SeslRecyclerView;

import com.samsung.android.gearoplugin.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.hidden.NotificationHistoryAdapter;
import com.samsung.android.gearoplugin.activity.notification.hidden.NotificationHistoryViewModel;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class NotificationHistoryDetailFragment extends BaseFragment {

    private NotificationHistoryViewModel notificationHistoryViewModel;
    private NotificationHistoryAdapter notificationHistoryAdapter;
    private Context context;
    private Activity parentActivity;
    private RecyclerView notificationHistoryRecyclerView;
    private String packageName;
    private int userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        context = getActivity();
        parentActivity = (Activity) context;
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                // userId falls back to 0 when the extra is absent, while packageName stays null
                // and is passed on unchanged to the label lookup and the load.
                userId = intent.getIntExtra("userId", 0);
                packageName = intent.getStringExtra("packageName");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_fragment_history, container, false);
        String mTitle = NotificationUtil.getAppLabel(context, packageName);
        parentActivity.setTitle(mTitle);
        initActionBar(mTitle);
        initUi(view);
        // The load starts here, but results reach the list only through the observer registered in
        // onStart; LiveData hands a new observer its latest value, so an early result is still
        // shown.
        getViewModel().loadAllHistoriesByPackage(userId, packageName);
        return view;
    }


        private void initUi(View mainView) {
        notificationHistoryRecyclerView = mainView.findViewById(R.id.notification_history_list_view);
        // set up the RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        notificationHistoryRecyclerView.setLayoutManager(layoutManager);
        SeslRecyclerView.seslSetGoToTopEnabled(notificationHistoryRecyclerView, true, false);
    }

    private NotificationHistoryViewModel getViewModel() {
        // Built on first use and cached. The provider scopes the instance to this fragment, so a
        // recreated fragment may get the same view model back and set its host manager and device
        // id again.
        if (notificationHistoryViewModel == null) {
            notificationHistoryViewModel = ViewModelProviders.of(this).get(NotificationHistoryViewModel.class);
            notificationHistoryViewModel.setNSHostManagerInterface(NSHostManager.getInstance());
            notificationHistoryViewModel.setDeviceId(HostManagerUtils.getCurrentDeviceID(context));
        }
        return notificationHistoryViewModel;
    }
    @Override
    public void onStart() {
        super.onStart();
        showAppList();
    }

    private void showAppList() {
        // onStart runs every time the fragment becomes visible, so this fragment's earlier
        // observers are removed first to avoid duplicate callbacks.
        getViewModel().getNotificationHistoryByPackageData().removeObservers(this);
        getViewModel().getNotificationHistoryByPackageData().observe(this, appsList -> {
            // Null or empty results are ignored, so the list keeps its last contents.
            if (appsList != null && appsList.size() > 0) {
                setNotificationHistoryData(appsList);
            }
        });
    }

    private void setNotificationHistoryData(ArrayList<NotificationHistory> list) {
        // The first non-empty list creates the adapter, which is attached only if initUi has
        // already found the list view.
        if (notificationHistoryAdapter == null) {
            notificationHistoryAdapter = new NotificationHistoryAdapter(context, list);
            if (notificationHistoryRecyclerView != null)
                notificationHistoryRecyclerView.setAdapter(notificationHistoryAdapter);
        } else {
            // Later lists replace the items and redraw every row.
            notificationHistoryAdapter.setItems(list);
            notificationHistoryAdapter.notifyDataSetChanged();
        }
    }

}
