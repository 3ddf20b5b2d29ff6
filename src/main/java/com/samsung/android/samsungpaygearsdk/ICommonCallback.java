/*
 * Defines a Binder IPC callback with one method, onResponse(status, retry, data). Proxy writes the
 * interface token, status, retry and an optional Bundle into a Parcel and transacts.
 * Stub.onTransact reads the values back in the same order and calls the implementation.
 * asInterface chooses between a local object and a Proxy. A once-settable static default
 * implementation takes over when a transaction returns false.
 */
package com.samsung.android.samsungpaygearsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonCallback extends IInterface {
    void onResponse(String status, boolean retry, Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements ICommonCallback {
        private static final String DESCRIPTOR = "com.samsung.android.samsungpaygearsdk.ICommonCallback";
        /**
         * onTransact compares against the literal 1, which equals this constant; both must stay in
         * step.
         */
        static final int TRANSACTION_onResponse = 1;

        private static class Proxy implements ICommonCallback {
            public static ICommonCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onResponse(String status, boolean retry, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(status);
                    // retry travels as 1 or 0, and the Bundle is preceded by 1 when present or 0
                    // when null, so the reader knows whether to unparcel it.
                    _data.writeInt(retry ? 1 : 0);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call that waits for the reply. A false return
                    // hands the call to the default implementation when one is set.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onResponse, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onResponse(status, retry, data);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    // Both Parcels are recycled even if transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommonCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process implementation is returned as is and skips parceling; any other
            // binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICommonCallback)) {
                return new Proxy(obj);
            }
            return (ICommonCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // IBinder.INTERFACE_TRANSACTION
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so status, the retry int and the Bundle flag
            // are read in exactly the order Proxy wrote them.
            onResponse(data.readString(), data.readInt() != 0, data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        public static boolean setDefaultImpl(ICommonCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                // The default can be set only once; null returns false and leaves it unset.
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ICommonCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation: onResponse ignores its arguments and asBinder returns null.
     */
    class Default implements ICommonCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onResponse(String status, boolean retry, Bundle data) throws RemoteException {
        }
    }
}
