/*
 * Binder callback contract with the single method onDone, which delivers an int result code and
 * two strings, implemented in the same AIDL layout as the pay-enabling service. The receiving
 * process subclasses Stub and passes it as a binder. The sending process reaches it through
 * asInterface, which yields the local object in-process or a Proxy that parcels the three values
 * with transaction code 1. Proxy calls block until onDone has returned on the other side.
 */
package com.samsung.android.gearoplugin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultListener extends IInterface {
    void onDone(int resultCode, String extra1, String extra2) throws RemoteException;

    abstract class Stub extends Binder implements IResultListener {
        private static final String DESCRIPTOR = "com.samsung.android.gearoplugin.service.IResultListener";
        static final int TRANSACTION_onDone = 1;

        public Stub() {
            this.attachInterface(this, "com.samsung.android.gearoplugin.service.IResultListener");
        }

        /**
         * Same resolution as the service's asInterface: a null binder gives null, a local instance
         * is returned directly, and any other binder gets a new Proxy.
         */
        public static IResultListener asInterface(IBinder obj) {
            IResultListener listener;
            if(obj == null) {
                listener = null;
            }
            else {
                IInterface localInterface = obj.queryLocalInterface("com.samsung.android.gearoplugin.service.IResultListener");
                if(localInterface != null && localInterface instanceof IResultListener) {
                    listener = ((IResultListener) localInterface);
                }
                else {
                    listener = new Proxy(obj);
                }
            }
            return listener;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 reads the int and the two strings in the order Proxy.onDone writes them before
         * calling onDone. For one other code the descriptor is returned, and the rest go to
         * Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = false;
            if(code != 1) {
                if(code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }

                reply.writeString("com.samsung.android.gearoplugin.service.IResultListener");
                handled = true;
            }
            else {
                data.enforceInterface("com.samsung.android.gearoplugin.service.IResultListener");
                this.onDone(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                handled = true;
            }

            return handled;
        }

        /**
         * Once a default exists, any call throws IllegalStateException; a null argument before
         * that returns false.
         */
        public static boolean setDefaultImpl(IResultListener impl) {
            boolean result;
            if(Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            if(impl == null) {
                result = false;
            }
            else {
                Proxy.sDefaultImpl = impl;
                result = true;
            }

            return result;
        }

        public static IResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IResultListener {
            public static IResultListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onDone(int resultCode, String extra1, String extra2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.gearoplugin.service.IResultListener");
                    data.writeInt(resultCode);
                    data.writeString(extra1);
                    data.writeString(extra2);
                    // If the remote side does not handle the transaction and a default exists, the
                    // default's onDone runs with the same values; otherwise readException rethrows
                    // any exception reported by the receiver. Both parcels are recycled either
                    // way.
                    if(!this.mRemote.transact(1, data, reply, 0) &&
                            IResultListener.Stub.getDefaultImpl() != null) {
                        IResultListener.Stub.getDefaultImpl().onDone(resultCode, extra1, extra2);
                    }
                    else {
                        reply.readException();
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.gearoplugin.service.IResultListener";
            }
        }
    }

    /**
     * Empty callback whose asBinder returns null.
     */
    class Default implements IResultListener {
        @Override
        public void onDone(int resultCode, String extra1, String extra2) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
