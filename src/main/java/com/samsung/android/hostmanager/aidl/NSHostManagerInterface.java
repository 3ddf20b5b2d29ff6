package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder contract of the notification host manager, bound with the action
 * "com.samsung.android.hostmanager.service.NSHostManager": which phone apps notify the watch,
 * their alert styles, the global notification settings and the notification history.
 */
public interface NSHostManagerInterface extends IInterface {
    boolean isListCreated(String deviceId) throws RemoteException;

    boolean isNotificationEnabled(String deviceId, int type, String filter) throws RemoteException;

    NotificationInfo getNotificationInfo(int notificationInfoId, String deviceId) throws RemoteException;

    void setMarkedApp(String deviceId, int type, int id, boolean isCheck, int id2) throws RemoteException;

    boolean setMarkedWatchApp(String deviceId, String packageName, boolean isCheck) throws RemoteException;

    void setNotificationMarkAll(String deviceId, boolean isCheck) throws RemoteException;

    NotificationSettings getNotificationSettings(String deviceId) throws RemoteException;

    NotificationApp getNotificationAppByAppId(String deviceId, int id) throws RemoteException;

    NotificationApp getNotificationApp(String deviceId, int type, String filter) throws RemoteException;

    List<String> getConnectedWearableDeviceID() throws RemoteException;

    void setTurnOnScreen(String deviceId, boolean isCheck) throws RemoteException;

    void setShowWithDetails(String deviceId, boolean isCheck) throws RemoteException;

    void setNotificationOnOff(String deviceId, boolean isCheck) throws RemoteException;

    void setShowOnlyWhileWearing(String deviceId, boolean isCheck) throws RemoteException;

    void setAutoOpenAppsOnPhone(String deviceId, boolean isCheck) throws RemoteException;

    void setShowWhileUsingPhone(String deviceId, boolean isCheck) throws RemoteException;

    void setMuteConnectedPhone(String deviceId, boolean isCheck) throws RemoteException;

    void setTurnOnForNewApps(String deviceId, boolean isCheck) throws RemoteException;

    void setNotificationIndicator(String deviceId, boolean value) throws RemoteException;

    DeviceInfo getWearableStatus(String deviceId) throws RemoteException;

    boolean isNumbersyncOn(String deviceId) throws RemoteException;

    boolean isGearInitialed(String deviceId) throws RemoteException;

    List<NotificationApp> getNotificationList(String deviceId, int type, boolean onlyMarked) throws RemoteException;

    boolean getGearWearOnOffStatus(String deviceId) throws RemoteException;

    List<NotificationHistory> getAllNotificationHistories(String deviceId) throws RemoteException;

    List<NotificationHistory> getAllHistoriesByPackage(String deviceId, int type, String packageName) throws RemoteException;

    List<NotificationHistory> getMostRecentApps(String deviceId) throws RemoteException;

    List<MostFrequentApp> getMostFrequentApps(String deviceId) throws RemoteException;

    List<NotificationHistory> getRecentlyInstalledHistories(String deviceId) throws RemoteException;

    AlertSettings getAppAlertSetting(String deviceId, int type, String filter) throws RemoteException;

    List<AlertSettings> getAllAppsAlertSettings(String deviceId) throws RemoteException;

    void setNotificationStyleOnWatch(String deviceId, String packageName, boolean newStyleOnWatch) throws RemoteException;

    void setAppAlertStyle(String deviceId, String packageName, int style) throws RemoteException;

    void setAppAlertOnOff(String deviceId, String packageName, boolean isOn) throws RemoteException;

    void setAppAlertSound(String deviceId, String packageName, int sound) throws RemoteException;

    void setAppAlertVibration(String deviceId, String packageName, int vibration) throws RemoteException;

    boolean isExistNotificationManager(String deviceId) throws RemoteException;

    void createNotificationManager(String deviceId, String type) throws RemoteException;

    void destroyNotificationManager(String deviceId) throws RemoteException;

    public static abstract class Stub extends Binder implements NSHostManagerInterface {
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.NSHostManagerInterface";
        static final int TRANSACTION_isListCreated = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isNotificationEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getNotificationInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setMarkedApp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setMarkedWatchApp = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setNotificationMarkAll = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getNotificationSettings = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getNotificationAppByAppId = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getNotificationApp = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getConnectedWearableDeviceID = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setTurnOnScreen = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setShowWithDetails = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setNotificationOnOff = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setShowOnlyWhileWearing = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setAutoOpenAppsOnPhone = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setShowWhileUsingPhone = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setMuteConnectedPhone = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setTurnOnForNewApps = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setNotificationIndicator = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getWearableStatus = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_isNumbersyncOn = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isGearInitialed = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getNotificationList = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getGearWearOnOffStatus = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getAllNotificationHistories = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getAllHistoriesByPackage = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getMostRecentApps = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getMostFrequentApps = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getRecentlyInstalledHistories = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_getAppAlertSetting = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getAllAppsAlertSettings = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setNotificationStyleOnWatch = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setAppAlertStyle = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setAppAlertOnOff = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setAppAlertSound = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setAppAlertVibration = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_isExistNotificationManager = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_createNotificationManager = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_destroyNotificationManager = IBinder.FIRST_CALL_TRANSACTION + 38;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives its own Stub back; any other is wrapped in a Proxy.
         */
        public static NSHostManagerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof NSHostManagerInterface) {
                return (NSHostManagerInterface) iin;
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
                case TRANSACTION_isListCreated: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = isListCreated(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNotificationEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int type = data.readInt();
                    String filter = data.readString();
                    boolean result = isNotificationEnabled(deviceId, type, filter);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getNotificationInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int notificationInfoId = data.readInt();
                    String deviceId = data.readString();
                    NotificationInfo result = getNotificationInfo(notificationInfoId, deviceId);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_setMarkedApp: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int type = data.readInt();
                    int id = data.readInt();
                    boolean isCheck = data.readInt() != 0;
                    int id2 = data.readInt();
                    setMarkedApp(deviceId, type, id, isCheck, id2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMarkedWatchApp: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String packageName = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    boolean result = setMarkedWatchApp(deviceId, packageName, isCheck);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setNotificationMarkAll: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setNotificationMarkAll(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNotificationSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    NotificationSettings result = getNotificationSettings(deviceId);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getNotificationAppByAppId: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int id = data.readInt();
                    NotificationApp result = getNotificationAppByAppId(deviceId, id);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getNotificationApp: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int type = data.readInt();
                    String filter = data.readString();
                    NotificationApp result = getNotificationApp(deviceId, type, filter);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getConnectedWearableDeviceID: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getConnectedWearableDeviceID();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_setTurnOnScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setTurnOnScreen(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setShowWithDetails: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setShowWithDetails(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationOnOff: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setNotificationOnOff(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setShowOnlyWhileWearing: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setShowOnlyWhileWearing(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoOpenAppsOnPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setAutoOpenAppsOnPhone(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setShowWhileUsingPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setShowWhileUsingPhone(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMuteConnectedPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setMuteConnectedPhone(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTurnOnForNewApps: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean isCheck = data.readInt() != 0;
                    setTurnOnForNewApps(deviceId, isCheck);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationIndicator: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean value = data.readInt() != 0;
                    setNotificationIndicator(deviceId, value);
                    reply.writeNoException();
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
                case TRANSACTION_isNumbersyncOn: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = isNumbersyncOn(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isGearInitialed: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = isGearInitialed(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getNotificationList: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int type = data.readInt();
                    boolean onlyMarked = data.readInt() != 0;
                    List<NotificationApp> result = getNotificationList(deviceId, type, onlyMarked);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getGearWearOnOffStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = getGearWearOnOffStatus(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllNotificationHistories: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    List<NotificationHistory> result = getAllNotificationHistories(deviceId);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getAllHistoriesByPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int type = data.readInt();
                    String packageName = data.readString();
                    List<NotificationHistory> result = getAllHistoriesByPackage(deviceId, type, packageName);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getMostRecentApps: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    List<NotificationHistory> result = getMostRecentApps(deviceId);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getMostFrequentApps: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    List<MostFrequentApp> result = getMostFrequentApps(deviceId);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getRecentlyInstalledHistories: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    List<NotificationHistory> result = getRecentlyInstalledHistories(deviceId);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getAppAlertSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int type = data.readInt();
                    String filter = data.readString();
                    AlertSettings result = getAppAlertSetting(deviceId, type, filter);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getAllAppsAlertSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    List<AlertSettings> result = getAllAppsAlertSettings(deviceId);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_setNotificationStyleOnWatch: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String packageName = data.readString();
                    boolean newStyleOnWatch = data.readInt() != 0;
                    setNotificationStyleOnWatch(deviceId, packageName, newStyleOnWatch);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppAlertStyle: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String packageName = data.readString();
                    int style = data.readInt();
                    setAppAlertStyle(deviceId, packageName, style);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppAlertOnOff: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String packageName = data.readString();
                    boolean isOn = data.readInt() != 0;
                    setAppAlertOnOff(deviceId, packageName, isOn);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppAlertSound: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String packageName = data.readString();
                    int sound = data.readInt();
                    setAppAlertSound(deviceId, packageName, sound);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppAlertVibration: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String packageName = data.readString();
                    int vibration = data.readInt();
                    setAppAlertVibration(deviceId, packageName, vibration);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isExistNotificationManager: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = isExistNotificationManager(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_createNotificationManager: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String type = data.readString();
                    createNotificationManager(deviceId, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroyNotificationManager: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    destroyNotificationManager(deviceId);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements NSHostManagerInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isListCreated(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isListCreated, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNotificationEnabled(String deviceId, int type, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(type);
                    data.writeString(filter);
                    mRemote.transact(Stub.TRANSACTION_isNotificationEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public NotificationInfo getNotificationInfo(int notificationInfoId, String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(notificationInfoId);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getNotificationInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? NotificationInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMarkedApp(String deviceId, int type, int id, boolean isCheck, int id2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(type);
                    data.writeInt(id);
                    data.writeInt(isCheck ? 1 : 0);
                    data.writeInt(id2);
                    mRemote.transact(Stub.TRANSACTION_setMarkedApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setMarkedWatchApp(String deviceId, String packageName, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(packageName);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setMarkedWatchApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNotificationMarkAll(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNotificationMarkAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public NotificationSettings getNotificationSettings(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getNotificationSettings, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? NotificationSettings.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public NotificationApp getNotificationAppByAppId(String deviceId, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_getNotificationAppByAppId, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? NotificationApp.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public NotificationApp getNotificationApp(String deviceId, int type, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(type);
                    data.writeString(filter);
                    mRemote.transact(Stub.TRANSACTION_getNotificationApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? NotificationApp.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getConnectedWearableDeviceID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectedWearableDeviceID, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTurnOnScreen(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setTurnOnScreen, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setShowWithDetails(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setShowWithDetails, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNotificationOnOff(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNotificationOnOff, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setShowOnlyWhileWearing(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setShowOnlyWhileWearing, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoOpenAppsOnPhone(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAutoOpenAppsOnPhone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setShowWhileUsingPhone(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setShowWhileUsingPhone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMuteConnectedPhone(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setMuteConnectedPhone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTurnOnForNewApps(String deviceId, boolean isCheck) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(isCheck ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setTurnOnForNewApps, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNotificationIndicator(String deviceId, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNotificationIndicator, data, reply, 0);
                    reply.readException();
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
            public boolean isNumbersyncOn(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isNumbersyncOn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isGearInitialed(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isGearInitialed, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<NotificationApp> getNotificationList(String deviceId, int type, boolean onlyMarked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(type);
                    data.writeInt(onlyMarked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getNotificationList, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(NotificationApp.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getGearWearOnOffStatus(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getGearWearOnOffStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<NotificationHistory> getAllNotificationHistories(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getAllNotificationHistories, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<NotificationHistory> getAllHistoriesByPackage(String deviceId, int type, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(type);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getAllHistoriesByPackage, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<NotificationHistory> getMostRecentApps(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getMostRecentApps, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<MostFrequentApp> getMostFrequentApps(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getMostFrequentApps, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(MostFrequentApp.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<NotificationHistory> getRecentlyInstalledHistories(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getRecentlyInstalledHistories, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AlertSettings getAppAlertSetting(String deviceId, int type, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(type);
                    data.writeString(filter);
                    mRemote.transact(Stub.TRANSACTION_getAppAlertSetting, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? AlertSettings.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<AlertSettings> getAllAppsAlertSettings(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getAllAppsAlertSettings, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(AlertSettings.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNotificationStyleOnWatch(String deviceId, String packageName, boolean newStyleOnWatch) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(packageName);
                    data.writeInt(newStyleOnWatch ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNotificationStyleOnWatch, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppAlertStyle(String deviceId, String packageName, int style) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(packageName);
                    data.writeInt(style);
                    mRemote.transact(Stub.TRANSACTION_setAppAlertStyle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppAlertOnOff(String deviceId, String packageName, boolean isOn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(packageName);
                    data.writeInt(isOn ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAppAlertOnOff, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppAlertSound(String deviceId, String packageName, int sound) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(packageName);
                    data.writeInt(sound);
                    mRemote.transact(Stub.TRANSACTION_setAppAlertSound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppAlertVibration(String deviceId, String packageName, int vibration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(packageName);
                    data.writeInt(vibration);
                    mRemote.transact(Stub.TRANSACTION_setAppAlertVibration, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isExistNotificationManager(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isExistNotificationManager, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void createNotificationManager(String deviceId, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(type);
                    mRemote.transact(Stub.TRANSACTION_createNotificationManager, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroyNotificationManager(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_destroyNotificationManager, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
