package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.Constant;
import com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface;
import com.samsung.android.hostmanager.aidl.IAppGearMediatorListener;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppGearMediatorTest {
    private Application mApp;
    private FakeWatch mWatch;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
    }

    @After
    public void tearDown() {
        HMeSIMManager.getInstance().setAppGearMediatorListener(null);
        if (mWatch != null) {
            mWatch.detach();
            idle();
        }
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    private FakeWatch.Link connectWatch() {
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(mApp, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        mWatch = FakeWatch.attach("Watch", "peer-1");
        idle();
        FakeWatch.Link link = mWatch.connect(agent[0]);
        idle();
        while (link.read() != null) {
        }
        return link;
    }

    /** Binds as another app does: by the action that Constant names, to this package. */
    private IAppGearMediatorInterface bind() {
        Intent intent = new Intent(Constant.INTERFACE_APPGEARMEDIATOR).setPackage(mApp.getPackageName());
        ResolveInfo info = mApp.getPackageManager().resolveService(intent, 0);
        assertEquals(AppGearMediator.class.getName(), info.serviceInfo.name);
        AppGearMediator service = Robolectric.buildService(AppGearMediator.class, intent).create().get();
        return IAppGearMediatorInterface.Stub.asInterface(service.onBind(intent));
    }

    @Test
    public void anotherAppExchangesRawJsonWithTheWatch() throws Exception {
        FakeWatch.Link link = connectWatch();
        IAppGearMediatorInterface mediator = bind();
        final List<String> received = new ArrayList<>();
        assertTrue(mediator.registerListener(new IAppGearMediatorListener.Stub() {
            @Override
            public void receiveJSONMessageFromGear(String msgJSONGear) {
                received.add(msgJSONGear);
            }
        }));
        assertTrue(mediator.isBypassModeOn());
        assertEquals(mWatch.address, mediator.getConnectedGearID());

        link.send(104, "{\"msgId\":\"mgr_esim2_profile_download_res\",\"result\":\"0\"}");
        idle();
        assertEquals(1, received.size());
        assertEquals("0", new JSONObject(received.get(0)).getString("result"));

        assertTrue(mediator.sendJSONMessageToGear("{\"msgId\":\"mgr_esim2_profile_download_req\",\"data\":\"x\"}"));
        idle();
        JSONObject sent = new JSONObject(link.read().text());
        assertEquals("mgr_esim2_profile_download_req", sent.getString("msgId"));
        assertEquals("x", sent.getString("data"));

        // The carrier's app is done: the screens' cancel ends the bypass
        ICHostManager.getInstance().requestCancelBypassMode();
        assertFalse(mediator.isBypassModeOn());
    }

    @Test
    public void withoutAWatchNothingIsSent() throws Exception {
        IAppGearMediatorInterface mediator = bind();
        assertFalse(mediator.isGearConnected());
        assertFalse(mediator.sendJSONMessageToGear("{\"msgId\":\"mgr_esim2_profile_download_req\"}"));
    }
}
