package com.samsung.android.hostmanager.appinstallation.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that HMWatchAppInstallService calls with the result of a watch-app install:
 * the package name and a return code (0 done, negative for an error such as -401 or -1002).
 */
public interface ICheckAppInstallStateCallback extends android.os.IInterface {
    void onPackageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ICheckAppInstallStateCallback {
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.appinstallation.aidl.ICheckAppInstallStateCallback";
        static final int TRANSACTION_onPackageInstalled = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICheckAppInstallStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICheckAppInstallStateCallback) {
                return (ICheckAppInstallStateCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onPackageInstalled) {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                this.onPackageInstalled(packageName, data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICheckAppInstallStateCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPackageInstalled(String packageName, int returnCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(returnCode);
                    mRemote.transact(TRANSACTION_onPackageInstalled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
