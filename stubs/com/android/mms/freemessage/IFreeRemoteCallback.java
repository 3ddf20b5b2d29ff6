// Stand-in for the Samsung Messages app's AIDL interface IFreeRemoteCallback (another app's interface that no registry
// serves), as the AIDL compiler would write it: the result of one chat send.
package com.android.mms.freemessage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFreeRemoteCallback extends IInterface {
    void onResponse(int appId, int msgId, int value) throws RemoteException;

    abstract class Stub extends Binder implements IFreeRemoteCallback {
        private static final String DESCRIPTOR = "com.android.mms.freemessage.IFreeRemoteCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFreeRemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFreeRemoteCallback) {
                return (IFreeRemoteCallback) local;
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
                    onResponse(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFreeRemoteCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResponse(int appId, int msgId, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(appId);
                    data.writeInt(msgId);
                    data.writeInt(value);
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
