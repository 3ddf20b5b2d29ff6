package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A client's callback binder, given with each channel it opens; it only identifies the client (no calls).
 */
public interface IGearSeIfServiceCallback extends IInterface {
    abstract class Stub extends Binder implements IGearSeIfServiceCallback {
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGearSeIfServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGearSeIfServiceCallback) {
                return (IGearSeIfServiceCallback) local;
            }
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
