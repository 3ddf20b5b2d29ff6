/*
 * Defines a Binder interface with one remote call, request, which carries a request ID, client ID,
 * client secret, package name, an optional Bundle and a callback binder, and returns a boolean.
 * Stub is the receiving side: onTransact unpacks a Parcel and calls the local request. Proxy is
 * the calling side: it packs the same fields in the same order and sends them through transact.
 * asInterface picks a local object or a Proxy, and the static default implementation is used only
 * when a transaction is not handled.
 */
package com.solvalor.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISAExpandableService extends IInterface {
    /**
     * Returns true only if the receiving implementation reports success; a remote failure surfaces
     * as RemoteException on the caller.
     */
    boolean request(int requestID, String clientID, String clientSecret, String packageName, Bundle data, ISAExpandableCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ISAExpandableService {
        private static final String DESCRIPTOR = "com.solvalor.sa.aidl.ISAExpandableService";
        /**
         * Proxy sends this code and onTransact checks for it, so both sides must agree on its
         * value.
         */
        static final int TRANSACTION_request = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISAExpandableService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from the same process returns the Stub itself, so calls skip parceling;
            // otherwise it is wrapped in a Proxy.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ISAExpandableService)) {
                return new Proxy(binder);
            }
            return (ISAExpandableService) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_request) {
                // INTERFACE_TRANSACTION asks for the descriptor; any other unknown code falls
                // through to Binder's default handling.
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            } else {
                // Rejects a Parcel whose leading token differs from the descriptor the Proxy
                // writes first.
                data.enforceInterface(DESCRIPTOR);
                int requestID = data.readInt();
                String clientID = data.readString();
                String clientSecret = data.readString();
                String packageName = data.readString();
                // A leading int flags whether a Bundle follows: 1 means present, 0 means null,
                // matching the Proxy's writes.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                // A null binder in the Parcel gives a null callback.
                boolean result = request(requestID, clientID, clientSecret, packageName, bundle, ISAExpandableCallback.Stub.asInterface(data.readStrongBinder()));
                // The no-exception marker must precede the result, because the Proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISAExpandableService {
            public static ISAExpandableService sDefaultImpl;
            private IBinder mRemote;

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.solvalor.sa.aidl.ISAExpandableService
            public boolean request(int requestID, String clientID, String clientSecret, String packageName, Bundle data, ISAExpandableCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    // Write order must match the read order in onTransact exactly, or the fields
                    // land in the wrong parameters.
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(requestID);
                    parcel.writeString(clientID);
                    parcel.writeString(clientSecret);
                    parcel.writeString(packageName);
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // transact returns false when the call is not handled; then a registered
                    // default implementation answers instead of the reply Parcel.
                    if (this.mRemote.transact(TRANSACTION_request, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().request(requestID, clientID, clientSecret, packageName, data, callback);
                } finally {
                    // Parcels come from a pool and are recycled here even when transact or
                    // readException throws.
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(ISAExpandableService impl) {
            // Throws once any default exists, even if the new argument is null; a null argument
            // with no default returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISAExpandableService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: request always returns false and it has no binder.
     */
    public static class Default implements ISAExpandableService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.solvalor.sa.aidl.ISAExpandableService
        public boolean request(int requestID, String clientID, String clientSecret, String packageName, Bundle data, ISAExpandableCallback callback) throws RemoteException {
            return false;
        }
    }
}
