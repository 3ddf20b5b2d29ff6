package com.samsung.android.gearoplugin.activity.mirroring.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Reset, from the general screen through the reset page to its confirmation (taps on the shown buttons), asks the watch to reset (5029). */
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

    /** With reactivation lock on, a reset that first asks to unlock is not sent when the unlock fails. */
    @Test
    public void resetIsNotSentWhenTheUnlockFails() {
        HostManagerInterface.getInstance().setPreferenceWithFilename(mWatch.watch.address, "scs_pref_RL", "reactivation_lock_setting_value", "true");
        HMSecondFragmentActivity confirm = ConnectedWatch.open(HMDeleteAllFragment.class, null);
        ConnectedWatch.touch(confirm.findViewById(R.id.reset_button));
        Dialog lockDialog = ShadowDialog.getLatestDialog();
        lockDialog.findViewById(R.id.checkbox_textview_layout).performClick(); // unlock first
        lockDialog.findViewById(R.id.ok_btn).performClick();
        Intent signIn = shadowOf(confirm).getNextStartedActivityForResult().intent;
        shadowOf(confirm).receiveResult(signIn, Activity.RESULT_OK, null);
        ConnectedWatch.idle();
        mWatch.sent();

        confirm.sendBroadcast(new Intent("com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED").putExtra("result", "fail"));
        ConnectedWatch.idle();
        assertNull(mWatch.last("5029"));
    }
}
