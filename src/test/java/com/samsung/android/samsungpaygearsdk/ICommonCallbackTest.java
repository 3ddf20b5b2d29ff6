package com.samsung.android.samsungpaygearsdk;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Samsung Pay answer received through the callback. */
@RunWith(RobolectricTestRunner.class)
public class ICommonCallbackTest {
    @Test
    public void payServiceAnswerReachesTheCallback() throws RemoteException {
        final StringBuilder received = new StringBuilder();
        final ICommonCallback.Stub callback = new ICommonCallback.Stub() {
            @Override
            public void onResponse(String status, boolean retry, Bundle data) {
                received.append(status).append(' ').append(retry).append(' ')
                        .append(data == null ? null : data.getInt("errorCode"));
            }
        };
        // the pay service holds the callback as a binder of another process
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return callback.onTransact(code, data, reply, flags);
            }
        };
        Bundle data = new Bundle();
        data.putInt("errorCode", -5);
        ICommonCallback.Stub.asInterface(remote).onResponse("fail", true, data);
        assertEquals("fail true -5", received.toString());
    }
}
