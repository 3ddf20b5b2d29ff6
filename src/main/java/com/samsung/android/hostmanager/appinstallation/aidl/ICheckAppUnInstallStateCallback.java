package com.samsung.android.hostmanager.appinstallation.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that HMWatchAppInstallService calls with the result of a watch-app removal:
 * the package name and a return code (0 done, -2000 not connected, -2001 not installed).
 */
public interface ICheckAppUnInstallStateCallback extends android.os.IInterface {
    void onPackageUnInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ICheckAppUnInstallStateCallback {
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.appinstallation.aidl.ICheckAppUnInstallStateCallback";
        static final int TRANSACTION_onPackageUnInstalled = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICheckAppUnInstallStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICheckAppUnInstallStateCallback) {
                return (ICheckAppUnInstallStateCallback) iin;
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
            if (code == TRANSACTION_onPackageUnInstalled) {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                this.onPackageUnInstalled(packageName, data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICheckAppUnInstallStateCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPackageUnInstalled(String packageName, int returnCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(returnCode);
                    mRemote.transact(TRANSACTION_onPackageUnInstalled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
