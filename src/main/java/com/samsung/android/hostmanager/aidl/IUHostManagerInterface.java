package com.samsung.android.hostmanager.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder contract of the unified host manager, bound with the action
 * "com.samsung.android.hostmanager.service.IUHostManager": watch status, connection control,
 * per-watch preferences and watch-app installs for the providers and screens.
 */
public interface IUHostManagerInterface extends IInterface {
    boolean registerListener(String key, IHostManagerListener listener) throws RemoteException;

    void unRegisterListener(String key) throws RemoteException;

    void logging(String tag, String msg) throws RemoteException;

    List<ConnectionManagerDeviceInfo> getAllBondedWearableDevices() throws RemoteException;

    List<ConnectionManagerDeviceInfo> getConnectedWearableDevices() throws RemoteException;

    List<DeviceInfo> getAllWearableStatus() throws RemoteException;

    DeviceInfo getWearableStatus(String deviceId) throws RemoteException;

    String getConnectedDeviceId() throws RemoteException;

    int getConnectedType(String btAddress) throws RemoteException;

    String getDeviceType(String btAddress) throws RemoteException;

    boolean getAutoConnectionMode(String deviceId) throws RemoteException;

    void setAutoSwitchOffOn(String deviceId, boolean value) throws RemoteException;

    int turnOffACMode(String deviceId, boolean value) throws RemoteException;

    int manageConnectionInfo(String deviceId, int connType) throws RemoteException;

    List<String> getDevicesToSend(String packageName) throws RemoteException;

    boolean getShowWhileUsingPhoneSetting(String deviceId) throws RemoteException;

    boolean connectWifiDirect(String address, ConnectListener listener) throws RemoteException;

    boolean disconnectWifiDirect(String address) throws RemoteException;

    AdvancedFeatures getAdvancedFeatures() throws RemoteException;

    String getPreferenceWithFilename(String deviceId, String prefFileName, String key) throws RemoteException;

    void setPreferenceWithFilename(String deviceId, String prefFileName, String key, String value) throws RemoteException;

    void setPreferenceBooleanWithFilename(String deviceId, String prefFileName, String key, boolean value) throws RemoteException;

    boolean getThreeGSettingValue(String deviceId) throws RemoteException;

    long getInstallingTizenTimeStamp(String action) throws RemoteException;

    void installTizenAppFromExternalApp(String action, Uri uri, int type) throws RemoteException;

    void installTizenAppWithId(String action, String path, int type) throws RemoteException;

    public static abstract class Stub extends Binder implements IUHostManagerInterface {
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.IUHostManagerInterface";
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unRegisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_logging = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAllBondedWearableDevices = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getConnectedWearableDevices = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getAllWearableStatus = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getWearableStatus = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getConnectedDeviceId = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getConnectedType = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getDeviceType = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getAutoConnectionMode = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setAutoSwitchOffOn = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_turnOffACMode = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_manageConnectionInfo = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getDevicesToSend = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getShowWhileUsingPhoneSetting = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_connectWifiDirect = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_disconnectWifiDirect = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getAdvancedFeatures = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getPreferenceWithFilename = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setPreferenceWithFilename = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setPreferenceBooleanWithFilename = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getThreeGSettingValue = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getInstallingTizenTimeStamp = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_installTizenAppFromExternalApp = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_installTizenAppWithId = IBinder.FIRST_CALL_TRANSACTION + 25;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives its own Stub back; any other is wrapped in a Proxy.
         */
        public static IUHostManagerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IUHostManagerInterface) {
                return (IUHostManagerInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    IHostManagerListener listener = IHostManagerListener.Stub.asInterface(data.readStrongBinder());
                    boolean result = registerListener(key, listener);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unRegisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    unRegisterListener(key);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logging: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    String msg = data.readString();
                    logging(tag, msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAllBondedWearableDevices: {
                    data.enforceInterface(DESCRIPTOR);
                    List<ConnectionManagerDeviceInfo> result = getAllBondedWearableDevices();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getConnectedWearableDevices: {
                    data.enforceInterface(DESCRIPTOR);
                    List<ConnectionManagerDeviceInfo> result = getConnectedWearableDevices();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getAllWearableStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> result = getAllWearableStatus();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getWearableStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    DeviceInfo result = getWearableStatus(deviceId);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getConnectedDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getConnectedDeviceId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getConnectedType: {
                    data.enforceInterface(DESCRIPTOR);
                    String btAddress = data.readString();
                    int result = getConnectedType(btAddress);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDeviceType: {
                    data.enforceInterface(DESCRIPTOR);
                    String btAddress = data.readString();
                    String result = getDeviceType(btAddress);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAutoConnectionMode: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = getAutoConnectionMode(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAutoSwitchOffOn: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean value = data.readInt() != 0;
                    setAutoSwitchOffOn(deviceId, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_turnOffACMode: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean value = data.readInt() != 0;
                    int result = turnOffACMode(deviceId, value);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_manageConnectionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int connType = data.readInt();
                    int result = manageConnectionInfo(deviceId, connType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDevicesToSend: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    List<String> result = getDevicesToSend(packageName);
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getShowWhileUsingPhoneSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = getShowWhileUsingPhoneSetting(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_connectWifiDirect: {
                    data.enforceInterface(DESCRIPTOR);
                    String address = data.readString();
                    ConnectListener listener = ConnectListener.Stub.asInterface(data.readStrongBinder());
                    boolean result = connectWifiDirect(address, listener);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disconnectWifiDirect: {
                    data.enforceInterface(DESCRIPTOR);
                    String address = data.readString();
                    boolean result = disconnectWifiDirect(address);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAdvancedFeatures: {
                    data.enforceInterface(DESCRIPTOR);
                    AdvancedFeatures result = getAdvancedFeatures();
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getPreferenceWithFilename: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String prefFileName = data.readString();
                    String key = data.readString();
                    String result = getPreferenceWithFilename(deviceId, prefFileName, key);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setPreferenceWithFilename: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String prefFileName = data.readString();
                    String key = data.readString();
                    String value = data.readString();
                    setPreferenceWithFilename(deviceId, prefFileName, key, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPreferenceBooleanWithFilename: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String prefFileName = data.readString();
                    String key = data.readString();
                    boolean value = data.readInt() != 0;
                    setPreferenceBooleanWithFilename(deviceId, prefFileName, key, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getThreeGSettingValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = getThreeGSettingValue(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getInstallingTizenTimeStamp: {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    long result = getInstallingTizenTimeStamp(action);
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_installTizenAppFromExternalApp: {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    int type = data.readInt();
                    installTizenAppFromExternalApp(action, uri, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installTizenAppWithId: {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    String path = data.readString();
                    int type = data.readInt();
                    installTizenAppWithId(action, path, type);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUHostManagerInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean registerListener(String key, IHostManagerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unRegisterListener(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_unRegisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logging(String tag, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_logging, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ConnectionManagerDeviceInfo> getAllBondedWearableDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllBondedWearableDevices, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(ConnectionManagerDeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ConnectionManagerDeviceInfo> getConnectedWearableDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectedWearableDevices, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(ConnectionManagerDeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DeviceInfo> getAllWearableStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllWearableStatus, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DeviceInfo getWearableStatus(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getWearableStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getConnectedDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectedDeviceId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getConnectedType(String btAddress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(btAddress);
                    mRemote.transact(Stub.TRANSACTION_getConnectedType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceType(String btAddress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(btAddress);
                    mRemote.transact(Stub.TRANSACTION_getDeviceType, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getAutoConnectionMode(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getAutoConnectionMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoSwitchOffOn(String deviceId, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAutoSwitchOffOn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int turnOffACMode(String deviceId, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_turnOffACMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int manageConnectionInfo(String deviceId, int connType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(connType);
                    mRemote.transact(Stub.TRANSACTION_manageConnectionInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getDevicesToSend(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getDevicesToSend, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getShowWhileUsingPhoneSetting(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getShowWhileUsingPhoneSetting, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean connectWifiDirect(String address, ConnectListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_connectWifiDirect, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean disconnectWifiDirect(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    mRemote.transact(Stub.TRANSACTION_disconnectWifiDirect, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AdvancedFeatures getAdvancedFeatures() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAdvancedFeatures, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? AdvancedFeatures.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPreferenceWithFilename(String deviceId, String prefFileName, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(prefFileName);
                    data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getPreferenceWithFilename, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPreferenceWithFilename(String deviceId, String prefFileName, String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(prefFileName);
                    data.writeString(key);
                    data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_setPreferenceWithFilename, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPreferenceBooleanWithFilename(String deviceId, String prefFileName, String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(prefFileName);
                    data.writeString(key);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPreferenceBooleanWithFilename, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getThreeGSettingValue(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getThreeGSettingValue, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getInstallingTizenTimeStamp(String action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    mRemote.transact(Stub.TRANSACTION_getInstallingTizenTimeStamp, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void installTizenAppFromExternalApp(String action, Uri uri, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    if (uri != null) { data.writeInt(1); uri.writeToParcel(data, 0); } else { data.writeInt(0); }
                    data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_installTizenAppFromExternalApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void installTizenAppWithId(String action, String path, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    data.writeString(path);
                    data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_installTizenAppWithId, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
