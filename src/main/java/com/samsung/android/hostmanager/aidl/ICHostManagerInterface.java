package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder contract of the common host manager, bound with the action
 * "com.samsung.android.hostmanager.service.ICHostManager": watch status and settings for the
 * providers, and the eSIM requests of the screens with their answers from the eSIM manager.
 */
public interface ICHostManagerInterface extends IInterface {
    DeviceInfo getWearableStatus(String deviceId) throws RemoteException;

    List<DeviceInfo> getAllWearableStatus() throws RemoteException;

    DeviceInfo getHostStatus() throws RemoteException;

    List<String> getConnectedWearableDeviceID() throws RemoteException;

    int getConnectedType(String deviceId) throws RemoteException;

    boolean isGearInitialed(String deviceId) throws RemoteException;

    boolean isUltraPowerSavingMode(String deviceId) throws RemoteException;

    boolean getShowWhileWearingGear(String deviceId) throws RemoteException;

    String getWatchOneNumberSupportValue() throws RemoteException;

    String getPackageName(String key, int reqId) throws RemoteException;

    NotificationSettings getNotificationSettings(String deviceId) throws RemoteException;

    boolean getNotificationChannelSetting(String key) throws RemoteException;

    boolean isNumbersyncActivated(String deviceId) throws RemoteException;

    boolean isNumbersyncOn(String deviceId) throws RemoteException;

    String getPreferenceWithFilename(String deviceId, String prefFileName, String key) throws RemoteException;

    void eSIMlogging(String level, String tag, String contents) throws RemoteException;

    void registerListenerEsim(String key, ICHostManagerListener listener) throws RemoteException;

    void unRegisterListenerEsim(String key) throws RemoteException;

    boolean getEsimManagerConnected() throws RemoteException;

    void setPhoneScenarioType(int phoneScenarioType) throws RemoteException;

    void requestCheckEligibilityDaily(String deviceId) throws RemoteException;

    void requestOperatorInfo(String deviceId) throws RemoteException;

    void requestSubscription(String deviceId) throws RemoteException;

    void requestOpenIDAuth(String deviceId, String uiMediatorApi, String authCode, String acToken, String openIdState, String redirectUrl) throws RemoteException;

    void requestSMSOTPAuth(String deviceId, String uiMediatorApi, String msisdn, String otpCode) throws RemoteException;

    void requestIPAuth(String deviceId, String uiMediatorApi) throws RemoteException;

    void requestCancelSubscription() throws RemoteException;

    void requestCancelBypassMode() throws RemoteException;

    void requestCheckServiceStatus(String deviceId, String type, String secondaryIccid) throws RemoteException;

    void requestChangeSubscription(String deviceId, int manageSubscriptionType) throws RemoteException;

    GetOperatorInfoResponse eSIMTestFeature_GetOperatorInfo() throws RemoteException;

    boolean isOperatorInfoAvailable() throws RemoteException;

    void updateImsiValueToPreference() throws RemoteException;

    boolean getIsSimChanged() throws RemoteException;

    void updateSIMChangeValueToPreference(boolean value) throws RemoteException;

    void sendEsimDataToApp(int messageId) throws RemoteException;

    void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) throws RemoteException;

    void sendOperatorInfoToApp(SetOperatorInfoResponse response) throws RemoteException;

    void sendStartSubscriptionToApp(StartSubscriptionResponse response) throws RemoteException;

    void sendCheckServiceStatusToApp(CheckServiceStatusResponse response) throws RemoteException;

    void sendCheckServiceStatusForPolling(CheckServiceStatusResponse response) throws RemoteException;

    void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) throws RemoteException;

    void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) throws RemoteException;

    void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) throws RemoteException;

    void sendCheckDownloadInfoResponseToApp(CheckDownloadInfoResponse response) throws RemoteException;

    public static abstract class Stub extends Binder implements ICHostManagerInterface {
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.ICHostManagerInterface";
        static final int TRANSACTION_getWearableStatus = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAllWearableStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getHostStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getConnectedWearableDeviceID = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getConnectedType = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isGearInitialed = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isUltraPowerSavingMode = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getShowWhileWearingGear = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getWatchOneNumberSupportValue = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPackageName = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getNotificationSettings = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getNotificationChannelSetting = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isNumbersyncActivated = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isNumbersyncOn = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getPreferenceWithFilename = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_eSIMlogging = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_registerListenerEsim = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_unRegisterListenerEsim = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getEsimManagerConnected = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setPhoneScenarioType = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_requestCheckEligibilityDaily = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_requestOperatorInfo = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_requestSubscription = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_requestOpenIDAuth = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_requestSMSOTPAuth = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_requestIPAuth = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_requestCancelSubscription = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_requestCancelBypassMode = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_requestCheckServiceStatus = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_requestChangeSubscription = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_eSIMTestFeature_GetOperatorInfo = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_isOperatorInfoAvailable = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_updateImsiValueToPreference = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_getIsSimChanged = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_updateSIMChangeValueToPreference = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_sendEsimDataToApp = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_sendOperatorInfoToAppForTest = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_sendOperatorInfoToApp = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_sendStartSubscriptionToApp = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_sendCheckServiceStatusToApp = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_sendCheckServiceStatusForPolling = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_sendChangeSubscriptionToApp = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_sendCheckEligibleOnlyToApp = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_sendRefreshPushTokenResponseToApp = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_sendCheckDownloadInfoResponseToApp = IBinder.FIRST_CALL_TRANSACTION + 44;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives its own Stub back; any other is wrapped in a Proxy.
         */
        public static ICHostManagerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICHostManagerInterface) {
                return (ICHostManagerInterface) iin;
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
                case TRANSACTION_getWearableStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    DeviceInfo result = getWearableStatus(deviceId);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getAllWearableStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> result = getAllWearableStatus();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getHostStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo result = getHostStatus();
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
                case TRANSACTION_getConnectedType: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int result = getConnectedType(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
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
                case TRANSACTION_isUltraPowerSavingMode: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = isUltraPowerSavingMode(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getShowWhileWearingGear: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = getShowWhileWearingGear(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWatchOneNumberSupportValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getWatchOneNumberSupportValue();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getPackageName: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    int reqId = data.readInt();
                    String result = getPackageName(key, reqId);
                    reply.writeNoException();
                    reply.writeString(result);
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
                case TRANSACTION_getNotificationChannelSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    boolean result = getNotificationChannelSetting(key);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNumbersyncActivated: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    boolean result = isNumbersyncActivated(deviceId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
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
                case TRANSACTION_eSIMlogging: {
                    data.enforceInterface(DESCRIPTOR);
                    String level = data.readString();
                    String tag = data.readString();
                    String contents = data.readString();
                    eSIMlogging(level, tag, contents);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListenerEsim: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    ICHostManagerListener listener = ICHostManagerListener.Stub.asInterface(data.readStrongBinder());
                    registerListenerEsim(key, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterListenerEsim: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    unRegisterListenerEsim(key);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEsimManagerConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = getEsimManagerConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPhoneScenarioType: {
                    data.enforceInterface(DESCRIPTOR);
                    int phoneScenarioType = data.readInt();
                    setPhoneScenarioType(phoneScenarioType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCheckEligibilityDaily: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    requestCheckEligibilityDaily(deviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestOperatorInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    requestOperatorInfo(deviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestSubscription: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    requestSubscription(deviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestOpenIDAuth: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String uiMediatorApi = data.readString();
                    String authCode = data.readString();
                    String acToken = data.readString();
                    String openIdState = data.readString();
                    String redirectUrl = data.readString();
                    requestOpenIDAuth(deviceId, uiMediatorApi, authCode, acToken, openIdState, redirectUrl);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestSMSOTPAuth: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String uiMediatorApi = data.readString();
                    String msisdn = data.readString();
                    String otpCode = data.readString();
                    requestSMSOTPAuth(deviceId, uiMediatorApi, msisdn, otpCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestIPAuth: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String uiMediatorApi = data.readString();
                    requestIPAuth(deviceId, uiMediatorApi);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCancelSubscription: {
                    data.enforceInterface(DESCRIPTOR);
                    requestCancelSubscription();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCancelBypassMode: {
                    data.enforceInterface(DESCRIPTOR);
                    requestCancelBypassMode();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCheckServiceStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String type = data.readString();
                    String secondaryIccid = data.readString();
                    requestCheckServiceStatus(deviceId, type, secondaryIccid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestChangeSubscription: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int manageSubscriptionType = data.readInt();
                    requestChangeSubscription(deviceId, manageSubscriptionType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_eSIMTestFeature_GetOperatorInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    GetOperatorInfoResponse result = eSIMTestFeature_GetOperatorInfo();
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_isOperatorInfoAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isOperatorInfoAvailable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateImsiValueToPreference: {
                    data.enforceInterface(DESCRIPTOR);
                    updateImsiValueToPreference();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIsSimChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = getIsSimChanged();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateSIMChangeValueToPreference: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean value = data.readInt() != 0;
                    updateSIMChangeValueToPreference(value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendEsimDataToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    int messageId = data.readInt();
                    sendEsimDataToApp(messageId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendOperatorInfoToAppForTest: {
                    data.enforceInterface(DESCRIPTOR);
                    GetOperatorInfoResponse response = data.readInt() != 0 ? GetOperatorInfoResponse.CREATOR.createFromParcel(data) : null;
                    sendOperatorInfoToAppForTest(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendOperatorInfoToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    SetOperatorInfoResponse response = data.readInt() != 0 ? SetOperatorInfoResponse.CREATOR.createFromParcel(data) : null;
                    sendOperatorInfoToApp(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendStartSubscriptionToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    StartSubscriptionResponse response = data.readInt() != 0 ? StartSubscriptionResponse.CREATOR.createFromParcel(data) : null;
                    sendStartSubscriptionToApp(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCheckServiceStatusToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckServiceStatusResponse response = data.readInt() != 0 ? CheckServiceStatusResponse.CREATOR.createFromParcel(data) : null;
                    sendCheckServiceStatusToApp(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCheckServiceStatusForPolling: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckServiceStatusResponse response = data.readInt() != 0 ? CheckServiceStatusResponse.CREATOR.createFromParcel(data) : null;
                    sendCheckServiceStatusForPolling(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendChangeSubscriptionToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    ChangeSubscriptionResponse response = data.readInt() != 0 ? ChangeSubscriptionResponse.CREATOR.createFromParcel(data) : null;
                    sendChangeSubscriptionToApp(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCheckEligibleOnlyToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckEligibleOnlyResponse response = data.readInt() != 0 ? CheckEligibleOnlyResponse.CREATOR.createFromParcel(data) : null;
                    sendCheckEligibleOnlyToApp(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendRefreshPushTokenResponseToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    RefreshPushTokenResponse response = data.readInt() != 0 ? RefreshPushTokenResponse.CREATOR.createFromParcel(data) : null;
                    sendRefreshPushTokenResponseToApp(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCheckDownloadInfoResponseToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckDownloadInfoResponse response = data.readInt() != 0 ? CheckDownloadInfoResponse.CREATOR.createFromParcel(data) : null;
                    sendCheckDownloadInfoResponseToApp(response);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICHostManagerInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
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
            public DeviceInfo getHostStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getHostStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(reply) : null;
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
            public int getConnectedType(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getConnectedType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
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
            public boolean isUltraPowerSavingMode(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isUltraPowerSavingMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getShowWhileWearingGear(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getShowWhileWearingGear, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getWatchOneNumberSupportValue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWatchOneNumberSupportValue, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPackageName(String key, int reqId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(reqId);
                    mRemote.transact(Stub.TRANSACTION_getPackageName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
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
            public boolean getNotificationChannelSetting(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getNotificationChannelSetting, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNumbersyncActivated(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isNumbersyncActivated, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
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
            public void eSIMlogging(String level, String tag, String contents) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(level);
                    data.writeString(tag);
                    data.writeString(contents);
                    mRemote.transact(Stub.TRANSACTION_eSIMlogging, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListenerEsim(String key, ICHostManagerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerListenerEsim, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unRegisterListenerEsim(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_unRegisterListenerEsim, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getEsimManagerConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEsimManagerConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPhoneScenarioType(int phoneScenarioType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(phoneScenarioType);
                    mRemote.transact(Stub.TRANSACTION_setPhoneScenarioType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestCheckEligibilityDaily(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_requestCheckEligibilityDaily, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestOperatorInfo(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_requestOperatorInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestSubscription(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_requestSubscription, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestOpenIDAuth(String deviceId, String uiMediatorApi, String authCode, String acToken, String openIdState, String redirectUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(uiMediatorApi);
                    data.writeString(authCode);
                    data.writeString(acToken);
                    data.writeString(openIdState);
                    data.writeString(redirectUrl);
                    mRemote.transact(Stub.TRANSACTION_requestOpenIDAuth, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestSMSOTPAuth(String deviceId, String uiMediatorApi, String msisdn, String otpCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(uiMediatorApi);
                    data.writeString(msisdn);
                    data.writeString(otpCode);
                    mRemote.transact(Stub.TRANSACTION_requestSMSOTPAuth, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestIPAuth(String deviceId, String uiMediatorApi) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(uiMediatorApi);
                    mRemote.transact(Stub.TRANSACTION_requestIPAuth, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestCancelSubscription() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestCancelSubscription, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestCancelBypassMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestCancelBypassMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestCheckServiceStatus(String deviceId, String type, String secondaryIccid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(type);
                    data.writeString(secondaryIccid);
                    mRemote.transact(Stub.TRANSACTION_requestCheckServiceStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestChangeSubscription(String deviceId, int manageSubscriptionType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(manageSubscriptionType);
                    mRemote.transact(Stub.TRANSACTION_requestChangeSubscription, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public GetOperatorInfoResponse eSIMTestFeature_GetOperatorInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_eSIMTestFeature_GetOperatorInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? GetOperatorInfoResponse.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isOperatorInfoAvailable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isOperatorInfoAvailable, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateImsiValueToPreference() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_updateImsiValueToPreference, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getIsSimChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getIsSimChanged, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateSIMChangeValueToPreference(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_updateSIMChangeValueToPreference, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendEsimDataToApp(int messageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(messageId);
                    mRemote.transact(Stub.TRANSACTION_sendEsimDataToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendOperatorInfoToAppForTest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendOperatorInfoToApp(SetOperatorInfoResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendOperatorInfoToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendStartSubscriptionToApp(StartSubscriptionResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendStartSubscriptionToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCheckServiceStatusToApp(CheckServiceStatusResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendCheckServiceStatusToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCheckServiceStatusForPolling(CheckServiceStatusResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendCheckServiceStatusForPolling, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendChangeSubscriptionToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendCheckEligibleOnlyToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendRefreshPushTokenResponseToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCheckDownloadInfoResponseToApp(CheckDownloadInfoResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { data.writeInt(1); response.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendCheckDownloadInfoResponseToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
