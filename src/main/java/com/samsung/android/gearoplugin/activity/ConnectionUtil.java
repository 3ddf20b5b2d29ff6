/*
 * Drives one connect or disconnect attempt with a wearable through static state that every call
 * shares. connectDevice asks HostManagerInterface to connect and may show a ConnectDialog. It then
 * stores the caller's handlers and device id and listens to both ConnectionManager events and the
 * bond-state listener mCMListener. Each outcome is funnelled into mConnectHandler, which sends 1
 * (connected) or 0 (cancelled) to the caller and tears the flow down in finishConnect.
 * disconnectDevice takes a separate path through mDisconnectHandler, answering 0 on disconnect or
 * 1 after a 10-second timeout.
 */
package com.samsung.android.gearoplugin.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.Set;

public class ConnectionUtil {

    /**
     * Delay in milliseconds (15 s) after a user cancel before the flow is forced to finish, if no
     * disconnect event has already finished it.
     */
    private static final int CANCEL_CONNECTION_TIMEOUT = 15000;

    /**
     * Message codes handled by mConnectHandler; they are public so any code holding that handler,
     * such as the dialog it is passed to, can post them.
     */
    public static final int MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG = 102;

    public static final int MSG_USER_CANCEL_DIALOG_FROM_USER = 103;

    public static final int MSG_CONNECTED = 104;

        private static String TAG = "ConnectionUtil";

        /**
         * Context of the most recent connectDevice or disconnectDevice call; each new call
         * overwrites it, as with the id and handlers below, so only one flow at a time is tracked.
         */
        private static Context mContext;

        /**
         * Device of the current connect flow; mCMListener ignores messages for any other address.
         */
        private static String mDeviceID;

        /**
         * Receives 1 on success or 0 on cancel; finishConnect sets it to null, so events after the
         * flow ends are not delivered.
         */
        private static Handler mConnCallbackHandler = null;

        private static Handler mDisconnCallbackHandler = null;

        /**
         * Receives message 2, and only when the connection succeeds.
         */
        private static Handler mCancelHandler = null;

        /**
         * The single tracked dialog; while it is showing, showConnectDialog refuses a second
         * connect with -1.
         */
        private static ConnectDialog connectDialog;

        private static final long CONNECT_TIMEOUT_DELAY = 120000L;

        private static final long DISCONNECT_TIMEOUT_DELAY = 10000L;

        /**
         * One-shot flag: false suppresses the dialog only for the next connectDevice, because that
         * call resets it to true.
         */
        private static boolean mShowDialog = true;

    /**
     * Ends the connect flow as cancelled. Pending messages, including a delayed cancel, are
     * dropped first, so MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG is handled once and at once.
     */
    public static void cancelConnectDevice() {
        Log.v(TAG, "cancelConnectDevice() mConnectHandler = " + mConnectHandler);
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacksAndMessages(null);
            mConnectHandler.sendEmptyMessage(MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG);
        }
    }

    /**
     * Returns 1 only when manageConnectionInfo reports the device already connected, after marking
     * ConnectionManager as connected. Any other result, including a failure code, maps to 0 so the
     * caller carries on with the flow.
     */
    private static int requestConnectionToCM(Context context, String deviceId) {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM::connectDevice was called");
        int rtConnect = HostManagerInterface.getInstance().manageConnectionInfo(deviceId, 6);
        switch (rtConnect) {
            case 0:
                break;
            case 1:
                Log.v(TAG, "CM::manageConnectionInfo(" + deviceId + "))" + " = ALREADY CONNECTED");
                ConnectionManager.getInstance().setConnectionStatus(true);
                return rtConnect;
            default:
                Log.v(TAG, "CM::manageConnectionInfo(" + deviceId + "))" + " = connection FAIL by " + rtConnect);
                break;
        }
        return 0;
    }

    /**
     * Returns -1 if a dialog is already showing; otherwise it builds a dialog wired to
     * mConnectHandler, shows it and returns 0.
     */
    private static int showConnectDialog(Context context, String deviceId)
    {
        if ( connectDialog != null && connectDialog.isShowing())
        {
            Log.i(TAG,"return CM::Constant.CONNECT_RESULT_FAIL");
            return -1;
        }
        DeviceRegistryData device = getDeviceRegistryDataByDeviceId(deviceId, context);
        String deviceOriginalName = "";
        String deviceName = "";
        // Without a registry entry, the original and alias names come from SharedCommonUtils by
        // device id.
        if(device == null) {
            deviceOriginalName = SharedCommonUtils.getOriginalBTName(deviceId);
            deviceName = SharedCommonUtils.getAliasName(deviceId);
        }else{
            deviceOriginalName = device.deviceFixedName;
            deviceName = device.deviceName;
        }
        connectDialog = new ConnectDialog(context, deviceOriginalName, deviceName, deviceId, mConnectHandler);
        connectDialog.createDialog();
        connectDialog.show();
        return 0;
    }
    public static boolean getShowDialogFlag()
    {
        return mShowDialog;
    }
    public static void setShowDialogFlag(boolean bShowDialog)
    {
        mShowDialog = bShowDialog;
    }
    /**
     * Returns -1 only when a dialog is already showing; in that case no state is stored and no
     * listener is registered. When the dialog is shown, its result replaces the value from
     * requestConnectionToCM. Example: after setShowDialogFlag(false), a device already connected
     * returns 1; with the dialog it returns 0.
     */
    public static int connectDevice(final String deviceId, final Handler callbackHandler, final Context context, final Handler cancelHandler) {
        int dialogResult;
        Log.i(TAG, "CM::connectDevice() try to connectDevice");

        dialogResult = requestConnectionToCM(context, deviceId);

        if(mShowDialog)
        {
            dialogResult = showConnectDialog(context, deviceId);
        }
        // Reset here so that a suppressed dialog applies to this call alone.
        mShowDialog = true;

        if(dialogResult == -1)
            return dialogResult;

        mContext = context;
        mConnCallbackHandler = callbackHandler;
        mCancelHandler = cancelHandler;
        mDeviceID = deviceId;

        // Registers both event sources; finishConnect removes them when the flow ends.
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        if(hostManagerInterface != null) {
            hostManagerInterface.setCMBondStateChangedSetupListener2(mCMListener);
        }
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        Log.i(TAG, "return CM::Constant.CONNECT_RESULT_SUCCESS");
        return dialogResult;
    }

    /**
     * Sends the disconnect request, then waits for message 3 on the handler registered with
     * ConnectionManager. Whichever comes first, that message or the 10 s timeout, answers the
     * callback with 0 or 1.
     */
    public static void disconnectDevice(String deviceId, final Handler callbackhandler, final Context context) {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM::disconnectDevice was called");
        HostManagerInterface
                .getInstance()
                .manageConnectionInfo(deviceId, 2);
        mContext = context;
        mDisconnCallbackHandler = callbackhandler;
        // The timeout is armed before the handler is registered, so it fires even if no disconnect
        // message ever arrives.
        mDisconnectHandler.sendEmptyMessageDelayed(1, 10000L);
        ConnectionManager.getInstance().addCMHandler(mDisconnectHandler);
    }

    /**
     * Message 1 is the timeout and message 3 a disconnect; both unregister the handler and forward
     * their status to the caller.
     */
    private static final Handler mDisconnectHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "CM::disconnection time out 10sec" );
                    try {
                        // The toast appears only in debuggable builds, and any exception from it
                        // is logged, so finishDisconnect still runs.
                        if(SharedCommonUtils.DEBUGGABLE())
                            Toast.makeText(mContext, "disconnection time out", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                    finishDisconnect(1);
                    break;
                case 3:
                    Log.i(TAG, "CMListener:: Device is disconnected " );
                    // Drops the pending timeout so the caller gets only one answer.
                    removeMessages(1);
                    finishDisconnect(0);
                    break;
            }
        }
        void finishDisconnect(int status) {
            ConnectionManager.getInstance().removeCMHandler(this);
            if (mDisconnCallbackHandler != null) {
                mDisconnCallbackHandler.sendEmptyMessage(status);
            }
        }
    };

    /**
     * Handles every outcome of the connect flow on one handler: cancel, user cancel and success.
     */
    private static Handler mConnectHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.v(TAG, "UHM::mConnectHandler msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG:
                    Log.v(TAG, "CM::MSG_DISCONNECT_WITHOUT_CANCELDIALOG");
                    handleCancel();
                    break;
                case MSG_USER_CANCEL_DIALOG_FROM_USER:
                    HostManagerInterface.getInstance().HMlogging(TAG, "CM::MSG_USER_CANCEL_DIALOG_FROM_USER");
                    handleCancelFromUser();
                    break;
                case MSG_CONNECTED:
                    HostManagerInterface.getInstance().HMlogging(TAG, "CM:JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE");
                    handleSuccess();
                    break;
            }
        }

        // Shared teardown for success and cancel: it removes the bond listener and dismisses the
        // dialog. The dialog field is cleared even if dismiss throws, so a later showConnectDialog
        // is not blocked.
        private void finishConnect() {
            Log.i(TAG, "finishConnect()");

            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            hostManagerInterface.setCMBondStateChangedSetupListener2(null);

            try {
                if ((connectDialog != null) && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connectDialog = null;
            }
            // The flow is over: a later disconnect or cancel no longer reaches its caller, whose screen may be gone.
            ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
            mConnCallbackHandler = null;
            if(mConnectHandler == null) {
                Log.i(TAG,"mConnectHandler is null!! return error case");
            }
        }

        // Sends 1 to the caller and 2 to the cancel handler before the teardown clears the
        // callback.
        private void handleSuccess() {

            Log.i(TAG, "handleSuccess()");
            if (mConnCallbackHandler != null) {
                mConnCallbackHandler.sendEmptyMessage(1);
            }

            if (mCancelHandler != null) {
                mCancelHandler.sendEmptyMessage(2);
            }

            finishConnect();
        }

        // Only requests the disconnect. The flow ends when onDisconnected calls
        // cancelConnectDevice or, if no event comes, through the message delayed by 15 s.
        private void handleCancelFromUser() {
            Log.i(TAG, "handleCancelFromUser()");
            HostManagerInterface.getInstance().manageConnectionInfo(mDeviceID, 2);
            mConnectHandler.sendEmptyMessageDelayed(MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG, CANCEL_CONNECTION_TIMEOUT);
        }

        // Sends 0 (cancelled) to the caller before the teardown sets the callback to null.
        private void handleCancel() {

            Log.i(TAG, "handleCancel()");
            if (mConnCallbackHandler != null) {
                mConnCallbackHandler.sendEmptyMessage(0);
            }

            finishConnect();
        }
    };

    /**
     * Active only between connectDevice and finishConnect. onConnected clears pending messages,
     * including a delayed cancel after a user cancel, so a connection that arrives within the 15 s
     * still counts as success.
     */
    private static final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            Log.v(TAG, "connectDevice() mConnectHandler = " + mConnectHandler);
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacksAndMessages(null);
                mConnectHandler.sendEmptyMessage(MSG_CONNECTED);
            }
        }

        @Override
        public void onDisconnected() {
            cancelConnectDevice();
        }

        @Override
        public void onReceived(Intent intent) {

        }
    };

    /**
     * Reports only whether the device has a Bluetooth adapter, not whether it is switched on.
     */
    public static boolean isBTEnabled() {
        BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.i(TAG,"BTAdapter = " + mBTAdapter);
        return mBTAdapter != null;
    }

    /**
     * Compares deviceID with each bonded device's address by exact, case-sensitive equality. No
     * adapter gives false; an adapter that is switched off gives true without checking bonds.
     */
    public static boolean isPaired(String deviceID) {
        BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.i(TAG,"BTAdapter = " + mBTAdapter);

        if (mBTAdapter == null)
            return false;

        if(mBTAdapter.isEnabled()) {
            Log.i(TAG,"isPaired(), deviceID = " + deviceID);
            Set<BluetoothDevice> bondedSet = null;
            // An exception here is logged and leaves bondedSet null, which is treated like an
            // empty set and gives false.
            try {
                bondedSet = mBTAdapter.getBondedDevices();
            } catch (Exception e) {
                Log.w(TAG, "isPaired: problem occurs while calling getBondedDevices, " + e.getMessage());
                e.printStackTrace();
            }

            if(bondedSet != null && bondedSet.size() > 0) {
                for (BluetoothDevice pairedDevice : bondedSet) {
                    Log.i(TAG,"isPaired(), founded deviceID = " + pairedDevice.getAddress());
                    if (pairedDevice.getAddress().equals(deviceID)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    // Cancels the pending connection when the watched device disconnects or Bluetooth goes off
    private static final Handler mCMListener = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only message 100 is examined, and only for the current flow's device in state 3 or
            // -1. Type 6 cancels at once; type 5 cancels only when Bluetooth reports off.
            if (msg.what == 100) {
                String BTAddress = msg.getData().getString("BTAddress");
                int type = msg.getData().getInt("type");
                int state = msg.getData().getInt("state");
                HostManagerInterface.getInstance().HMlogging(TAG, "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + BTAddress + "type = " + type + " state = " + state);
                HostManagerInterface.getInstance().HMlogging(TAG, "CMListener:: mDeviceID : " + mDeviceID);

                // An empty mDeviceID, as before any connectDevice call, makes every message
                // ignored.
                if( !TextUtils.isEmpty(mDeviceID) && TextUtils.equals(mDeviceID, BTAddress) &&
                        (state == 3 || state == -1) )
                {
                    if (type == 6) {
                        Log.i(TAG, "CM::Listener:: Device is disconnected " );
                        cancelConnectDevice();
                    } else if (type == 5) {
                        if (!HostManagerUtils.isBluetoothEnable()) {
                            cancelConnectDevice();
                        }
                    }
                }
            }
        }
    };

    public static String getDeviceNameByDeviceId(String deviceId, Context context) {
        DeviceRegistryData device = getDeviceRegistryDataByDeviceId(deviceId, context);
        if (device != null) {
            Log.i(TAG, "getDeviceNameByDeviceId(" + deviceId + ") return " + device.deviceName);
            return device.deviceName;
        }
        return null;
    }

    /**
     * Returns the first matching registry row, or null when the query gives null or no rows.
     */
    public static DeviceRegistryData getDeviceRegistryDataByDeviceId(String deviceId, Context context) {
        Log.i(TAG,"getDeviceRegistryDataByDeviceId Id : "+ deviceId);
        RegistryDbManagerWithProvider rm = new RegistryDbManagerWithProvider();
        ArrayList<DeviceRegistryData> registry = (ArrayList<DeviceRegistryData>) rm
                .queryDevicebyDeviceIdRegistryData(deviceId,context);
        if(registry == null || registry.size() == 0) {
            Log.e(TAG, "getDeviceRegistryDataByDeviceId has 0 value");
            return null;
        }
        return registry.get(0);
    }

    /**
     * Returns the count from updateDeviceNameRegistryData, or 0 with no write when the device is
     * not registered or already has newName.
     */
    public static int updateDeviceName(String deviceId, String newName, Context context) {
        int result = 0;
        DeviceRegistryData device = getDeviceRegistryDataByDeviceId(deviceId, context);
        if (device != null && !TextUtils.equals(device.deviceName, newName)) {
            Log.i(TAG, "rename DeviceName from " + device.deviceName + " to " + newName);
            RegistryDbManagerWithProvider rm = new RegistryDbManagerWithProvider();
            result = rm.updateDeviceNameRegistryData(deviceId, newName,context);
            Log.i(TAG, "renamed [" + result + "] entry");
        }
        return result;
    }

    /**
     * Reads the connected_wearable setting from the platform Settings.System when the
     * SharedCommonUtils device check passes or the SDK is below M; otherwise it reads through the
     * host manager provider. Any exception gives null.
     */
    public static String getConnectedWearable(Context context) {
        String recentWearableID = null;
        try {
            if (SharedCommonUtils.isSamsungDevice()| android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                recentWearableID = android.provider.Settings.System.getString(context.getContentResolver(), "connected_wearable");
            } else {
                recentWearableID = Settings.System.getString(context, "connected_wearable");
            }
        } catch (Exception e) {
            e.printStackTrace();
            recentWearableID = null;
        }
        Log.i("CrossConnection", "getConnectedWearable : " + recentWearableID);
        return recentWearableID;
    }

    /**
     * Dismisses the dialog as finishConnect does, but leaves listeners and callbacks in place; the
     * field is cleared even if dismiss throws.
     */
    public static void dismissConnectDialog()
    {
        try {
            if ((connectDialog != null) && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connectDialog = null;
        }
    }
}
