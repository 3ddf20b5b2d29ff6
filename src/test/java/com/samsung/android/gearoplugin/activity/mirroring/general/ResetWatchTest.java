package com.samsung.android.gearoplugin.activity.mirroring.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** actB-24: reset, from the general screen through the reset page to its confirmation (taps on the shown buttons), asks the watch to reset (5029). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ResetWatchTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void confirmedResetGoesToTheWatch() {
        HMSecondFragmentActivity general = ConnectedWatch.open(HMGeneralFragment.class, null);
        general.findViewById(R.id.reset).performClick();
        assertEquals(HMResetFragment.class.getName(), next(general));
        HMSecondFragmentActivity reset = ConnectedWatch.open(HMResetFragment.class, null);
        TextView button = reset.findViewById(R.id.reset_button);
        assertEquals("Reset", button.getText().toString());
        ConnectedWatch.touch(button);
        assertEquals(HMDeleteAllFragment.class.getName(), next(reset));

        HMSecondFragmentActivity confirm = ConnectedWatch.open(HMDeleteAllFragment.class, null);
        mWatch.sent();
        ConnectedWatch.touch(confirm.findViewById(R.id.reset_button));
        ConnectedWatch.idle();
        assertNotNull(mWatch.last("5029"));
    }

    private static String next(HMSecondFragmentActivity from) {
        return shadowOf(from).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA);
    }
}
