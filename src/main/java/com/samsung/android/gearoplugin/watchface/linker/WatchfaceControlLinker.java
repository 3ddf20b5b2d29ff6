/*
 * Routes watch-face screen operations either to the newer category UI or to one of two legacy
 * clock screens. The choice rests on the shared static flag isNewWatchfaceSupport from
 * WatchfaceUtils, which getWatchfaceMainFragment may switch on after reading the watch's platform
 * version. For legacy devices, isCategoryScreenSupported then picks between the category screen
 * and the plain clock screen. The other methods cast the fragment they receive to the type that
 * decision selects, so getWatchfaceMainFragment should run first for a given device.
 */
package com.samsung.android.gearoplugin.watchface.linker;

import static com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils.getGMDeviceFolderFullPath;
import static com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils.isCategoryScreenSupported;
import static com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils.isNewWatchfaceSupport;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesFragment;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ClockCategoryFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.presenter.N_WfCategoryFragment;
import com.samsung.android.gearoplugin.watchface.presenter.N_WfCustomizeFragment;
import com.samsung.android.gearoplugin.watchface.presenter.WfCategoryFragment;
import com.samsung.android.gearoplugin.watchface.view.manage.WfManageFragment;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

public class WatchfaceControlLinker {

    private static final String TAG = "WatchfaceControlLinker";

    public static RetainBaseFragment getWatchfaceMainFragment(Context context, String deviceId) {
        Float fOSversion = 0.0f;
        String gearPlatformVersion = HostManagerUtils.getGearOSVersion(deviceId);
        WFLog.dw(TAG, "getWatchfaceMainFragment - gearPlatformVersion : " + gearPlatformVersion);
        // The version check runs only while the flag is false. Once this method sets it to true,
        // later calls skip parsing and go straight to the new UI.
        if (!isNewWatchfaceSupport) {
            if (!TextUtils.isEmpty(gearPlatformVersion) && gearPlatformVersion.length() >= 3) {
                // Only the first three characters are parsed, so 5.5.0 becomes 5.5 and 4.0.1
                // becomes 4.0.
                fOSversion = Float.parseFloat(gearPlatformVersion.substring(0, 3));
                WFLog.dw(TAG, "getWatchfaceMainFragment - gearPlatformVersion : " + gearPlatformVersion + "   fOSversion : " + fOSversion);
            } else {
                // Falls back to the version saved in preferences for this device when the reported
                // string is empty or shorter than three characters.
                fOSversion = SharedCommonUtils.getSavedTizenOSVersionPref(context, deviceId);
            }

            // new watchface UI from platform version 5.5
            if (fOSversion >= 5.5) {
                isNewWatchfaceSupport = true;
            }
            WFLog.dw(TAG, "gearPlatformVersion(): " + deviceId + "  isNewWatchfaceSupport = " + isNewWatchfaceSupport );
        }
        if (isNewWatchfaceSupport) {
            return new N_WfCategoryFragment();
        } else if (isCategoryScreenSupported(context, deviceId)) {
            return new ClockCategoryFragment();
        } else {
            return new ClockFragment();
        }
    }

    /**
     * In the new UI, the toolbar goes through the MainUiControl singleton and mFragment is
     * ignored. Otherwise mFragment must be the legacy screen matching isCategoryScreenSupported,
     * or the cast throws ClassCastException.
     */
    public static void setToolBar(final Context context, final String deviceId, Fragment mFragment, final String device_name, final String actionBarTitle,
                                  final boolean isActionBarTitle, final View.OnClickListener drawerOnClick) {
        if (isNewWatchfaceSupport) {
            MainUiControl.getInstance().setToolBar(device_name, actionBarTitle, isActionBarTitle, drawerOnClick);
        } else {
            if (isCategoryScreenSupported(context, deviceId)) {
                ((ClockCategoryFragment)mFragment).setToolbar(device_name, actionBarTitle, isActionBarTitle, drawerOnClick);
            } else {
                ((ClockFragment)mFragment).setToolbar(device_name, actionBarTitle, isActionBarTitle, drawerOnClick);
            }
        }
    }


    /**
     * Only the new UI has a refresh hook here; on the legacy path the call does nothing.
     */
    public static void reInitUi() {
        WFLog.d(TAG, "reInitUi");
        if (isNewWatchfaceSupport) {
            MainUiControl.getInstance().refreshUi();
        }
    }

    /**
     * The fragment must be an N_WfCategoryFragment when the new UI is active; the legacy path
     * ignores it.
     */
    public static void scrollUp(Fragment fragment){
        if (isNewWatchfaceSupport) {
            ((N_WfCategoryFragment) fragment).scrollUP();
        }
    }

    /**
     * Legacy screens refresh their contents before applying the active state, while the new UI
     * takes the active state in one call. In each branch, the fragment must match the active
     * screen type for the cast to succeed.
     */
    public static void updateUI(final Context context, final String deviceId, Fragment mFragment, final boolean isWatchfaceActive) {
        if (isNewWatchfaceSupport) {
            ((WfCategoryFragment) mFragment).updateUI(isWatchfaceActive);
        } else {
            if (isCategoryScreenSupported(context, deviceId)) {
                ((ClockCategoryFragment)mFragment).updateContents();
                ((ClockCategoryFragment)mFragment).updateUIonWatchTab(isWatchfaceActive);
            } else {
                ((ClockFragment)mFragment).updateContents();
                ((ClockFragment)mFragment).updateUIonWatchTab(isWatchfaceActive);
            }
        }
    }

    /**
     * The plain legacy clock screen gets no drawer notification.
     */
    public static void onDrawerOpen(final Context context, final String deviceId, Fragment mFragment) {
        if (isNewWatchfaceSupport) {
            ((WfCategoryFragment) mFragment).onDrawerOpen();
        } else {
            if (isCategoryScreenSupported(context, deviceId)) {
                ((ClockCategoryFragment)mFragment).onDrawerOpen();
            }
        }
    }

    /**
     * Each branch overwrites the false default with the active screen's own answer.
     */
    public static boolean onCreateViewCalled(final Context context, final String deviceId, Fragment mFragment) {
        boolean result = false;
        if (isNewWatchfaceSupport) {
            result = ((WfCategoryFragment) mFragment).onCreateViewCalled();
        } else {
            if (isCategoryScreenSupported(context, deviceId)) {
                result = ((ClockCategoryFragment) mFragment).onCreateViewCalled();
            } else {
                result = ((ClockFragment) mFragment).onCreateViewCalled();
            }
        }
        WFLog.d(TAG, "toolbarUpdateAfterDBUpdate() starts..");
        return result;
    }

    /**
     * Only the legacy path builds the clock setup list through ClockUtils; the new UI skips this
     * step.
     */
    public static void initClocksSetupList(final Context context) {
        if (!isNewWatchfaceSupport) {
            ClockUtils.initClocksSetupList(context);
        }
    }

    /**
     * Forwards the result only to the manage screen of the active UI: WfManageFragment for the new
     * UI and ManageWatchfacesFragment for legacy. Any other fragment drops it silently.
     */
    public static void onActivityResult(BaseFragment fragment, final int requestCode, final int resultCode, final Intent data){
        if (isNewWatchfaceSupport) {
            if (fragment instanceof WfManageFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (fragment instanceof ManageWatchfacesFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Builds the path by appending the idle watch face's image file name to the device folder
     * path. The two branches differ only in where the idle setup comes from: WFModelManager or
     * ClockUtils.
     */
    public static String getCurrentWatchfaceImagePath(final Context context) {
        if (isNewWatchfaceSupport) {
            ClocksSetup clocksSetup = WFModelManager.getInstance().getIdleWatchFace();
            if (clocksSetup != null) {
                StringBuilder selectedClockImagePath = new StringBuilder()
                        .append(getGMDeviceFolderFullPath(context)).append(clocksSetup.getClockImageName());
                return selectedClockImagePath.toString();
            }
        } else {
            ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(context);
            if (clocksSetup != null) {
                StringBuilder selectedClockImagePath = new StringBuilder()
                        .append(getGMDeviceFolderFullPath(context))
                        .append(clocksSetup.getClockImageName());
                return selectedClockImagePath.toString();
            }
        }

        // Null means no idle watch face was found on the active path, so callers must check for
        // it.
        return null;
    }

    /**
     * Uses the same two sources as getCurrentWatchfaceImagePath but returns the idle watch face's
     * name, or null when none is found.
     */
    public static String getIdleWatchfaceName(final Context context) {
        if (isNewWatchfaceSupport) {
            ClocksSetup clocksSetup = WFModelManager.getInstance().getIdleWatchFace();
            if (clocksSetup != null) {
                return clocksSetup.getClockName();
            }
        } else {
            ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(context);
            if (clocksSetup != null) {
                return clocksSetup.getClockName();
            }
        }
        return null;
    }

    /**
     * Returns the class rather than an instance, so the caller creates the fragment. Legacy
     * devices get null, which the caller must handle.
     */
    public static Class getCutomizeFragment() {
        if (isNewWatchfaceSupport) {
            return N_WfCustomizeFragment.class;
        } else {
            return null;
        }

    }
}
