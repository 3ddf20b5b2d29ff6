// Stand-in for the Samsung Messages app's AIDL interface IMessageBackgroundSender (another app's interface that no registry
// serves), as the AIDL compiler would write it: the app's background sender, which sends a queued message row.
package com.android.mms.transaction;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMessageBackgroundSender extends IInterface {
    void startListening() throws RemoteException;

    void stopListening() throws RemoteException;

    void sendMessage(int appId, int msgId, Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IMessageBackgroundSender {
        private static final String DESCRIPTOR = "com.android.mms.transaction.IMessageBackgroundSender";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMessageBackgroundSender asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMessageBackgroundSender) {
                return (IMessageBackgroundSender) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case IBinder.FIRST_CALL_TRANSACTION + 0:
                    startListening();
                    reply.writeNoException();
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION + 1:
                    stopListening();
                    reply.writeNoException();
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION + 2:
                    sendMessage(data.readInt(), data.readInt(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMessageBackgroundSender {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startListening() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopListening() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMessage(int appId, int msgId, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appId);
                    data.writeInt(msgId);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
