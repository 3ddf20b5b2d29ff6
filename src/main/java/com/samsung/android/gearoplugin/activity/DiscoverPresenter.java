/*
 * Keeps a DiscoverTab view's status display in step with ConnectionManager and with broadcasts.
 * prepare subscribes to connection and UPS-state events and registers a receiver; cleanup undoes
 * all three, so the two calls must be paired. Connect, disconnect, UPS and full-sync events each
 * map to one show call on the view, and the other actions listened for change nothing.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.util.Log;

public class DiscoverPresenter implements DiscoverTab.Presenter {
    private static final String TAG = DiscoverPresenter.class.getSimpleName();

    private final DiscoverTab.View mView;

    private final String mDeviceId;

    /**
     * Registered in prepare for four actions, but only the full-sync action updates the view; the
     * other three are received and ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(intent.getAction())){
                // a reset request does not change the shown status
            }
            else if("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED".equals(intent.getAction())){
                mView.showFullSyncStatus();
            }
        }
    };

    /**
     * A null view is only logged, not rejected, and setPresenter is skipped for it.
     */
    public DiscoverPresenter(DiscoverTab.View view, String deviceId) {
        if (view == null)
            Log.e(TAG, "view could not be null");
        mView = view;
        mDeviceId = deviceId;
        if (view != null)
            mView.setPresenter(this);
    }

    @Override
    public void result(int nRequestCode, int nResultCode) {
        Log.i(TAG, "result, requestCode [" + nRequestCode + "], resultCode [" + nResultCode + "]");

    }

    @Override
    public void onDestroy() {
        Log.i(TAG," inside onDestroy()");
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
    }

    /**
     * Receives events only between prepare and cleanup; each event maps directly to one status
     * call on the view.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mView.showConnectedStatus();
        }

        @Override
        public void onDisconnected() {
            mView.showDisconnectedStatus();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    /**
     * Any state change, true or false, triggers the same view refresh; the boolean is only logged.
     */
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean upsState) {
            Log.i(TAG, "ConnectionManager onStateCanged: "+upsState);
            mView.showConnectedUPSStatus();
        }
    };

    @Override
    public void prepare() {
        Log.i(TAG, "prepare");
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
        filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
        filter.addAction("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");

        // Registered with a permission, so only broadcasters holding ACCESS_UNIFIED_HOST_MANAGER
        // can deliver to this receiver.
        mView.getViewContext().registerReceiver(mReceiver, filter,"com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",null);
    }

    @Override
    public void cleanup() {
        Log.i(TAG, "cleanup");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        // Exceptions from unregisterReceiver, such as when prepare never registered the receiver,
        // are swallowed so cleanup can safely run more than once.
        try {
            if (mReceiver != null)
                mView.getViewContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }
}
