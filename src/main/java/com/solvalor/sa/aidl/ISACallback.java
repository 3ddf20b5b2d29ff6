package com.solvalor.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the account app answers the requests made on ISAService. Each
 * call carries the request id, success, and a Bundle (preceded by a 1/0 presence flag).
 */
public interface ISACallback extends IInterface {
    void onReceiveAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveSCloudAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceivePasswordConfirmation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveChecklistValidation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    public static abstract class Stub extends Binder implements ISACallback {
        private static final String DESCRIPTOR = "com.solvalor.sa.aidl.ISACallback";
        static final int TRANSACTION_onReceiveAccessToken = 1;
        static final int TRANSACTION_onReceiveSCloudAccessToken = 2;
        static final int TRANSACTION_onReceiveAuthCode = 3;
        static final int TRANSACTION_onReceivePasswordConfirmation = 4;
        static final int TRANSACTION_onReceiveChecklistValidation = 5;
        static final int TRANSACTION_onReceiveDisclaimerAgreement = 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISACallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISACallback) {
                return (ISACallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_onReceiveAccessToken || code > TRANSACTION_onReceiveDisclaimerAgreement) {
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int requestID = data.readInt();
            boolean isSuccess = data.readInt() != 0;
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case TRANSACTION_onReceiveAccessToken:
                    onReceiveAccessToken(requestID, isSuccess, resultData);
                    break;
                case TRANSACTION_onReceiveSCloudAccessToken:
                    onReceiveSCloudAccessToken(requestID, isSuccess, resultData);
                    break;
                case TRANSACTION_onReceiveAuthCode:
                    onReceiveAuthCode(requestID, isSuccess, resultData);
                    break;
                case TRANSACTION_onReceivePasswordConfirmation:
                    onReceivePasswordConfirmation(requestID, isSuccess, resultData);
                    break;
                case TRANSACTION_onReceiveChecklistValidation:
                    onReceiveChecklistValidation(requestID, isSuccess, resultData);
                    break;
                default:
                    onReceiveDisclaimerAgreement(requestID, isSuccess, resultData);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISACallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestID);
                    data.writeInt(isSuccess ? 1 : 0);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceiveAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveAccessToken, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceiveSCloudAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveSCloudAccessToken, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveAuthCode, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceivePasswordConfirmation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceivePasswordConfirmation, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceiveChecklistValidation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveChecklistValidation, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveDisclaimerAgreement, requestID, isSuccess, resultData);
            }
        }
    }
}
