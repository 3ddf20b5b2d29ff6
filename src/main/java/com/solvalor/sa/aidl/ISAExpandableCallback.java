package com.solvalor.sa.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback through which the account app answers an ISAExpandableService request.
 */
public interface ISAExpandableCallback extends IInterface {

    public static abstract class Stub extends Binder implements ISAExpandableCallback {
        private static final String DESCRIPTOR = "com.solvalor.sa.aidl.ISAExpandableCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISAExpandableCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISAExpandableCallback) {
                return (ISAExpandableCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISAExpandableCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
