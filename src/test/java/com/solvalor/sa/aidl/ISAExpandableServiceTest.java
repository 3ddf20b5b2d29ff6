package com.solvalor.sa.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An account-app operation requested through the service's binder. */
@RunWith(RobolectricTestRunner.class)
public class ISAExpandableServiceTest {
    @Test
    public void requestCrossesTheBinderToTheAccountService() throws RemoteException {
        final Object[] received = new Object[3];
        final ISAExpandableService.Stub service = new ISAExpandableService.Stub() {
            @Override
            public boolean request(int requestID, String clientID, String clientSecret, String packageName,
                                   Bundle data, ISAExpandableCallback callback) {
                received[0] = clientID + "/" + packageName;
                received[1] = data == null ? null : data.getString("scope");
                received[2] = callback;
                return requestID == 7;
            }
        };
        // a binder of another process: it has no local interface, so the caller gets the proxy
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.onTransact(code, data, reply, flags);
            }
        };
        ISAExpandableService client = ISAExpandableService.Stub.asInterface(remote);
        ISAExpandableCallback callback = new ISAExpandableCallback.Stub() {
        };
        Bundle data = new Bundle();
        data.putString("scope", "profile");

        assertTrue(client.request(7, "client", "secret", "com.example", data, callback));
        assertEquals("client/com.example", received[0]);
        assertEquals("profile", received[1]);
        assertSame(callback, received[2]);
        assertFalse(client.request(8, "client", "secret", "com.example", null, null));
    }
}
