// Stand-in for the SKMS agent's AIDL interface (com.skms.android.agent, another app's interface that no registry
// serves), as the AIDL compiler would write it: one call that runs an SKMS command and returns its return code.
package com.skms.android.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SKMSAgentProxy extends IInterface {
    String jobExecutorManager(SKMSProxyData data) throws RemoteException;

    abstract class Stub extends Binder implements SKMSAgentProxy {
        private static final String DESCRIPTOR = "com.skms.android.agent.SKMSAgentProxy";
        static final int TRANSACTION_jobExecutorManager = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SKMSAgentProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SKMSAgentProxy) {
                return (SKMSAgentProxy) local;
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
            if (code == TRANSACTION_jobExecutorManager) {
                data.enforceInterface(DESCRIPTOR);
                SKMSProxyData request = data.readInt() != 0 ? SKMSProxyData.CREATOR.createFromParcel(data) : null;
                String result = jobExecutorManager(request);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements SKMSAgentProxy {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String jobExecutorManager(SKMSProxyData request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_jobExecutorManager, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
