/*
 * Presenter for the customization area: it routes clicks on its items to the watch face activity,
 * the apps or widgets fragments, or the quick panel. The quick panel opens only once the device's
 * settings folder holds files. Otherwise it asks the view to show a waiting dialog and start a
 * timeout, and it requests a full settings sync at most once per presenter. init must run before
 * any click, since navigation and callbacks use the stored context and view.
 */
package com.samsung.android.gearoplugin.maininfo.customization;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.quicksettings.QuickPanelFragment;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchAppsFragment;
import com.samsung.android.gearoplugin.activity.widgets.HMWidgetsFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoAreaContract;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;

import java.io.File;

public class CustomizationAreaPresenter implements MainInfoAreaContract.Presenter{
    private static final String TAG = CustomizationAreaPresenter.class.getSimpleName();
    private Context mContext;
    private MainInfoAreaContract.View mView;
    /**
     * Set after the first sync request so that repeated clicks while resources are missing don't
     * resend it; nothing here resets it.
     */
    boolean isSendMessage = false;

    @Override
    public void init(Context context, MainInfoAreaContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // This presenter supplies no list adapter.
        return null;
    }

    public void  handleItemClicked(View view) {
        switch (view.getId()) {
            case R.id.customization_watchface_layout:
                String requestingServiceID = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
                // Both branches open the same activity. They differ only in the static flag stored
                // on WatchfaceUtils, which is set from whether the current device supports the new
                // watch face.
                if (WatchfaceUtils.isNewWatchfaceSupport(requestingServiceID)) {
                    WatchfaceUtils.isNewWatchfaceSupport = true;
                    Navigator.startSecondLvlActivity(mContext, WatchFaceMainActivity.class);
                } else {
                    WatchfaceUtils.isNewWatchfaceSupport = false;
                    Navigator.startSecondLvlActivity(mContext, WatchFaceMainActivity.class);
                }
                break;
            case R.id.customization_apps_layout:
                Navigator.startSecondLvlFragment(mContext, HMWatchAppsFragment.class);
                break;
            case R.id.customization_widgets_layout:
                Navigator.startSecondLvlFragment(mContext, HMWidgetsFragment.class);
                break;
            // The default case covers the quick panel item, the only other id that the view wires
            // to this listener.
            default:
                if (isResourceExisted()) {
                    Navigator.startActivityFromResult(mContext, QuickPanelFragment.class, null);
                } else {
                    // With no view, nothing is shown and no sync is requested.
                    if (mView != null) {
                        mView.startWaitingProgress();
                        mView.startTimeoutHandler();
                        if (!isSendMessage) {
                            HostManagerInterface.getInstance().settingSync(113, null, null, "fullsync");
                            isSendMessage = true;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean isResourceExisted() {
        // The path is the encryption context's files dir, a separator, the address path with the
        // device type appended directly, then a settings folder. A missing folder and an empty
        // folder both give false, since listFiles returns null for a path that is not a directory.
        String deviceType = HostManagerUtils.getDeviceType(HostManagerUtils.getCurrentDeviceID(mContext));
        String path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath()
                + File.separator + HostManagerUtils.getAddressPath(mContext, true) + deviceType + File.separator +"settings";
        Log.i(TAG, "path  :"+ path);
        File file = new File(path);
        File[] allFiles = file.listFiles();
        if (allFiles != null && allFiles.length > 0) {
            Log.i(TAG, "isResourceExisted true - file length : " + allFiles.length);
            return true;
        }
        Log.i(TAG, "isResourceExisted false");
        return false;
    }
}
