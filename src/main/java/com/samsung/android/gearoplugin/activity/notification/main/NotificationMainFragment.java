/*
 * Builds the main notification settings screen: a master switch, three toggle rows, a link to all
 * notification settings, and two app lists (newly installed apps and apps that recently sent
 * notifications). Each resume waits until HostManagerInterface is available, creates the
 * DataRepository if needed, shows a progress layout and looks up the views. It then starts a chain
 * of LiveData observers: power saving status, then settings, then new apps, then recent apps, then
 * the "see all" row, whose setup hides the progress layout. User toggles are written back through
 * DataRepository. All observers are removed on pause, so the chain is registered again on the next
 * resume.
 */
package com.samsung.android.gearoplugin.activity.notification.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.common.viewModel.NotificationCommonViewModel;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class NotificationMainFragment extends BaseFragment {

    /**
     * Tag passed to every NSLog and Log call in this class.
     */
    private final static String TAG = "NotificationMainFragment";

    /**
     * Read again from the launching intent's "OOBE" extra on each resume; when true the hint view
     * is hidden instead of filled.
     */
    private boolean isFromOobe = false;
    private Context context;
    /**
     * Every view lookup in this screen goes through the host activity rather than the fragment's
     * inflated view.
     */
    private Activity parentActivity;
    /**
     * Taken from HostManagerUtils on each resume, falling back to the intent's "device_address"
     * extra when empty; used to create the repository and in the CMC support check.
     */
    private String deviceId;
    private HostManagerInterface hostManagerInterface;
    private MainSwitch mainSwitch;
    private SettingDoubleTextWithSwitchItem showOnlyWhileWearingContainer;
    private SettingDoubleTextWithSwitchItem showWhileUsingPhoneContainer;
    private SettingDoubleTextWithSwitchItem turnOnForNewAppsContainer;
    private LinearLayout seeAllNotificationSettingsContainer;
    private View newAppsContainer;
    private RecyclerView newAppsRecyclerView;
    /**
     * Created lazily by getNewAppsAdapter, and attached to the recycler view at that time if the
     * recycler view exists.
     */
    private AppListAdapter newAppsAdapter;
    private View recentReceivedAppsContainer;
    private RecyclerView recentReceivedAppsRecyclerView;
    /**
     * Created lazily by getRecentReceivedAppsAdapter, in the same way as the new-apps adapter.
     */
    private AppListAdapter recentReceivedAppsAdapter;
    private NotificationCommonViewModel viewModel;
    /**
     * Holds the most recently inflated "see all" row so setEnableSeeAllContainer can enable or
     * disable it later.
     */
    private View seeAllView;
    private SettingSingleTextItem appsToGoContainer;
    /**
     * Kept so an open dialog can be dismissed before a new one is made, and again in onDestroy.
     */
    private CommonDialog showWhileUsingPhoneDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static flag is cleared on every creation, before the base class runs its own
        // onCreate.
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        context = getContext();
        // The cast holds while the fragment is attached to an Activity, because getContext then
        // returns the host activity.
        parentActivity = (Activity) context;

        hostManagerInterface = HostManagerInterface.getInstance();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The same "660" string is passed to every logging call, adapter and launcher on this
        // screen.
        NotificationLoggingUtils.sendSALogForEnterScreen("660");

        View view = inflater.inflate(R.layout.notification_fragment_main, container, false);

        parentActivity.setTitle(context.getString(R.string.menu_notification));
        initActionBar(getString(R.string.menu_notification));

        // Key handling is bound to the scroll view inside the inflated layout, using the host
        // activity.
        HMKillableActivity.setKeyListener(view, R.id.notification_scrollview, getActivity());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setUpButtonListener("660");
    }

    @Override
    public void onResume() {
        super.onResume();
        NSLog.i(TAG, "onResume", ">>> Enter <<<");

        // Stays null when there is no host activity or intent, and the "device_address" fallback
        // below is skipped in that case.
        Intent intent = null;
        if (parentActivity != null && parentActivity.getIntent() != null) {
            intent = parentActivity.getIntent();
            isFromOobe = intent.getBooleanExtra("OOBE", false);
        }

        deviceId = HostManagerUtils.getCurrentDeviceID(context);
        // Example: if HostManagerUtils returns "" and the intent carries "device_address", that
        // extra becomes the device id.
        if (TextUtils.isEmpty(deviceId) && intent != null) {
            deviceId = intent.getStringExtra("device_address");
        }

        // When the interface is not yet connected, processOnResume is queued as a connection
        // callback and runs later instead of now.
        if (!hostManagerInterface.IsAvailable()) {
            NSLog.w(TAG, "onResume", "HostManagerInterface is not available. Waiting connection");
            hostManagerInterface.addConnCallbackToQ(() -> {
                NSLog.d(TAG, "onResume", "onConnected HostManagerInterface");
                processOnResume();
            }, 0);
        } else {
            processOnResume();
        }
    }

    /**
     * The repository is created only when isCreated reports false, and always before the view
     * model registers its data observers. The progress layout shown here stays visible until
     * initSeeAllUi runs at the end of the observer chain, which initSettingsUi starts.
     */
    private void processOnResume() {
        if (!DataRepository.getInstance().isCreated()) {
            DataRepository.getInstance().createRepository(
                    context.getApplicationContext(),
                    deviceId
            );
        }

        setLoadingLayout(true);

        getViewModel().registerDataObservers();

        initSettingsUi();
        initNewAppsUi();
        initRecentReceivedAppsUi();
        initHintViewUi();
    }

    /**
     * Swaps the progress layout and the main layout. It does nothing when the fragment has no
     * view.
     */
    private void setLoadingLayout(boolean isLoading) {
        NSLog.d(TAG, "setLoadingLayout", "enable: " + isLoading);
        if (getView() != null) {
            getView().findViewById(R.id.notification_progress_layout).setVisibility(isLoading
                    ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.notification_main_layout).setVisibility(isLoading
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Existing hints are removed first, so repeated calls on resume or on power saving changes do
     * not pile up buttons.
     */
    private void initHintViewUi() {
        HintView hintView = parentActivity.findViewById(R.id.notification_main_hint_view);
        if (hintView != null) {
            hintView.removeAllHintView();
            if (isFromOobe) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setButtons(getViewModel().getHints());
            }
        }
    }

    /**
     * The switch rows are looked up before the power saving observer is registered, because that
     * observer's callbacks and setMainSwitch use these fields.
     */
    private void initSettingsUi() {
        initMainSwitchUi();
        initShowOnlyWhileWearingUi();
        initShowWhileUsingPhoneUi();
        initTurnOnForNewApps();
        initSeeAllNotificationSettingsUi();

        registerPowerSavingModeObserver();
    }

    /**
     * The hasActiveObservers guard keeps repeated calls from adding a second observer while one is
     * already attached.
     */
    private void registerSettingsDataObserver() {
        if (!getViewModel().getSettingsData().hasActiveObservers()) {
            getViewModel().getSettingsData().observe(
                    this,
                    notificationSettings -> {
                        if (notificationSettings != null) {
                            NSLog.i(
                                    TAG,
                                    "registerSettingsDataObserver::getSettingsData",
                                    notificationSettings.toString()
                            );
                            // Settings are applied to the switches before the new-apps observer is
                            // attached. Later emissions call registerNewAppDataObserver again, and
                            // its guard turns that into a no-op.
                            setInitialSettingsValue(notificationSettings);
                            registerNewAppDataObserver();
                        }
                    }
            );
        }
    }

    /**
     * First link of the observer chain. The settings observer is attached only after a non-null
     * power saving value arrives.
     */
    private void registerPowerSavingModeObserver() {
        if (!getViewModel().getPowerSavingModeStatusData().hasActiveObservers()) {
            getViewModel().getPowerSavingModeStatusData().observe(
                    this,
                    isActivated -> {
                        if (isActivated != null) {
                            NSLog.i(
                                    TAG,
                                    "registerPowerSavingModeObserver::getPowerSavingModeStatusData",
                                    isActivated.toString()
                            );
                            setPowerSavingModeSettings(isActivated);
                            registerSettingsDataObserver();
                        }
                    }
            );
        }
    }

    /**
     * Switch states are set with setChecked here. Their change listeners act only on pressed
     * switches, so these calls are not written back through them.
     */
    private void setInitialSettingsValue(NotificationSettings notificationSettings) {
        showOnlyWhileWearingContainer.setChecked(notificationSettings.getShowOnlyWhileWearing());
        showWhileUsingPhoneContainer.setChecked(notificationSettings.getShowWhileUsingPhone());
        // Forced on while the phone's lock screen is disabled
        boolean isShowWhileUsingPhone = getViewModel().isLockScreenDisabled()
                || notificationSettings.getShowWhileUsingPhone();
        showWhileUsingPhoneContainer.setChecked(isShowWhileUsingPhone);
        // The forced value is stored so the repository matches the switch. Example: lock screen
        // disabled and stored value false gives a checked switch and a stored true.
        DataRepository.getInstance()
                .setShowWhileUsingPhone(isShowWhileUsingPhone);
        turnOnForNewAppsContainer.setChecked(notificationSettings.getTurnOnForNewApps());
        // Passed as a non-user action, so the repository is not written and the list enabling is
        // left to the app list observers.
        setMainSwitch(notificationSettings.isOn(), false);
    }

    private void initMainSwitchUi() {
        mainSwitch = parentActivity.findViewById(R.id.notification_main_switch);
        // When the layout has no main switch, the field stays null and no click handling is
        // attached.
        if (mainSwitch == null) {
            Log.i(TAG, "initMainSwitchUi: mainSwitch is null");
            return;
        }

        mainSwitch.setMenuName(context.getString(R.string.menu_notification));
        mainSwitch.setOnClickListener(view -> {
            // The listener is on the switch view's click, not a checked-change callback, so the
            // new state is computed as the opposite of the current one.
            boolean isChecked = !mainSwitch.isChecked();
            setMainSwitch(isChecked, true);
            NotificationLoggingUtils.sendSALogForNotificationSwitch(
                    "660",
                    isChecked
            );
        });
    }

    private void initShowOnlyWhileWearingUi() {
        showOnlyWhileWearingContainer = parentActivity.findViewById(R.id.show_only_while_wearing_container);
        // A click on the row toggles its switch. The change listener writes to the repository only
        // while the switch itself is pressed.
        showOnlyWhileWearingContainer.setOnClickListener(view -> showOnlyWhileWearingContainer.toggle());
        showOnlyWhileWearingContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(
                        TAG,
                        "showOnlyWhileWearingContainer::onCheckedChanged",
                        "isChecked: " + isChecked
                );
                DataRepository.getInstance().setShowOnlyWhileWearing(isChecked);
            }
        });
    }

    private void initShowWhileUsingPhoneUi() {
        showWhileUsingPhoneContainer = parentActivity.findViewById(R.id.show_while_using_phone_container);
        showWhileUsingPhoneContainer.setOnClickListener(view -> showWhileUsingPhoneContainer.toggle());
        showWhileUsingPhoneContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(
                        TAG,
                        "showWhileUsingPhoneContainer::onCheckedChanged",
                        "isChecked: " + isChecked
                );
                // Turning this off while the phone's lock screen is disabled is refused: a dialog
                // is shown, the switch is set back on, and the off value is not written.
                if (!isChecked && getViewModel().isLockScreenDisabled()) {
                    showWhileUsingPhoneDialog();
                    showWhileUsingPhoneContainer.setChecked(true);
                    return;
                } else {
                    DataRepository.getInstance().setShowWhileUsingPhone(isChecked);
                }
            }
        });
    }

    private void initTurnOnForNewApps() {
        turnOnForNewAppsContainer = parentActivity.findViewById(R.id.turn_on_new_apps_container);
        // The row toggles its switch on click, and only pressed-switch changes are written through
        // setTurnOnForNewApps.
        turnOnForNewAppsContainer.setOnClickListener(view -> turnOnForNewAppsContainer.toggle());
        turnOnForNewAppsContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(
                        TAG,
                        "initTurnOnForNewApps::onCheckedChanged",
                        "isChecked: " + isChecked
                );
                DataRepository.getInstance().setTurnOnForNewApps(isChecked);
            }
        });
    }

    private void initSeeAllNotificationSettingsUi() {
        seeAllNotificationSettingsContainer = parentActivity.findViewById(
                R.id.see_all_notification_settings_container);
        // Opens the full notification settings screen with the same "660" value.
        seeAllNotificationSettingsContainer.setOnClickListener(
                view -> NotificationLaunchUtil.launchAllNotificationSettings(context, "660")
        );
    }

    private void initNewAppsUi() {
        newAppsContainer = parentActivity.findViewById(R.id.notification_main_new_apps_container);
        newAppsRecyclerView = parentActivity.findViewById(R.id.notification_main_new_apps_recycler_view);
        // Nested scrolling is off so the list moves with the outer scroll view. The divider is
        // added only when none exists, because this runs on every resume against the same recycler
        // view.
        newAppsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        newAppsRecyclerView.setNestedScrollingEnabled(false);
        if (newAppsRecyclerView.getItemDecorationCount() == 0) {
            newAppsRecyclerView.addItemDecoration(new DividerAppListItemDecorator(context));
        }
    }

    /**
     * On each emission, a non-empty list fills the adapter, applies the main switch's enabled
     * state and shows the section. Null or empty hides the section. In both cases the chain moves
     * on to the recent-apps observer. registerAppListDataObserver runs only when this observer is
     * newly attached.
     */
    private void registerNewAppDataObserver() {
        if (!getViewModel().getNewAppsData().hasActiveObservers()) {
            getViewModel().getNewAppsData().observe(
                    this,
                    newAppDatas -> {
                        if (newAppDatas != null && newAppDatas.size() > 0) {
                            NSLog.v(TAG, "getNewAppsData", "size: " + newAppDatas.size());
                            getNewAppsAdapter().setItems(newAppDatas);
                            setEnableNewApps(getViewModel().getMainSettingValue());
                            newAppsContainer.setVisibility(View.VISIBLE);
                        } else {
                            newAppsContainer.setVisibility(View.GONE);
                        }
                        registerRecentReceivedAppsDataObserver();
                    });

            getViewModel().registerAppListDataObserver();
        }
    }

    /**
     * Creates the adapter at most once per fragment instance, with the RecentlyInstalled filter.
     */
    private AppListAdapter getNewAppsAdapter() {
        if (newAppsAdapter == null) {
            newAppsAdapter = new AppListAdapter(
                    "660",
                    NotificationConstants.AppListFilter.RecentlyInstalled
            );
            if (newAppsRecyclerView != null) {
                newAppsRecyclerView.setAdapter(newAppsAdapter);
            }
        }
        return newAppsAdapter;
    }

    private void initRecentReceivedAppsUi() {
        recentReceivedAppsContainer = parentActivity.findViewById(
                R.id.notification_main_recent_received_apps_container
        );
        recentReceivedAppsRecyclerView = parentActivity.findViewById(
                R.id.notification_main_recent_received_recycler_view
        );
        // Set up the same way as the new-apps list, with one divider decoration and nested
        // scrolling off.
        recentReceivedAppsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        recentReceivedAppsRecyclerView.setNestedScrollingEnabled(false);
        if (recentReceivedAppsRecyclerView.getItemDecorationCount() == 0) {
            recentReceivedAppsRecyclerView.addItemDecoration(new DividerAppListItemDecorator(context));
        }
    }

    /**
     * Changes list items in place before they reach the adapter. Each item whose package is in
     * INCOMING_CALL_PACKAGES is greyed out with a mark when CMC mode is enabled. It is greyed out
     * without a mark when the connection type equals 2 and CMC is supported for deviceId. Items
     * matching neither case keep whatever grey-out flags they already carry.
     */
    private void updateCallAppViewForCmc(ArrayList<AppData> appDataList) {
        for (int i = 0; i < appDataList.size(); i++) {
            NSLog.i(TAG, "updateCallAppViewForCmc: ", "appList packageName" + appDataList.get(i).getPackageName());

            for (String packageName: PredefineAppList.INCOMING_CALL_PACKAGES) {
                if (appDataList.get(i).getPackageName().equals(packageName)) {
                    NSLog.i(TAG, "updateCallAppViewForCmc: ", "packageName matched ");
                    if (NotificationUtil.isCmcModeEnabled(context)) {
                        appDataList.get(i).getApp().getAppData().setGreyOut(true);
                        appDataList.get(i).getApp().getAppData().setMarkOnGreyOut(true);
                    } else if (NotificationUtil.getConnectionType(context) == 2 &&
                            NotificationUtil.isCMCSupported(context, deviceId)) {
                        appDataList.get(i).getApp().getAppData().setGreyOut(true);
                        appDataList.get(i).getApp().getAppData().setMarkOnGreyOut(false);
                    }
                }
            }
        }
    }

    /**
     * Mirrors the new-apps observer, but runs the CMC update before setting items. Every emission
     * ends in initSeeAllUi, even an empty one.
     */
    private void registerRecentReceivedAppsDataObserver() {
        if (!getViewModel().getRecentReceivedAppsData().hasActiveObservers()) {
            getViewModel().getRecentReceivedAppsData().observe(
                    this,
                    recentReceivedApps -> {
                        if (recentReceivedApps != null && recentReceivedApps.size() > 0) {
                            NSLog.v(TAG, "getRecentReceivedAppsData", "size: " + recentReceivedApps.size());
                            updateCallAppViewForCmc(recentReceivedApps);
                            getRecentReceivedAppsAdapter().setItems(recentReceivedApps);
                            setEnableRecentReceivedApps(getViewModel().getMainSettingValue());
                            recentReceivedAppsContainer.setVisibility(View.VISIBLE);
                        } else {
                            recentReceivedAppsContainer.setVisibility(View.GONE);
                        }
                        initSeeAllUi();
                    });
        }
    }

    /**
     * Created at most once, with the MostRecent filter.
     */
    private AppListAdapter getRecentReceivedAppsAdapter() {
        if (recentReceivedAppsAdapter == null) {
            recentReceivedAppsAdapter = new AppListAdapter(
                    "660",
                    NotificationConstants.AppListFilter.MostRecent
            );
            if (recentReceivedAppsRecyclerView != null) {
                recentReceivedAppsRecyclerView.setAdapter(recentReceivedAppsAdapter);
            }
        }
        return recentReceivedAppsAdapter;
    }

    /**
     * Places the "see all" row based on the two list sizes. With 3 new apps and 0 recent ones it
     * goes under the new apps. With 0 new and 2 recent, the new-apps slot is cleared and it goes
     * under the recent apps. With both at 0 it is not added, and the standalone apps row is shown
     * instead. The progress layout is always hidden at the end.
     */
    private void initSeeAllUi() {
        int newAppsDataSize = getViewModel().getNewAppsDataSize();
        int recentReceivedAppsDataSize = getViewModel().getRecentReceivedAppsDataSize();
        boolean isShowSeeAllContainer = newAppsDataSize > 0 || recentReceivedAppsDataSize > 0;

        appsToGoContainer = parentActivity.findViewById(R.id.apps_to_get_notifications_from_container);
        appsToGoContainer.setTextColor(getResources().getColor(R.color.notifications_see_all_text));
        NSLog.d(TAG, "initSeeAllUi", "isShowSeeAllContainer: " + isShowSeeAllContainer);

        if (isShowSeeAllContainer) {
            appsToGoContainer.setVisibility(View.GONE);
            LinearLayout seeAllContainerInRecentReceivedApps = parentActivity.findViewById(
                    R.id.notification_main_see_all_container_in_recent_received);
            LinearLayout seeAllContainerInNewApps = parentActivity.findViewById(
                    R.id.notification_main_see_all_container_in_new_apps);
            if (newAppsDataSize > 0 && recentReceivedAppsDataSize == 0) {
                addViewToLayout(seeAllContainerInNewApps);
            } else {
                seeAllContainerInNewApps.removeAllViews();
                addViewToLayout(seeAllContainerInRecentReceivedApps);
            }
            setEnableSeeAllContainer(getViewModel().getMainSettingValue());
        } else {
            // Multi-line is allowed so the row's text can wrap when it is the only entry shown.
            appsToGoContainer.setSingleLine(false);
            appsToGoContainer.setVisibility(View.VISIBLE);
            appsToGoContainer.setOnClickListener(view -> NotificationLaunchUtil.launchManageNotification(context, "660"));
        }

        setLoadingLayout(false);
    }

    /**
     * Old children are removed first, so one layout never holds more than one "see all" row.
     * Inflating with a null parent means the root layout params from the inflated file are not
     * applied. seeAllView is replaced by each new row, and the enabled state is set before the row
     * is added.
     */
    private void addViewToLayout(LinearLayout layout) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layout.removeAllViews();

            seeAllView = layoutInflater.inflate(R.layout.see_all_container, null);
            TextView textView = seeAllView.findViewById(R.id.notification_main_see_all_text_view);
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            seeAllView.setOnClickListener(
                    view -> NotificationLaunchUtil.launchManageNotification(context, "660")
            );
            setEnableSeeAllContainer(getViewModel().getMainSettingValue());

            layout.addView(seeAllView);
        } else {
            // When no inflater is available, the layout keeps its current children and seeAllView
            // is unchanged.
            NSLog.e(TAG, "addViewToLayout", "inflater is null");
        }
    }

    /**
     * Both targets are null-checked because this can run before either has been found or inflated.
     */
    private void setEnableSeeAllContainer(boolean isEnable) {
        if (seeAllView != null) {
            seeAllView.setEnabled(isEnable);
            seeAllView.setClickable(isEnable);
        }
        if (appsToGoContainer != null) {
            appsToGoContainer.setEnabledExcludeFocus(isEnable);
        }
    }

    private void showWhileUsingPhoneDialog() {
        // Dismisses a previous dialog that is still showing before the field is replaced.
        clearDialog();
        showWhileUsingPhoneDialog = NotificationUtil.makeShowWhileUsingPhoneDialog(context);
        showWhileUsingPhoneDialog.show();
    }

    private void clearDialog() {
        if (showWhileUsingPhoneDialog != null && showWhileUsingPhoneDialog.isShowing()) {
            showWhileUsingPhoneDialog.dismiss();
        }
    }

    /**
     * Acts only when settings are loaded and the main switch is on. Otherwise the wearing and
     * using-phone rows keep their enabled state. Example: power saving on disables both rows and
     * rebuilds the hint view.
     */
    private void setPowerSavingModeSettings(boolean isActivated) {
        NSLog.d(TAG, "setPowerSavingModeSettings", ">>> Hit <<<");

        if (getViewModel().getSettingsData().getValue() != null
                && getViewModel().getSettingsData().getValue().isOn()) {
            showOnlyWhileWearingContainer.setEnabled(!isActivated);
            showWhileUsingPhoneContainer.setEnabled(!isActivated);
            initHintViewUi();
        }
    }

    /**
     * Called with isUserAction false for loaded settings, where only the switch views are updated.
     * A user tap also enables or disables both app lists and the "see all" entries, then stores
     * the new value. Example: turning the switch off gives MAIN_SWITCH_OFF to both adapters and
     * setSettingsIsOn(false).
     */
    private void setMainSwitch(boolean isChecked, boolean isUserAction) {
        NSLog.d(TAG, "setMainSwitch",
                "isChecked: " + isChecked + ", isUserInteraction: " + isUserAction);

        mainSwitch.setChecked(isChecked);
        turnOnForNewAppsContainer.setEnabled(isChecked);
        seeAllNotificationSettingsContainer.setEnabled(isChecked);

        TextView textView = seeAllNotificationSettingsContainer.findViewById(R.id.see_all_notification_settings_text_view);
        // The medium sans-serif typeface is applied again on every call.
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        // The wearing and using-phone switches are enabled only when the main switch is on and
        // power saving is known and off. If the value is null, they keep their current state.
        Boolean isPowerSaving = getViewModel().getPowerSavingModeStatusData().getValue();
        if (isPowerSaving != null) {
            showOnlyWhileWearingContainer.setEnabled(isChecked && !isPowerSaving);
            showWhileUsingPhoneContainer.setEnabled(isChecked && !isPowerSaving);
        }

        if (isUserAction) {
            setEnableNewApps(isChecked);
            setEnableRecentReceivedApps(isChecked);
            setEnableSeeAllContainer(isChecked);

            DataRepository.getInstance().setSettingsIsOn(isChecked);
        }
    }

    /**
     * Goes through the getter, so the adapter is created here if it does not exist yet. true maps
     * to UNBLOCKED and false to MAIN_SWITCH_OFF.
     */
    private void setEnableNewApps(boolean isEnable) {
        getNewAppsAdapter()
                .setViewEnabledAllChild(
                        isEnable
                                ? NotificationConstants.ViewBlockReason.UNBLOCKED
                                : NotificationConstants.ViewBlockReason.MAIN_SWITCH_OFF
                );
    }

    /**
     * Same mapping as setEnableNewApps, applied to the recent-apps adapter.
     */
    private void setEnableRecentReceivedApps(boolean isEnable) {
        getRecentReceivedAppsAdapter()
                .setViewEnabledAllChild(
                        isEnable
                                ? NotificationConstants.ViewBlockReason.UNBLOCKED
                                : NotificationConstants.ViewBlockReason.MAIN_SWITCH_OFF
                );
    }

    /**
     * The view model is scoped to this fragment and fetched once, then cached in the field.
     */
    private NotificationCommonViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NotificationCommonViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the observers here makes the hasActiveObservers guards pass on the next resume,
        // so the whole chain, including registerAppListDataObserver, runs again.
        unregisterObservers();
    }

    /**
     * Removes this fragment's observers from all four LiveData sources used by the chain.
     */
    private void unregisterObservers() {
        getViewModel().getPowerSavingModeStatusData().removeObservers(this);
        getViewModel().getSettingsData().removeObservers(this);
        getViewModel().getNewAppsData().removeObservers(this);
        getViewModel().getRecentReceivedAppsData().removeObservers(this);
    }

    @Override
    public void onDestroy() {
        // Dismisses a showing dialog before the fragment goes away. System.gc is only a request to
        // the runtime.
        clearDialog();
        System.gc();
        super.onDestroy();
    }
}
