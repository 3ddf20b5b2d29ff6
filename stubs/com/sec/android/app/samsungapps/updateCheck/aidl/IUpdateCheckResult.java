/*
 * Stand-in for the Galaxy Store's update-check callback interface (AIDL, not served by any
 * registry). Written from its caller (GetUpdateAppListForSamsung): the store calls these back with
 * the number of watch apps that have updates. Binder transaction codes are this stand-in's own.
 */
package com.sec.android.app.samsungapps.updateCheck.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateCheckResult extends IInterface {
    void onUpdateCheckSuccess(int updatedCount) throws RemoteException;

    void onUpdateCheckSuccessWithInfoList(int updatedCount, String updatedAppPkgNames) throws RemoteException;

    void onUpdateCheckFailed(int errorCode) throws RemoteException;

    void onPurchasedAppCheckSuccess(int updatedCount) throws RemoteException;

    void onPurchasedAppCheckSuccessWithInfoList(int updatedCount, String updatedAppPkgNames) throws RemoteException;

    void onPurchasedAppCheckFailed(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateCheckResult {
        static final String DESCRIPTOR = "com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult";
        static final int TRANSACTION_onUpdateCheckSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUpdateCheckSuccessWithInfoList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onUpdateCheckFailed = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onPurchasedAppCheckSuccess = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onPurchasedAppCheckSuccessWithInfoList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onPurchasedAppCheckFailed = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCheckResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUpdateCheckResult) {
                return (IUpdateCheckResult) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onUpdateCheckSuccess || code > TRANSACTION_onPurchasedAppCheckFailed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int number = data.readInt();
            switch (code) {
                case TRANSACTION_onUpdateCheckSuccess:
                    onUpdateCheckSuccess(number);
                    break;
                case TRANSACTION_onUpdateCheckSuccessWithInfoList:
                    onUpdateCheckSuccessWithInfoList(number, data.readString());
                    break;
                case TRANSACTION_onUpdateCheckFailed:
                    onUpdateCheckFailed(number);
                    break;
                case TRANSACTION_onPurchasedAppCheckSuccess:
                    onPurchasedAppCheckSuccess(number);
                    break;
                case TRANSACTION_onPurchasedAppCheckSuccessWithInfoList:
                    onPurchasedAppCheckSuccessWithInfoList(number, data.readString());
                    break;
                default:
                    onPurchasedAppCheckFailed(number);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IUpdateCheckResult {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, int number, String names, boolean withNames) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(number);
                    if (withNames) {
                        data.writeString(names);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onUpdateCheckSuccess(int updatedCount) throws RemoteException {
                call(TRANSACTION_onUpdateCheckSuccess, updatedCount, null, false);
            }

            public void onUpdateCheckSuccessWithInfoList(int updatedCount, String names) throws RemoteException {
                call(TRANSACTION_onUpdateCheckSuccessWithInfoList, updatedCount, names, true);
            }

            public void onUpdateCheckFailed(int errorCode) throws RemoteException {
                call(TRANSACTION_onUpdateCheckFailed, errorCode, null, false);
            }

            public void onPurchasedAppCheckSuccess(int updatedCount) throws RemoteException {
                call(TRANSACTION_onPurchasedAppCheckSuccess, updatedCount, null, false);
            }

            public void onPurchasedAppCheckSuccessWithInfoList(int updatedCount, String names) throws RemoteException {
                call(TRANSACTION_onPurchasedAppCheckSuccessWithInfoList, updatedCount, names, true);
            }

            public void onPurchasedAppCheckFailed(int errorCode) throws RemoteException {
                call(TRANSACTION_onPurchasedAppCheckFailed, errorCode, null, false);
            }
        }
    }
}
