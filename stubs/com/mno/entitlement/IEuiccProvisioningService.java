/*
 * Stand-in for the carrier entitlement AIDL (com.mno.entitlement) that a carrier's EPS app
 * implements; no registry serves it. Redeclared from its callers: one JSON request, answered
 * through the callback. The service is bound by this interface's name as action.
 */
package com.mno.entitlement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEuiccProvisioningService extends IInterface {
    void request(String requestJson, IResponseCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IEuiccProvisioningService {
        public static final String DESCRIPTOR = "com.mno.entitlement.IEuiccProvisioningService";
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEuiccProvisioningService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEuiccProvisioningService) {
                return (IEuiccProvisioningService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_request) {
                data.enforceInterface(DESCRIPTOR);
                request(data.readString(), IResponseCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEuiccProvisioningService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void request(String requestJson, IResponseCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestJson);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_request, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
