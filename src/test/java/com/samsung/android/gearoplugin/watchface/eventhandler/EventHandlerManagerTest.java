package com.samsung.android.gearoplugin.watchface.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A watch-face event reaches, by handler id, the listener of an open screen, and only that one. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlerManagerTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void eventGoesToTheHandlersOfItsIdOnly() {
        EventHandlerManager manager = recordingIdleFaces();
        manager.add(new IdleWatchFaceChangeEventHandler(), null);
        WatchFaceEventHandler removed = new WatchFaceEventHandler();
        manager.add(removed, new Recorder());
        manager.remove(removed);

        manager.invokeSelfListener(1, 1, "com.example.face");
        manager.invokeSelfListener(11, 0, "other id");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("idle com.example.face"), calls);
    }

    /** An event without a payload (no package name) still reaches its handler. */
    @Test
    public void eventWithoutPayloadReachesItsHandler() {
        EventHandlerManager manager = recordingIdleFaces();

        manager.invokeSelfListener(1, 1, (Object) null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("idle null"), calls);
    }

    /** A manager whose watch-face handler records each idle face that reaches it. */
    private EventHandlerManager recordingIdleFaces() {
        EventHandlerManager manager = new EventHandlerManager();
        manager.add(new WatchFaceEventHandler(), new Recorder() {
            @Override
            public void onIdleWatchFaceUpdated(String packageName) {
                calls.add("idle " + packageName);
            }
        });
        return manager;
    }

    private class Recorder implements WatchFaceEventHandler.WatchfaceUpdateEventListener {
        @Override public void onWatchFaceUpdated() { calls.add("updated"); }
        @Override public void onIdleWatchFaceUpdated(String packageName) { calls.add("idle (removed) " + packageName); }
        @Override public void onUpdateIconFromWearable(String packageName) { }
        @Override public void onUpdateReorderFromWearable() { }
        @Override public void onEnteredDetailSettingFromWearable() { }
        @Override public void onSetIdleFromWearable() { }
        @Override public void onSetIdleResFromWearable() { }
        @Override public void onReorderTypeReqFromWearable() { }
        @Override public void onReorderTypeSyncInitSettingResFromWearable() { }
        @Override public void onWatchFaceOrderUpdated() { }
    }
}
