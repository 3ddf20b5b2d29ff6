/*
 * Builds the advanced notification settings screen and connects its rows to the shared
 * DataRepository and to a NotificationCommonViewModel scoped to this fragment. Each onResume
 * resolves the device id, creates the repository once, binds the three row sections and observes
 * the view model's settings data; onPause removes the observers so the next resume can register
 * them again. When settings arrive the rows are filled in, and only then is the power-saving
 * observer registered, which disables most rows while power saving is on. Switch changes go to
 * DataRepository setters only while the switch reports itself pressed, so values filled in by code
 * are not written back.
 */
package com.samsung.android.gearoplugin.activity.notification.advanced;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.common.viewModel.NotificationCommonViewModel;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NotificationAdvancedFeaturesFragment extends BaseFragment {
    private static final String TAG = "NotificationAdvancedFeaturesFragment";
    private Context context;
    private Activity parentActivity;
    private HostManagerInterface hostManagerInterface;
    private NotificationCommonViewModel viewModel;
    private String deviceId;

    // First Area UI
    private SettingDoubleTextWithSwitchItem showOnlyWhileWearingContainer;
    /**
     * Plain text row without a switch. It opens a detail screen when the feature is supported, and
     * its sub text reflects the stored mute state.
     */
    private SettingDoubleTextItem muteConnectedPhoneContainer;
    private SettingDoubleTextWithSwitchItem showWhileUsingPhoneContainer;
    private SettingDoubleTextWithSwitchItem turnOnForNewAppsContainer;

    // Second Area UI
    private SettingDoubleTextWithSwitchItem showWithDetailsContainer;
    private SettingDoubleTextWithSwitchItem notificationIndicatorContainer;
    private SettingDoubleTextWithSwitchItem turnOnScreenContainer;

    // Third Area UI
    private SettingDoubleTextItem autoOpenAppsOnPhoneContainer;

    // Dialog
    private CommonDialog showWhileUsingPhoneDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Static flag on the host activity, cleared before super.onCreate runs.
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Same object as context. Rows are later looked up on this activity rather than on the
        // fragment's own view, which finds them once the fragment view is attached, as it is by
        // onResume.
        parentActivity = (Activity) context;
        hostManagerInterface = HostManagerInterface.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_fragment_advanced_features, container, false);
        parentActivity.setTitle(context.getString(R.string.btn_text_notification_setting));

        String title = getString(R.string.btn_text_notification_setting);
        initActionBar(title);

        HMKillableActivity.setKeyListener(view, R.id.notification_scrollview, getActivity());
        return view;
    }

    /**
     * Created lazily and scoped to this fragment, so every caller in this class shares one
     * instance and its LiveData.
     */
    private NotificationCommonViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NotificationCommonViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onStart() {
        super.onStart();
        String screenID = "665";
        setUpButtonListener(screenID);
    }

    @Override
    public void onResume() {
        super.onResume();
        NSLog.i(TAG, "onResume", ">>> Enter <<<");

        Intent intent = null;
        if (parentActivity != null && parentActivity.getIntent() != null) {
            intent = parentActivity.getIntent();
        }

        // The current device id takes priority. The intent's "device_address" extra is used only
        // when that id is empty, and if neither is available deviceId keeps its earlier value.
        if (!TextUtils.isEmpty(HostManagerUtils.getCurrentDeviceID(context))) {
            setDeviceId(HostManagerUtils.getCurrentDeviceID(context));
        } else if (intent != null) {
            setDeviceId(intent.getStringExtra("device_address"));
        }

        // The repository is a singleton. It is created once, with the application context and the
        // device id found above, and later resumes reuse it.
        if (!DataRepository.getInstance().isCreated()) {
            DataRepository.getInstance().createRepository(context.getApplicationContext(), deviceId);
        }

        // Runs on every resume, so views are looked up again and their listeners replaced each
        // time the screen returns.
        initSettingsUi();
    }

    private void initSettingsUi() {
        getViewModel().registerDataObservers();
        initFirstSectionUi();
        initSecondSectionUi();
        initThirdSectionUi();
        registerSettingsDataObserver();
    }

    private void initFirstSectionUi() {
        showOnlyWhileWearingContainer = parentActivity.findViewById(R.id.show_only_while_wearing_container);
        // Clicking the row flips the switch through toggle. The checked-change listener saves only
        // while the switch reports itself pressed, which filters out the setChecked calls made in
        // setInitialSettingsValue.
        showOnlyWhileWearingContainer.setOnClickListener(v -> showOnlyWhileWearingContainer.toggle());
        showOnlyWhileWearingContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(TAG, "showOnlyWhileWearingContainer::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setShowOnlyWhileWearing(isChecked);
            }
        });

        muteConnectedPhoneContainer = parentActivity.findViewById(R.id.mute_connected_phone_container);
        // Unsupported devices lose the row and its divider together. The field is still assigned
        // and updated in setInitialSettingsValue and setPowerSavingModeSettings.
        if (NotificationSharedUtil.isSupportMuteConnectedPhone()) {
            muteConnectedPhoneContainer.setOnClickListener(v -> NotificationLaunchUtil.launchDetailDescriptionFragment(context,
                    "665", "mute_connected_phone"));
        } else {
            parentActivity.findViewById(R.id.mute_connected_phone_container_with_divider).setVisibility(View.GONE);
        }

        showWhileUsingPhoneContainer = parentActivity.findViewById(R.id.show_while_using_phone_container);
        showWhileUsingPhoneContainer.setOnClickListener(v -> showWhileUsingPhoneContainer.toggle());
        showWhileUsingPhoneContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(TAG, "showWhileUsingPhoneContainer::onCheckedChanged", "isChecked: " + isChecked);

                // Turning this off is refused while the view model reports the lock screen as
                // disabled. A dialog is shown, the switch is put back on, and the repository is
                // not updated on that path.
                if (!isChecked && getViewModel().isLockScreenDisabled()) {
                    showWhileUsingPhoneDialog();
                    showWhileUsingPhoneContainer.setChecked(true);
                } else {
                    DataRepository.getInstance().setShowWhileUsingPhone(isChecked);
                }
            }
        });

        turnOnForNewAppsContainer = parentActivity.findViewById(R.id.turn_on_new_apps_container);
        turnOnForNewAppsContainer.setOnClickListener(v -> turnOnForNewAppsContainer.toggle());
        turnOnForNewAppsContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(TAG, "turnOnForNewAppsContainer::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setTurnOnForNewApps(isChecked);
            }
        });
    }

    private void showWhileUsingPhoneDialog() {
        // Dismisses any dialog still showing, so repeated refusals do not stack dialogs.
        clearDialog();
        showWhileUsingPhoneDialog = NotificationUtil.makeShowWhileUsingPhoneDialog(context);
        showWhileUsingPhoneDialog.show();
    }

    private void clearDialog() {
        if (showWhileUsingPhoneDialog != null && showWhileUsingPhoneDialog.isShowing()) {
            showWhileUsingPhoneDialog.dismiss();
        }
    }

    private void initSecondSectionUi() {
        showWithDetailsContainer = parentActivity.findViewById(R.id.show_with_details_container);
        showWithDetailsContainer.setOnClickListener(v -> showWithDetailsContainer.toggle());
        showWithDetailsContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(TAG, "showWithDetailsContainer::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setShowWithDetails(isChecked);
            }
        });

        LinearLayout notificationIndicatorLayout = parentActivity.findViewById(R.id.notification_indicator_with_divider_container);
        // When the watch-face menu holds the indicator setting, this row is hidden and
        // notificationIndicatorContainer stays null. setInitialSettingsValue tests the same
        // condition before touching it.
        if (getViewModel().isSupportNotificationIndicatorInWatchFaceMenu()) {
            notificationIndicatorLayout.setVisibility(View.GONE);
        } else {
            notificationIndicatorLayout.setVisibility(View.VISIBLE);
            notificationIndicatorContainer = parentActivity.findViewById(R.id.notification_indicator_container);
            notificationIndicatorContainer.setOnClickListener(v -> notificationIndicatorContainer.toggle());
            notificationIndicatorContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
                if (buttonView.isPressed()) {
                    NSLog.d(TAG, "notificationIndicatorContainer::onCheckedChanged", "isChecked: " + isChecked);
                    DataRepository.getInstance().setNotificationIndicator(isChecked);
                }
            });
        }

        turnOnScreenContainer = parentActivity.findViewById(R.id.turn_on_screen_container);
        turnOnScreenContainer.setOnClickListener(v -> turnOnScreenContainer.toggle());
        turnOnScreenContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(TAG, "turnOnScreenContainer::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setTurnOnScreen(isChecked);
            }
        });
    }

    private void initThirdSectionUi() {
        View autoOpenAppsOnPhoneLayout = parentActivity.findViewById(R.id.auto_open_apps_on_phone_layout);
        autoOpenAppsOnPhoneContainer = parentActivity.findViewById(R.id.auto_open_apps_on_phone_container);
        // The container is looked up even when unsupported, because setInitialSettingsValue and
        // setPowerSavingModeSettings update it while it is hidden.
        if (NotificationUtil.isSupportAutoOpenAppsOnPhone(context, hostManagerInterface)) {
            autoOpenAppsOnPhoneLayout.setVisibility(View.VISIBLE);
            autoOpenAppsOnPhoneContainer.setText(NotificationUtil.getAutoOpenAppsOnPhoneTitle(context));
            autoOpenAppsOnPhoneContainer.setOnClickListener(v -> NotificationLaunchUtil.launchDetailDescriptionFragment(context,
                    "665", "intent_auto_open_apps_on_phone"));
        } else {
            NSLog.w(TAG, "initThirdAreaUi", "AutoOpenAppsOnPhoneContainer is not support");
            autoOpenAppsOnPhoneLayout.setVisibility(View.GONE);
        }
    }

    private void registerSettingsDataObserver() {
        // Prevents a second observer from being added while one is active. Since onPause removes
        // the observers, each resume registers this one again.
        if (!getViewModel().getSettingsData().hasActiveObservers()) {
            getViewModel().getSettingsData().observe(this, settings -> {
                if (settings != null) {
                    NSLog.d(TAG, "registerSettingsDataObserver::getSettingsData", settings.toString());
                    setInitialSettingsValue(settings);
                    // Registered only after the first non-null settings arrive, so
                    // setPowerSavingModeSettings can read them when power saving turns off. Later
                    // settings updates reach this line again, but the active-observer check skips
                    // re-registering.
                    registerPowerSavingModeObserver();
                }
            });
        }
    }

    private void setInitialSettingsValue(NotificationSettings settings) {
        showOnlyWhileWearingContainer.setChecked(settings.getShowOnlyWhileWearing());

        // During power saving the mute row stays as setPowerSavingModeSettings left it, which is
        // disabled. Otherwise it is enabled only when show-only-while-wearing is on; for example,
        // showOnlyWhileWearing false with power saving off leaves it disabled.
        if (!getViewModel().isCurrentPowerSavingModeStatus()) {
            muteConnectedPhoneContainer.setEnabled(settings.getShowOnlyWhileWearing());
        }

        // Sub text and colour follow the stored mute state. When muted the row shows the on text
        // in the enabled colour; otherwise it shows the feature description in the sub-title
        // colour.
        muteConnectedPhoneContainer.setSubText(settings.getMuteConnectedPhone() ? R.string.on_text : R.string.setting_mute_connected_phone_desc);
        if (settings.getMuteConnectedPhone()) {
            muteConnectedPhoneContainer.setSubTextColor(context.getResources().getColor(R.color.notifications_main_switch_enable_text));
        } else {
            muteConnectedPhoneContainer.setSubTextColor(context.getResources().getColor(R.color.notifications_sub_title_text));
        }

        showWhileUsingPhoneContainer.setChecked(settings.getShowWhileUsingPhone());
        turnOnForNewAppsContainer.setChecked(settings.getTurnOnForNewApps());
        showWithDetailsContainer.setChecked(settings.getShowWithDetails());

        if (!getViewModel().isSupportNotificationIndicatorInWatchFaceMenu()) {
            notificationIndicatorContainer.setChecked(settings.getNotificationIndicator());
        }
        turnOnScreenContainer.setChecked(settings.getTurnOnScreen());

        // This row only shows an on or off summary. The setting is changed on the detail screen
        // that its click opens.
        autoOpenAppsOnPhoneContainer.setSubText(settings.getAutoOpenAppsOnPhone() ? R.string.on_text : R.string.off_text);
    }

    private void registerPowerSavingModeObserver() {
        if (!getViewModel().getPowerSavingModeStatusData().hasActiveObservers()) {
            getViewModel().getPowerSavingModeStatusData().observe(this, isPowerSavingMode -> {
                if (isPowerSavingMode != null) {
                    NSLog.i(TAG, "registerPowerSavingModeObserver::getPowerSavingModeStatusData", isPowerSavingMode.toString());
                    setPowerSavingModeSettings(isPowerSavingMode);
                }
            });
        }
    }

    private void setPowerSavingModeSettings(boolean isPowerSavingMode) {
        NSLog.d(TAG, "setPowerSavingModeSettings", ">>> Hit <<<");
        // Power saving on disables six rows. The indicator and new-apps rows are left as they are.
        showOnlyWhileWearingContainer.setEnabled(!isPowerSavingMode);

        if (isPowerSavingMode) {
            muteConnectedPhoneContainer.setEnabled(false);
        } else {
            // With power saving off, the mute row again follows show-only-while-wearing from the
            // latest settings. With no settings yet, it keeps its current enabled state.
            NotificationSettings settings = getViewModel().getSettingsData().getValue();
            if (settings != null) {
                muteConnectedPhoneContainer.setEnabled(settings.getShowOnlyWhileWearing());
            }
        }

        showWhileUsingPhoneContainer.setEnabled(!isPowerSavingMode);
        showWithDetailsContainer.setEnabled(!isPowerSavingMode);
        turnOnScreenContainer.setEnabled(!isPowerSavingMode);
        autoOpenAppsOnPhoneContainer.setEnabled(!isPowerSavingMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers are removed here and added again in onResume, so updates reach the rows only
        // between resume and pause.
        unregisterObservers();
    }

    private void unregisterObservers() {
        getViewModel().getPowerSavingModeStatusData().removeObservers(this);
        getViewModel().getSettingsData().removeObservers(this);
    }

    @Override
    public void onDestroy() {
        NSLog.i(TAG, "onDestroy", ">>> Enter <<<");
        // Dismisses a still-showing lock-screen dialog before the fragment is destroyed.
        clearDialog();

        System.gc();

        super.onDestroy();
    }
}
