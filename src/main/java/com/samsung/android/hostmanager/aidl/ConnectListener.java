/*
 * Binder callback interface with two calls: success, and failure with an int code. Stub is the
 * receiving side: an object extends it, and onTransact turns incoming transaction codes back into
 * method calls. Proxy is the sending side: it packs the interface token and arguments into a
 * Parcel and transacts on the remote binder. asInterface chooses between a same-process object and
 * a Proxy.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface ConnectListener extends android.os.IInterface {
    void onSuccess() throws RemoteException;

    void onFailure(int error) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ConnectListener {

        /**
         * This token is written first in every request and checked by enforceInterface on receipt,
         * so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.ConnectListener";

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION and both sides dispatch on them, so
         * reordering them changes which method an incoming call reaches.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements the interface, and a new Proxy otherwise.
         */
        public static ConnectListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null
                    && (iin instanceof ConnectListener))) {
                return ((ConnectListener) iin);
            }
            return new ConnectListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    int err = data.readInt();
                    this.onFailure(err);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ConnectListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make the call synchronous. If transact returns false and a
                    // default implementation is installed, the call falls back to that
                    // implementation locally instead of reading the reply.
                    boolean _status = mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess();
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(int err) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(err);
                    boolean _status = mRemote.transact(TRANSACTION_onFailure, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFailure(err);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public static ConnectListener sDefaultImpl;
        }

        /**
         * The default can be set only once: after one successful call, any further call throws. A
         * null impl is refused with false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(ConnectListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ConnectListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements ConnectListener {
        @Override
        public void onSuccess() throws RemoteException {
        }

        @Override
        public void onFailure(int err) throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
