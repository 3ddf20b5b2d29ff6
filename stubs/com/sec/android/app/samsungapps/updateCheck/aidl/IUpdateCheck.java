/*
 * Stand-in for the Galaxy Store's update-check service interface (AIDL, not served by any
 * registry; service action com.sec.android.app.samsungapps.UpdateCheckSVC). Written from its
 * caller (GetUpdateAppListForSamsung): the plug-in names the watch model and OS version, and the
 * store answers through IUpdateCheckResult. Binder transaction codes are this stand-in's own.
 */
package com.sec.android.app.samsungapps.updateCheck.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateCheck extends IInterface {
    void updatecheckGearInfoList(String modelName, String osVersion, IUpdateCheckResult result) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateCheck {
        static final String DESCRIPTOR = "com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck";
        static final int TRANSACTION_updatecheckGearInfoList = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCheck asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUpdateCheck) {
                return (IUpdateCheck) local;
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
            if (code == TRANSACTION_updatecheckGearInfoList) {
                data.enforceInterface(DESCRIPTOR);
                String modelName = data.readString();
                String osVersion = data.readString();
                IUpdateCheckResult result = IUpdateCheckResult.Stub.asInterface(data.readStrongBinder());
                updatecheckGearInfoList(modelName, osVersion, result);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUpdateCheck {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void updatecheckGearInfoList(String modelName, String osVersion, IUpdateCheckResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(modelName);
                    data.writeString(osVersion);
                    data.writeStrongBinder(result == null ? null : result.asBinder());
                    mRemote.transact(TRANSACTION_updatecheckGearInfoList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
