package com.samsung.android.gearoplugin.activity.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The connection guide, as the connection tab opens it, restarts Bluetooth and shows the failure page when no watch connects in 60 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class DiagnosisScreenTest {
    @Test
    public void restartWithoutAWatchEndsOnTheFailurePage() {
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), DiagnosisFragment.class, null)).setup().get();
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.next_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View restart = activity.findViewById(R.id.restart_bluetooth_button);
        restart.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(DiagnosisDetailConnectFailFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }
}
