package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.gearoplugin.HostManagerApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A watch app's request opens the phone app named in it, and the phone app's answer goes back to the watch app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CommonSendingIntentTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    private Activity request(String className) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSendingIntentActivity.class)
                .putExtra("device_id", mWatch.watch.address).putExtra("host_package_name", RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("host_class_name", className).putExtra("remote_app_id", "watchApp").putExtra("reply_requested", true);
        Activity activity = Robolectric.buildActivity(CommonSendingIntentActivity.class, intent).setup().get();
        ConnectedWatch.idle();
        return activity;
    }

    @Test
    public void phoneAppsAnswerGoesToTheWatchApp() throws Exception {
        Activity activity = request(SafetyNotificationActivity.class.getName());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SafetyNotificationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("watchApp", started.getStringExtra("remote_app_id"));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("remote_extra_data", "done"));
        ConnectedWatch.idle();
        JSONObject res = mWatch.last("mgr_send_intent_res");
        assertEquals("success", res.getString("result"));
        assertEquals("done", res.getString("extraData"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unexportedTargetIsAClassNameError() throws Exception {
        request(CommonSendingIntentActivity.class.getName());
        JSONObject res = mWatch.last("mgr_send_intent_res");
        assertEquals("failure", res.getString("result"));
        assertEquals(CommonSendingIntentActivity.ERROR_CODE.ERROR_CLASS_NAME.ordinal(), res.getInt("errorCode"));
    }

    @Test
    public void missingClassNameIsAClassNameError() throws Exception {
        request(null);
        JSONObject res = mWatch.last("mgr_send_intent_res");
        assertEquals("failure", res.getString("result"));
        assertEquals(CommonSendingIntentActivity.ERROR_CODE.ERROR_CLASS_NAME.ordinal(), res.getInt("errorCode"));
    }
}
