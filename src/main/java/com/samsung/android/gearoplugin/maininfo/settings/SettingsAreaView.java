/*
 * Sets up the settings area inside a host activity. onCreate creates a SettingsAreaPresenter,
 * finds the recycler view in the activity's layout, and gives it the presenter's adapter, a
 * non-scrolling vertical layout manager and a divider decoration. After that, the only callbacks
 * with behaviour are the companion-service connect notice and the connection-change notice. Both
 * pass a connected flag to the adapter, which enables or dims the find-my-watch row. The other
 * contract hooks are empty.
 */
package com.samsung.android.gearoplugin.maininfo.settings;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.maininfo.MainInfoAreaContract;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class SettingsAreaView implements MainInfoAreaContract.View {
    private static final String TAG = SettingsAreaView.class.getSimpleName();

    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private MainInfoAreaContract.Presenter mPresenter;
    private String mDeviceId;

    /**
     * Must run before either connection callback, because those read mPresenter; the activity's
     * layout must already contain settings_recycler_view when this is called.
     */
    @Override
    public void onCreate(AppCompatActivity activity, String deviceId) {
        Log.i(TAG, "onCreate()");
        mPresenter = new SettingsAreaPresenter();
        mPresenter.init(activity, this);
        mActivity = activity;
        mDeviceId = deviceId;
        mRecyclerView = activity.findViewById(R.id.settings_recycler_view);
        // Both scroll directions report false, so the list never scrolls on its own.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.addItemDecoration(new SettingsDividerItemDecoration(mActivity.getBaseContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mPresenter.getAdapter());
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onConfigurationChanged() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void startTimeoutHandler() {

    }

    @Override
    public void startWaitingProgress() {

    }

    @Override
    public void closeWaitingProgress() {

    }

    @Override
    public void onConnectToCompanionService() {
        Log.i(TAG, "onConnectToCompanionService()");
        // If no device id was given at creation, the connect notice leaves the row's state
        // unchanged.
        if (mDeviceId != null) {
            updateMenuStatus(isConnected(mDeviceId));
        }
    }

    @Override
    public void onTransInlineCueCalled() {

    }

    @Override
    public void notifyWatchConnectionStatusChanged(Boolean isConnected) {
        Log.i(TAG, "notifyWatchConnectionStatusChanged: " + isConnected);
        updateMenuStatus(isConnected);
    }

    /**
     * Casts the presenter's adapter, so this relies on the presenter returning a
     * SettingsItemsAdapter.
     */
    private void updateMenuStatus(boolean isConnected) {
        ((SettingsItemsAdapter)mPresenter.getAdapter()).setViewConnectionState(isConnected);
    }

    private boolean isConnected(String deviceID) {
        int connectionType = HostManagerUtils.getConnectedType(deviceID);
        // connection types 1 and 2 both count as connected
        return connectionType == 1 || connectionType == 2;
    }
}
