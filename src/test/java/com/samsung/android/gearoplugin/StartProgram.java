package com.samsung.android.gearoplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's start (the README's start command; not a test): Android creates the Application, binds the app's own
 * host-manager services, a watch (the accessory stand-in FakeWatch) connects to the host manager's agent, and the
 * launcher opens the home screen with the watch's "deviceid". Prints the home screen's texts and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private static final Map<ComponentName, Service> sServices = new HashMap<>();

    @Test
    public void start() throws Exception {
        View root = startHome().getWindow().getDecorView();
        System.out.println("Home screen texts:");
        print(root);
        System.out.println("Home screen PNG: " + png(root, "target/start/home.png"));
    }

    /**
     * Does what Android does on a phone: the watch connects to the host manager's agent, the launcher opens the home
     * screen with the watch's "deviceid" and the watch answers what the phone asks it for the home screen.
     */
    public static MainInfoActivity startHome() throws Exception {
        sServices.clear();
        Application app = RuntimeEnvironment.getApplication();
        // the watch connects to the host manager's agent
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 available) { agent[0] = available; }
            public void onError(int errorCode, String message) { }
        });
        FakeWatch watch = FakeWatch.attach("My Watch", "peer-1");
        // Android's part of the pairing: Bluetooth on, the watch bonded under its name
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(watch.address);
        shadowOf(device).setName(watch.name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        idle();
        FakeWatch.Link link = watch.connect(agent[0]);
        idle();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", watch.address);
        MainInfoActivity home = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get();
        idle();
        // the watch answers what the phone asks it for the home screen
        for (FakeWatch.Packet p = link.read(); p != null; p = link.read()) {
            System.out.println("watch got: " + p.text());
            if (p.text().contains("mgr_wearable_battery_usage_req")) {
                link.send(104, "{\"msgId\":\"mgr_wearable_battery_usage_res\",\"batteryLevel\":\"63\",\"chargingMode\":\"0\","
                        + "\"remainTime\":600,\"usageTime\":120,\"psmRemainTime\":900,\"numOfApp\":0,\"appInfoList\":[]}");
            }
            idle();
        }
        return home;
    }

    /** Draws the view (a window's decor view) into a PNG at the path and returns the file. */
    public static File png(View root, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(path).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Runs the main and background loopers, and starts the services that the program started as Android does: in the
     * instance that a binding created (Robolectric's real bound services), else in one of their own.
     */
    public static void idle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<ComponentName, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(
                shadowOf(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            ResolveInfo info = app.getPackageManager().resolveService(started, 0);
            if (info != null) {
                ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                Service service = bound.containsKey(name) ? ReflectionHelpers.getField(bound.get(name), "service") : sServices.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), started).create().get();
                    sServices.put(name, service);
                }
                service.onStartCommand(started, 0, 1);
            }
        }
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }
}
