/*
 * Connects the watch face settings fragment to the watch face model and the host manager. setUI
 * casts the given fragment, then wires the fragment's switch callbacks so that each change is sent
 * through settingSync, then registers three model listeners, then loads the first data. Two
 * refreshes feed the fragment: refreshIdleClock pushes an image of the current idle watch face,
 * and refreshSettings pushes the WatchfaceSetting object. Watch face, idle and icon events redraw
 * the image, and a settings-updated event reloads the settings. When the fragment is destroyed,
 * the current settings are written as status log entries.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchfaceUninstallEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchfacesSettingsUpdatedEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.WfWatchfacesSettingsFragment;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class UiControlWatchfacesSettings extends UiControlBase {
    private static final String TAG = UiControlWatchfacesSettings.class.getSimpleName();
    private FragmentActivity mFragmentActivity;
    private WfWatchfacesSettingsFragment mFragment;
    private HostManagerInterface mHostManagerInterface;
    private WatchFaceEventHandler mWatchFaceEventHandler;
    WatchfaceUninstallEventHandler mWatchfaceUninstallEventHandler;
    WatchfacesSettingsUpdatedEventHandler mWatchfacesSettingsUpdatedEventHandler;

    public UiControlWatchfacesSettings(Context context) {
        super(context, UiControlWatchfacesSettings.class.getSimpleName());
    }

    /**
     * The fragment must be a WfWatchfacesSettingsFragment, or the cast throws ClassCastException.
     * The order matters: mFragment is assigned first because every later step writes to it, and
     * setDataModel assigns mHostManagerInterface, which refreshSettings and insertSAStatusLog
     * read.
     */
    public void setUI(BaseFragment baseFragment) {
        WFLog.i(TAG, UiControlWatchfacesSettings.class.getSimpleName());
        this.mFragment = (WfWatchfacesSettingsFragment) baseFragment;
        this.mFragmentActivity = this.mFragment.getActivity();
        setListener();
        registerEventListener();
        setDataModel();
    }

    /**
     * Each handler is kept in a field after it is registered with the WFModelManager singleton.
     * Only watch face, idle and icon events redraw the idle image here; reorder and detail-setting
     * callbacks are left empty, so those events do nothing on this screen.
     */
    private void registerEventListener() {
        this.mWatchFaceEventHandler = new WatchFaceEventHandler();
        WFModelManager.getInstance().registListener(this.mWatchFaceEventHandler, new WatchFaceEventHandler.WatchfaceUpdateEventListener() {
            public void onWatchFaceUpdated() {
                UiControlWatchfacesSettings.this.refreshIdleClock();
            }

            public void onReorderTypeReqFromWearable() {
            }

            public void onReorderTypeSyncInitSettingResFromWearable() {
            }

            public void onIdleWatchFaceUpdated(String watchfacePackage) {
                UiControlWatchfacesSettings.this.refreshIdleClock();
            }

            public void onUpdateIconFromWearable(String watchfacePackage) {
                UiControlWatchfacesSettings.this.refreshIdleClock();
            }

            public void onSetIdleFromWearable() {
                UiControlWatchfacesSettings.this.refreshIdleClock();
            }

            public void onSetIdleResFromWearable() {
                UiControlWatchfacesSettings.this.refreshIdleClock();
            }

            public void onUpdateReorderFromWearable() {
            }

            public void onWatchFaceOrderUpdated() {
            }

            public void onEnteredDetailSettingFromWearable() {
            }
        });
        this.mWatchfaceUninstallEventHandler = new WatchfaceUninstallEventHandler();
        WFModelManager.getInstance().registListener(this.mWatchfaceUninstallEventHandler,
                (WatchfaceUninstallEventHandler.WatchfaceUninstallEventListener) watchfacePackage -> {
            if (this.mFragment != null) {
                refreshIdleClock();
            }
        });
        this.mWatchfacesSettingsUpdatedEventHandler = new WatchfacesSettingsUpdatedEventHandler();
        WFModelManager.getInstance().registListener(this.mWatchfacesSettingsUpdatedEventHandler,
                (WatchfacesSettingsUpdatedEventHandler.WatchfacesSettingsUpdatedEventListener) () -> {
            WFLog.w(TAG, "WatchfacesSettingsUpdatedEventHandler:");
            refreshSettings();
        });
    }

    /**
     * The host manager reference is taken here, before the first refresh, because refreshSettings
     * reads it.
     */
    private void setDataModel() {
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        refreshIdleClock();
        refreshSettings();
    }

    /**
     * Pushes the setting only while the fragment is attached (isAdded), so a late event after the
     * fragment is detached does not touch its views.
     */
    private void refreshSettings() {
        if (this.mFragment != null && this.mFragment.isAdded()) {
            this.mFragment.setDataView(this.mHostManagerInterface.getWatchfaceSetting());
        }
    }

    /**
     * When the model has no idle watch face, the method returns without changing the view. A
     * preloaded face's image is used as it is, and any other face's image is cropped to a circle
     * first. Unlike refreshSettings, it does not check mFragment, so it relies on setUI having set
     * the fragment.
     */
    private void refreshIdleClock() {
        BitmapDrawable idleBitmap;
        ClocksSetup idleClocksInfo = WFModelManager.getInstance().getIdleWatchFace();
        if (idleClocksInfo != null) {
            Resources res = getContext().getResources();
            if (idleClocksInfo.getPreloadedState()) {
                idleBitmap = new BitmapDrawable(res, WatchfaceUtils.getBitmapFromFile_create(getContext(), idleClocksInfo.getClockImageName()));
            } else {
                idleBitmap = new BitmapDrawable(res, WatchfaceUtils.getCircularCroppedBitmap(WatchfaceUtils.getBitmapFromFile_create(getContext(), idleClocksInfo.getClockImageName())));
            }
            this.mFragment.setDataView(idleBitmap);
        }
    }

    /**
     * Each switch or position change is sent straight to the host manager with the same first and
     * third arguments, a key per setting, and the value as a string. For example, turning the
     * status switch on sends "showStatus" with "true", and choosing position 2 sends
     * "ongoingPosition" with "2".
     */
    private void setListener() {
        WFLog.i(TAG, "setListener");
        if (this.mFragment != null) {
            this.mFragment.setListener(new WfWatchfacesSettingsFragment.WfSettingsFragmentListener() {
                public void onCheckedChangeAODSwitch(boolean isChecked) {
                    HostManagerInterface.getInstance().settingSync(111, "watchAlwaysOn", "watchface", String.valueOf(isChecked));
                }

                public void onCheckedChangeNotiIndicator(boolean isChecked) {
                    WFLog.w(UiControlWatchfacesSettings.TAG, "notificationIndicatorSwitch::onCheckedChanged isChecked: " + isChecked);
                    HostManagerInterface.getInstance().settingSync(111, "notiIndicator", "watchface", String.valueOf(isChecked));
                }

                public void onCheckedChangeShowStatus(boolean isChecked) {
                    WFLog.w(UiControlWatchfacesSettings.TAG, "showStatusSwitch::onCheckedChanged isChecked: " + isChecked);
                    HostManagerInterface.getInstance().settingSync(111, "showStatus", "watchface", String.valueOf(isChecked));
                }

                public void onCheckedChangeOnGoingSwitch(boolean isChecked) {
                    WFLog.w(UiControlWatchfacesSettings.TAG, "onGoingIconsSwitch::onCheckedChanged isChecked: " + isChecked);
                    HostManagerInterface.getInstance().settingSync(111, "ongoingIcon", "watchface", String.valueOf(isChecked));
                }

                public void onChangeOngoingPos(int position) {
                    WFLog.w(UiControlWatchfacesSettings.TAG, "onGoingIconsSwitch::onChangeOngoingPos positon: " + position);
                    HostManagerInterface.getInstance().settingSync(111, "ongoingPosition", "watchface", String.valueOf(position));
                }

                // Fragment teardown is the point at which the final settings are logged.
                public void onDestroy() {
                    UiControlWatchfacesSettings.this.insertSAStatusLog();
                }
            });
        }
    }

    /**
     * Reads the current setting again rather than caching switch events, so the log shows the
     * state at close. Booleans are logged as 1 or 0. Ongoing icon positions 0, 1 and 2 map to the
     * three labels, and any other value adds no "1704" entry. If the setting is null, nothing is
     * logged.
     */
    private void insertSAStatusLog() {
        WatchfaceSetting setting = this.mHostManagerInterface.getWatchfaceSetting();
        if (setting != null) {
            Context context = getContext();
            SALogUtil.registerPrefDetailSALog(context, "1703", setting.isOngoingIcon() ? 1 : 0);
            switch (setting.getOngoingIconPosition()) {
                case 0:
                    SALogUtil.registerPrefDetailSALog(context, "1704", "Bottom center");
                    break;
                case 1:
                    SALogUtil.registerPrefDetailSALog(context, "1704", "Bottom right");
                    break;
                case 2:
                    SALogUtil.registerPrefDetailSALog(context, "1704", "Bottom left");
                    break;
            }
            SALogUtil.registerPrefDetailSALog(context, "1702", setting.isShowStatus() ? 1 : 0);
            SALogUtil.registerPrefDetailSALog(context, "1701", setting.isNotiIndicator() ? 1 : 0);
            SALogUtil.registerPrefDetailSALog(context, "1700", setting.isWatchAlwaysOn() ? 1 : 0);
        }
    }
}
