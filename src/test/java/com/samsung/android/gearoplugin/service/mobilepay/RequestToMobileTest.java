package com.samsung.android.gearoplugin.service.mobilepay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.samsungpaygearsdk.ICommonCallback;
import com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plugin asks Samsung Pay mobile (another app, here its service) for data and hands the answer on. */
@RunWith(RobolectricTestRunner.class)
public class RequestToMobileTest {
    private static final String PAY_PACKAGE = "com.example.pay";

    @After
    public void clearQueues() {
        RequestToMobile.mTaskQueues.clear();
        RequestToMobile.sentMsgList.clear();
    }

    /** Samsung Pay mobile's service: it answers getLatestTransaction later, through the registered callback. */
    private static class PayMobile extends IRequestToMobileInterface.Stub {
        ICommonCallback callback;

        @Override
        public boolean registerCommonCallback(String packageName, ICommonCallback cb, Bundle data) {
            callback = cb;
            return true;
        }

        @Override
        public void unregisterCommonCallback(ICommonCallback cb, Bundle data) {
            callback = null;
        }

        @Override
        public int hasCallback(String packageName) {
            return callback != null ? 1 : 2;
        }

        @Override
        public int getLatestTransaction(Bundle params) {
            // the answer comes later, as from another process
            new Handler(Looper.getMainLooper()).post(() -> {
                Bundle answer = new Bundle();
                answer.putString("transaction", "coffee 3.50");
                try {
                    callback.onResponse("getLatestTransaction", true, answer);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            });
            return 2;
        }
    }

    @Test
    public void latestTransactionComesBackFromPayMobile() {
        Application app = RuntimeEnvironment.getApplication();
        Intent payIntent = new Intent(RequestToMobile.ACTION_RECEIVE_FROM_GEAR);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PAY_PACKAGE;
        info.serviceInfo.name = PAY_PACKAGE + ".GearService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(payIntent, info);
        Intent bindIntent = new Intent(RequestToMobile.ACTION_RECEIVE_FROM_GEAR).setPackage(PAY_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(PAY_PACKAGE, info.serviceInfo.name), new PayMobile());

        StringBuilder received = new StringBuilder();
        RequestToMobile request = new RequestToMobile(app);
        request.registerCommonCallback(new ICommonCallback.Stub() {
            @Override
            public void onResponse(String id, boolean success, Bundle bundle) {
                received.append(id).append(' ').append(success).append(' ').append(bundle.getString("transaction"));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, request.getLatestTransaction(5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("getLatestTransaction true coffee 3.50", received.toString());
    }
}
