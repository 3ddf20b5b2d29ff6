/*
 * Stand-in for the connection manager's service (the engine that keeps the watches' Bluetooth,
 * SCS and Wi-Fi Direct links, the host side that the project's connector and event handlers talk
 * to, which is not rebuilt): clients bind it by its START_SERVICE action, subscribe to its events
 * and send requests, which it takes as commands on a watch's service (21 connect, 22 and 36
 * disconnect) and answers with that service's state. The accessory framework's events come in
 * through the project's SAPEventHandler; event 533 (a service's state changed) updates the
 * watch's state and goes to the subscribers, like every event that it publishes.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.EventHandlerFactory;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.SAPEventHandler;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.profile.ProfileHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.SPPHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.WifiP2pHandler;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager extends Service {
    private static volatile ConnectionManager sInstance;
    private final Map<Integer, List<Messenger>> mSubscribers = new ConcurrentHashMap<>();
    private final ServiceController mServiceController = new ServiceController();
    private final DataExchangeController mDataExchangeController = new DataExchangeController();
    private HandlerThread mThread;
    private SAPEventHandler mSapEventHandler;

    public static ConnectionManager getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        WearableState.getInstance().clear();
        mThread = new HandlerThread("ConnectionManager");
        mThread.start();
        mSapEventHandler = EventHandlerFactory.createSAPEventHandler(this, mThread.getLooper());
        SamAccessoryManager.getInstance(this).registerAccessoryEventListener(mSapEventHandler);
    }

    @Override
    public void onDestroy() {
        SamAccessoryManager.getInstance(this).unregisterAccessoryEventListener(mSapEventHandler);
        mThread.quit();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IConnectionManager.Stub mBinder = new IConnectionManager.Stub() {
        @Override
        public boolean requestAsync(String subscriber, CVMessage cvm) throws RemoteException {
            if (cvm == null || cvm.getMessenger() == null) {
                return false;
            }
            Bundle result = requestCommand(cvm.getId(), cvm.getBundle());
            result.putLong(CVMessage.KEY_MSG_ID, cvm.getMsgID());
            Message answer = Message.obtain(null, cvm.getId());
            answer.setData(result);
            cvm.getMessenger().send(answer);
            return true;
        }

        @Override
        public CVMessage requestSync(String subscriber, CVMessage cvm) {
            return new CVMessage(3, cvm.getId(), requestCommand(cvm.getId(), cvm.getBundle()));
        }

        @Override
        public boolean subscribeEvent(String subscriber, CVMessage cvm) {
            if (cvm == null || cvm.getMessenger() == null) {
                return false;
            }
            mSubscribers.computeIfAbsent(cvm.getId(), id -> new CopyOnWriteArrayList<>()).add(cvm.getMessenger());
            return true;
        }

        @Override
        public void unsubscribeEvent(String subscriber, CVMessage cvm) {
            List<Messenger> list = cvm == null ? null : mSubscribers.get(cvm.getId());
            if (list != null) {
                list.remove(cvm.getMessenger());
            }
        }
    };

    /** A command on the watch's service named in data; the answer holds that service's state. */
    public Bundle requestCommand(int command, Bundle data) {
        Bundle result = new Bundle();
        Bundle item = data == null ? null : data.getBundle("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
        String type = data == null ? null : data.getString("BUNDLE_CMKEY_STRING_SERVICETYPE");
        BluetoothDevice device = item == null ? null : DeviceConverter.getBluetoothDevice(item.getString("BUNDLE_STRING_ADDRESS"));
        if (device == null || type == null) {
            result.putBoolean("BUNDLE_CMKEY_BOOLEAN_RESULT", false);
            return result;
        }
        Event.ServiceType serviceType = Event.ServiceType.valueOf(type);
        WearableState state = WearableState.getInstance();
        if (command == 21) {
            state.setConnectedState(device, serviceType, Event.ServiceState.CONNECTING);
        } else if (command == 22 || command == 36) {
            state.setConnectedState(device, serviceType, Event.ServiceState.DISCONNECTED);
        }
        result.putBoolean("BUNDLE_CMKEY_BOOLEAN_RESULT", true);
        result.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", state.getServiceState(device, serviceType).name());
        return result;
    }

    /** Sends the event to every client that subscribed to it; one that has gone is dropped. */
    public void publishEvent(int eventId, Bundle data) {
        List<Messenger> list = mSubscribers.get(eventId);
        if (list == null) {
            return;
        }
        for (Messenger messenger : list) {
            Message msg = Message.obtain(null, eventId);
            msg.setData(new Bundle(data));
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                list.remove(messenger);
            }
        }
    }

    public void notifyEvent(String target, int eventId, Bundle data, Messenger replyTo) {
        if ("SERVICECONTROLLER".equals(target)) {
            mServiceController.onEvent(eventId, data);
        } else {
            publishEvent(eventId, data);
        }
    }

    public ServiceController getServiceController() {
        return mServiceController;
    }

    public DataExchangeController getDataExchangeController() {
        return mDataExchangeController;
    }

    /** The transports' handlers, and the watches' service states as the events report them. */
    public class ServiceController {
        private final Map<String, ProfileHandler> mHandlers = new ConcurrentHashMap<>();

        ServiceController() {
            mHandlers.put(Event.ServiceType.SPP.name(), new SPPHandler());
            mHandlers.put(Event.ServiceType.SCS.name(), new ProfileHandler(Event.ServiceType.SCS));
            mHandlers.put(Event.ServiceType.WIFIP2P.name(), new WifiP2pHandler());
        }

        public ProfileHandler getProfileHandler(String type) {
            return mHandlers.get(type);
        }

        void onEvent(int eventId, Bundle data) {
            if (eventId == 533) {
                Bundle item = data.getBundle("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                BluetoothDevice device = item == null ? null : DeviceConverter.getBluetoothDevice(item.getString("BUNDLE_STRING_ADDRESS"));
                if (device != null) {
                    WearableState.getInstance().setConnectedState(device,
                            Event.ServiceType.valueOf(data.getString("BUNDLE_CMKEY_STRING_SERVICETYPE")),
                            Event.ServiceState.valueOf(data.getString("BUNDLE_CMKEY_STRING_SERVICESTATE")));
                }
            }
            publishEvent(eventId, data);
        }

        /** Whether another watch's Bluetooth link is being set up. */
        public boolean IsConnectionInProgressOtherDevices(BluetoothDevice device) {
            WearableState state = WearableState.getInstance();
            for (String address : state.getUsedDeviceList()) {
                if (!address.equals(device.getAddress()) && state.getServiceState(
                        DeviceConverter.getBluetoothDevice(address), Event.ServiceType.SPP) == Event.ServiceState.CONNECTING) {
                    return true;
                }
            }
            return false;
        }

        /** Drops the Bluetooth links being set up to other watches. */
        public void DisconnectALLforOtherReqDevices(BluetoothDevice device) {
            WearableState state = WearableState.getInstance();
            for (String address : state.getUsedDeviceList()) {
                BluetoothDevice other = DeviceConverter.getBluetoothDevice(address);
                if (!address.equals(device.getAddress())
                        && state.getServiceState(other, Event.ServiceType.SPP) == Event.ServiceState.CONNECTING) {
                    state.setConnectedState(other, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
                }
            }
        }

        /** The stand-in runs no auto connection, so there is none to stop. */
        public void stopAutoConnectionForOtherDevices(BluetoothDevice device) {
        }
    }

    /** The watches' feature exchange data; the stand-in keeps none, so there is none to clear. */
    public static class DataExchangeController {
        public void clearDataExchangerDetails(String address) {
        }
    }
}
