package com.samsung.android.hostmanager.connectionmanager.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchRecoveryServiceTest {
    /** A watch on the BLE recovery channel is reported to the bound screen. */
    @Test
    public void watchConnectingToTheRecoveryChannelIsReported() {
        WatchRecoveryService created = Robolectric.buildService(WatchRecoveryService.class).create().get();
        WatchRecoveryService service = ((WatchRecoveryService.LocalBinder) created.onBind(new Intent())).getService();
        final List<String> events = new ArrayList<>();
        service.setActivityHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what + " " + msg.getData().getString(
                        msg.what == WatchRecoveryService.PROFILE_CONNECT_MSG ? WatchRecoveryService.EXTRA_ADDR : BluetoothDevice.EXTRA_DEVICE));
            }
        });
        BluetoothGattServer server = ReflectionHelpers.getField(service, "mBluetoothGattServer");
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

        shadowOf(server).notifyConnection(watch);
        shadowOf(server).notifyDisconnection(watch);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, events.size());
        assertEquals("1000 00:11:22:33:44:55", events.get(0));
        assertEquals("1001 00:11:22:33:44:55", events.get(1));
    }
}
