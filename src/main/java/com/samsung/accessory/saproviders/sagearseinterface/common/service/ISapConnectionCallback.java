/*
 * Defines a one-method Binder callback that carries a single connected-or-not flag from one side
 * to the other. Proxy sends the flag as an int in a one-way transaction, so the sender does not
 * wait and no reply parcel exists. Stub.onTransact reads that int back and calls
 * sapServiceConnected. As in the session and reader interfaces, asInterface picks the local object
 * or a proxy, and a once-only static default implementation receives the call when transact
 * returns false.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISapConnectionCallback extends IInterface {
    void sapServiceConnected(boolean isConnected) throws RemoteException;

    abstract class Stub extends Binder implements ISapConnectionCallback {
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback";
        static final int TRANSACTION_sapServiceConnected = 1;

        public Stub() {
            this.attachInterface(this, "com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
        }

        /**
         * Returns null for a null binder and the local object for an in-process binder; otherwise
         * it returns a Proxy.
         */
        public static ISapConnectionCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
            if (localInterface != null && localInterface instanceof ISapConnectionCallback) {
                return (ISapConnectionCallback) localInterface;
            }
            return new Stub.Proxy(iBinder);
        }

        public static ISapConnectionCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Once a default is set, any later call throws; a null argument before that returns false
         * and stores nothing.
         */
        public static boolean setDefaultImpl(ISapConnectionCallback sapConnectionCallback) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (sapConnectionCallback != null) {
                Stub.Proxy.sDefaultImpl = sapConnectionCallback;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 and the descriptor query are handled here; other codes go to Binder's
            // own handling.
            if (code != 1) {
                // 1598968902 is the interface descriptor query transaction
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
                return true;
            } else {
                data.enforceInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
                // Any non-zero int becomes true, and no reply is written because the call is
                // one-way.
                this.sapServiceConnected(data.readInt() != 0);
                return true;
            }
        }

        private static class Proxy implements ISapConnectionCallback {
            /**
             * Static fallback for every callback proxy, set through Stub.setDefaultImpl.
             */
            public static ISapConnectionCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback";
            }

            @Override
            public void sapServiceConnected(boolean isConnected) throws RemoteException {
                // Only a data parcel is obtained, because a one-way transact is given null for the
                // reply.
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
                    // true is sent as 1 and false as 0, matching the non-zero test in onTransact.
                    data.writeInt(isConnected ? 1 : 0);
                    // one-way call
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sapServiceConnected(isConnected);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op fallback whose asBinder returns null.
     */
    class Default implements ISapConnectionCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void sapServiceConnected(boolean isConnected) throws android.os.RemoteException {
        }
    }
}
