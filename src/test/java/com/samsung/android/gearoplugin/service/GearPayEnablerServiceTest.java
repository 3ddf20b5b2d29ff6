package com.samsung.android.gearoplugin.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Samsung Pay (another app) binds the enabler service and asks the watch's information. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class GearPayEnablerServiceTest {
    @Test
    public void payAppGetsTheWatchInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host manager's services run in this process
        for (IBinder host : new IBinder[] {ICHostManager.getInstance(), IUHostManager.getInstance()}) {
            Intent bind = new Intent("com.samsung.android.hostmanager.service." + host.getClass().getSimpleName());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setPackage(app.getPackageName()),
                    new ComponentName(app, "HostManager"), host);
        }
        app.getSharedPreferences("scs_pref_HM", 0).edit().putString("user_id", "guid-1").commit();
        GearPayEnablerService service = Robolectric.buildService(GearPayEnablerService.class).create().get();
        Messenger enabler = new Messenger(service.onBind(new Intent()));
        List<Message> replies = new ArrayList<>();
        Message request = Message.obtain(null, 3003);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                replies.add(copy);
            }
        });
        enabler.send(request);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals(3003, replies.get(0).what);
        assertEquals("guid-1", replies.get(0).getData().getString("guid"));
        // The phone's maker, from the host manager's phone status
        assertEquals(android.os.Build.MANUFACTURER, replies.get(0).getData().getString("vender"));
    }
}
