package com.samsung.android.samsungpaygearsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the pay service that the watch plug-in binds: Stub is the service side, and
 * Proxy marshals the calls to a remote binder.
 */
public interface IRequestToMobileInterface extends IInterface {
    boolean registerCommonCallback(String packageName, ICommonCallback callback, Bundle data) throws RemoteException;

    void unregisterCommonCallback(ICommonCallback callback, Bundle data) throws RemoteException;

    int hasCallback(String packageName) throws RemoteException;

    int getLatestTransaction(Bundle params) throws RemoteException;

    public static abstract class Stub extends Binder implements IRequestToMobileInterface {
        private static final String DESCRIPTOR = "com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface";
        static final int TRANSACTION_registerCommonCallback = 1;
        static final int TRANSACTION_unregisterCommonCallback = 2;
        static final int TRANSACTION_hasCallback = 3;
        static final int TRANSACTION_getLatestTransaction = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRequestToMobileInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRequestToMobileInterface) {
                return (IRequestToMobileInterface) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCommonCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    ICommonCallback callback = ICommonCallback.Stub.asInterface(data.readStrongBinder());
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean result = registerCommonCallback(packageName, callback, bundle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterCommonCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICommonCallback callback = ICommonCallback.Stub.asInterface(data.readStrongBinder());
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    unregisterCommonCallback(callback, bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = hasCallback(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLatestTransaction: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = getLatestTransaction(params);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRequestToMobileInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static void writeBundle(Parcel parcel, Bundle bundle) {
                if (bundle != null) {
                    parcel.writeInt(1);
                    bundle.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
            }

            public boolean registerCommonCallback(String packageName, ICommonCallback callback, Bundle data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(DESCRIPTOR);
                parcel.writeString(packageName);
                parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                writeBundle(parcel, data);
                Parcel reply = call(TRANSACTION_registerCommonCallback, parcel);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            public void unregisterCommonCallback(ICommonCallback callback, Bundle data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(DESCRIPTOR);
                parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                writeBundle(parcel, data);
                call(TRANSACTION_unregisterCommonCallback, parcel).recycle();
            }

            public int hasCallback(String packageName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(DESCRIPTOR);
                parcel.writeString(packageName);
                Parcel reply = call(TRANSACTION_hasCallback, parcel);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            public int getLatestTransaction(Bundle params) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(DESCRIPTOR);
                writeBundle(parcel, params);
                Parcel reply = call(TRANSACTION_getLatestTransaction, parcel);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }
        }
    }
}
