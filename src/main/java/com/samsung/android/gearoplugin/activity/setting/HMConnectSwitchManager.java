/*
 * Drives a connect/disconnect toggle for one wearable, identified by a Bluetooth address, by
 * routing requests to the shared connection utilities. onClickConnection chooses doDisconnect or
 * doConnect from the connection state. doConnect decides from the request source whether a connect
 * dialog is shown, may ask for confirmation first, and then calls connect. Results come back as
 * messages on the optional caller handler, and the optional Switch is re-enabled on the disconnect
 * and connect paths. handleLaunchMode reads launch extras from an Intent and may start a connect
 * itself, using the state cached at construction; setDeviceId can swap the address before any of
 * these calls.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Switch;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;

public class HMConnectSwitchManager {
    private static final String TAG = HMConnectSwitchManager.class.getSimpleName();
    /**
     * Connection-state values; UNPAIRED shares -1 with CONNECTION_FAILED, so the meaning of -1
     * depends on where it is read.
     */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 0;
    public static final int UNPAIRED = -1;
    public static final int CONNECTION_FAILED = -1;
    /**
     * DISCONNECT_SUCCESSFUL is the message code sent on mSwitchOperationHandler when the
     * disconnect callback reports success.
     */
    public static final int DISCONNECT_SUCCESSFUL = 1;
    public static final int CONNECT_SUCCESSFUL = 2;
    public static final int CONNECT_CANCEL_CONFIRMED_BY_USER = 0;
    /**
     * Request-source codes passed to onClickConnection; doConnect uses them to decide whether the
     * connect dialog shows and which usage log entry is written.
     */
    public static final int REQUEST_FROM_MORE_OPTION = 0;
    public static final int REQUEST_FROM_CONNECTIONS_GROUP = 1;
    public static final int REQUEST_FROM_CONN_STATUS_TAB = 2;
    public static final int REQUEST_FROM_NOT_FROM_USER = -1;
    public static final int REQUEST_FROM_MOBILE_NETWORKS_SETUP = 3;


    private Context mContext;
    private Resources mResources;
    private BluetoothAdapter mBTAdapter = null;
    private String mBTAddress;
    /**
     * May be null when built through the two-argument constructor, so every send on it is guarded.
     */
    private Handler mSwitchOperationHandler;
    private Switch mConnectionSwitch;
    private CommonDialog disconnect_dialog = null;
    /**
     * Snapshot taken once in the constructor; only handleLaunchMode reads it, and nothing here
     * refreshes it.
     */
    private boolean isConnected = false;
    /**
     * Set by doConnect and read later by the confirmation dialog's OK listener, so it holds the
     * choice of the most recent request.
     */
    private boolean mShowConnectDialog = true;
    private HostManagerInterface mHostManagerInterface;

    /**
     * Delegates with no handler and no switch, so result messages and switch re-enabling are
     * skipped.
     */
    public HMConnectSwitchManager(Context context, String bTAddress) {
        this(context, bTAddress, null, null);
    }

    public HMConnectSwitchManager(Context context, String bTAddress,
           Handler switchOperationHandler, Switch connectionSwitch) {
        mContext = context;
        mBTAddress = bTAddress;
        if (context != null) {
            mResources = context.getResources();
        }
        mHostManagerInterface = HostManagerInterface.getInstance();
        mSwitchOperationHandler = switchOperationHandler;
        mConnectionSwitch = connectionSwitch;
        isConnected = mHostManagerInterface.isConnected(mBTAddress);
    }

    public void setDeviceId(String deviceId) {
        mBTAddress = deviceId;
    }

    /**
     * Returns the first registry row matching deviceId, or null when the query yields null or an
     * empty list; the cast assumes the provider returns an ArrayList.
     */
    public static DeviceRegistryData getDeviceRegistryDataByDeviceId(String deviceId, Context context) {


        Log.d(TAG, "getDeviceRegistryDataByDeviceId Id : " + deviceId);
        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        ArrayList<DeviceRegistryData> deviceList = (ArrayList<DeviceRegistryData>) registryDbManagerWithProvider
                .queryDevicebyDeviceIdRegistryData(
                        deviceId, context);
        if (deviceList == null || deviceList.size() == 0) {
            Log.e(TAG, "getDeviceRegistryDataByDeviceId has 0 value");
            return null;
        }
        return deviceList.get(0);
    }



    /**
     * Only sets the switch's checked state from the given flag; a null switch is logged and
     * ignored.
     */
    public void syncConnectSwitchwithConnectStatus(boolean connectionStatus, Switch connectSwitch) {
        if (connectSwitch == null) {
            Log.d(TAG, "connection switch null : return ");
            return;
        }
        Log.d(TAG, "syncConnectSwitch : " + connectionStatus);
        connectSwitch.setChecked(connectionStatus);
    }

    public void dismissDisconnectDialog() {
        Log.d(TAG, "dismissDisconnectDialog()::dialog = " + disconnect_dialog);
        if (disconnect_dialog != null && disconnect_dialog.isShowing()) {
            disconnect_dialog.dismiss();
        }
    }

    private void doDisconnect(final int request_from) {
        HostManagerInterface.getInstance().HMlogging(TAG, "onClickConnection() - CONNECTED");
        Log.d(TAG, "ConnectionSwitch : set enabled");
        if (mConnectionSwitch != null) {
            mConnectionSwitch.setEnabled(true);
        }
        if (request_from == REQUEST_FROM_MORE_OPTION) {
            LoggerUtil.insertLog(mContext, "C005");
        }
        // The callback treats what 0 as success and forwards DISCONNECT_SUCCESSFUL; what 1
        // (timeout) is only logged, and other codes are ignored.
        ConnectionUtil.disconnectDevice(mBTAddress, new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Log.d(TAG, "CM::Receive disconnect success!");
                        if (mSwitchOperationHandler != null) {
                            mSwitchOperationHandler.sendEmptyMessage(DISCONNECT_SUCCESSFUL);
                        }
                        break;
                    case 1:
                        Log.d(TAG, "CM::Receive disconnect fail(time out)!");
                        break;
                }
            };
        }, mContext);
        // Sent right after the request is issued, before the callback fires, so the caller first
        // sees what 0 and later, on success, what 1.
        if (mSwitchOperationHandler != null) {
            mSwitchOperationHandler.sendEmptyMessage(0);
        }
    }

    private void doConnect(final int request_from) {
        HostManagerInterface.getInstance().HMlogging(TAG, "onClickConnection() - DISCONNECTED");

        // REQUEST_FROM_MORE_OPTION writes its log entry and then falls through into the
        // CONN_STATUS_TAB case, so both suppress the dialog; for example
        // REQUEST_FROM_CONNECTIONS_GROUP (1) or any unknown code shows it.
        switch (request_from) {
            case REQUEST_FROM_MORE_OPTION:
                LoggerUtil.insertLog(mContext, "C004");
            case REQUEST_FROM_CONN_STATUS_TAB:
                mShowConnectDialog = false;
                break;
            case REQUEST_FROM_MOBILE_NETWORKS_SETUP:
                mShowConnectDialog = false;
                break;
            case REQUEST_FROM_NOT_FROM_USER:
            case REQUEST_FROM_CONNECTIONS_GROUP:
            default:
                mShowConnectDialog = true;
                break;
        }
        Log.d(TAG, "ConnectionSwitch : set enabled");

        // Resets the long "time" entry in the "smart_manager_pref" file to -1 before each connect
        // attempt.
        SharedPreferences preferences = mContext.getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
        long time = -1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("time", time);
        editor.apply();
        if (mConnectionSwitch != null) {
            mConnectionSwitch.setEnabled(true);
        }
        // When the connected wearable is reported as "Wingtip", connect runs only after OK in the
        // confirmation dialog; otherwise it runs at once.
        if ("Wingtip".equals(ConnectionUtil.getConnectedWearable(mContext))) {
            show_disconnect_dialog(new View.OnClickListener() {
                public void onClick(View v) {
                    connect(mShowConnectDialog);
                    disconnect_dialog.dismiss();
                }
            }, mResources.getString(R.string.gear_fit));
        } else {
            connect(mShowConnectDialog);
        }

    }

    /**
     * Takes the connection state from ConnectionManager, so a connected manager always leads to a
     * disconnect.
     */
    public void onClickConnection(final int request_from) {
        boolean isConnected = ConnectionManager.getInstance().getConnectionStatus();
        if (isConnected) {
            doDisconnect(request_from);
        } else {
            doConnect(request_from);
        }
    }

    /**
     * The caller's flag decides whether to disconnect; a connect is requested only if the manager
     * is not already reporting a connection, which is otherwise logged as an ongoing process.
     */
    public void onClickConnection(final int request_from, boolean isConnected) {
        if (isConnected) {
            doDisconnect(request_from);
        } else {
            ConnectionManager cManager = ConnectionManager.getInstance();
            if (!cManager.getConnectionStatus()) {
                doConnect(request_from);
            } else {
                mHostManagerInterface.HMlogging(TAG, "onClickConnection() currently connection process is ongoing");
            }
        }
    }

    /**
     * Returns early if a dialog is already showing, so the new OK listener is dropped; a null
     * mBTAddress is filled from the current device id.
     */
    private void show_disconnect_dialog(View.OnClickListener OKlistnener, String DeviceName) {
        if (disconnect_dialog != null && disconnect_dialog.isShowing()) {
            return;
        }
        disconnect_dialog = new CommonDialog(mContext, 1, 0, 3);
        // Disconnect Dialog
        disconnect_dialog.createDialog();
        disconnect_dialog.setTitle(mContext.getResources().getString(R.string.alertdialog_disconnect_popup_title));
        disconnect_dialog.setTextToOkBtn(mContext.getResources().getString(R.string.popupmenu_disconnect));

        if (mBTAddress == null) {
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        }

        disconnect_dialog
                .setMessage(mContext.getResources().getString(
                        R.string.alertdialog_disconnect_popup_description));
        disconnect_dialog.setOkBtnListener(OKlistnener);
        disconnect_dialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "disconnect canceled");
                disconnect_dialog.dismiss();
            }
        });
        disconnect_dialog.show();
    }

    /**
     * If an adapter is held and disabled, it only asks to enable Bluetooth and does not connect;
     * otherwise it stores the dialog flag in ConnectionUtil before connectDevice, which reports to
     * mSwitchOperationHandler.
     */
    private void connect(boolean showConnectDialog) {
        if ((mBTAdapter != null) && (!mBTAdapter.isEnabled())) {
            try {
                mBTAdapter.enable();
            } catch (Exception e) {
                Log.i(TAG, "connect() = " + e.getMessage());
            }
            Log.d(TAG, "BT off...turn on BT by gearoplugin.");

        } else {
            ConnectionUtil.setShowDialogFlag(showConnectDialog);
            ConnectionUtil.connectDevice(mBTAddress, null, mContext,
                    mSwitchOperationHandler);
        }
    }

    /**
     * Returns true when it started a connect, or for launch mode 1007 when the cached state is
     * disconnected and auto connection mode is on; otherwise false, including whenever Bluetooth
     * is off. A missing "launch_mode" extra leaves -1.
     */
    public boolean handleLaunchMode(Intent i) {
        Log.i(TAG, "handleLaunchMode() starts...");
        int launchMode = -1;
        if (i.hasExtra("launch_mode")) {
            launchMode = i.getIntExtra("launch_mode", 0);
        }

        boolean isAutoConnectMode = HostManagerInterface.getInstance().getAutoConnectionMode(mBTAddress);
        boolean switching = i.getBooleanExtra("switching", false);
        Log.i(TAG,
                "handleLaunchMode() mDeviceId = " + mBTAddress
                        + ", launchMode = " + launchMode + ", autoConnectionMode : "
                        + isAutoConnectMode + ", isConnected : " + isConnected);

        if (HostManagerUtils.isBluetoothEnable()) {
            if ((switching || (launchMode == 1003)
                    || (launchMode == 1002)
                    || (launchMode == 1009)
                    || (launchMode == 1004))) {
                boolean connected = isConnected;
                boolean isBtType = false;

                // Connected type 1 counts as Bluetooth; a device connected over any other type
                // still gets a connect request.
                if (connected) {
                    // Check if connection type is bt. Else, do connect
                    isBtType = HostManagerUtils
                            .getConnectedType(mBTAddress) == 1;
                }
                if (!connected || !isBtType) {
                    int requestFrom = REQUEST_FROM_CONN_STATUS_TAB;
                    // Mode 1004 is routed as REQUEST_FROM_MORE_OPTION, so the usage log is
                    // written; both sources suppress the connect dialog.
                    if (launchMode == 1004) {
                        requestFrom = REQUEST_FROM_MORE_OPTION;
                    }
                    doConnect(requestFrom);
                    return true;
                }
            } else if ((launchMode == 1007)
                    && ((!isConnected) && (isAutoConnectMode))) {
                return true;
            }
        }
        return false;
    }

}
