package com.samsung.android.gearoplugin.fragment.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.cards.home.setting.Settings;
import com.samsung.android.gearoplugin.databinding.SettingsListLayoutBinding;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.EnumMap;
import java.util.Map;

/**
 * The list of the watch's settings menus (opened from the main screen's "Watch settings"). Each
 * menu that has a Settings entry is shown or hidden by that entry's rules for the watch's state
 * (connected, disconnected, power saving, remote connection); the menus open their screens
 * through the layout's bindings (SettingsMenuLaunchHelper).
 */
public class SettingsListFragment extends BaseFragment implements SettingsListInterface.View {
    private static final String TAG = SettingsListFragment.class.getSimpleName();

    private SettingsListLayoutBinding mBinding;
    private SettingsListInterface.Presenter mPresenter;
    private final Map<Settings, View> mMenus = new EnumMap<>(Settings.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = SettingsListLayoutBinding.inflate(inflater, container, false);
        mMenus.put(Settings.NOTIFICATIONS, mBinding.menuNotifications);
        mMenus.put(Settings.SOUND_AND_VIBRATION, mBinding.menuSoundAndVibration);
        mMenus.put(Settings.DISPLAY, mBinding.menuDisplay);
        mMenus.put(Settings.ADVANCED, mBinding.menuAdvanced);
        mMenus.put(Settings.ADD_CONTENT_TO_YOUR_WATCH, mBinding.menuAddContentToYourWatch);
        mMenus.put(Settings.MOBILE_NETWORKS, mBinding.menuMobilePlans);
        mMenus.put(Settings.GENERAL, mBinding.menuGeneral);
        mMenus.put(Settings.ACCESSIBILITY, mBinding.menuAccessibility);
        mMenus.put(Settings.ACCOUNT_AND_BACKUP, mBinding.menuAccountAndBackup);
        mMenus.put(Settings.SYNC_PHONE_SETTINGS, mBinding.menuSyncPhoneSettings);
        mMenus.put(Settings.UPDATE_WATCH_SOFTWARE, mBinding.menuWatchSoftwareUpdate);
        mMenus.put(Settings.ABOUT_WATCH, mBinding.menuAboutWatch);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.watch_settings));
        String deviceId = !TextUtils.isEmpty(getDeviceId()) ? getDeviceId() : HostManagerUtils.getCurrentDeviceID(getContext());
        mPresenter = new SettingsListPresenter(getContext(), deviceId);
        mPresenter.initConnectedValue();
        mPresenter.start(this);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private interface Rule {
        boolean shows(Settings settings);
    }

    private void showMenus(Rule rule) {
        for (Map.Entry<Settings, View> menu : mMenus.entrySet()) {
            menu.getValue().setVisibility(rule.shows(menu.getKey()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void deviceConnected() {
        Log.i(TAG, "deviceConnected");
        showMenus(settings -> true);
    }

    @Override
    public void deviceDisconnected() {
        Log.i(TAG, "deviceDisconnected");
        showMenus(Settings::shouldDisplayWhenDisconnected);
    }

    @Override
    public void upsModeOn() {
        Log.i(TAG, "upsModeOn");
        showMenus(Settings::shouldDisplayInUPSMode);
    }

    @Override
    public void scsModeOn() {
        Log.i(TAG, "scsModeOn");
        showMenus(Settings::shouldDisplayWhenRemotelyConnected);
    }

    @Override
    public void onMirroringMenuVisibilityUpdate(Settings settings) {
        View menu = mMenus.get(settings);
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
        }
    }
}
