/*
 * Shows the notification detail screen for one app, whose package name comes from the host
 * activity's intent. onResume hands that name to ManageNotificationsDetailViewModel, prepares the
 * list view and starts observing the view model's app data. Each emission stores currentAppData
 * and rebuilds the title, the per-user app list, the alert settings section and the main switch.
 * It closes the activity instead when checkAllAppsBlocked reports that every app is blocked. User
 * changes to the main switch, the on-watch style switch and the alert/silent choice are sent to
 * the view model. The observer is removed in onPause, so the screen updates only while it is
 * resumed.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.manage.detail.util.WorkspaceNameComparator;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AlertStyle;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManageNotificationsDetailFragment extends BaseFragment {
    private static final String TAG = "ManageNotificationsDetailFragment";

    private ManageNotificationsDetailViewModel viewModel;
    private Context context;
    private Activity parentActivity;
    private AppData currentAppData;
    private RecyclerView appListRecyclerView;
    private AppListAdapter appListAdapter;

    private LinearLayout receiveNotificationsContainer;
    private MainSwitch mainSwitch;
    private LinearLayout alertStyleContainer;
    private SettingSingleTextWithSwitchItem setNotificationStyleOnWatchContainer;
    private RadioButton alertRadioButton;
    private RadioButton silentRadioButton;
    private SettingDoubleTextItem soundSetting;
    private SettingDoubleTextItem vibrationSetting;
    private LinearLayout detailSettingsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        context = getContext();
        // The host context is cast to an Activity, and every later view lookup goes through
        // parentActivity rather than the fragment's own view.
        parentActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.notification_fragment_manage_detail, container, false);
        HMKillableActivity.setKeyListener(layout, R.id.notification_scrollview, getActivity());
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        setUpButtonListener("666");
    }

    @Override
    public void onResume() {
        super.onResume();

        // With an empty or missing packageName extra the method returns before initUi and
        // registerObserver, so nothing is observed. If there is no intent at all, it carries on
        // without setting a name.
        Intent launchIntent = parentActivity.getIntent();
        if (launchIntent != null) {
            String packageName = launchIntent.getStringExtra("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                getViewModel().setPackageName(packageName);
            } else {
                NSLog.e(TAG, "onResume", "packageName is null");
                return;
            }
        }

        initUi();
        registerObserver();
    }

    private void initUi() {
        receiveNotificationsContainer = parentActivity.findViewById(R.id.receive_notifications_container);

        appListRecyclerView = parentActivity.findViewById(R.id.manage_detail_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        appListRecyclerView.setLayoutManager(layoutManager);
        appListRecyclerView.setNestedScrollingEnabled(false);
        appListRecyclerView.setItemAnimator(null);
        // initUi runs on every resume, so this check keeps dividers from piling up on the same
        // list.
        if (appListRecyclerView.getItemDecorationCount() == 0) {
            appListRecyclerView.addItemDecoration(new DividerAppListItemDecorator(context));
        }
    }

    /**
     * With userInteraction false, only the UI follows value. With true, the choice is also saved:
     * for multi-user apps it is written to the alert settings and sent by package name, and for
     * single apps the view model marks the app. In both cases, contents visibility follows value.
     */
    private void setMainSwitch(boolean value, boolean userInteraction) {
        NSLog.d(TAG, "setMainSwitch", "isChecked: " + value + ", userInteraction: " + userInteraction);
        mainSwitch.setChecked(value);
        if (userInteraction) {
            if (currentAppData.hasMultiUserPackages()) {
                currentAppData.getAlertSettings().setAppIsOnOff(value);
                getViewModel().setAppAlertOnOff(currentAppData.getAlertSettings().getPackageName(), value);
            } else {
                getViewModel().setAppMarked(currentAppData, value);
            }
        }

        showContents(value);
    }

    private void registerObserver() {
        // The fragment is the lifecycle owner, and the observer is removed in onPause, so every
        // resume registers a fresh observer.
        getViewModel().getAppData().observe(this, appData -> {
            if (appData != null) {
                NSLog.d(TAG, "getAppData::onChanged", "Label: " + SharedCommonUtils.getPrivacyName(appData.getLabel()));

                currentAppData = appData;

                boolean allAppsBlocked = currentAppData.checkAllAppsBlocked(context);
                // When all of the app's packages are blocked, the detail screen has nothing to
                // show and the activity is closed.
                if (allAppsBlocked) {
                    parentActivity.finish();
                    return;
                }

                setAppData();
            }
        });
    }

    private void setAppData() {
        String label = currentAppData.getLabel();
        parentActivity.setTitle(label);
        initActionBar(label);

        setAppDataList();
        setAlertDetailData();
        initMainSwitch();
    }

    private void initMainSwitch() {
        mainSwitch = parentActivity.findViewById(R.id.manage_detail_main_switch);
        // Clicking computes the new state from the switch's current one and saves it; each
        // emission installs a new listener on the switch.
        mainSwitch.setOnClickListener(v -> {
            setMainSwitch(!mainSwitch.isChecked(), true);
        });

        // The initial state comes from the alert-settings on/off flag for multi-user apps and from
        // the app's mark otherwise, matching where setMainSwitch saves it.
        if (currentAppData.hasMultiUserPackages()) {
            setMainSwitch(currentAppData.getAlertSettings().isAppIsOnOff(), false);
        } else {
            setMainSwitch(currentAppData.getApp().getAppData().getMark(), false);
        }
    }

    private void setAppDataList() {
        // Only apps with several user packages get a per-user list, sorted with
        // WorkspaceNameComparator; for other apps the list is not filled and its container is
        // hidden.
        boolean multiAppData = currentAppData.hasMultiUserPackages();
        if (multiAppData) {
            ArrayList<AppData> appDataList = new ArrayList<>();
            for (App app : currentAppData.getApps()) {
                appDataList.add(NotificationUtil.convertToDetailAppData(app.getAppData()));
            }

            Collections.sort(appDataList, new WorkspaceNameComparator(context));
            // getAppListAdapter creates the adapter on first use and attaches it to the list view
            // found in initUi.
            getAppListAdapter().setItems(appDataList);
        }
        receiveNotificationsContainer.setVisibility(multiAppData ? View.VISIBLE : View.GONE);
    }

    private void setAlertDetailData() {
        LinearLayout alertSettingsLayout = parentActivity.findViewById(R.id.alert_style_settings_layout);

        NotificationApp notificationApp = currentAppData.getApp().getAppData();
        // Virtual apps are checked for alert-settings support by their real package name.
        String packageName = notificationApp.isVirtualApp() ? notificationApp.getRealPackageName() : notificationApp.getPackageName();
        if (getViewModel().isSupportAlertSettings(packageName)) {
            alertSettingsLayout.setVisibility(View.VISIBLE);

            AlertSettings alertSettings = currentAppData.getAlertSettings();
            if (alertSettings != null) {
                initAlertSettingsUi();
                setNotificationStyleOnWatchContainer.getSwitch().jumpDrawablesToCurrentState();
                setNotificationStyleOnWatchContainer.setChecked(alertSettings.isNotificationStyleOnWatch());
                showAlertStyleContainer(alertSettings.isNotificationStyleOnWatch());
                setAlertStyle(alertSettings.getAlertStyle(), false);
                // The sound subtitle is filled only when a speaker is supported, matching when
                // initAlertSettingsUi shows the sound row.
                if (getViewModel().isSupportSpeaker(context)) {
                    soundSetting.setSubText(getSoundSettingDescription(alertSettings));
                }
                vibrationSetting.setSubText(getVibrationSettingDescription(alertSettings));
            } else {
                NSLog.e(TAG, "setAlertDetailData", currentAppData.getPackageName() + " alert setting is null");
                alertSettingsLayout.setVisibility(View.GONE);
            }
        } else {
            alertSettingsLayout.setVisibility(View.GONE);
        }
    }

    private void showAlertStyleContainer(boolean value) {
        alertStyleContainer.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void initAlertSettingsUi() {
        alertStyleContainer = parentActivity.findViewById(R.id.alert_style_container);

        setNotificationStyleOnWatchContainer = parentActivity.findViewById(R.id.notification_style_on_watch);
        setNotificationStyleOnWatchContainer.setOnClickListener(v -> {
            setNotificationStyleOnWatchContainer.toggle();
        });
        setNotificationStyleOnWatchContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed filters out programmatic changes such as the setChecked call in
            // setAlertDetailData, so only a press on the switch saves the value and shows or hides
            // the alert style options.
            if (buttonView.isPressed()) {
                setNotificationStyleOnWatch(isChecked);
                showAlertStyleContainer(isChecked);
            }
        });

        initRadioButton();

        soundSetting = parentActivity.findViewById(R.id.notification_sound_setting);
        View detailsSettingsDivider = parentActivity.findViewById(R.id.details_settings_divider);

        boolean supportSpeaker = getViewModel().isSupportSpeaker(context);
        if (supportSpeaker) {
            // The sound row gets a click listener only when a speaker is supported; otherwise the
            // row and its divider are hidden.
            soundSetting.setOnClickListener(v -> {
                NotificationLaunchUtil.launchAlertSettingsFragment(context, "sound_setting", currentAppData.getAlertSettings().getPackageName());
            });
        }
        soundSetting.setVisibility(supportSpeaker ? View.VISIBLE : View.GONE);
        detailsSettingsDivider.setVisibility(supportSpeaker ? View.VISIBLE : View.GONE);

        vibrationSetting = parentActivity.findViewById(R.id.notification_vibration_setting);
        vibrationSetting.setOnClickListener(v -> {
            NotificationLaunchUtil.launchAlertSettingsFragment(context, "vibrate_setting", currentAppData.getAlertSettings().getPackageName());
        });
    }

    private void initRadioButton() {
        LinearLayout alertRadio = parentActivity.findViewById(R.id.alert_radio_button_container);
        LinearLayout silentRadio = parentActivity.findViewById(R.id.silent_radio_button_contianer);
        // Both rows use the same child ids, so each radio button, icon and title is looked up
        // inside its own container.
        alertRadioButton = alertRadio.findViewById(R.id.radio_button);
        silentRadioButton = silentRadio.findViewById(R.id.radio_button);

        ImageView alertIcon = alertRadio.findViewById(R.id.icon_image_view);
        alertIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_alert_settings_alert));
        alertIcon.setVisibility(View.VISIBLE);

        TextView alertTitle = alertRadio.findViewById(R.id.title);
        alertTitle.setText(R.string.alert_style_alert);

        ImageView silentIcon = silentRadio.findViewById(R.id.icon_image_view);
        silentIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_alert_settings_silent));
        silentIcon.setVisibility(View.VISIBLE);

        TextView SilentTitle = silentRadio.findViewById(R.id.title);
        SilentTitle.setText(R.string.alert_style_slient);
        // Row clicks pass userInteraction true, so the chosen style is saved as well as shown.
        alertRadio.setOnClickListener(v -> setAlertStyle(AlertStyle.Alert.getId(), true));
        silentRadio.setOnClickListener(v -> setAlertStyle(AlertStyle.Silent.getId(), true));
        detailSettingsContainer = parentActivity.findViewById(R.id.detail_settings_container);
    }

    private void setAlertStyle(int style, boolean userInteraction) {
        NSLog.v(TAG, "setAlertStyle", "style: " + style);

        // When getItem gives null for the stored id, the radios and detail settings stay as they
        // were.
        AlertStyle alertStyle = AlertStyle.getItem(style);
        if (alertStyle != null) {
            alertRadioButton.setChecked(alertStyle == AlertStyle.Alert);
            // Any style other than Alert checks the silent radio, and the sound and vibration
            // details are shown only for Alert.
            silentRadioButton.setChecked(alertStyle != AlertStyle.Alert);
            detailSettingsContainer.setVisibility(alertStyle == AlertStyle.Alert ? View.VISIBLE : View.GONE);

            if (userInteraction) {
                currentAppData.getAlertSettings().setAlertStyle(style);
                getViewModel().setAppAlertStyle(style);
            } else {
                // When the UI is only being synced from stored data, the radio animations are
                // skipped so the stored state appears at once.
                alertRadioButton.jumpDrawablesToCurrentState();
                silentRadioButton.jumpDrawablesToCurrentState();
            }
        }
    }

    private String getSoundSettingDescription(AlertSettings alertSettings) {
        List<?> itemList = viewModel.getSoundItemList(context, false);
        // The stored sound value is offset by one into the item list; for example, a sound value
        // of 0 reads entry 1.
        return (String) itemList.get(alertSettings.getSound() + 1);
    }

    private String getVibrationSettingDescription(AlertSettings alertSettings) {
        List<?> itemList = viewModel.getVibrationItemList(context, false);
        // The vibration value uses the same offset of one, so a vibration value of 2 reads entry
        // 3.
        return (String) itemList.get(alertSettings.getVibration() + 1);
    }

    private AppListAdapter getAppListAdapter() {
        if (appListAdapter == null) {
            // The adapter is created once; if the list view has not been found yet, it is created
            // without being attached.
            appListAdapter = new AppListAdapter("666", AppListFilter.All);
            if (appListRecyclerView != null) {
                appListRecyclerView.setAdapter(appListAdapter);
            }
        }

        return appListAdapter;
    }

    private ManageNotificationsDetailViewModel getViewModel() {
        if (viewModel == null) {
            // The view model is scoped to this fragment and is looked up once, then cached.
            viewModel = ViewModelProviders.of(this).get(ManageNotificationsDetailViewModel.class);
        }

        return viewModel;
    }

    private void showContents(boolean value) {
        // The app contents and the block description are mutually exclusive: exactly one of them
        // is visible for a given switch value.
        parentActivity.findViewById(R.id.contents_container).setVisibility(value ? View.VISIBLE : View.GONE);
        parentActivity.findViewById(R.id.block_description_container).setVisibility(value ? View.GONE : View.VISIBLE);
    }

    private void setNotificationStyleOnWatch(boolean checked) {
        // The local alert settings are updated together with the view model, so later rebuilds
        // from currentAppData show the new value.
        currentAppData.getAlertSettings().setNotificationStyleOnWatch(checked);
        getViewModel().setNotificationStyleOnWatch(checked);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObservers();
    }

    private void unregisterObservers() {
        // This removes every observer this fragment owns on the app data, and it pairs with
        // registerObserver in onResume.
        getViewModel().getAppData().removeObservers(this);
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
