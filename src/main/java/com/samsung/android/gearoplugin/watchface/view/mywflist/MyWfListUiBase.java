/*
 * A base fragment that keeps the sort-by-recent flag and answers device questions.
 * loadSortBySettings reads the per-device watch-face preference through HostManagerInterface and
 * caches it; isSortByRecent returns that cache until it is reloaded or replaced with
 * setSortByRecent. AOD support is taken as present when any watch-face setting exists, and
 * connection means a Bluetooth link for the fragment's context.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;

public class MyWfListUiBase extends WfSubFragment {
    private static final String TAG=  MyWfListUiBase.class.getSimpleName();
    private boolean mIsSortByRecent = false;

    public void loadSortBySettings(String deviceID) {
        mIsSortByRecent = getSortByRecent(deviceID);
        WFLog.i(TAG, "loadSortbySettings() - isSortByRecent : "+mIsSortByRecent);
    }
    public void setSortByRecent(boolean str) {
        mIsSortByRecent = str;
    }
    public boolean isSortByRecent() {
        return mIsSortByRecent;
    }
    public boolean getSortByRecent(String deviceId){
        // The preference file name comes from the device ID, so each device keeps its own setting.
        String fileName = WatchfaceUtils.getWatchfacePrefFileName(deviceId);
        boolean isSortByRecent = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId, fileName,
                GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY);
        WFLog.d(TAG, "getSortByRecent() - "+isSortByRecent);
        return isSortByRecent;
    }

    public boolean isSupportAodFeature(){
        return (HostManagerInterface.getInstance().getWatchfaceSetting() != null);
    }

    public boolean isDeviceConnected() {
        return WatchfaceUtils.isDeviceConnectedByBT(getContext());
    }
}
