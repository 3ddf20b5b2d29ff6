/*
 * Runs a bound Android service that hosts a BLE GATT server with one custom primary service,
 * through which a connected peer is sent short command payloads as notifications. A client binds,
 * gets the instance through LocalBinder, can pick a command with setMessage, and then calls
 * setActivityHandler, which stores the handler and opens the server. Connection callbacks record
 * the current peer in mDevice and post connect and disconnect messages to that handler. When the
 * peer writes the notification descriptor, the prepared command is notified to mDevice; the bound
 * client can also call the senders and disconnect directly. stopService and onDestroy both close
 * and release the server.
 */
package com.samsung.android.hostmanager.connectionmanager.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.LoggerUtil;

import java.util.UUID;

public class WatchRecoveryService extends Service {
    private static final String TAG = "WatchRecoveryService";

    /**
     * UUIDs of the custom service and its two characteristics; a peer must use these same values
     * to find the attributes.
     */
    private final static UUID Custom_SERVICE_UUID = UUID
            .fromString("2e13d940-9d52-11e5-a404-0002a5d5c51b");
    private final static UUID Custom_CHAR_NOTI_UUID = UUID
            .fromString("4c65fea0-9d52-11e5-9453-0002a5d5c51b");
    private final static UUID Custom_CHAR_DATA_UUID = UUID
            .fromString("6026c1e0-9d52-11e5-a81d-0002a5d5c51b");
    /**
     * Standard Client Characteristic Configuration descriptor UUID, attached to the notification
     * characteristic so a peer can turn notifications on by writing it.
     */
    private final static UUID CCC_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Status passed to every sendResponse call in the server callbacks.
     */
    private static final int statusOk = 0;
    private static final int statusNotOk = 6;

    /**
     * Message what codes posted to the activity handler when a peer connects or disconnects.
     */
    public static final int PROFILE_CONNECT_MSG = 1000;
    public static final int PROFILE_DISCONNECT_MSG = 1001;

    /**
     * Bundle key for the peer address in connect messages only; disconnect messages carry it under
     * BluetoothDevice.EXTRA_DEVICE, so a receiver must read a different key for each message.
     */
    public static final String EXTRA_ADDR = "ADDRESS";
    private final IBinder binder = new LocalBinder();

    /**
     * Only logs the advertising outcome; nothing else in the service reads it.
     */
    public AdvertiseCallback mAdvCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            DLog.d(TAG, "onStartSuccess");
        }

        @Override
        public void onStartFailure(int errorCode) {
            DLog.d(TAG, "onStartFailure : " + errorCode);
        }
    };

    /**
     * Shared response buffer: read handlers overwrite it before responding, and write responses
     * send whatever it last held, which is null until the first read or sendNotification.
     */
    byte[] SampleValue = null;
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothManager mBtManager = null;
    private BluetoothGattServer mBluetoothGattServer = null;
    private BluetoothLeAdvertiser mAdvertiser = null;
    private BluetoothGattService mGattCustomService = null;
    private BluetoothGattCharacteristic mGattNotificationCharacteristic = null;
    private BluetoothGattCharacteristic mGattDataCharacteristic = null;
    private BluetoothGattDescriptor mGattNotificationDescriptor = null;
    /**
     * Peer from the latest connect event, cleared on disconnect; the three command senders notify
     * only this device and skip the send while it is null.
     */
    private BluetoothDevice mDevice = null;

    private Handler mActivityHandler = null;
    /**
     * Chooses which command a descriptor write triggers: 0, the default, starts capture logging, 1
     * requests a reset, and any other value sends nothing.
     */
    private int mPreparedMessage = 0;


    /**
     * Lets an in-process client that bound the service call its public methods directly.
     */
    public class LocalBinder extends Binder {
        public WatchRecoveryService getService() {
            return WatchRecoveryService.this;
        }
    }

    /**
     * Acquires the adapter, manager and advertiser in that order, stopping at the first that is
     * unavailable and leaving the later fields null; no GATT server is opened here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DLog.d(TAG, "onCreate()");
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            DLog.d(TAG, "Unable to get DefaultAdapter");
            return;
        }

        mBtManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (mBtManager == null) {
            DLog.d(TAG, "Unable to retrieve BluetoothManager");
            return;
        }

        mAdvertiser = mBtAdapter.getBluetoothLeAdvertiser();
        if (mAdvertiser == null) {
            DLog.d(TAG, "Unable to get BluetoothLeAdvertiser");
        }
    }

    /**
     * Opens the GATT server.
     */
    private void openGattServer() {
        DLog.d(TAG, "openGattServer");
        // Depends on mBtManager from onCreate; callbacks go to mGattServerCallbacks, and
        // attributes are registered only once the server exists because registerAttributes calls
        // into it.
        mBluetoothGattServer = mBtManager.openGattServer(this, mGattServerCallbacks);
        if (mBluetoothGattServer != null) {
            registerAttributes();
        } else {
            DLog.d(TAG, "Unable to retrieve the mBluetoothGattServer!");
        }
    }

    /**
     * Register GATT attributes. E.g. services, characteristics, descriptors and
     * etc.
     */
    public void registerAttributes() {
        DLog.d(TAG, "register attributes");
        // Builds a new attribute tree on each call: a readable, notifiable characteristic carrying
        // the CCC descriptor, and a readable, writable data characteristic, both under the one
        // primary service.
        mGattCustomService = new BluetoothGattService(Custom_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mGattNotificationCharacteristic = new BluetoothGattCharacteristic(Custom_CHAR_NOTI_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY |
                        BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        mGattDataCharacteristic = new BluetoothGattCharacteristic(Custom_CHAR_DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE |
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE |
                        BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE |
                        BluetoothGattCharacteristic.PERMISSION_READ);
        mGattNotificationDescriptor = new BluetoothGattDescriptor(CCC_UUID,
                BluetoothGattCharacteristic.PERMISSION_READ |
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The descriptor starts with notifications disabled until a peer writes it.
        mGattNotificationDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        mGattNotificationCharacteristic.addDescriptor(mGattNotificationDescriptor);

        mGattCustomService.addCharacteristic(mGattNotificationCharacteristic);
        mGattCustomService.addCharacteristic(mGattDataCharacteristic);

        // Registration finishes asynchronously; its result is reported to onServiceAdded.
        mBluetoothGattServer.addService(mGattCustomService);

    }

    /*---------------------------BINDABLE----------------------*/
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Must be called before the peer writes the descriptor, because onDescriptorWriteRequest reads
     * this value at that moment.
     */
    public void setMessage(int message) {
        mPreparedMessage = message;
    }

    /**
     * Will be used to send Msgs back to activity via handler.
     */
    public void setActivityHandler(Handler handler) {
        DLog.d(TAG, "Activity Handler set");
        mActivityHandler = handler;
        // Setting the handler is what opens the GATT server, so the handler is in place before any
        // connection callback posts a message to it.
        openGattServer();
    }

    /**
     * Handles requests to the GATT Server
     * We handle read and writes to all our attributes
     */
    private BluetoothGattServerCallback mGattServerCallbacks = new BluetoothGattServerCallback() {
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            DLog.d(TAG, "Server onConnectionStateChange (" + device.getAddress() + ")");
            // The server-null checks ignore events once stopService or onDestroy has released the
            // server; on connect the address is sent under EXTRA_ADDR.
            if (newState == BluetoothProfile.STATE_CONNECTED && mBluetoothGattServer != null) {
                mDevice = device;
                Bundle data = new Bundle();
                Message msg = Message.obtain(mActivityHandler, PROFILE_CONNECT_MSG);
                data.putString(EXTRA_ADDR, device.getAddress());
                msg.setData(data);
                msg.sendToTarget();
            }
            // Clearing mDevice here makes later command sends skip the notification until the next
            // connect.
            if (newState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothGattServer != null) {
                mDevice = null;
                Bundle data = new Bundle();
                Message msg = Message.obtain(mActivityHandler, PROFILE_DISCONNECT_MSG);
                data.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
                msg.setData(data);
                msg.sendToTarget();
            }
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            DLog.d(TAG, "onServiceAdded() - status=" + status + "service UUID = " + service.getUuid());
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            DLog.d(TAG, "onNotificationSent - status = " + status + " device = " + device.getAddress());
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                 BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                                                 boolean responseNeeded, int offset, byte[] value) {
            DLog.d(TAG, "onCharacteristicWriteRequest()");
            if (responseNeeded) {
                mBluetoothGattServer.sendResponse(device, requestId, statusOk, offset, SampleValue);
            }
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                                BluetoothGattCharacteristic characteristic) {
            DLog.d(TAG, "onCharacteristicReadRequest");
            // Picks the payload by which characteristic was read; a read of any other
            // characteristic resends the previous SampleValue. The requested offset is echoed back
            // with the whole buffer.
            if (characteristic.equals(mGattNotificationCharacteristic)) {
                SampleValue = "Sample1".getBytes();
            }
            if (characteristic.equals(mGattDataCharacteristic)) {
                SampleValue = "Sample2".getBytes();
            }

            if (mBluetoothGattServer != null) {
                mBluetoothGattServer.sendResponse(device, requestId, statusOk, offset, SampleValue);
            }
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                                            BluetoothGattDescriptor descriptor) {
            DLog.d(TAG, "onDescriptorReadRequest");

            // Only descriptors of the notification characteristic set a payload; any other
            // descriptor read returns the last SampleValue.
            if (descriptor.getCharacteristic().equals(mGattNotificationCharacteristic)) {
                SampleValue = "Sample1".getBytes();
            }
            if (mBluetoothGattServer != null) {
                mBluetoothGattServer.sendResponse(device, requestId, statusOk, offset, SampleValue);
            }
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
                                             BluetoothGattDescriptor descriptor, boolean preparedWrite,
                                             boolean responseNeeded, int offset,
                                             byte[] value) {
            DLog.d(TAG, "onDescriptorWriteRequest - CCC set");
            // Any write to the descriptor, whatever its bytes, fires the prepared command; the
            // written value is not stored on the descriptor, and a response is sent only when the
            // peer asked for one.
            if (mPreparedMessage == 0)
                sendDataStartCaptureLogging(false);
            else if (mPreparedMessage == 1)
                sendRequestGearBTreset(false);
            if (responseNeeded) {
                mBluetoothGattServer.sendResponse(device, requestId, statusOk, offset, SampleValue);
            }
        }
    };

    public void stopService() {
        DLog.d(TAG, "stopService()");
        // Clears and closes the server before stopSelf; a repeat call skips the release because
        // the field has been set to null.
        if (mBluetoothGattServer != null) {
            mBluetoothGattServer.clearServices();
            mBluetoothGattServer.close();
            mBluetoothGattServer = null;
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        DLog.d(TAG, "onDestroy()");
        // Same release as stopService, covering a stop that happens without it.
        if (mBluetoothGattServer != null) {
            mBluetoothGattServer.clearServices();
            mBluetoothGattServer.close();
            mBluetoothGattServer = null;
        }
        super.onDestroy();
    }

    public void sendNotification(BluetoothDevice device, boolean confirm) {
        // Notifies the given device rather than mDevice; the value is set first because
        // notifyCharacteristicChanged sends the characteristic's current value, and its third
        // argument is false, so this is a notification, not an indication.
        SampleValue = "Sample3".getBytes();

        if (mGattNotificationCharacteristic != null) {
            mGattNotificationCharacteristic.setValue(SampleValue);
        }
        if (mBluetoothGattServer != null) {
            DLog.d(TAG, "Desc notifyCharacteristicChanged");
            mBluetoothGattServer.notifyCharacteristicChanged(
                    device,
                    mGattNotificationCharacteristic,
                    false);
        }
    }

    public void sendDataStartCaptureLogging(boolean confirm) {
        DLog.d(TAG, "sendDataStartCaptureLogging");
        // The payload is set on the characteristic even when no peer is connected; it is notified,
        // logged and followed by turning HCI snoop logging on only when both a server and a peer
        // exist.
        byte[] value = { 0x03, 0x00, 0x00, 0x01 };
        if (mGattNotificationCharacteristic != null) {
            mGattNotificationCharacteristic.setValue(value);
        }
        if (mBluetoothGattServer != null && mDevice != null) {
            mBluetoothGattServer.notifyCharacteristicChanged(
                    mDevice,
                    mGattNotificationCharacteristic,
                    false);
            DLog.d(TAG, "sendDataStartCaptureLogging - sent");
            LoggerUtil.insertLog(getApplicationContext(), "G049", "BT_HCI_DUMP_CMD");
            BluetoothUtil.configHciSnoopLogForExternal(true, getApplicationContext());
        }
    }

    public void sendDataStopCaptureLogging(boolean confirm) {
        // Follows the same steps as sendDataStartCaptureLogging with its own payload, turning HCI
        // snoop logging off after notifying; no log entry is inserted.
        byte[] value = { 0x03, 0x00, 0x00, 0x00 };
        DLog.d(TAG, "sendDataStopCaptureLogging");
        if (mGattNotificationCharacteristic != null)
            mGattNotificationCharacteristic.setValue(value);
        if (mBluetoothGattServer != null && mDevice != null) {
            mBluetoothGattServer.notifyCharacteristicChanged(
                    mDevice,
                    mGattNotificationCharacteristic,
                    false);
            DLog.d(TAG, "sendDataStopCaptureLogging- sent");
            BluetoothUtil.configHciSnoopLogForExternal(false, getApplicationContext());
        }
    }

    public void sendRequestGearBTreset(boolean confirm) {
        // Notifies its own payload to mDevice and records a log entry; unlike the capture commands
        // it changes no snoop setting.
        byte[] value = { 0x03, 0x00, 0x01, 0x01 };
        if (mGattNotificationCharacteristic != null) {
            mGattNotificationCharacteristic.setValue(value);
        }
        if (mBluetoothGattServer != null && mDevice != null) {
            mBluetoothGattServer.notifyCharacteristicChanged(
                    mDevice,
                    mGattNotificationCharacteristic,
                    false);
            DLog.d(TAG, "SendGearBTResetCommand - sent");
            LoggerUtil.insertLog(getApplicationContext(), "G049", "GEAR_BT_RESET_CMD");
        }
    }


    public void disconnect(BluetoothDevice device) {
        // Asks the server to drop the link; any resulting disconnect callback then clears mDevice
        // and posts PROFILE_DISCONNECT_MSG.
        if (device != null && mBluetoothGattServer != null) {
            mBluetoothGattServer.cancelConnection(device);
        }
    }
}
