/*
 * Stand-in for the carrier entitlement AIDL (com.mno.entitlement) that a carrier's EPS app
 * implements; no registry serves it. Redeclared from its callers: the EPS app answers each request
 * with one JSON string.
 */
package com.mno.entitlement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResponseCallback extends IInterface {
    void onResponse(String responseJson) throws RemoteException;

    abstract class Stub extends Binder implements IResponseCallback {
        static final String DESCRIPTOR = "com.mno.entitlement.IResponseCallback";
        static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResponseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IResponseCallback) {
                return (IResponseCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onResponse) {
                data.enforceInterface(DESCRIPTOR);
                onResponse(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResponseCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResponse(String responseJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(responseJson);
                    mRemote.transact(TRANSACTION_onResponse, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
