/*
 * Shared base for clock setting fragments that edit a watch face's result XML through temporary
 * copies. doInit stores the package name and, unless the clock is being newly created, copies
 * <package>_result.xml to a _temp copy. It then builds three full paths under the device folder.
 * doCancel and the fallback path of onBackPressed pass those paths to ClockUtils.deleteTempFiles,
 * so doInit has to run first or they receive empty strings. onBackPressed first offers the back
 * press to the child fragment in clock_detail_setting_fragment.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public abstract class ClockBaseFragment extends BaseFragment {
    private static final String TAG = "ClockBaseFragment";

    /**
     * All three paths start empty and are filled only by doInit.
     */
    protected String mOriginalXMLPath = "";
    protected String mTempXMLPath = "";
    protected String mGearTempXMLPath = "";
    protected String mPackageName = null;
    private View mCustomActionBarView = null;

    protected void doInit(String packageName, boolean isFromCreateClock) {
        WFLog.i(TAG, "doInit() - packageName : " + packageName + " / isFromCreateClock : " + isFromCreateClock);
        FragmentActivity activity = getActivity();
        mPackageName = packageName;
        // When isFromCreateClock is true, no copy is made here, but all three paths below are
        // still set.
        if (!isFromCreateClock) {
            // Example: package "abc" gives "abc_result.xml", which is copied to
            // "abc_result_temp.xml".
            String xmlFileName = mPackageName + "_result.xml";
            ClockUtils.copyFileFromXML(activity, xmlFileName, xmlFileName.replace(".xml", "_temp.xml"));
        }
        // The three paths share the folder and package prefix. _result_temp.xml names the copy
        // made above; no file for _result_gear_temp.xml is created here.
        mOriginalXMLPath = ClockUtils.getGMDeviceFolderFullPath(activity) + mPackageName + "_result.xml";
        mTempXMLPath = ClockUtils.getGMDeviceFolderFullPath(activity) + mPackageName + "_result_temp.xml";
        mGearTempXMLPath = ClockUtils.getGMDeviceFolderFullPath(activity) + mPackageName + "_result_gear_temp.xml";
    }

    protected boolean doCancel() {
        WFLog.i(TAG, "doCancel()");
        deleteTempFiles();
        // Always reports the cancel as handled.
        return true;
    }

    protected void deleteTempFiles() {
        ClockUtils.deleteTempFiles(mOriginalXMLPath, mTempXMLPath, mGearTempXMLPath);
    }

    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        // The current child fragment gets the back press first, and its return value is passed on.
        // Temp files are deleted here only when the child is neither settings fragment type.
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.clock_detail_setting_fragment);
        if (currentFragment instanceof CustomizeMenuSettingsFragment) {
            WFLog.i(TAG, "onBackPressed() calling CustomizationMenuSettingsFragment back press");
            return ((CustomizeMenuSettingsFragment) currentFragment).onBackPressed();
        } else if (currentFragment instanceof ClockDetailSettingFragment) {
            WFLog.i(TAG, "onBackPressed() calling ClockDetailSettingFragment back press");
            return ((ClockDetailSettingFragment) currentFragment).onBackPressed();
        } else {
            WFLog.i(TAG, "onBackPressed() else ");
            deleteTempFiles();
            return true;
        }
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // Releases the held view reference before the base class runs its own teardown.
        this.mCustomActionBarView = null;
        super.onDestroy();
    }
}
