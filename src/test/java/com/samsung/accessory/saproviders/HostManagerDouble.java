package com.samsung.accessory.saproviders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.lang.reflect.Proxy;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The host manager service as the providers bind it: a connected watch and the devices that get a package's notifications. */
public final class HostManagerDouble {
    public static void bind(String connectedDeviceId, List<String> devicesToSend) {
        Application app = RuntimeEnvironment.getApplication();
        Binder binder = new Binder();
        Object hostManager = Proxy.newProxyInstance(IUHostManagerInterface.class.getClassLoader(),
                new Class<?>[] {IUHostManagerInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConnectedDeviceId": return connectedDeviceId;
                        case "getDevicesToSend": return devicesToSend;
                        case "asBinder": return binder;
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        binder.attachInterface((IUHostManagerInterface) hostManager, "com.samsung.android.hostmanager.aidl.IUHostManagerInterface");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, "IUHostManager"), binder);
    }
}
