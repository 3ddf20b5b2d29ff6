package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The activation code typed on the code screen (opened from the set-up screen) goes to the watch as a profile download; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ActivationCodeActivityTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }

    @Test
    public void codeIsSentToTheWatch() throws Exception {
        ConnectedWatch watch = new ConnectedWatch();
        StatusUtils.changeWearableDeviceFeature(watch.watch.address, "support.esim2.activation", true);
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), ActivationCodeActivity.class,
                intent -> intent.putExtra("deviceid", watch.watch.address))).setup().get();
        EditText code = screen.findViewById(R.id.activation_code_text);
        assertFalse(screen.findViewById(R.id.invalid_code).isShown()); // nothing typed yet
        code.setText("not-a-code");
        code.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(screen.findViewById(R.id.invalid_code).isShown());
        assertEquals("", code.getText().toString());
        code.setText("1$smdp.example.com$MATCH-1");

        code.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ConnectedWatch.idle();

        JSONObject download = new JSONObject(watch.last("6110").getString("data"));
        assertEquals("activation_code", download.getString("type"));
        assertEquals("1$smdp.example.com$MATCH-1", download.getString("data"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
