package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the common host manager into the eSIM manager: the eSIM requests that the screens
 * sent, handed on for the eSIM manager to carry out.
 */
public interface ICHostManagerListener extends IInterface {
    boolean getEsimManagerConnected() throws RemoteException;

    void getOperatorInfo(GetOperatorInfoRequest request) throws RemoteException;

    void setOperatorInfo(SetOperatorInfoRequest request) throws RemoteException;

    void startSubscription(StartSubscriptionRequest request) throws RemoteException;

    void cancelSubscription() throws RemoteException;

    void checkServiceStatus(CheckServiceStatusRequest request) throws RemoteException;

    void checkServiceStatusForPolling(CheckServiceStatusRequest request) throws RemoteException;

    void checkEligibleOnly(CheckEligibleOnlyRequest request) throws RemoteException;

    void requestChangeSubscription(ChangeSubscriptionRequest request, int manageSubscriptionType, String msisdn) throws RemoteException;

    void requestPushTokenRefresh(RefreshPushTokenRequest request) throws RemoteException;

    void deleteToken() throws RemoteException;

    void checkDownloadInfo(CheckDownloadInfoRequest request) throws RemoteException;

    String convertLog(String logStr) throws RemoteException;

    public static abstract class Stub extends Binder implements ICHostManagerListener {
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.ICHostManagerListener";
        static final int TRANSACTION_getEsimManagerConnected = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getOperatorInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setOperatorInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startSubscription = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancelSubscription = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_checkServiceStatus = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_checkServiceStatusForPolling = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_checkEligibleOnly = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_requestChangeSubscription = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_requestPushTokenRefresh = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_deleteToken = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_checkDownloadInfo = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_convertLog = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives its own Stub back; any other is wrapped in a Proxy.
         */
        public static ICHostManagerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICHostManagerListener) {
                return (ICHostManagerListener) iin;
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
                case TRANSACTION_getEsimManagerConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = getEsimManagerConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getOperatorInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    GetOperatorInfoRequest request = data.readInt() != 0 ? GetOperatorInfoRequest.CREATOR.createFromParcel(data) : null;
                    getOperatorInfo(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOperatorInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    SetOperatorInfoRequest request = data.readInt() != 0 ? SetOperatorInfoRequest.CREATOR.createFromParcel(data) : null;
                    setOperatorInfo(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSubscription: {
                    data.enforceInterface(DESCRIPTOR);
                    StartSubscriptionRequest request = data.readInt() != 0 ? StartSubscriptionRequest.CREATOR.createFromParcel(data) : null;
                    startSubscription(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSubscription: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelSubscription();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkServiceStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckServiceStatusRequest request = data.readInt() != 0 ? CheckServiceStatusRequest.CREATOR.createFromParcel(data) : null;
                    checkServiceStatus(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkServiceStatusForPolling: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckServiceStatusRequest request = data.readInt() != 0 ? CheckServiceStatusRequest.CREATOR.createFromParcel(data) : null;
                    checkServiceStatusForPolling(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkEligibleOnly: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckEligibleOnlyRequest request = data.readInt() != 0 ? CheckEligibleOnlyRequest.CREATOR.createFromParcel(data) : null;
                    checkEligibleOnly(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestChangeSubscription: {
                    data.enforceInterface(DESCRIPTOR);
                    ChangeSubscriptionRequest request = data.readInt() != 0 ? ChangeSubscriptionRequest.CREATOR.createFromParcel(data) : null;
                    int manageSubscriptionType = data.readInt();
                    String msisdn = data.readString();
                    requestChangeSubscription(request, manageSubscriptionType, msisdn);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestPushTokenRefresh: {
                    data.enforceInterface(DESCRIPTOR);
                    RefreshPushTokenRequest request = data.readInt() != 0 ? RefreshPushTokenRequest.CREATOR.createFromParcel(data) : null;
                    requestPushTokenRefresh(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteToken: {
                    data.enforceInterface(DESCRIPTOR);
                    deleteToken();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkDownloadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckDownloadInfoRequest request = data.readInt() != 0 ? CheckDownloadInfoRequest.CREATOR.createFromParcel(data) : null;
                    checkDownloadInfo(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_convertLog: {
                    data.enforceInterface(DESCRIPTOR);
                    String logStr = data.readString();
                    String result = convertLog(logStr);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICHostManagerListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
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
            public void getOperatorInfo(GetOperatorInfoRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_getOperatorInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setOperatorInfo(SetOperatorInfoRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setOperatorInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startSubscription(StartSubscriptionRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_startSubscription, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSubscription() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancelSubscription, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkServiceStatus(CheckServiceStatusRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_checkServiceStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkServiceStatusForPolling(CheckServiceStatusRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_checkServiceStatusForPolling, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkEligibleOnly(CheckEligibleOnlyRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_checkEligibleOnly, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestChangeSubscription(ChangeSubscriptionRequest request, int manageSubscriptionType, String msisdn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    data.writeInt(manageSubscriptionType);
                    data.writeString(msisdn);
                    mRemote.transact(Stub.TRANSACTION_requestChangeSubscription, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestPushTokenRefresh(RefreshPushTokenRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_requestPushTokenRefresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_deleteToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkDownloadInfo(CheckDownloadInfoRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_checkDownloadInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String convertLog(String logStr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(logStr);
                    mRemote.transact(Stub.TRANSACTION_convertLog, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
