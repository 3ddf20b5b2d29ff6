/*
 * Screen for choosing one app's notification sound or vibration. It reads the screen type and
 * package name from the host activity's intent, hands the package to the view model, and observes
 * that model's app data. Each posted AppData rebuilds the radio list with the app's stored value
 * checked. A pick from the list is shifted back by one and written to both the AlertSettings
 * object and the view model.
 */
package com.samsung.android.gearoplugin.activity.notification.manage.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class NotificationAlertSettingsFragment extends BaseFragment {

    private static final String TAG = "NotificationAlertSettingsFragment";
    private ManageNotificationsDetailViewModel viewModel;
    private Context context;
    private Activity parentActivity;
    private String screenType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getContext();
        // The host context is used as an Activity for its intent, title, finish and view lookup.
        this.parentActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_alert_setting_layout, container, false);

        Intent intent = parentActivity.getIntent();
        screenType = NotificationUtil.emptyIfNull(intent.getStringExtra("screenType"));
        String packageName = NotificationUtil.emptyIfNull(intent.getStringExtra("packageName"));

        // Without a package the fragment returns no view and registers no observers, so nothing is
        // shown.
        if (TextUtils.isEmpty(packageName)) {
            NSLog.e(TAG, "onCreateView", "packageName is null");
            return null;
        }

        NSLog.d(TAG, "onCreateView", "screenType: " + screenType + ", packageName: " + packageName);

        // This must come before registerObserver. It starts the repository observer that posts the
        // AppData matching this package.
        getViewModel().setPackageName(packageName);
        registerObserver();

        return view;
    }

    private void registerObserver() {
        // The fragment is the lifecycle owner here, and onDestroyView removes these observers by
        // that same owner.
        getViewModel().getAppData().observe(this, data -> {
            if (data != null) {
                NSLog.d(TAG, "getAppData::onChanged", data.getLabel());
                setAppData(data);
            }
        });
    }

    private void setAppData(AppData appData) {
        String title = null;

        int selectedIndex = 0;
        AlertSettings setting = appData.getAlertSettings();
        ArrayList<String> items = null;

        // The list puts a default entry at position 0, so a stored value maps to position value +
        // 1. For example, stored sound 2 is position 3, and stored -1 is position 0.
        switch (screenType) {
            case "sound_setting":
                title = getString(R.string.notification_sound);
                items = getViewModel().getSoundItemList(context, true);
                selectedIndex = setting.getSound() + 1;
                break;
            case "vibrate_setting":
                title = getString(R.string.notification_vibration);
                items = getViewModel().getVibrationItemList(context, true);
                selectedIndex = setting.getVibration() + 1;
                break;
            default:
                // Any screen type other than the two handled here closes the activity, and no list
                // is built.
                parentActivity.finish();
                return;
        }

        if (!TextUtils.isEmpty(title)) {
            parentActivity.setTitle(title);
            initActionBar(title);
        }

        AdapterListener listener = index -> {
            NSLog.d(TAG, "onSelectedIndex", "index: " + index);

            // The first item is the default entry, so item positions are shifted by one
            index--;

            // Choosing the default row sends index -1 (0 - 1) to both the settings object and the
            // view model.
            switch (screenType) {
                case "sound_setting":
                    setting.setSound(index);
                    getViewModel().setAppAlertSound(index);
                    break;
                case "vibrate_setting":
                    setting.setVibration(index);
                    getViewModel().setAppAlertVibration(index);
                    break;
                default:
                    break;
            }
        };

        // A new adapter is built on every data update, so the checked row always follows the
        // latest stored value.
        NotificationAlertSettingsAdapter adapter =
                new NotificationAlertSettingsAdapter(context, screenType, listener);
        adapter.setItems(items, selectedIndex);

        // The list is found through the activity's views, not through the view returned by
        // onCreateView.
        RecyclerView recyclerView = parentActivity.findViewById(R.id.alert_settings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        // Data updates can run this method many times. The count check stops dividers from
        // stacking on the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerAppListItemDecorator(context, 60));
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Created lazily and scoped to this fragment, so later calls reuse the same instance and its
     * package name.
     */
    private ManageNotificationsDetailViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(ManageNotificationsDetailViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are added only in onCreateView, so they are removed with the view.
        unregisterObservers();
    }

    private void unregisterObservers() {
        // Removes every observer this fragment registered on the app data, leaving observers with
        // other owners in place.
        getViewModel().getAppData().removeObservers(this);
    }

    public interface AdapterListener {
        void onSelectedIndex(int index);
    }
}
