package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The host manager's reports reach the screens' Handlers once HostManagerInterface is bound. */
@RunWith(RobolectricTestRunner.class)
public class HostManagerInterfaceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> received = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            received.add(copy);
        }
    };

    @After
    public void tearDown() {
        HostManagerInterface.getInstance().setUPSHandlerListener(null);
        HostManagerInterface.getInstance().setSOSRquestUpdatedListener(null);
        HostManagerInterface.getInstance().disconnect(app);
    }

    @Test
    public void watchReportsReachHandlers() {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().setUPSHandlerListener(handler);
        HostManagerInterface.getInstance().setSOSRquestUpdatedListener(handler);
        HostManagerInterface.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();

        IUHostManager.getInstance().sendWearableRequestToAppWithIntData("AA:BB", 4025, 2);
        IUHostManager.getInstance().onSOSRquestUpdated("req", false, true);
        shadowOf(Looper.getMainLooper()).idle();

        // the watch's request goes to every Handler; the SOS report only to the SOS one
        assertEquals(3, received.size());
        assertEquals(4025, received.get(0).what);
        assertEquals(2, received.get(0).getData().getInt("state"));
        assertEquals(5071, received.get(2).what);
        assertEquals(true, received.get(2).getData().getBoolean("value"));
    }
}
