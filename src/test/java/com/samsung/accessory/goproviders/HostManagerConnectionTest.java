package com.samsung.accessory.goproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostManagerConnectionTest {
    private final Map<String, Object> prefs = new HashMap<>();
    private Application app;

    /** The host manager service, keeping the watch's preferences by file and key. */
    @Before
    public void bindHostManager() {
        app = RuntimeEnvironment.getApplication();
        Binder binder = new Binder();
        Object hostManager = Proxy.newProxyInstance(IUHostManagerInterface.class.getClassLoader(),
                new Class<?>[] {IUHostManagerInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConnectedDeviceId": return "watch1";
                        case "getPreferenceWithFilename": return prefs.get(args[0] + "/" + args[1] + "/" + args[2]);
                        case "setPreferenceWithFilename":
                        case "setPreferenceBooleanWithFilename": prefs.put(args[0] + "/" + args[1] + "/" + args[2], args[3]); return null;
                        case "asBinder": return binder;
                        default: return null;
                    }
                });
        binder.attachInterface((IUHostManagerInterface) hostManager, "com.samsung.android.hostmanager.aidl.IUHostManagerInterface");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, "IUHostManager"), binder);
    }

    @Test
    public void appRatingCountIsBumpedAndAnnounced() {
        prefs.put("watch1/app_rating_count_pref/app_rating_count", "4");
        HostManagerConnection connection = new HostManagerConnection(app, HostManagerConnection.FOR_APP_RATING);
        connection.setCountNumber(1);
        assertTrue(connection.bindHostManager());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5", prefs.get("watch1/app_rating_count_pref/app_rating_count"));
        assertEquals(true, prefs.get("watch1/app_rating_count_pref/impact_action_value"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent popup = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.gearOplugin.APP_RATING_POP_UP", popup.getAction());
        assertTrue(popup.getBooleanExtra("impact_action_value", false));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }
}
