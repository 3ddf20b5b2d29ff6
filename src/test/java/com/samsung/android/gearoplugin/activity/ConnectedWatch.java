package com.samsung.android.gearoplugin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** For screen tests: a watch connected to the started host manager, and the screens opened as Navigator opens them. */
public final class ConnectedWatch {
    public final FakeWatch watch;
    public final FakeWatch.Link link;
    /** What the phone sent the watch as it connected (the host manager's and the open screens' first requests). */
    public final List<JSONObject> firstSent;

    public ConnectedWatch() {
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(RuntimeEnvironment.getApplication(), HMSAPProviderService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    public void onAgentAvailable(SAAgentV2 a) { agent[0] = a; }
                    public void onError(int errorCode, String message) { }
                });
        watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        idle();
        link = watch.connect(agent[0]);
        idle();
        HostManagerUtils.setCurrentDeviceID(watch.address);
        firstSent = sent();
    }

    public static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    if (looper.getThread().isAlive()) {
                        shadowOf(looper).idle();
                    }
                } catch (IllegalStateException e) {
                    if (e.getMessage() != null) throw e; // else the looper shut down between the check and the idle
                }
            }
        }
    }

    /** A finger's tap on the middle of the view, as its window receives it. */
    public static void touch(android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The watch sends a message of the host manager's channel. */
    public void send(String json) {
        link.send(104, json);
        idle();
    }

    /** The JSON messages that the phone sent the watch since the last call. */
    public List<JSONObject> sent() {
        List<JSONObject> sent = new ArrayList<>();
        for (FakeWatch.Packet p = link.read(); p != null; p = link.read()) {
            try {
                sent.add(new JSONObject(p.text()));
            } catch (Exception notJson) {
            }
        }
        return sent;
    }

    /** The last sent message with this msgId (or this requestid of a screen's request), or null. */
    public JSONObject last(String msgId) {
        JSONObject found = null;
        for (JSONObject json : sent()) {
            if (msgId.equals(json.optString("msgId")) || msgId.equals(json.optString("requestid"))) {
                found = json;
            }
        }
        return found;
    }

    public static HMSecondFragmentActivity open(Class<?> screen, Navigator.IntentHandler extras) {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), screen, extras)).setup().get();
        idle();
        return activity;
    }

    /** The view of the screen that the activity hosts. */
    public static android.view.View content(HMSecondFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.samsung.android.gearoplugin.R.id.general_layout).getView();
    }

    /** The Samsung account sign-in page that the screen opened answers it, as Android hands the result back. */
    public static void signIn(Activity caller, android.content.Intent signIn) {
        Activity page = Robolectric.buildActivity(com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity.class, signIn)
                .create().get();
        shadowOf(caller).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    public void close() {
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }
}
