package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A channel opened to the secure element, handed back to the client as a binder.
 */
public interface IGearSeIfServiceChannel extends IInterface {
    abstract class Stub extends Binder implements IGearSeIfServiceChannel {
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceChannel";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGearSeIfServiceChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGearSeIfServiceChannel) {
                return (IGearSeIfServiceChannel) local;
            }
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
