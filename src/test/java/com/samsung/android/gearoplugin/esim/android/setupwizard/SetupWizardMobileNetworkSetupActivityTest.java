package com.samsung.android.gearoplugin.esim.android.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.service.HMeSIMHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The eSIM manager's and the watch's answers reach the mobile plan set-up screen in the shape it reads. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardMobileNetworkSetupActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SetupWizardMobileNetworkSetupActivity activity;

    @Before
    public void setUp() {
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.launchMobileNetworkActivity(settings, "AA:BB", "setting");
        activity = Robolectric.buildActivity(SetupWizardMobileNetworkSetupActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // the watch's battery is high enough: the set-up goes on
        IUHostManager.getInstance().sendWearableRequestToAppWithIntData("AA:BB", 6131, 80);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        HostManagerInterface.getInstance().disconnect(app);
    }

    @Test
    public void subscriptionFailureShowsTheCarriersError() {
        Message msg = HMeSIMHandler.getInstance().obtainMessage(6104);
        Bundle data = new Bundle();
        data.putString("deviceId", "AA:BB");
        data.putString("result_code", "2003");
        data.putString("es_err_code", "1050");
        msg.setData(data);
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(UIStep.UI_MOBILE_NETWORKS_ERROR, activity.mMobileNetworksInfo.getUIStep());
        assertEquals("2003-1050", activity.mErrorCodeText);
    }

    @Test
    public void carrierPageAddressReachesTheScreen() {
        ICHostManager.getInstance().sendStartSubscriptionToApp(new StartSubscriptionResponse("SUCCESS", 1000, "POST",
                "https://carrier.example/es", new ArrayList<>(), "plan=1", new ArrayList<>(), null, null, false, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://carrier.example/es", activity.mMobileNetworksInfo.getUrl());
    }
}
