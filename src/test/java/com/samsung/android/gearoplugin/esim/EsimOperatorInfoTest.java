package com.samsung.android.gearoplugin.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The carrier's activation routes that the eSIM manager found reach the eSIM set-up screen's Handler. */
@RunWith(RobolectricTestRunner.class)
public class EsimOperatorInfoTest {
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
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        HostManagerInterface.getInstance().disconnect(app);
    }

    @Test
    public void theOperatorInfoReachesTheSetUpScreen() {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().setESimActivationSetupListener(handler);
        HostManagerInterface.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();

        ICHostManager.getInstance().sendOperatorInfoToApp(new SetOperatorInfoResponse("SUCCESS", 0, true, true, false, null,
                null, null, true, new ArrayList<>(Arrays.asList("https://es1", "https://es2")), false, "Op", null, null, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(6101, received.get(0).what);
        Bundle data = received.get(0).getData();
        assertEquals("SUCCESS", data.getString("result"));
        assertEquals("Op", data.getString("operator_name"));
        assertTrue(data.getBoolean("es_support") && data.getBoolean("online_support") && data.getBoolean("result_callfork_status"));
        assertEquals(false, data.getBoolean("offline_support"));
        assertEquals(Arrays.asList("https://es1", "https://es2"), data.getStringArrayList("es_address"));
    }
}
