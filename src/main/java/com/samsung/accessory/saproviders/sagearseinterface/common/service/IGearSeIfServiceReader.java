/*
 * Defines a Binder interface for a reader that reports whether a secure element is present and
 * that opens or closes sessions on it. It also contains the stub that serves these calls and the
 * proxy that sends them. A caller turns an IBinder into this interface with asInterface, which
 * gives either the local object or a Proxy. Each Proxy method writes the interface token, sends a
 * numbered transaction and unpacks a reply that Stub.onTransact writes in the same order. Error
 * details come back through a GearSeIfError out-argument that the caller supplies and the proxy
 * fills. A default implementation, registered once per process, takes over any call whose transact
 * returns false.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGearSeIfServiceReader extends IInterface {
    void closeSessions(GearSeIfError lastError) throws RemoteException;

    boolean isSecureElementPresent() throws RemoteException;

    IGearSeIfServiceSession openSession(GearSeIfError lastError) throws RemoteException;

    /**
     * Serving-side base class: a subclass implements the three methods, and onTransact unpacks
     * each incoming call into them.
     */
    abstract class Stub extends Binder implements IGearSeIfServiceReader {
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader";
        /**
         * These codes identify the methods on the wire, but onTransact and the Proxy compare
         * against the literal numbers 1, 2 and 3, so changing a constant here alone does not
         * change what is sent.
         */
        static final int TRANSACTION_closeSessions = 3;
        static final int TRANSACTION_isSecureElementPresent = 1;
        static final int TRANSACTION_openSession = 2;

        public Stub() {
            // Attaching this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            this.attachInterface(this, "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
        }

        /**
         * Returns null for a null binder and the object itself when the binder is local; otherwise
         * it returns a new Proxy that marshals every call across processes.
         */
        public static IGearSeIfServiceReader asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
            if (localInterface != null && localInterface instanceof IGearSeIfServiceReader) {
                return (IGearSeIfServiceReader) localInterface;
            }
            return new Stub.Proxy(iBinder);
        }

        public static IGearSeIfServiceReader getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * The stored fallback is static, so every Proxy of this interface uses it. Once one is
         * set, any later call throws, even with null. A null argument before that leaves it unset
         * and returns false.
         */
        public static boolean setDefaultImpl(IGearSeIfServiceReader gearSeIfServiceReader) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (gearSeIfServiceReader != null) {
                Stub.Proxy.sDefaultImpl = gearSeIfServiceReader;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by code: 1 answers isSecureElementPresent, 2 opens a session and 3 closes
         * sessions. The descriptor query returns the interface name, and anything else goes to
         * Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        // 1598968902 is the interface descriptor query transaction
                        if (code != 1598968902) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
                        return true;
                    }
                    // enforceInterface rejects a parcel whose leading token does not name this
                    // interface before any call is made.
                    data.enforceInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
                    // The caller's error object is not sent; the service fills a fresh one, which
                    // is written back after the no-exception header.
                    GearSeIfError gearSeIfError = new GearSeIfError();
                    this.closeSessions(gearSeIfError);
                    reply.writeNoException();
                    // The 1 tells Proxy.closeSessions that error fields follow; the proxy reads
                    // this int first and only then reads the error.
                    reply.writeInt(1);
                    gearSeIfError.writeToParcel(reply, 1);
                    return true;
                }
                data.enforceInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
                GearSeIfError sessionError = new GearSeIfError();
                IGearSeIfServiceSession session = this.openSession(sessionError);
                reply.writeNoException();
                // A null session is sent as a null binder, which asInterface on the proxy side
                // turns back into null.
                IBinder binder = null;
                if (session != null) {
                    binder = session.asBinder();
                }
                // The reply order is header, session binder, marker, then error, and
                // Proxy.openSession reads in exactly this order.
                reply.writeStrongBinder(binder);
                reply.writeInt(1);
                sessionError.writeToParcel(reply, 1);
                return true;
            } else {
                data.enforceInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
                boolean secureElementPresent = this.isSecureElementPresent();
                reply.writeNoException();
                // Booleans cross as ints: true becomes 1, and the proxy treats any non-zero value
                // as true.
                reply.writeInt(secureElementPresent ? 1 : 0);
                return true;
            }
        }

        private static class Proxy implements IGearSeIfServiceReader {
            /**
             * Shared by all proxies of this interface and set through Stub.setDefaultImpl.
             */
            public static IGearSeIfServiceReader sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void closeSessions(GearSeIfError gearSeIfError) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
                    // When transact reports failure and a default is registered, the call goes to
                    // the default with the same error object, and nothing is read from the reply.
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().closeSessions(gearSeIfError);
                        return;
                    }
                    reply.readException();
                    // The error is read only when the service wrote a non-zero marker, so a reply
                    // without one leaves the caller's object as it was.
                    if (reply.readInt() != 0) {
                        gearSeIfError.readFromParcel(reply);
                    }
                } finally {
                    // Both pooled parcels are returned in the finally block, even when reading the
                    // reply throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader";
            }

            @Override
            public boolean isSecureElementPresent() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSecureElementPresent();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IGearSeIfServiceSession openSession(GearSeIfError gearSeIfError) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader");
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().openSession(gearSeIfError);
                    }
                    reply.readException();
                    // A binder from the same process comes back as the local session object; any
                    // other binder is wrapped in a session proxy.
                    final IGearSeIfServiceSession session = IGearSeIfServiceSession.Stub.asInterface(reply.readStrongBinder());
                    if (reply.readInt() != 0) {
                        gearSeIfError.readFromParcel(reply);
                    }
                    return session;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: the calls return false or null, leave the error object untouched, and
     * asBinder returns null.
     */
    class Default implements IGearSeIfServiceReader {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void closeSessions(GearSeIfError gearSeIfError) throws RemoteException {
        }

        @Override
        public boolean isSecureElementPresent() throws RemoteException {
            return false;
        }

        @Override
        public IGearSeIfServiceSession openSession(GearSeIfError gearSeIfError) throws RemoteException {
            return null;
        }
    }
}
