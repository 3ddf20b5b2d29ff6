package com.samsung.android.hostmanager.appinstallation.aidl;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder that HMWatchAppInstallService hands to other phone apps: they install, remove and
 * launch watch apps, and ask about the connected watch.
 */
public interface IAppInstallationInterface extends android.os.IInterface {
    boolean isSupportedFeature(int featureId) throws RemoteException;

    String getWearableInfo(int featureId) throws RemoteException;

    void requestInstall(String packageName, Uri uri, ICheckAppInstallStateCallback observer) throws RemoteException;

    boolean requestExecute(String packageName) throws RemoteException;

    void requestRemove(String packageName, ICheckAppUnInstallStateCallback callback) throws RemoteException;

    String getAppVersion(String packageName) throws RemoteException;

    boolean isWatchConnected() throws RemoteException;

    boolean isWatchCharging() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IAppInstallationInterface {
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.appinstallation.aidl.IAppInstallationInterface";
        // Codes follow the method order above.
        static final int TRANSACTION_isSupportedFeature = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getWearableInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestInstall = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_requestExecute = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_requestRemove = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getAppVersion = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isWatchConnected = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isWatchCharging = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAppInstallationInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppInstallationInterface) {
                return (IAppInstallationInterface) iin;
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
            if (code < TRANSACTION_isSupportedFeature || code > TRANSACTION_isWatchCharging) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isSupportedFeature:
                    boolean supported = isSupportedFeature(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case TRANSACTION_getWearableInfo:
                    String info = getWearableInfo(data.readInt());
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                case TRANSACTION_requestInstall: {
                    String packageName = data.readString();
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    requestInstall(packageName, uri, ICheckAppInstallStateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestExecute:
                    boolean executed = requestExecute(data.readString());
                    reply.writeNoException();
                    reply.writeInt(executed ? 1 : 0);
                    return true;
                case TRANSACTION_requestRemove: {
                    String packageName = data.readString();
                    requestRemove(packageName, ICheckAppUnInstallStateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppVersion:
                    String version = getAppVersion(data.readString());
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;
                case TRANSACTION_isWatchConnected:
                    boolean connected = isWatchConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                default:
                    boolean charging = isWatchCharging();
                    reply.writeNoException();
                    reply.writeInt(charging ? 1 : 0);
                    return true;
            }
        }

        private static class Proxy implements IAppInstallationInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends the call and hands back the reply, which the caller reads and recycles. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static boolean readBoolean(Parcel reply) {
                boolean value = reply.readInt() != 0;
                reply.recycle();
                return value;
            }

            private static String readString(Parcel reply) {
                String value = reply.readString();
                reply.recycle();
                return value;
            }

            @Override
            public boolean isSupportedFeature(int featureId) throws RemoteException {
                Parcel data = start();
                data.writeInt(featureId);
                return readBoolean(call(TRANSACTION_isSupportedFeature, data));
            }

            @Override
            public String getWearableInfo(int featureId) throws RemoteException {
                Parcel data = start();
                data.writeInt(featureId);
                return readString(call(TRANSACTION_getWearableInfo, data));
            }

            @Override
            public void requestInstall(String packageName, Uri uri, ICheckAppInstallStateCallback observer) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                if (uri != null) {
                    data.writeInt(1);
                    uri.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                call(TRANSACTION_requestInstall, data).recycle();
            }

            @Override
            public boolean requestExecute(String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                return readBoolean(call(TRANSACTION_requestExecute, data));
            }

            @Override
            public void requestRemove(String packageName, ICheckAppUnInstallStateCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_requestRemove, data).recycle();
            }

            @Override
            public String getAppVersion(String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                return readString(call(TRANSACTION_getAppVersion, data));
            }

            @Override
            public boolean isWatchConnected() throws RemoteException {
                return readBoolean(call(TRANSACTION_isWatchConnected, start()));
            }

            @Override
            public boolean isWatchCharging() throws RemoteException {
                return readBoolean(call(TRANSACTION_isWatchCharging, start()));
            }
        }
    }
}
